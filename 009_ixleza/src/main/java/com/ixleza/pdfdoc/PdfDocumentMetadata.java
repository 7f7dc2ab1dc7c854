package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.TrappedValue;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.DocumentInformation;
import com.ixleza.pdfdoc.midlevel.PdfTrailer;
import com.ixleza.pdfdoc.midlevel.PdfLexer;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.joda.time.DateTime;

/**
 * A class containing metadata associated with a PDF document.
 */

public class PdfDocumentMetadata {
	private String title = null;
	private String subject = null;
	private String author = null;
	private String keywords = null;
	private String creator = null;
	private String producer = null;
	private DateTime creationDate;
	private DateTime modificationDate;
	private PdfTrapSetting documentTrapping;
	private HashMap<String, String> customFields = new HashMap<String, String>();

	// Messages are stored XOR-encoded and decoded when the class is loaded.
	private static final String[] _strings = { decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode("") };

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 54;
				break;
			case 1:
				key = 54;
				break;
			case 2:
				key = 21;
				break;
			case 3:
				key = 41;
				break;
			default:
				key = 17;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates an instance of PdfDocumentMetadata with all of the public fields
	 * initialized to their default value.
	 */
	public PdfDocumentMetadata() {
		clear();
	}

	/**
	 * Creates an instance of PdfDocumentMetadata with the specified metadata.
	 *
	 * @param title The document title
	 * @param subject The document subject
	 * @param author The document author
	 * @param keywords The document keywords
	 * @param creator The document creator field
	 * @param producer The document producer field
	 * @param creationDate The document creation date
	 * @param modificationDate The document modification date
	 */
	public PdfDocumentMetadata(String title, String author, String subject, String keywords, String creator,
			String producer, DateTime creationDate, DateTime modificationDate) {
		setTitle(title);
		setAuthor(author);
		setSubject(subject);
		setKeywords(keywords);
		setCreator(creator);
		setProducer(producer);
		setCreationDate(creationDate);
		setModificationDate(modificationDate);
	}

	/**
	 * Gets the title associated with the PDF document.
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * Sets the title associated with the PDF document.
	 * @param value the title associated with the document
	 */
	public final void setTitle(String value) {
		title = value;
	}

	/**
	 * Gets the subject associated with the PDF document.
	 */
	public final String getSubject() {
		return subject;
	}

	/**
	 * Sets the subject associated with the PDF document.
	 * @param value the subject associated with the document
	 */
	public final void setSubject(String value) {
		subject = value;
	}

	/**
	 * Gets the author associated with the PDF document.
	 */
	public final String getAuthor() {
		return author;
	}

	/**
	 * Sets the author associated with the PDF document.
	 * @param value the author associated with the document
	 */
	public final void setAuthor(String value) {
		author = value;
	}

	/**
	 * Gets the keywords associated with the PDF document.
	 */
	public final String getKeywords() {
		return keywords;
	}

	/**
	 * Sets the keywords associated with the PDF document.
	 * @param value the keywords associated with the document
	 */
	public final void setKeywords(String value) {
		keywords = value;
	}

	/**
	 * Gets the creator associated with the PDF document.
	 */
	public final String getCreator() {
		return creator;
	}

	/**
	 * Sets the creator associated with the PDF document.
	 * @param value the creator associated with the document
	 */
	public final void setCreator(String value) {
		creator = value;
	}

	/**
	 * Gets the producer associated with the PDF document.
	 */
	public final String getProducer() {
		return producer;
	}

	/**
	 * Sets the producer associated with the PDF document.
	 * @param value the producer associated with the document
	 */
	public final void setProducer(String value) {
		producer = value;
	}

	public static DateTime toSecondsPrecision(DateTime dt) {
		if (dt == null) {
			return null;
		}
		return new DateTime(dt.getYear(), dt.getMonthOfYear(), dt.getDayOfMonth(), dt.getHourOfDay(),
		                    dt.getMinuteOfHour(), dt.getSecondOfMinute(), dt.getZone());
	}

	/**
	 * Gets the creation date associated with the PDF document.
	 */
	public final DateTime getCreationDate() {
		return creationDate;
	}

	/**
	 * Sets the creation date associated with the PDF document.
	 * @param value the creation date associated with the document
	 */
	public final void setCreationDate(DateTime value) {
		creationDate = toSecondsPrecision(value);
	}

	/**
	 * Gets the modification date associated with the PDF document.
	 */
	public final DateTime getModificationDate() {
		return modificationDate;
	}

	/**
	 * Sets the modification date associated with the PDF document.
	 * @param value the modification date associated with the document
	 */
	public final void setModificationDate(DateTime value) {
		modificationDate = toSecondsPrecision(value);
	}

	/**
	 * Gets the trapping information associated with the PDF document.
	 * @see PdfTrapSetting
	 */
	public final PdfTrapSetting getDocumentTrapping() {
		return documentTrapping;
	}

	/**
	 * Sets the trapping information associated with the PDF document.
	 *
	 * @param value the trapping setting associated with the document
	 * @see PdfTrapSetting
	 */
	public final void setDocumentTrapping(PdfTrapSetting value) {
		documentTrapping = value;
	}

	/**
	 * Returns a mapping of string keys to string values for additional custom
	 * properties defined in the document metadata.
	 *
	 * @return A map containing custom field mappings
	 */
	public HashMap<String, String> getCustomFields() {
		return (customFields);
	}

	/**
	 * Adds a label/value pair for a custom metadata field.  If the key label
	 * is not unique, the value for the key is updated to be the value
	 * specified in this method.
	 *
	 * @param key Name for the custom metadata field
	 * @param value Value for the custom metadata field
	 */
	public final void addCustomField(String key, String value) {
		if (key == null) {
			throw new IllegalArgumentException(_strings[4]);
		}
		if (value == null) {
			throw new IllegalArgumentException(_strings[5]);
		}

		customFields.put(key, value);
	}

	/**
	 * Returns the value associated with a given custom field, if present in the document metadata.
	 *
	 * @param key The name associated with the custom metadata field
	 * @return The custom field contained with the metadata
	 */
	public String getCustomField(String key) {
		if (key == null) {
			throw new IllegalArgumentException(_strings[6]);
		}

		return customFields.get(key);
	}

	/**
	 * Removes the custom field associated with name.
	 *
	 * @param key name of the field
	 */
	public void removeCustomField(String key) {
		if (key == null) {
			throw new IllegalArgumentException(_strings[9]);
		}
		if (!customFields.containsKey(key)) {
			throw new IllegalArgumentException(_strings[8] + key + _strings[10]);
		}

		customFields.remove(key);
	}

	/**
	 * Updates the value associated with a specified key in the custom fields.
	 *
	 * @param key A key associated with a custom metadata field
	 * @param value The new value to associate with the key
	 */
	public void updateCustomField(String key, String value) {
		if (key == null) {
			throw new IllegalArgumentException(_strings[12]);
		}
		if (value == null) {
			throw new IllegalArgumentException(_strings[11]);
		}

		customFields.put(key, value);
	}

	/**
	 * Sets all metadata fields to their default values.
	 */
	public void clear() {
		title = null;
		subject = null;
		author = null;
		keywords = null;
		creator = null;
		producer = _strings[7];
		creationDate = modificationDate = toSecondsPrecision(DateTime.now());
		documentTrapping = PdfTrapSetting.NONE;
		customFields.clear();
	}

	/**
	 * Creates a PdfDocumentMetadata instance for the sequence of PDF data contained
	 * within an ImageInputStream instance.
	 *
	 * @param iis An ImageInputStream instance
	 * @param password The document password (or null)
	 * @return A PdfDocumentMetadata instance whose values are determined by the input PDF data.
	 *
	 * @exception IOException thrown if there is an error reading from the stream.
	 */
	public static PdfDocumentMetadata fromStream(ImageInputStream iis, String password) throws IOException {
		if (iis == null) {
			throw new IllegalArgumentException(_strings[2]);
		}

		PdfLexer lex = new PdfLexer(iis);
		if (!lex.isPdf()) {
			throw new IllegalArgumentException(_strings[1]);
		}
		MidLevelDocument doc = new MidLevelDocument(iis, password);
		PdfTrailer trailer = doc.getTrailer();
		if (trailer == null) {
			throw new PdfException(_strings[0]);
		}

		// The Info dictionary is optional in the trailer, so when it is missing
		// return default metadata without a producer
		DocumentInformation docInfo = trailer.getInfo();
		if (docInfo == null) {
			PdfDocumentMetadata bareMetaData = new PdfDocumentMetadata();
			bareMetaData.setProducer(null);
			return (bareMetaData);
		}

		return (PdfDocumentMetadata.fromPdfDocumentInformation(docInfo));
	}

	/**
	 * Creates a PdfDocumentMetadata instance for the sequence of PDF data contained
	 * within an ImageInputStream instance.
	 *
	 * @param iis An ImageInputStream instance
	 * @return A PdfDocumentMetadata instance whose values are determined by the input PDF data.
	 *
	 * @exception IOException thrown if there is an error reading from the stream.
	 */
	public static PdfDocumentMetadata fromStream(ImageInputStream iis) throws IOException {
		return (PdfDocumentMetadata.fromStream(iis, null));
	}

	/**
	 * Creates an instance of PdfDocumentMetadata based on the state of a DocumentInformation
	 * instance contained within a PDF trailer structure.
	 *
	 * @param dn A DocumentInformation instance
	 * @return A PdfDocumentMetadata instance
	 */
	@AtalaInternal
	public static PdfDocumentMetadata fromPdfDocumentInformation(DocumentInformation dn) {
		if (dn == null) {
			throw new IllegalArgumentException(_strings[3]);
		}

		PdfDocumentMetadata docMetadata = new PdfDocumentMetadata();

		// Set metadata according to the DocumentInformation values
		docMetadata.setTitle(dn.getTitle());
		docMetadata.setSubject(dn.getSubject());
		docMetadata.setAuthor(dn.getAuthor());
		docMetadata.setKeywords(dn.getKeywords());
		docMetadata.setCreator(dn.getCreator());
		docMetadata.setProducer(dn.getProducer());
		docMetadata.setCreationDate(dn.getCreationDate());
		docMetadata.setModificationDate(dn.getModDate());
		docMetadata.setDocumentTrapping(toTrapSetting(dn.getTrapped()));

		// Build the custom tags dictionary from all remaining fields
		for (Object key : dn.getExtraEntries().keySet()) {
			Object o = dn.getExtraEntries().get(key);
			if ((key instanceof String) && o instanceof String) {
				docMetadata.getCustomFields().put((String) key, (String) o);
			}
		}

		return (docMetadata);
	}

	@AtalaInternal
	static PdfTrapSetting toTrapSetting(TrappedValue trapValue) {
		switch (trapValue) {
		case TRUE:
			return PdfTrapSetting.TRUE;
		case FALSE:
			return PdfTrapSetting.FALSE;
		case NONE:
			return PdfTrapSetting.NONE;
		case UNKNOWN:
			return PdfTrapSetting.UNKNOWN;
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Appends a new object (containing this document metadata) to the
	 * existing PDF document located within the underlying data stream.
	 * Throws an IllegalArgumentException if the stream is null.
	 *
	 * @param stream The ImageOutputStream instance containing the PDF data.
	 * @param merge A flag to indicate whether a merging with the current metadata
	 *        tags (true) should be done, or a replacement of the current ones (false).
	 * @exception IOException thrown if a read or write error occurs
	 */
	public void append(ImageOutputStream stream, boolean merge) throws IOException {
		if (stream == null) {
			throw new IllegalArgumentException(_strings[13]);
		}

		MidLevelDocument doc = new MidLevelDocument(stream);
		PdfDocumentWriter docWriter = new PdfDocumentWriter(stream, doc.getXrefTable());
		docWriter.addNewXrefTable();

		DocumentInformation info;
		// a file without information has nothing to merge with
		if (merge && doc.getTrailer().getInfo() != null) {
			docWriter.setDocumentInformation((DocumentInformation) (doc.getTrailer()).getInfo().clone());

			// Build an Info object from our own metadata to merge
			DocumentInformation newInfo = DocumentInformation.fromPdfDocumentMetadata(this);
			info = docWriter.getDocumentInformation();
			info.merge(newInfo);
		} else {
			info = DocumentInformation.fromPdfDocumentMetadata(this);
			docWriter.setDocumentInformation(info);
		}

		docWriter.getReference(docWriter.getDocumentInformation());
		docWriter.appendNewObjects(doc);

		docWriter.getWriter().flush();
	}
}
