package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import java.util.Arrays;

class GraphicsDrawingSurface extends PdfDrawingSurface {

	public GraphicsDrawingSurface(PdfContentRenderer content) {
		this.content = content;
	}
	
	private boolean isDrawing() {
		return depth > 0;
	}
	
	/**
	 * Begins a drawing surface, allowing nesting.
	 */
	@Override
	public void begin() {
		if(!isDrawing())
			content.drawingSurfaceBegun();
		++depth;
	}
	
	private void requireActive() {
		if(!isDrawing())
			throw new PdfException(messages[18]);
	}

	/**
	 * Adds a path to the page without stroking or filling it using the current transformation matrix.
	 * @param path the path to draw.
	 */
	@Override
	public void addPath(Iterable<PdfPathOperation> path) {
		if(path == null) throw new IllegalArgumentException(messages[3]);
		requireActive();
		
		addPath(path, PdfTransform.identity());
	}

	/**
	 * Adds a path to the page without stroking or filling it.
	 * @param path the path to draw.
	 * @param location the offset to translate the path by.
	 */
	@Override
	public void addPath(Iterable<PdfPathOperation> path, PdfPoint location) {
		if(path == null) throw new IllegalArgumentException(messages[2]);
		requireActive();

		addPath(path, PdfTransform.translate(location.getX(), location.getY()));
	}

	/**
	 * Adds a path to the page without stroking or filling it.
	 * @param path the path to draw.
	 * @param transformation a custom translation matrix to apply to the points in the path.
	 */
	@Override
	public void addPath(Iterable<PdfPathOperation> path,
			PdfTransform transformation) {
		if(path == null) throw new IllegalArgumentException(messages[14]);
		if(transformation == null) throw new IllegalArgumentException(messages[12]);
		requireActive();
		
		if(!transformation.isInvertable())
			return;
		
		PdfTransform undo = transformation.getInverse();
		applyTransformation(transformation);

		for(PdfPathOperation op : path) {
			switch(op.getAction()) {
			case MOVE:
				content.getGraphics().moveTo(op.getPoints().get(0).getX(), op.getPoints().get(0).getY());
				break;
			case LINE:
				content.getGraphics().lineTo(op.getPoints().get(0).getX(), op.getPoints().get(0).getY());
				break;
			case CURVE:
				content.getGraphics().curveTo(op.getPoints().get(0).getX(), op.getPoints().get(0).getY(),
											op.getPoints().get(1).getX(), op.getPoints().get(1).getY(),
											op.getPoints().get(2).getX(), op.getPoints().get(2).getY());
				break;
			case CLOSE:
				content.getGraphics().closePath();
				break;
			default:
				throw new PdfException(messages[13]);
			}
		}
		
		applyTransformation(undo);
	}

	/**
	 * Adds a rectangle to the page without stroking or filling it.
	 * @param bounds the bounds of the rectangle.
	 */
	@Override
	public void addRect(PdfBounds bounds) {
		requireActive();
		addRect(bounds, PdfTransform.identity());
	}

	/**
	 * Adds a rectangle to the page without stroking or filling it.
	 * @param bounds the bounds of the rectangle.
	 * @param location the offset to translate the rectangle by.
	 */
	@Override
	public void addRect(PdfBounds bounds, PdfPoint location) {
		requireActive();
		addRect(bounds, PdfTransform.translate(location.getX(), location.getY()));
	}

	/**
	 * Adds a rectangle to the page without stroking or filling it.
	 * @param bounds the bounds of the rectangle.
	 * @param transformation a custom transform to move and scale the rectangle.
	 */
	@Override
	public void addRect(PdfBounds bounds, PdfTransform transformation) {
		if(transformation == null) throw new IllegalArgumentException(messages[15]);
		requireActive();
		
		if(!transformation.isInvertable())
			return;
		
		PdfTransform undo = transformation.getInverse();
		applyTransformation(transformation);

		content.getGraphics().rectangle(bounds.getLeft(), bounds.getBottom(),
						bounds.getWidth(), bounds.getHeight());
		
		applyTransformation(undo);
	}
	
	/**
	 * Strokes the current path on the page.
	 * @param lineStyle the style of the lines to draw.
	 * @param lineColor the color of the lines to draw.
	 */
	@Override
	public void stroke(PdfLineStyle lineStyle, PdfColor lineColor) {
		if(lineStyle == null) throw new IllegalArgumentException(messages[9]);
		if(lineColor == null) throw new IllegalArgumentException(messages[10]);
		requireActive();

		applyLineStyle(lineStyle);
		content.applyStrokeColorToGraphics(lineColor);
		content.getGraphics().stroke(false);
	}

	/**
	 * Fills in the current path on the page.
	 * @param method the method of filling to use.
	 * @param fillColor the color to use.
	 */
	@Override
	public void fill(PdfFillMethod method, PdfColor fillColor) {
		if(fillColor == null) throw new IllegalArgumentException(messages[21]);
		requireActive();
		
		content.applyFillColorToGraphics(fillColor);
		content.getGraphics().fill(method == PdfFillMethod.EVEN_ODD);
	}

	/**
	 * Fills in and strokes the current path on the page.
	 * @param fillMethod the method of filling to use.
	 * @param fillColor the color to use.
	 * @param lineStyle the line style to use.
	 * @param lineColor the line color to use.
	 */
	@Override
	public void fillAndStroke(PdfFillMethod fillMethod, PdfColor fillColor,
			PdfLineStyle lineStyle, PdfColor lineColor) {
		if(lineStyle == null) throw new IllegalArgumentException(messages[7]);
		if(fillColor == null) throw new IllegalArgumentException(messages[6]);
		if(lineColor == null) throw new IllegalArgumentException(messages[5]);
		requireActive();
		
		content.applyFillColorToGraphics(fillColor);
		applyLineStyle(lineStyle);
		content.applyStrokeColorToGraphics(lineColor);
		content.getGraphics().fillStroke(false, fillMethod == PdfFillMethod.EVEN_ODD);
	}

	/**
	 * Clips the current path on the page, leaving the path intact.
	 * @param method the clipping method to use.
	 */
	@Override
	public void clip(PdfFillMethod method) {
		clip(method, false);
	}

	/**
	* Clips the current path on the page.
	* @param method the clipping method to use.
	* @param eraseClippedPath erase the clipped area of the path.
	*/
	@Override
	public void clip(PdfFillMethod method, boolean eraseClippedPath) {
		requireActive();

		content.getGraphics().clip(method == PdfFillMethod.EVEN_ODD, eraseClippedPath);
	}

	/**
	 * Finishes a drawing surface, unwinding the stack if necessary. Any code that calls begin() must ensure that end() gets called!
	 */
	@Override
	public void end() {
		if(!isDrawing())
			throw new PdfException(messages[20]);
			
		--depth;
		if(!isDrawing())
			content.drawingSurfaceEnded();
	}

	/**
	 * Applies the provided line style to the graphics state where it differs.
	 * @param style the line style to apply.
	 */
	private void applyLineStyle(PdfLineStyle style) {
		if(style == null) throw new IllegalArgumentException(messages[1]);

		if(content.getGState().getLineStyle().getCapStyle() != style.getCapStyle()) {
			content.getGState().getLineStyle().setCapStyle(style.getCapStyle());
			content.getGraphics().setLineCap(style.getCapStyle().toMLLineCapStyle());
		}
		if(content.getGState().getLineStyle().getJoinStyle() != style.getJoinStyle()) {
			content.getGState().getLineStyle().setJoinStyle(style.getJoinStyle());
			content.getGraphics().setLineJoin(style.getJoinStyle().toMLLineJoinStyle());
		}
		if(content.getGState().getLineStyle().getMiterLimit() != style.getMiterLimit()) {
			content.getGState().getLineStyle().setMiterLimit(style.getMiterLimit());
			content.getGraphics().setMiterLimit(style.getMiterLimit());
		}
		if(content.getGState().getLineStyle().getWidth() != style.getWidth()) {
			content.getGState().getLineStyle().setWidth(style.getWidth());
			content.getGraphics().setLineWidth(style.getWidth());
		}
		applyDashPattern(style.getDashPattern(), style.getDashPhase());
	}

	/**
	 * Applies a dash pattern to line drawing in the content renderer.
	 * @param newDash the new dash pattern to apply.
	 * @param newPhase the phase for the dash pattern.
	 */
	private void applyDashPattern(double[] newDash, int newPhase) {
		if(content.getGState().getLineStyle().getDashPhase() == newPhase &&
							!dashPatternDiffers(newDash, content.getGState().getLineStyle().getDashPattern()))
			return; // already set.
		
		double[] newCopy = Arrays.copyOf(newDash, newDash.length);
		content.getGraphics().setDashPattern(newCopy, newPhase);
		
		content.getGState().getLineStyle().setDashPhase(newPhase);
		content.getGState().getLineStyle().setDashPattern(newCopy);
	}

	/**
	 * Tests to see if two dash patterns are not the same.
	 * @param dash the first pattern to compare.
	 * @param otherDash the other pattern to compare.
	 * @return true if the patterns differ; otherwise, false.
	 */
	private boolean dashPatternDiffers(double[] dash, double[] otherDash) {
		if(dash.length != otherDash.length)
			return true;
		
		for(int i = 0; i < otherDash.length; ++i)
			if(dash[i] != otherDash[i])
				return true;
		
		return false;
	}

	/**
	 * Transforms to a new coordinate space.
	 * @param transform the transform for the coordinate space.
	 */
	@Override
	public void applyTransformation(PdfTransform transform) {
		if(transform.isIdentity())
			return;
		 
		content.getGraphics().transform(transform);
		content.getGState().getCTM().concat(transform);
	}

	/**
	 * Puts an image on a page.
	 * @param id the unique ID of the image on the page.
	 * @param intent the color space to refer to for the image.
	 * @param location the location of the image.
	 */
	@Override
	public void placeImage(String id, String intent, PdfPoint location) {
		PdfImageResource image = content.getGlobalResources().getImages().get(id);
		if(image == null)
			throw new PdfException(messages[11]+id);
		
		placeImage(id, intent, new PdfBounds(location.getX(), location.getY(), image.getImageInfo().getWidth(), image.getImageInfo().getHeight()));
	}

	/**
	 * Puts an image on a page, using only the first two values of the specified PdfBounds object for the location.
	 * @param id the unique ID of the image on the page.
	 * @param intent the color space to refer to for the image.
	 * @param bounds the location and size of the image.
	 */
	@Override
	public void placeImage(String id, String intent, PdfBounds bounds) {
		PdfImageResource image = content.getGlobalResources().getImages().get(id);
		if(image == null)
			throw new PdfException(messages[17]+id);
		
		PdfTransform trans = PdfTransform.scale(bounds.getWidth(), bounds.getHeight());
		trans.getMatrix()[4] = bounds.getLeft();
		trans.getMatrix()[5] = bounds.getBottom();
		drawImage(id, image, intent, trans);
	}

	/**
	 * Puts an image on a page.
	 * @param id the unique ID of the image on the page.
	 * @param intent the color space to refer to for the image.
	 * @param transformation the transform to apply to the image.
	 */
	@Override
	public void placeImage(String id, String intent, PdfTransform transformation) {
		PdfImageResource image = content.getGlobalResources().getImages().get(id);
		if(image == null) throw new PdfException(messages[16]+id);
		
		drawImage(id, image, intent, transformation);
	}

	/**
	 * Renders an image onto a page.
	 * @param id the unique ID of the image on the page.
	 * @param image the resource for the image.
	 * @param intent the color space to refer to for the image.
	 * @param transformation the transform to apply to the image.
	 */
	private void drawImage(String id, PdfImageResource image, String intent, PdfTransform transformation) {
		if(!transformation.isInvertable())
			return;
		
		PdfTransform undo = transformation.getInverse();
		applyTransformation(transformation);
		content.referToColorSpace(intent);
		String imgRef = content.referToImage(id);

		content.getGraphics().xObject(imgRef);
		applyTransformation(undo);
	}

	/**
	 * Puts a template on a page.
	 * @param id the unique ID of the template on the page.
	 * @param location the location of the template.
	 */
	@Override
	public void placeTemplate(String id, PdfPoint location) {
		PdfTemplateResource tpl = content.getGlobalResources().getTemplates().get(id);
		if(tpl == null)
			throw new PdfException(messages[0]+id);
		
		placeTemplate(id, new PdfBounds(location.getX(), location.getY(), tpl.getTemplate().getBounds().getWidth(), tpl.getTemplate().getBounds().getHeight()));
	}

	/**
	 * Puts a template on a page, using only the first two values of the specified PdfBounds object for the location.
	 * @param id the unique ID of the template on the page.
	 * @param bounds the location and size of the template.
	 */
	@Override
	public void placeTemplate(String id, PdfBounds bounds) {
		PdfTemplateResource tpl = content.getGlobalResources().getTemplates().get(id);
		if(tpl == null)
			throw new PdfException(messages[4]+id);
		
		PdfBounds object = tpl.getTemplate().getBounds();
		PdfTransform trans = PdfTransform.scale(bounds.getWidth()/object.getWidth(), bounds.getHeight()/object.getHeight());
		trans.getMatrix()[4] = bounds.getLeft();
		trans.getMatrix()[5] = bounds.getBottom();
		drawTemplate(id, tpl, trans);
	}

	/**
	 * Puts a template on a page, using the specified transform.
	 * @param id the unique ID of the template on the page.
	 * @param transformation the transform to apply to the template.
	 */
	@Override
	public void placeTemplate(String id, PdfTransform transformation) {
		PdfTemplateResource tpl = content.getGlobalResources().getTemplates().get(id);
		if(tpl == null)
			throw new PdfException(messages[8]+id);
		
		drawTemplate(id, tpl, transformation);
	}

	/**
	 * Renders a template onto a page.
	 * @param id the unique ID of the template on the page.
	 * @param tpl the resource for the template.
	 * @param transformation the transform to apply to the template.
	 */
	private void drawTemplate(String id, PdfTemplateResource tpl, PdfTransform transformation) {
		if(!transformation.isInvertable())
			return;

		PdfTransform undo = transformation.getInverse();
		applyTransformation(transformation);
		String tplRef = content.referToTemplate(id);

		content.getGraphics().xObject(tplRef);
		applyTransformation(undo);
	}

	/**
	 * Begins a marked content block.
	 * @param tag the tag of the marked content block.
	 */
	@Override
	public void beginMarkedContent(String tag) {
		if(tag == null) {
			throw new IllegalArgumentException(messages[19]);
		}
		
		content.getGraphics().BMC(tag);
	}
	
	/**
	 * Ends a marked content block.
	 */
	@Override
	public void endMarkedContent() {
		content.getGraphics().EMC();
	}
	
	PdfContentRenderer content;
	int depth;

	private final static String[] messages = new String[22];
	static {
		// Message strings are stored XOR-masked with a repeating five-character key.
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", ""
		};
		for(int n = 0; n < encoded.length; ++n) {
			char[] chars = encoded[n].toCharArray();
			for(int i = 0; i < chars.length; ++i) {
				char key;
				switch(i % 5)
				{
					case 0:
						key = '\u0001';
						break;
					case 1:
						key = 'n';
						break;
					case 2:
						key = 'Z';
						break;
					case 3:
						key = 'm';
						break;
					default:
						key = '5';
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			messages[n] = new String(chars).intern();
		}
	}
}
