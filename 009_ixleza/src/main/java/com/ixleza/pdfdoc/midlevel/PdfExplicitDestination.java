/*
 * Reads, holds and writes a PDF destination, which is either an explicit page view (page plus fit
 * mode and coordinates), a destination name, raw name bytes, or a null destination. The stream
 * constructor dereferences the source object and branches on its type. For array destinations it
 * fills the page, fit mode and the coordinates that mode uses, and queues numeric page indexes for
 * later resolution. toStream applies the same per-mode layout in reverse, and
 * flattenNamedDestination turns a name into an explicit destination through the document's lookup
 * tables.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.NullableValue;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

/// <summary>Represents an explicit PDF destination view of a page in a document</summary>
@AtalaInternal
public class PdfExplicitDestination implements PdfWritable {
	/**
	 * Exception messages indexed by position (0 to 14), filled once by the static initializer
	 * before any instance can use them.
	 */
	private static final String[] strings;
	/**
	 * destBytes, destName and page are alternative targets: toStream refuses more than one, and
	 * all three null means a null destination.
	 */
	private byte[] destBytes;
	private String destName;
	private PdfPage page;
	/**
	 * Blank and name-only destinations keep XYZ unless a mode is read or set.
	 */
	private FitMode fitMode = FitMode.XYZ;
	/**
	 * Coordinates start empty; which of the five are read or written depends on the fit mode.
	 */
	public NullableValue<Double> _top = new NullableValue<>(
			null);
	public NullableValue<Double> _left = new NullableValue<>(
			null);
	public NullableValue<Double> _bottom = new NullableValue<>(
			null);
	public NullableValue<Double> _right = new NullableValue<>(
			null);
	public NullableValue<Double> _zoom = new NullableValue<>(
			null);

	/// <summary>Blank constructor</summary>
	public PdfExplicitDestination() {
	}

	/// <summary>Constructor from the stream</summary>
	/// <param name="obj">PdfObject to create from</param>
	/// <param name="doc">Document this object will belong to</param>
	/// <param name="writable">The writable this object resides in</param>
	public PdfExplicitDestination(final PdfObject obj, final MidLevelDocument doc,
			final XrefEntry writable) {
		XrefEntry local = writable;
		PdfObject localobj = obj;
		// Dereferencing may move to another xref entry, so the holder carries the updated entry
		// back for the name and dictionary decoding below.
		final AtomicReference<XrefEntry> byReferenceHolder = new AtomicReference<>(local);
		localobj = doc.dereferenceFileObjectIfNeeded(localobj, byReferenceHolder);
		local = (XrefEntry) byReferenceHolder.get();

		// Array form is [page, mode, parameters...], with the parameter count set by the mode.
		if (localobj instanceof PdfArray) {
			final PdfArray da = (PdfArray) localobj;
			final PdfObject o = da.get(0);
			// A null page still gets a placeholder page, so isNullDestination stays false for this
			// array destination.
			if (o instanceof PdfNull) {
				setPage(PdfPage.emptyPage(doc));
			} else if (o instanceof ObjectDefinition) {
				final ObjectDefinition od = (ObjectDefinition) o;
				// An indirect page reference is looked up by id and generation, and the page proxy
				// is taken from the document's cache.
				final XrefEntry pdo = doc.getXrefTable().get(od.getId(),
						od.getGeneration());
				setPage(doc.getProxyCache().getProxy(pdo));
			} else if (o instanceof IntValue) {
				final IntValue iv = (IntValue) da.get(0);
				if (!iv.isInt()) {
					throw new PdfException(strings[14]);
				}

				// will be filled in later
				final PdfDocument catalog = doc.getCatalog();
				if (catalog != null) {
					catalog.getToDo().add(new DestinationPageResolver(this, catalog, iv.getIValue(), doc, this));
				}
			} else {
				throw new PdfException(strings[11] + o.getClass().getName());
			}

			// The mode at index 1 is accepted either as a name or as a string.
			final PdfNameObject nn = (PdfNameObject) ReflectionCaster.as(da.get(1), PdfNameObject.class);
			String fm = null;
			if (nn == null) {
				final PdfString ns = (PdfString) ReflectionCaster.as(da.get(1), PdfString.class);
				if (ns == null) {
					throw new PdfException(strings[12]);
				}
				fm = ns.getValue();
			} else {
				fm = nn.getValue();
			}
			if (FitMode.XYZ.valueof(fm) == null) {
				throw new PdfException("unknown fit mode " + fm);
			}
			setFitMode((FitMode) FitMode.XYZ.valueof(fm));
			// Parameters follow the mode; for example [p /XYZ 10 700 0] gives left 10, top 700 and
			// zoom 0.
			switch (getFitMode()) {
			case FIT_WIDTH:
			case FIT_BOUNDS_HEIGHT:
				setTop(toCoordinate(da.get(2)));
				break;
			case FIT_HEIGHT:
			case FIT_BOUNDS_VERTICAL:
				setLeft(toCoordinate(da.get(2)));
				break;
			// Rectangle values sit in the order left, bottom, right, top at indexes 2 to 5.
			case FIT_RECTANGLE:
				setLeft(toCoordinate(da.get(2)));
				setTop(toCoordinate(da.get(5)));
				setRight(toCoordinate(da.get(4)));
				setBottom(toCoordinate(da.get(3)));
				break;
			case XYZ:
				setLeft(toCoordinate(da.get(2)));
				setTop(toCoordinate(da.get(3)));
				setZoom(toCoordinate(da.get(4)));
				break;
			default:
				break;
			}
		} else if (localobj instanceof PdfNameObject) {
			setDestName(((PdfNameObject) localobj).getValue());
		} else if (localobj instanceof HexCodec) {
			// A hex string is kept as raw bytes rather than text.
			setDestBytes(((MlByteString) PdfNames.fromFilePdfObject(doc, (HexCodec) localobj, null,
					true, local)).getData());
		} else if (localobj instanceof PdfString) {
			setDestName((String) PdfNames.fromFilePdfObject(doc, localobj, null, true, local));
		} else if (localobj instanceof PdfDictionary) {
			// A dictionary is decoded as a memo whose D entry holds the destination to copy.
			final PdfFormMemo fm = (PdfFormMemo) MlDecodeParms.fromFilePdfDict(doc,
					(PdfDictionary) localobj, PdfFormMemo.class, local);
			if (fm == null) {
				throw new PdfException(strings[13] + localobj.getClass().getName());
			} else {
				copyFrom(fm.getD());
			}
		} else {
			// A PDF null object leaves every target unset, giving a null destination.
			if (localobj.getType() != PdfObjectType.NULL) {
				throw new PdfException(strings[10] + localobj.getClass().getName());
			}
		}
	}

	/// <summary>Copy information from a destination into this destination</summary>
	/// <param name="pd">PdfExplicitDestination to copy information from</param>
	private void copyFrom(final PdfExplicitDestination pd) {
		setBottom(pd.getBottom());
		setDestBytes(pd.getDestBytes());
		setDestName(pd.getDestName());
		setFitMode(pd.getFitMode());
		setLeft(pd.getLeft());
		setPage(pd.getPage());
		setRight(pd.getRight());
		setTop(pd.getTop());
		setZoom(pd.getZoom());
	}

	/**
	 * Missing or null entries become empty values, integer values become doubles, and any other
	 * type throws with its type name.
	 */
	private NullableValue<Double> toCoordinate(final PdfObject o) {
		if (o == null) {
			return new NullableValue<>(null);
		}

		if (o instanceof PdfNull) {
			return new NullableValue<>(null);
		}

		if (!(o instanceof IntValue)) {
			throw new PdfException(strings[0] + o.getType().toString());
		}

		final IntValue v = (IntValue) o;

		// For example an IntValue of 72 yields a holder containing 72.0.
		return new NullableValue<>((double) v.getValue());
	}

	/// <summary>Writes this destination to the stream</summary>
	/// <param name="writable">The writable this destination is written for</param>
	/// <param name="writer">PdfDocumentWriter to write to</param>
	/// <exception cref="PdfException">Throws if any errors occur in validation of document classes or IO errors</exception>
	@Override
	public void toStream(final XrefEntry writable, final PdfDocumentWriter writer) {
		XrefEntry w = writable;
		// A destination with no bytes, name or page is written as a PDF null and nothing else.
		if (isNullDestination()) {
			try {
				PdfNames.writeObject(null, w, writer, null);
			} catch (final IOException exc) {
				PdfErrors.exception(strings[2], exc);
			}
			return;
		}

		// only one of bytes, name and page may be set
		if ((getDestBytes() != null && getDestName() != null)
				|| (getDestBytes() != null && getPage() != null)
				|| (getDestName() != null && getPage() != null)) {
			throw new PdfException(strings[8]);
		}

		if (getDestBytes() != null) {
			final MlByteString bs = new MlByteString();
			bs.setData(getDestBytes());
			bs.toStream(w, writer);
		} else if (getDestName() != null) {
			try {
				PdfNames.writeName(getDestName(), w, writer);
			} catch (final IOException exc) {
				PdfErrors.exception(strings[7], exc);
			}
		} else {
			// When the writer holds a reference for this object, the array is wrapped in a
			// reference definition; the end at the bottom checks the same condition.
			if (writer.hasReference(this)) {
				try {
					w = writer.getReference(this);
					PdfNames.writeReferenceDefinitionBegin(this, w, writer);
				} catch (final IOException exc) {
					PdfErrors.exception(strings[5], exc);
				}
			}
			try {
				writer.getWriter().println("");
				writer.getWriter().indent();
				// The page is written by its xref id and generation plus a fixed suffix, or else
				// inline as its page object; a page with neither throws.
				if (getPage().getXrefEntry() != null) {
					writer.getWriter().print(getPage().getXrefEntry().getID() + " "
							+ getPage().getXrefEntry().getGeneration() + strings[9]);
				} else {
					if (getPage().getPage() != null) {
						PdfNames.writeReferencedObject(getPage().getPage(), w, writer);
					} else {
						throw new PdfException(strings[3]);
					}
				}
				// The mode and coordinates are written in the same per-mode order the constructor
				// reads, so a read-write round trip keeps each value's position.
				PdfNames.writeObject(getFitMode(), w, writer, new FieldDictionary());
			} catch (final IOException exc) {
				PdfErrors.exception(strings[4], exc);
			}
			try {
				switch (getFitMode()) {
				case FIT_WIDTH:
				case FIT_BOUNDS_HEIGHT:
					PdfNames.writeObject(getTop().get(), w, writer, new FieldDictionary());
					break;
				case FIT_HEIGHT:
				case FIT_BOUNDS_VERTICAL:
					PdfNames.writeObject(getLeft().get(), w, writer, new FieldDictionary());
					break;
				case FIT_RECTANGLE:
					PdfNames.writeObject(getLeft().get(), w, writer, new FieldDictionary());
					PdfNames.writeObject(getBottom().get(), w, writer, new FieldDictionary());
					PdfNames.writeObject(getRight().get(), w, writer, new FieldDictionary());
					PdfNames.writeObject(getTop().get(), w, writer, new FieldDictionary());
					break;
				case XYZ:
					PdfNames.writeObject(getLeft().get(), w, writer, new FieldDictionary());
					PdfNames.writeObject(getTop().get(), w, writer, new FieldDictionary());
					PdfNames.writeObject(getZoom().get(), w, writer, new FieldDictionary());
					break;
				default:
					break;
				}
				// Undoes the indent applied before the page entry.
				writer.getWriter().exdent();
				writer.getWriter().println("");
				if (writer.hasReference(this)) {
					PdfNames.writeReferenceDefinitionEnd(this, w, writer);
				}
			} catch (final IOException exc) {
				PdfErrors.exception(strings[6], exc);
			}
		}
	}

	/// <summary>Flatten a named destination into an explicit one</summary>
	/// <param name="doc">PdfDocument to flatten from</param>
	/// <returns>Explicit destination found in document</returns>
	/// <exception cref="PdfException">Throws if any errors occur in validation of document classes or IO errors, or if the destination was not valid</exception>
	public final PdfExplicitDestination flattenNamedDestination(final PdfDocument doc) {
		PdfExplicitDestination ed = null;
		// Only named destinations can be flattened, so a missing name throws.
		if (getDestName() == null) {
			throw new PdfException(strings[1]);
		}

		// The document's Dests dictionary is checked first, and a hit there wins.
		if (doc.getDests() != null) {
			ed = doc.getDests().lookUp(getDestName());
			if (ed != null) {
				return ed;
			}
		}

		if (doc.getNames() != null) {
			if (doc.getNames().getDests() != null) {
				// The name tree's result is returned as is, including null when it has no entry.
				return doc.getNames().getDests().lookUp(getDestName());
			}
		}
		return null;
	}

	/// <summary>
	///   <para>Test for null dest</para>
	/// </summary>
	/// <returns>If this destination is an explicit null destination</returns>
	/// <exception cref="PdfException">Throws if any errors occur in validation of document classes or IO errors</exception>
	public final boolean isNullDestination() {
		// True only when none of the three targets is set, whatever the fit mode or coordinates
		// hold.
		return getDestBytes() == null && getDestName() == null && getPage() == null;
	}

	public final byte[] getDestBytes() {
		return destBytes;
	}

	public final void setDestBytes(final byte[] value) {
		destBytes = value;
	}

	public final String getDestName() {
		return destName;
	}

	public final void setDestName(final String value) {
		destName = value;
	}

	public final PdfPage getPage() {
		return page;
	}

	public final void setPage(final PdfPage value) {
		page = value;
	}

	public final FitMode getFitMode() {
		return fitMode;
	}

	public final void setFitMode(final FitMode value) {
		fitMode = value;
	}

	public final NullableValue<Double> getTop() {
		return _top;
	}

	public final void setTop(final NullableValue<Double> value) {
		_top = value;
	}

	public final NullableValue<Double> getLeft() {
		return _left;
	}

	public final void setLeft(final NullableValue<Double> value) {
		_left = value;
	}

	public final NullableValue<Double> getBottom() {
		return _bottom;
	}

	public final void setBottom(final NullableValue<Double> value) {
		_bottom = value;
	}

	public final NullableValue<Double> getRight() {
		return _right;
	}

	public final void setRight(final NullableValue<Double> value) {
		_right = value;
	}

	public final NullableValue<Double> getZoom() {
		return _zoom;
	}

	public final void setZoom(final NullableValue<Double> value) {
		_zoom = value;
	}

	/// <summary>Decodes one message string by XOR with a repeating five-value pattern</summary>
	private static String decode(final String encoded) {
		// XORs each character with the key for its index and interns the result, so repeated
		// messages share one instance.
		final char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			chars[i] = (char) (chars[i] ^ keyAt(i));
			i++;
		}
		return new String(chars).intern();
	}

	private static int keyAt(final int index) {
		// Key values repeat every five indexes; index 7 gives the same key as index 2.
		switch (index % 5) {
		case 0:
			return 23;
		case 1:
			return 77;
		case 2:
			return 3;
		case 3:
			return 64;
		default:
			return 71;
		}
	}

	// decodes the messages used in exceptions
	static {
		// Every entry is decoded once at class load, in order, so strings[i] matches encoded[i].
		final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		final String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		strings = decoded;
	}
}
