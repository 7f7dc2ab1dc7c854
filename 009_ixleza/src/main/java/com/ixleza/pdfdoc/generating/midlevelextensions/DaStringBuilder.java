/*
 * Turns default-appearance (DA) text into a graphics state and back. The constructor wraps the
 * operator text between two entries of the decoded string table and keeps the encoded bytes as an
 * in-memory stream. run() replays those bytes through a content-stream processor on the given page
 * and stores the final graphics state that a GStateCollector reads from the display list.
 * toDAString() goes the other way: it writes text-state operators inside a text object with a
 * GraphicsWriter, serializes them, and trims the text-object wrapper from the result.
 */
package com.ixleza.pdfdoc.generating.midlevelextensions;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.StringMappingFunc;
import com.ixleza.pdfdoc.midlevel.GStateCollector;
import com.ixleza.pdfdoc.midlevel.GState;
import com.ixleza.pdfdoc.midlevel.GraphicsWriter;
import com.ixleza.pdfdoc.midlevel.ContentStreamProcessor;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.XrefTable;
import com.ixleza.pdfdoc.midlevel.PdfLexer;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

@AtalaInternal
public class DaStringBuilder
{
	/**
	 * Holds the wrapped DA bytes; run() rewinds it, so the same instance can be run more than
	 * once.
	 */
	private ByteArrayImageInputStream input;
	/**
	 * Stays null until a successful run() or an explicit setGState call.
	 */
	private GState gState;

	public DaStringBuilder(String daStmts)
	{
		StringBuilder b = new StringBuilder();
		b.append(strings[5]);
		b.append(daStmts);
		b.append(strings[3]);
		String daStr = b.toString();
		String charEnc = strings[4];
		// If the charset lookup fails, these empty bytes are kept and run() parses an empty
		// stream.
		byte[] daStrBytes = new byte[0];
		try
		{
			daStrBytes = daStr.getBytes(charEnc);
		}
		catch (UnsupportedEncodingException ue)
		{
		}

		input = new ByteArrayImageInputStream(daStrBytes);
		
	}

	public void run(MidLevelDocument page, XrefTable xrefTbl)
	{
		try
		{
			// Rewinds first, because an earlier run leaves the stream at its end.
			input.seek(0);
			ContentStreamProcessor pc = new ContentStreamProcessor(page, xrefTbl, input, new PdfLexer(input));
			pc.run();
			GStateCollector visitor = new GStateCollector();
			pc.getGraphics().getDisplayList().rip(visitor);
			// Takes the state in force after the last operator, so a later operator overrides an
			// earlier one of the same kind.
			setGState(visitor.getGS().getCurrent());
		}
		catch (IOException ioe)
		{}
	}

	public final GState getGState()
	{
		return this.gState;
	}

	public final void setGState(GState gs)
	{
		this.gState = gs;
	}

	/*
	 * Builds the default appearance (/DA) string for the given text appearance.
	 */
	public static String toDAString(PdfTextAppearance ta, StringMappingFunc funcMappingUniqueFontsToShortName)
	{
		GraphicsWriter gw = new GraphicsWriter();
		try
		{
			gw.beginText();
			// Each setting is written only when it differs from its default, so the DA string
			// holds only what the appearance changes.
			if (!ta.isCharacterSpacingDefault())
			{
				gw.setCharSpacing(ta.getCharacterSpacing());
			}
			if (!ta.isWordSpacingDefault())
			{
				gw.setWordSpacing(ta.getWordSpacing());
			}
			if (!ta.isHorizontalScalingDefault())
			{
				gw.setTextHorizontalScalePercentage(ta.getHorizontalScaling());
			}
			if (!ta.isLeadingDefault())
			{
				gw.setTextLeading(ta.getLeading());
			}
			if (!ta.isRiseDefault())
			{
				gw.setTextRise(ta.getRise());
			}
			if (!ta.isRenderModeDefault())
			{
				gw.setTextRenderingMode(ta.getRenderMode().toMLTextRenderMode());
			}
			if (ta.needsStrokeColor())
			{
				gw.setStrokeColor(ta.getStrokeColor());
			}

			if (ta.needsFillColor())
			{
				gw.setColor(ta.getFillColor());
			}

			// The font resource is written under the short name the mapping function returns, not
			// under the font's own name.
			String shortName = funcMappingUniqueFontsToShortName.map(ta.getFontName());
			gw.setFont(shortName, ta.getFontSize());
			if (!ta.getMatrix().isIdentity())
			{
				gw.transform(ta.getMatrix());
			}
			gw.endText();
		}
		catch (IOException ioe)
		{
			// The helper never returns normally; the throw keyword here only satisfies the
			// compiler.
			throw sneakyThrow(ioe);
		}
		MemoryImageOutputStream mios = new MemoryImageOutputStream();
		try
		{
			gw.internalToStream(mios);
			mios.seek(0);
		}
		catch (IOException ioe)
		{
			PdfErrors.exception(ioe);
		}
		byte[] toStringableBytes = mios.toArray();
		String res = new String(toStringableBytes, Charset.forName(strings[1]));
		// Skips two characters past the first occurrence of one table string; if the first match
		// sits at index 0, the result starts at index 2.
		int idxPastBT = res.indexOf(strings[0]) + 2;
		int idxLeadingETToChop = res.lastIndexOf(strings[2]);
		// The end index is the last occurrence of another table string plus one, so the character
		// at that position stays in the result.
		res = res.substring(idxPastBT, idxLeadingETToChop + 1);
		return res;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

	private static final String[] strings;

	static
	{
		String[] encoded = { "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			strings[i] = decode(encoded[i]);
		}
	}

	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int k = 0; k < chars.length; k++)
		{
			// XORs each character with one of five key values chosen by its position modulo 5;
			// applying the same XOR again restores the input.
			chars[k] = (char) (chars[k] ^ (k % 5 == 0 ? 98 : k % 5 == 1 ? 115 : k % 5 == 2 ? 67 : k % 5 == 3 ? 62 : 68));
		}
		return new String(chars).intern();
	}
}
