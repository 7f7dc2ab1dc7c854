/*
 * Renders one annotation into a 32-bit BGRA image sized to its scaled bounds. The annotation is
 * cloned first, so the caller's object is never changed. When it has a visible pen and a usable
 * size, its outline is split off into a second annotation of the same class, and the clone's own
 * pen is cleared. Both are then drawn through one engine onto graphics that map the bounds origin
 * to pixel (0,0). Reflection reads and writes properties by the names held in _strings.
 */
package com.ixleza.imaging.webcontrols.annotations;

import com.ixleza.annotate.AnnotationBrush;
import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.AnnotationPen;
import com.ixleza.annotate.MirrorDirection;
import com.ixleza.annotate.renderer.AnnotationRenderingEngine;
import com.ixleza.annotate.renderer.BufferedImageRenderEnvironment;
import com.ixleza.annotate.renderer.RenderingEngineRegistrar;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.internals.reflection.NamedProperty;
import com.ixleza.products.AtalaInternal;

import java.awt.Dimension;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Collection;

public class WebAnnotationController {

	/**
	 * Multiplies the annotation bounds to give the output image size in pixels.
	 */
	private double scale = 1.0;

	
	/**
	 * Returns a clone. It changes the clone only when the property named by _strings[7] reads true
	 * and the one named by _strings[8] exists: that brush gets alpha 128 with the same RGB, and
	 * the flag is set to false.
	 */
	private static AnnotationData copyAnnotation(AnnotationData ad) {
		AnnotationData ann = (AnnotationData)ad.clone();
		NamedProperty moveMask =
			NamedProperty.
				fromName(ad.getClass(), _strings[8]);
		NamedProperty masked =
			NamedProperty.
				fromName(ad.getClass(), _strings[7]);
		boolean mask = false;
		if (masked != null)
			mask = (boolean)masked.getValue(ad);
		if (mask && moveMask != null) {
			AnnotationBrush back = (AnnotationBrush)moveMask.getValue(ann);
			Color c = back.getColor();
			back.setColor(new Color(128, c.getR(), c.getG(), c.getB()));
			masked.setValue(ann, false);
			moveMask.setValue(ann, back);
		}
		return ann;
	}

	/**
	 * Returns null, leaving ad untouched, unless ad has a pen with nonzero alpha and a size that
	 * is not zero. Otherwise it clears ad's pen and builds a new instance of ad's class that
	 * carries the original pen and ad's geometry, so the fill and the outline can be drawn
	 * separately.
	 */
	private static AnnotationData createPenAnnotation(AnnotationData ad, float scaleX, float scaleY) {
		AnnotationData penAnnotation = null;
		Class<? extends AnnotationData> penType = ad.getClass();
		NamedProperty privatePen =
			NamedProperty.
				fromName(penType, _strings[0]);
		AnnotationPen apen = null;
		if (privatePen != null)
			apen = (AnnotationPen)privatePen.getValue(ad);
		// Only both dimensions being zero counts here; a zero-width shape with some height still
		// gets through.
		boolean zeroSize = ad.getWidth() == 0 && ad.getHeight() == 0;
		if (apen != null && apen.getColor().getA() != 0 && !zeroSize) {
			// Shrinks the size by one output pixel in annotation units, floored. At scaleX 0.5,
			// floor(2)=2, so a width of 100 becomes 98. At scaleX 2, floor(0.5)=0, so the width is
			// unchanged.
			Point2D offset = new Point2D.Float((float)(ad.getWidth() - Math.floor(1.0f / scaleX)),
											  (float)(ad.getHeight() - (float)Math.floor(1.0f / scaleY)));
			// A non-positive or NaN result returns before ad's pen is touched.
			if (!(offset.getX() > 0d) || !(offset.getY() > 0d))
				return penAnnotation;
			
			NamedProperty brush = NamedProperty.fromName(penType, _strings[6]);
			NamedProperty penColor =
				NamedProperty.
					fromName(penType, _strings[1]);
			NamedProperty rot =
				NamedProperty.
					fromName(penType, _strings[4]);
			NamedProperty transform =
				NamedProperty.
					fromName(penType, _strings[3]);
			AnnotationPen newPen = apen.clone();
			newPen.setColor(new Color(0, 0, 0, 0));
			privatePen.setValue(ad, newPen);
			try {
				// Needs a public no-argument constructor; any failure is rethrown with the class
				// name and the cause's message.
				penAnnotation = penType.getConstructor().newInstance();
			}
			catch (Throwable ex) {
				throw new InvalidOperationException(_strings[5] +
											  penType.getName() +
											  _strings[2] +
											  ex.getMessage());
			}

			penAnnotation.setRotation(ad.getRotation());
			penAnnotation.setTransform(ad.getTransform());
			if (ad.isMirroredHorizontally())
				penAnnotation.mirror(MirrorDirection.HORIZONTAL, true);
			if (ad.isMirroredVertically())
				penAnnotation.mirror(MirrorDirection.VERTICAL, true);

			if (penColor != null) {
				@SuppressWarnings("unchecked")
				Collection<Object> points = (Collection<Object>)penColor.getValue(penAnnotation);
				@SuppressWarnings("unchecked")
				Collection<Object> adPoints = (Collection<Object>)penColor.getValue(ad);
				// Adds ad's elements to the collection the new instance already holds, rather than
				// replacing it.
				points.addAll(adPoints);
			}
			if (rot != null) {
				rot.setValue(penAnnotation, rot.getValue(ad));
			}
			if( transform != null ) {
				transform.setValue(penAnnotation, transform.getValue(ad));
			}
			penAnnotation.setWidth(offset.getX());
			penAnnotation.setHeight(offset.getY());
			penAnnotation.setLocation(ad.getLocation());
			if (brush != null)
				brush.setValue(penAnnotation, new AnnotationBrush(new Color(0, 0, 0, 0)));
			privatePen.setValue(penAnnotation, apen);
		}
		return penAnnotation;
	}

	/**
	 * Create an image for the designated annotation. The image is sized to
	 * the scaled bounds of the annotation.
	 * @param annotation The annotation to generate an image for
	 * @return An AtalaImage of the annotation
	 */
	@AtalaInternal
	public AtalaImage createAnnotationImage(AnnotationData annotation) throws IOException {
		return createAnnotationImage(annotation, 
			RenderingEngineRegistrar.getInstance().getRenderingEngine(annotation.getClass()));
	}

	protected AtalaImage createAnnotationImage(AnnotationData annotation, AnnotationRenderingEngine engine)
			throws IOException {
		/** Calculate the Dimension of the image **/
		Dimension2D imageSize =
			new Dimension((int)Math.round(annotation.getBounds().getWidth() * scale), (int)
						  Math.round(annotation.getBounds().getHeight() * scale));

		// Rounding is absorbed into the transform. Bounds 10.4 wide at scale 1 give 10 pixels and
		// a scaleX of about 0.9615. Both factors are taken before the 64x64 fallback below.
		float scaleX = (float)(imageSize.getWidth() / annotation.getBounds().getWidth());
		float scaleY = (float)(imageSize.getHeight() / annotation.getBounds().getHeight());

		if (imageSize.getWidth() == 0 || imageSize.getHeight() == 0)
			imageSize = new Dimension(64, 64);
		//clone so that a masked fill can be drawn semi-transparent without touching the original
		AnnotationData rotAnn = copyAnnotation(annotation);

		// Must run on the clone, because it clears the pen of the annotation it is given.
		AnnotationData pen = createPenAnnotation(rotAnn, scaleX, scaleY);

		/** Create the image and the scaling transform **/
		AtalaImage image = new AtalaImage((int)imageSize.getWidth(), (int)imageSize.getHeight(),
										  PixelFormat.PIXEL_32BPP_BGRA);
		AffineTransform t = new AffineTransform();
		t.scale(scaleX, scaleY);
		// The translation applies to points before the scale, so the top-left of the bounds lands
		// at (0,0).
		t.translate(-rotAnn.getBounds().getX(), -rotAnn.getBounds().getY());
		BufferedImage buffy = image.toBufferedImage();
		BufferedImageRenderEnvironment env = new BufferedImageRenderEnvironment(buffy);
		env.getGraphics().transform(t);
		env.getGraphics()
			.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
							  RenderingHints.VALUE_ANTIALIAS_ON);
		// The fill is drawn first, then the outline annotation on top.
		engine.renderAnnotation(rotAnn, env);
		if (pen != null) {
			engine.renderAnnotation(pen, env);
		}
		return AtalaImage.fromBufferedImage(buffy);

	}
	
	
	private static final String[] _strings = new String[9];
	static {
		// reflection lookup names, stored XOR-encoded
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		for (int i = 0; i < encoded.length; i++) {
			char[] data = encoded[i].toCharArray();
			// Each character is XORed with one of five values chosen by its index mod 5; for
			// example, index 7 uses 87.
			for (int k = 0; k < data.length; k++) {
				switch (k % 5) {
					case 0:
						data[k] = (char)(data[k] ^ 10);
						continue;
					case 1:
						data[k] = (char)(data[k] ^ 32);
						continue;
					case 2:
						data[k] = (char)(data[k] ^ 87);
						continue;
					case 3:
						data[k] = (char)(data[k] ^ 5);
						continue;

					default:
						data[k] = (char)(data[k] ^ 37);

				}
			}
			_strings[i] = new String(data).intern();
		}
	}

}
