package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.ReflectionUtils;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class which lays out a table in a PDF page.
 */
public class PdfTable implements PdfRenderable, Serializable
{
	
	private static final long serialVersionUID = 1L;

	@AtalaInternal
	public TableInput _tableInput = null;

	/**
	 * Gets or sets the name of this table.
	 */
	private String name;
	
	/**
	 * Gets or set whether to display the heading row for the table
	 */
	private boolean showColumnHeadingRow;

	/**
	 * Gets or sets the actual height that the table occupied inside its 
	 * its boundaries on the page.
	 */
	private double actualHeight;

	/**
	 * Gets the boundary of the rectangle in which the table is drawn.
	 */
	private PdfBounds bounds = PdfBounds.empty();

	/**
	 * Gets or sets the width of the table's border lines.
	 */
	private double borderWidth;

	/**
	 * Gets or sets the name of the font (registered by the font table resource)
	 * to be used by the table's columns.
	 */
	private String fontName;
	
	/**
	 * Gets or sets the if the header has special font name.
	 */
	private String headerFontName;
	
	
	/**
	 * Gets or sets the size of the font to be used by the table (in points).
	 */
	private double fontSize;

	/**
	 * Gets or sets the distance in points to adjust each column's text left of the
	 * left edge of the column.
	 */
	private double textPaddingLeft;

	/**
	 * Gets or sets the distance in points to adjust each column's text left of the
	 * right edge of the column.
	 */
	private double textPaddingRight;

	/**
	 * Gets the collection of columns for this table. You can add PdfTableColumns
	 * to the collection in order to add them to the table.
	 */
	private PdfTableColumnCollection columns = new PdfTableColumnCollection();

	/**
	 * Gets or sets the height of a single text line. When zero, it is computed
	 * from the font metrics once a font manager is available.
	 */
	private double lineHeight = 0.0;

	/**
	 * Gets or sets the color of the borders around each cell
	 */
	private PdfColor borderColor;

	/**
	 * Gets or sets how the cell borders are drawn
	 */
	private PdfTableBorderStyle borderStyle;

	private transient PdfFontManager fontManager = null;
	private HashMap<String, String> resourceNames = new HashMap<String, String>();
	private String lineSeparator = "\n";
	@AtalaInternal
	public ArrayList<FilledRow> _filledRows = new ArrayList<FilledRow>();
	private boolean filled = false;

	/**
	 * Initializes a new instance of the PdfTable class with
	 * the specified bounds, font name and font size.
	 * @param tableBounds The bounds of the table.
	 * @param fontName The name of the registered font resource to
	 * be  used by the table's columns.
	 * @param fontSize The size in points to be used as the table's font size.
	 */
	public PdfTable(PdfBounds tableBounds, String fontName, double fontSize)
	{
		setBounds(tableBounds);
		setFontName(fontName);
		setFontSize(fontSize);
		setBorderStyle(PdfTableBorderStyle.NONE);
		setBorderWidth(0.1);
		setBorderColor(PdfColorFactory.fromRgb(0.0, 0.0, 0.0));
		setShowColumnHeadingRow(true);

		this.validateFontSettings();
	}

	public PdfTable(PdfTable otherTable)
	{
		setBounds(otherTable.getBounds());
		setFontName(otherTable.getFontName());
		setHeaderFontName(otherTable.getHeaderFontName());
		setFontSize(otherTable.getFontSize());
		getColumns().addAll(otherTable.columns);
		setBorderColor(otherTable.getBorderColor());
		setBorderStyle(otherTable.getBorderStyle());
		setBorderWidth(otherTable.getBorderWidth());
		setTextPaddingRight(otherTable.getTextPaddingRight());
		setTextPaddingLeft(otherTable.getTextPaddingLeft());
		setLineHeight(otherTable.getLineHeight());
		setShowColumnHeadingRow(otherTable.getShowColumnHeadingRow());

		validateFontSettings();
		this._tableInput = otherTable._tableInput;
	}

	/**
	 * Validate the bounds of the table.
	 */
	private void validateBounds()
	{
		if (this.getBounds() == null)
		{
			throw new IllegalArgumentException(strings[13]);
		}

		if (this.getBounds().isEmpty())
		{
			throw new IllegalArgumentException(strings[12]);
		}

		if (this.getBounds().getWidth() < 1.0)
		{
			throw new IllegalArgumentException(strings[14]);
		}
	}
	
	private void validateFontSettings()
	{
		if (this.getFontName() == null || this.getFontName().length() == 0)
		{
			throw new IllegalArgumentException(strings[4]);
		}

		if (this.getFontSize() <= 0.0)
		{
			throw new IllegalArgumentException(strings[5]);
		}
	}

	public void fill(PdfFontManager fontManager)
	{
		if (fontManager == null)
		{
			throw new IllegalArgumentException(strings[1]);
		}

		if (this._tableInput == null)
		{
			throw new IllegalArgumentException(strings[2]);
		}

		if (this.columns == null || this.columns.size() == 0)
		{
			throw new IllegalArgumentException(strings[0]);
		}

		this.filled = true;
		
		this.fontManager = fontManager;
		this.setActualHeight(0.0);

		// find the y-coordination starting position where we'll start to render text
		PdfPoint startingPos = new PdfPoint(this.getBounds().getLeft(), this.getBounds().getTop());
		if (isBelowBottom(startingPos))
		{
			return;
		}
		
		PdfTableColumnCollection finalColumns;
		finalColumns = columns.calculateColumnWidths(this.getBounds().getWidth());
		double finalColumnWidths = finalColumns.totalColumnWidths();

		if (this.getShowColumnHeadingRow() == true)
		{
			FilledRow headerRow = createHeaderRow(fontManager, startingPos, finalColumns, finalColumnWidths);
			if (wouldOverflow(startingPos, headerRow.getHeight()))
			{
				return;
			}
			else
			{
				_filledRows.add(headerRow);
				this.setActualHeight(this.getActualHeight() + headerRow.getHeight());
				startingPos = nextPoint(startingPos, headerRow.getHeight());
			}
		}

		boolean first = true;
		Object rowObject = null;
		do
		{
			rowObject = _tableInput.getNextRow(first);
			first = false;
			
			FilledRow newFilledRow = createDataRow(rowObject, fontManager, startingPos, finalColumns, finalColumnWidths);
			
			if (wouldOverflow(startingPos, newFilledRow.getHeight()))
			{
				return;
			}
			else
			{
				_filledRows.add(newFilledRow);
				this.setActualHeight(this.getActualHeight() + newFilledRow.getHeight());
				startingPos = nextPoint(startingPos, newFilledRow.getHeight());
			}
		}
		while (_tableInput.getHasMoreRows());
	}

	private FilledRow createDataRow(Object row, PdfFontManager fontManager, PdfPoint startingPos, PdfTableColumnCollection finalColumns, double finalColumnWidths)
	{
		FilledRow newFilledRow = new FilledRow(this, finalColumnWidths, this.getFontName(), this.getFontSize(), fontManager);
		newFilledRow.setColumns(finalColumns);
		Object[] data = getRowData(row);
		newFilledRow.setRowData(data);
		newFilledRow.setBorderStyle(this.getBorderStyle());
		newFilledRow.setBorderWidth(this.getBorderWidth());
		newFilledRow.setBorderColor(this.getBorderColor());
		newFilledRow.setTextPaddingLeft(this.getTextPaddingLeft());
		newFilledRow.setTextPaddingRight(this.getTextPaddingRight());
		newFilledRow.setHeight(this.calculateRowHeight(data, finalColumns));
		newFilledRow.setLocation(startingPos);
		
		return newFilledRow;
	}

	@AtalaInternal
	public Object[] getRowData(Object row)
	{
		ArrayList<Object> list = new ArrayList<Object>();
		if (row instanceof HashMap)
		{
			HashMap hashMap = (HashMap)row;

			for (PdfTableColumn column : columns)
			{
				if (!hashMap.containsKey(column.getKey()))
				{
					throw new IllegalArgumentException(strings[10] + column.getKey());
				}
				list.add(hashMap.get(column.getKey()));
			}
		}
		else
		{
			Class<?> cls = row.getClass();
			Method method = null;
			for (PdfTableColumn column : columns)
			{
				method = null;
				try 
				{
					Class<?>[] types = {};
					method = cls.getMethod(ReflectionUtils.findMethodName(strings[7] + column.getKey(), cls, types), types);
				}
				catch (NoSuchMethodException e)
				{
				}
				
				if (method == null)
				{
					throw new IllegalArgumentException(strings[6] + column.getKey());
				}

				Object dataObject = null;
				try
				{
					dataObject = method.invoke(row, new Object[] {});
				}
				catch (IllegalAccessException e)
				{
					throw new IllegalArgumentException(strings[8] + column.getKey());
				}
				catch (IllegalArgumentException e)
				{
					throw new IllegalArgumentException(strings[11] + column.getKey());
				}
				catch (InvocationTargetException e)
				{
					throw new IllegalArgumentException(strings[9] + column.getKey());
				}

				list.add(dataObject);
			}
		}

		return list.toArray();
	}
	/**
	 * Render the table into a PDF Page
	 * @param pageContext The PdfPageRenderer into which the table is rendered.
	 * @throws PdfException if the table hasn't been filled with data yet.
	 */
	@Override
	public void render(PdfPageRenderer pageContext)
	{
		if (!filled)
		{
			throw new PdfException(strings[3]);
		}
		
		if (_filledRows == null || _filledRows.size() == 0)
		{
			return;
		}

		PdfTableGridLines gridLines = new PdfTableGridLines(_filledRows.get(0).getColumns(), getBorderStyle(), getBounds(), getBorderColor(), getBorderWidth());
		gridLines.drawTopGridLine(pageContext, _filledRows.get(0));
		
		double height = 0.0;
		for (FilledRow row : _filledRows)
		{
			row.render(pageContext);
			gridLines.drawRowHorizontalGridLines(pageContext, row);
			height += row.getHeight();
		}
		
		gridLines.drawBottomGridLine(pageContext, _filledRows.get(_filledRows.size() - 1));

		if (getBorderStyle() != PdfTableBorderStyle.NONE)
		{
			FilledRow lastRow = _filledRows.get(_filledRows.size() - 1);
			PdfBounds bounds = new PdfBounds(getBounds().getLeft(), lastRow.getLocation().getY() - lastRow.getHeight(), 0.0, height);
			gridLines = new PdfTableGridLines(lastRow.getColumns(), getBorderStyle(), bounds, getBorderColor(), getBorderWidth());
			gridLines.render(pageContext);
		}
	}
	
	@AtalaInternal
	public double getLineSpacing(PdfFontManager fontManager, String fontName, double fontSize)
	{
		String resourceName = this.getResourceName(fontName);
		PdfFontResource font = this.getFontResource(fontManager, resourceName);
		return (font.getMetrics().getLeading() + font.getMetrics().getAscent()) * fontSize / 1000.0 - fontSize * font.getMetrics().getDescent() / 1000.0;
	}

	private PdfFontResource getFontResource(PdfFontManager fontManager, String resourceName)
	{
		return fontManager.get(resourceName);
	}

	private PdfPoint nextPoint(PdfPoint startingPos, double rowHeight)
	{
		return new PdfPoint(this.getBounds().getLeft(), startingPos.getY() - rowHeight);
	}

	private boolean isBelowBottom(PdfPoint point)
	{
		return (point.getY() < this.getBounds().getBottom());
	}

	private boolean wouldOverflow(PdfPoint newPoint, double rowHeight)
	{
		return (newPoint.getY() - rowHeight < this.getBounds().getBottom());
	}

	private int getWrappedLineCount(String data, double cellWidth)
	{
		String resourceName = this.getResourceName(this.getFontName());
		PdfFontResource font = this.getFontResource(fontManager, resourceName);
			
		double width = font.getMetrics().measureText(this.getFontSize(), data).getX();

		double widthRemaining = width / cellWidth;

		int numberOfLines = (widthRemaining >= 1.0) ? (int) Math.floor(widthRemaining) : 0;
	
		return numberOfLines;
	}

	private double calculateRowHeight(Object[] data, PdfTableColumnCollection columns)
	{
		int maxLines = 0;
		for (int index = 0; index < data.length; index++ )
		{
			int linesNeeded = this.getNumberOfLinesForText(data[index] == null ? "" : data[index].toString(), columns.get(index).getWidth());
			if (linesNeeded > maxLines)
			{
				maxLines = linesNeeded;
			}
		}

		return this.getLineHeight() * (maxLines + 1);
	}

	private static int countLineSeparators(String text)
	{
		Pattern p = Pattern.compile(strings[17]);
	    Matcher m = p.matcher(text);

	    int nSeps = 0;
	    while (m.find())
	    {
	      nSeps++;
	    }
	    return nSeps;
	}

	@AtalaInternal
	public int getNumberOfLinesForText(String data, double cellWidth)
	{
		int totalLines = 0;
		int lineSeparatorCount = countLineSeparators(data);
		if (lineSeparatorCount > 0)
		{
			String[] parts = data.split(this.lineSeparator);
			for (String part : parts)
			{
				int lines = this.getWrappedLineCount(part, cellWidth);
				totalLines += lines;
			}
		}
		else
		{
			totalLines += this.getWrappedLineCount(data, cellWidth);
		}

		totalLines += lineSeparatorCount;
		return totalLines;
	}

	private FilledRow createHeaderRow(PdfFontManager fontManager,
			PdfPoint currentPos, PdfTableColumnCollection finalColumns,
			double finalColumnWidths)
	{
		FilledRow newFilledRow = new FilledRow(this, finalColumnWidths, this.getFontName(), this.getFontSize(), fontManager);
		newFilledRow.setColumns(finalColumns);
		ArrayList<Object> data = new ArrayList<Object>();
		for (PdfTableColumn column : finalColumns)
		{
			data.add(column.getDisplayText());
		}
		
		String headerFontName = this.getHeaderFontName() != null? getHeaderFontName() : getFontName() + strings[18];
		getResourceName(headerFontName);
		newFilledRow.setFontSize(this.getFontSize());
		newFilledRow.setFontName(headerFontName);
		newFilledRow.setRowData(data.toArray());
		newFilledRow.setBorderStyle(this.getBorderStyle());
		newFilledRow.setBorderWidth(this.getBorderWidth());
		newFilledRow.setBorderColor(this.getBorderColor());
		newFilledRow.setTextPaddingLeft(this.getTextPaddingLeft());
		newFilledRow.setTextPaddingRight(this.getTextPaddingRight());
		newFilledRow.setHeight(this.calculateRowHeight(data.toArray(), finalColumns));
		newFilledRow.setLocation(currentPos);
		return newFilledRow;
	}

	public void addRows(Iterable<?> rows)
	{
		if (rows == null)
		{
			throw new IllegalArgumentException();
		}

		if (_tableInput == null)
		{
			_tableInput = new TableInput();
		}
		_tableInput.addRows(rows);
	}

	public final boolean getShowColumnHeadingRow()
	{
		return showColumnHeadingRow;
	}

	public final void setShowColumnHeadingRow(boolean showColumnHeadingRow)
	{
		this.showColumnHeadingRow = showColumnHeadingRow;
	}

	public final boolean getHasMoreRows()
	{
		return _tableInput.getHasMoreRows();
	}

	public final double getActualHeight()
	{
		return actualHeight;
	}

	public final void setActualHeight(double actualHeight)
	{
		this.actualHeight = actualHeight;
	}

	@Override public String getName() { return name; }

	@Override public void setName(String value) { name = value; }

	public final PdfBounds getBounds()
	{
		return bounds;
	}

	public final void setBounds(PdfBounds bounds)
	{
		this.bounds = bounds;
		this.validateBounds();
	}

	public final PdfTableColumnCollection getColumns()
	{
		return columns;
	}

	public final double getLineHeight()
	{
		if (lineHeight == 0.0
				&& fontManager != null
				&& this.getFontName() != null
				&& this.getFontName().length() != 0
				&& this.getFontSize() > 0.0)
		{
			lineHeight = getLineSpacing(fontManager, this.getFontName(), this.getFontSize());
		}
		return lineHeight;
	}

	public final void setLineHeight(double lineHeight)
	{
		this.lineHeight = lineHeight;
	}

	public final double getBorderWidth()
	{
		return borderWidth;
	}

	public final void setBorderWidth(double borderWidth)
	{
		this.borderWidth = borderWidth;
	}

	public final String getFontName()
	{
		return fontName;
	}

	public final void setFontName(String fontName)
	{
		this.fontName = fontName;
	}

	public final String getHeaderFontName()
	{
		return headerFontName;
	}

	public final void setHeaderFontName(String headerFontName)
	{
		this.headerFontName = headerFontName;
	}

	
	public final double getFontSize()
	{
		return fontSize;
	}

	public final void setFontSize(double fontSize)
	{
		this.fontSize = fontSize;
	}

	public final double getTextPaddingLeft()
	{
		return textPaddingLeft;
	}

	public final void setTextPaddingLeft(double textPaddingLeft)
	{
		this.textPaddingLeft = textPaddingLeft;
	}

	public final double getTextPaddingRight()
	{
		return textPaddingRight;
	}

	public final void setTextPaddingRight(double textPaddingRight)
	{
		this.textPaddingRight = textPaddingRight;
	}

	public final PdfColor getBorderColor()
	{
		return borderColor;
	}

	public final void setBorderColor(PdfColor borderColor)
	{
		this.borderColor = borderColor;
	}

	public final PdfTableBorderStyle getBorderStyle()
	{
		return borderStyle;
	}

	public final void setBorderStyle(PdfTableBorderStyle borderStyle)
	{
		this.borderStyle = borderStyle;
	}

	@AtalaInternal
	public String getResourceName(String fontName)
	{
		if (fontManager == null)
		{
			throw new IllegalArgumentException(strings[16]);
		}
	
		String resourceName = this.resourceNames.get(fontName);
		if (resourceName != null)
		{
			return resourceName;
		}

		try
		{
			resourceName = fontManager.addFromFontName(fontName);
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException(strings[15] + fontName);
		}
		
		this.resourceNames.put(fontName, resourceName);
		return resourceName;
	}

	/**
	 * Restores an encoded string by XOR-ing each character with a
	 * repeating five-value key.
	 */
	private static String decodeString(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 60;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 109;
					break;
				case 3:
					key = 28;
					break;
				default:
					key = 37;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	private final static String[] strings;
	static
	{
		strings = new String[19];
		strings[0] = "rD(rH";
		strings[1] = "TmVs";
		strings[2] = "]\u007fCozB";
		strings[3] = "mVlQ[a\u007fG$oFuGr'dra)8YO";
		strings[4] = "S%vulq\u0010{LHsMqNvz\u0010iyWl}_FNlWLK~}\\29(";
		strings[5] = "S%vulq\u0010LSEsJ4rBvb\u0010-]zwRAHsd\\vF<dS29(";
		strings[6] = "S%z{mqK wtWltqq,[bY'";
		strings[7] = "leQ";
		strings[8] = "S%xuGq\u00109rTrjSIQ\u007f\u007ft+_r]&#";
		strings[9] = "S%vFr&rBvb-QdwwqP&PrK<yB&FxugA}NlC\u0010<\u007fLv}%fJ!kWlNnZ.";
		strings[10] = "S%vulq\u0010~yJyjNt{\u0010ojWl~V!FurbxQaxlM&]JKHu{Sr";
		strings[11] = "S%vruwbuwzlp\u00108M|ubK.FNL~nDO9u`!jI{Qa{v?dSomqJ5~tl^+";
		strings[12] = "S%vulq\u0010LSEsJ4rBvb\u0010-]zwRAHsd\\vF<dS";
		strings[13] = "S%vulq\u0010LSEsJ4rBvb\u0010-]zwRAHsd\\vF<dS(";
		strings[14] = "S%vulq\u0010LSEsJ4rBvb\u0010-]zwRAHsd\\vF<dS292";
		strings[15] = "S%v>rq~\u007fh|\u0010lJhGt\u007f|SmLhYjjZrNlcNlC\u0010'";
		strings[16] = "S%vuwY&NqpBz]&nBv`\u0010aSAu7!PPGeQjpE";
		strings[17] = "U\u0001\\';rTl_";
		strings[18] = "~:^mJGxp]:tF";
		for (int index = 0; index < strings.length; index++)
		{
			strings[index] = decodeString(strings[index]);
		}
	}
}
