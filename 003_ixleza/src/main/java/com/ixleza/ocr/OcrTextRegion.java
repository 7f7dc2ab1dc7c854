package com.ixleza.ocr;

import com.ixleza.ocr.events.OcrPageElementEvent;
import com.ixleza.ocr.events.OcrPageElementEventListener;
import com.ixleza.ocr.utils.PolygonF;

import java.awt.Rectangle;

/**
 * Represents a plain text area within an image which can
 * contain OCR data, barcode, or graphics.
 */
public class OcrTextRegion extends OcrRegion implements OcrPageElementEventListener
{
	private OcrLineCollection lines;
	private OcrTextRotation rotation;
	private OcrTextKind textKind;
	private static final String SEPARATOR_PROPERTY;

	// Decodes the system property key used between lines in toString.
	static
	{
		char[] chars = "".toCharArray();
		for(int i=0; i<chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0: key = 31; break;
				case 1: key = 112; break;
				case 2: key = 52; break;
				case 3: key = 35; break;
				default: key = 2; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		SEPARATOR_PROPERTY = new String(chars).intern();
	}

	public OcrTextRegion(Rectangle rect)
	{
		super(rect);
		this.rotation = OcrTextRotation.NONE;
		this.lines = new OcrLineCollection();
		this.lines.addOcrPageElementEventListener(this);
		setTextKind(OcrTextKind.MACHINE_PRINT);
	}

	public OcrTextRegion(PolygonF polygon)
	{
		super(polygon);
		this.rotation = OcrTextRotation.NONE;
		this.lines = new OcrLineCollection();
		this.lines.addOcrPageElementEventListener(this);
		setTextKind(OcrTextKind.MACHINE_PRINT);
	}

	public OcrTextRegion(Rectangle regionRect, OcrTextRotation rotation)
	{
		super(regionRect);
		this.rotation = rotation;
		this.lines = new OcrLineCollection();
		this.lines.addOcrPageElementEventListener(this);
		setTextKind(OcrTextKind.MACHINE_PRINT);
	}

	public final OcrTextKind getTextKind()
	{
		return textKind;
	}
	public final void setTextKind(OcrTextKind value)
	{
		this.textKind = value;
	}


	private String expectedSymbolSet;

	private void includeLine(Object newItem)
	{
		if(newItem == null)
			return;

		if(newItem.getClass().equals(OcrLine.class) == false)
			return;

		OcrLine line = (OcrLine)newItem;
		updateTextKind();

		// If this is the only line in the collection then
		// change our bounds to the bounds of the line.
		if(getLines().size() == 1)
		{
			this.setBounds(line.getBounds());
		}

		if(getBounds().contains(line.getBounds()))
			return;

		// Join our bounds(the text region's bounds) with
		// the new line's bounds.
		Rectangle union = new Rectangle();
		Rectangle.union(getBounds(), line.getBounds(), union);
		setBounds(union);
	}

	private void updateTextKind()
	{
		if(isAllHandPrint())
		{
			setTextKind(OcrTextKind.HAND_PRINT);
		}
		else if(isAllMachinePrint())
		{
			setTextKind(OcrTextKind.MACHINE_PRINT);
		}
		else
		{
			setTextKind(OcrTextKind.ANY);
		}
	}

	private boolean isAllHandPrint()
	{
		for(OcrLine line : getLines())
		{
			if(line.getTextKind() != OcrTextKind.HAND_PRINT)
				return false;
		}

		return true;
	}

	private boolean isAllMachinePrint()
	{
		for(OcrLine line : getLines())
		{
			if(line.getTextKind() != OcrTextKind.MACHINE_PRINT)
				return false;
		}

		return true;
	}

	private void onLineRemoved(Object oldItem)
	{
		if(oldItem == null)
			return;

		if(oldItem.getClass().equals(OcrLine.class) == false)
			return;

		updateTextKind();
		recalculateBounds();
	}

	/**
	 * Recalculates the bounds of the region from the bounds of its lines.
	 */
	public void recalculateBounds()
	{
		if(getLines().size() == 0)
		{
			setBounds(new Rectangle(0, 0, 0, 0));
			return;
		}

		OcrLineCollection lines = getLines();
		lines.get(0).recalculateBounds();
		Rectangle bounds = lines.get(0).getBounds();
		for(int i=1; i<lines.size(); i++)
		{
			lines.get(i).recalculateBounds();
			Rectangle union = new Rectangle();
			Rectangle.union(bounds, lines.get(i).getBounds(), union);
			bounds = union;
		}

		setBounds(bounds);
	}

	/*
	 * The line collection has changed. Handle the event and update
	 * the bounds and text kind.
	 */
	@Override
	public void ocrPageElementEventOccurred(OcrPageElementEvent eventArgs)
	{
		handleElementEvent(this, eventArgs);
	}

	private void handleElementEvent(Object sender, OcrPageElementEvent e)
	{
		switch(e.getAction())
		{
			case INSERT:
			case SET:
				includeLine(e.getNewElement());
				break;
			case REMOVE:
				onLineRemoved(e.getOldElement());
				break;
			case CLEAR:
				this.setBounds(new Rectangle(0, 0, 0, 0));
				break;
		}
	}


	/**
	 * Gets the aggregate confidence of the text contained within this region.
	 * The aggregate confidence of the text is the weighted confidence based
	 * on the number of characters it contains.
	 */
	public double getConfidence()
	{
		double sum = 0;
		int count = 0;

		for(OcrLine line : getLines())
		{
			int length = line.getText().length();
			sum += line.getConfidence() * length;
			count += length;
		}

		if(count == 0)
			return 0.0f;

		return sum / (double)count;
	}

	/**
	 * Gets how the text contained within this region is rotated.
	 */
	public final OcrTextRotation getRotation()
	{
		return rotation;
	}

	public final void setRotation(OcrTextRotation rotation1)
	{
		this.rotation = rotation1;
	}

	/**
	 * Gets the collection of text lines contained within this region.
	 */
	public final OcrLineCollection getLines()
	{
		return lines;
	}
	public final void setLines(OcrLineCollection value)
	{
		this.lines.removeOcrPageElementEventListener(this);
		this.lines = value;
		this.lines.addOcrPageElementEventListener(this);
	}

	/**
	 * Gets or sets the symbols that are expected in this region. The default
	 * value is null.
	 */
	public String getExpectedSymbolSet()
	{
		return expectedSymbolSet;
	}

	public void setExpectedSymbolSet(String value)
	{
		this.expectedSymbolSet = value;
	}

	/**
	 * Returns a concatenated string containing all of the
	 * text in the region.
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for(OcrLine line : getLines())
		{
			if(sb.length() > 0)
			{
				sb.append(System.getProperty(SEPARATOR_PROPERTY));
		    }

		    sb.append(line.getText());
		}

		return sb.toString();
	}
}
