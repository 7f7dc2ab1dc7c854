/*
 * Paints a named shading over the current clip, or over the page box when no clip is set. The
 * shading is looked up first under resource kind 5 and then under kind 4. A direct-output renderer
 * with no output target just draws the path with mode 7. Otherwise a colour space is built from
 * the shading's dictionary and wrapped in a ShadedPaint, which becomes the fill and is drawn with
 * mode 70. Exceptions are logged only, and the shading is skipped.
 */
package org.jpedal.parser.shape;

import com.fenrevia.pdf.color.shading.ShadedPaint;

import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Map;

import org.jpedal.color.ColorSpaceFactory;
import org.jpedal.color.PdfColorSpace;
import org.jpedal.color.PdfPaint;
import org.jpedal.io.PdfObjectReader;
import org.jpedal.objects.GraphicsState;
import org.jpedal.objects.PageBoxes;
import org.jpedal.objects.raw.PdfObject;
import org.jpedal.parser.ResourceData;
import org.jpedal.render.RenderMode;
import org.jpedal.render.Renderer;
import org.jpedal.utils.DebugLog;

public class ShadingOperator {

	/**
	 * apply a shading to current clip or current context
	 */
	public static void applyShading(String name, ResourceData newCurrentColourData, GraphicsState gs, boolean current,
			Map cs, int currentPo, PdfObjectReader objectStore_ref, PageBoxes customShape, Renderer paint) {

		// The lookup falls back to resource kind 4 only when kind 5 has no entry under this name.
		PdfObject textShading=(PdfObject) newCurrentColourData.getResource(5, name);

		if(textShading==null){
			textShading=(PdfObject) newCurrentColourData.getResource(4, name);
		}

		Shape usePath = null;

        if(usePath==null){
        	usePath=gs.getClippingShape();
        }

        // With no clip set, the box for page currentPo is used, so the shading fills that whole
        // box.
        if(usePath==null) {
    		usePath=new Rectangle(customShape.getBoxX(currentPo),customShape.getBoxY(currentPo),customShape.getBoxWidth(currentPo),customShape.getBoxHeight(currentPo));
    	}

        if(paint.isDirectOutput() && newCurrentColourData.outputTarget==null){

			paint.drawShape(usePath,gs,7,true);

		}else{

			try {

				PdfColorSpace newColorSpace =ColorSpaceFactory.create(objectStore_ref, textShading.getDictionary(2087749783), cs);
				newColorSpace.setCurrent(current);
				// The paint is built from the graphics state's current matrix, so shading
				// coordinates follow the current transform.
				PdfPaint currentColor = new ShadedPaint(textShading,current,newColorSpace,objectStore_ref,gs.matrix,false,gs.matrix,true);

				// switch rendering type for a 90 degree matrix when drawing an SMASK
				if(gs.matrix[0][0] == 0 && gs.matrix[0][1] > 0 && gs.matrix[1][0] > 0 && gs.matrix[1][1] == 0 && paint.getRenderMode().equals(RenderMode.SMASK)) {
					currentColor.setRenderingType(8);
				}
				
				//set and apply
				gs.setFillType(2);
				gs.setFillPaint(currentColor);

				// Records the new colour space id under resource slot 1 so later operators see it
				// as the current space.
				newCurrentColourData.setResourceValue(1, newColorSpace.getId(), "");
				
				paint.drawShape(usePath,gs,70);
				
			} catch (Exception e) {
	    		if(DebugLog.isEnabled())
	    			DebugLog.log(logPrefix+e.getMessage());
	        }
		}
	}
	/**
	 * Prefix for the debug log message in the catch block above. It is built once at class load by
	 * the position-keyed XOR loop below.
	 */
	static final private String logPrefix;
	static{
		final char[] chars = "".toCharArray();
		int i=0;
		//each character is xored with a repeating five value key
		while (i<chars.length) {
			final int key;
			switch(i%5){
				case 0:
					key=49;
					break;
				case 1:
					key=108;
					break;
				case 2:
					key=15;
					break;
				case 3:
					key=8;
					break;
				default:
					key=22;
					break;
			}
			chars[i]=(char)(chars[i]^key);
			i++;
		}
		logPrefix = new String(chars).intern();
	}
}
