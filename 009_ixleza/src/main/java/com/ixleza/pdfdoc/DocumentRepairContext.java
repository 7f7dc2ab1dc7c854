package com.ixleza.pdfdoc;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.digitalsignatures.PdfDocumentSigner;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.ProblemEvent;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;

/**
 * Base class for representing different types of PDF documents in a way that
 * Repair Options can work with.
 */
@AtalaInternal
public abstract class DocumentRepairContext extends RepairContext {

	/** Base document we are delegating to */
	DocumentBackend delegate;

	private Object doc;

	/**
	 * Constructor
	 * 
	 * @param doc
	 *            A valid PDF document type
	 * @throws IllegalArgumentException
	 *             When the doc parameter is null or an unsupported type
	 */
	public DocumentRepairContext(Object doc) {
		if (doc == null) {
			throw new IllegalArgumentException(strings[2]);
		}
		this.doc = doc;

		PdfDocument pdfDoc;
		PdfGeneratedDocument pdfGenDoc;
		PdfDocumentSigner pdfDocSigner;

		// check for our supported document types
		if ((pdfDoc = (PdfDocument) ReflectionCaster.as(doc, PdfDocument.class)) != null) {
			delegate = new PdfDocumentBackend(pdfDoc);
		} else if ((pdfGenDoc = (PdfGeneratedDocument) ReflectionCaster.as(doc,
				PdfGeneratedDocument.class)) != null) {
			delegate = new PdfGeneratedDocumentBackend(pdfGenDoc);
		} else if ((pdfDocSigner = (PdfDocumentSigner) ReflectionCaster.as(doc,
				PdfDocumentSigner.class)) != null) {
			delegate = new PdfDocumentSignerBackend(pdfDocSigner);
		} else {
			throw new IllegalArgumentException(strings[3]
					+ doc.getClass().getName());
		}
	}

	/**
	 * Quick accessor to the number of pages in the document.
	 * 
	 * @return The number of pages in the document
	 */
	public final int getPageCount() {
		return delegate.getPageCount();
	}

	/**
	 * The raw document object
	 * 
	 * @return The raw document object
	 */
	public final Object getDoc() {
		return doc;
	}

	/**
	 * The RepairOptions for this repair run
	 * 
	 * @return Object to store and query repair options
	 */
	public final RepairOptions getRepairOptions() {
		return delegate.getRepairOptions();
	}

	/**
	 * Validate that we have been passed a valid PDF and complex problem, add it
	 * to the ProblemList. If we have a RepairOptions bundle, try to repair it.
	 * 
	 * @param sender
	 *            The PDF to validate
	 * @param problem
	 *            The problem to add
	 * @param problems
	 *            The list to add the problem to
	 * @return True if problem was repaired, false otherwise
	 * @throws IllegalArgumentException
	 *             If sender or problem is null
	 */
	public final boolean reportProblem(Object sender, BaseProblem problem,
			ProblemList problems) {
		if (sender == null) {
			throw new IllegalArgumentException(strings[0]);
		}
		if (problem == null) {
			throw new IllegalArgumentException(strings[1]);
		}

		ProblemEvent evt = new ProblemEvent(this, problem);
		problems.add(problem);

		if (getRepairOptions() == null)
			return false;

		getRepairOptions().fireProblemEncountered(evt);
		if (!repairThisProblem(sender, problem, getRepairOptions()))
			return false;

		return true;
	}

	protected abstract boolean repairThisProblem(Object sender,
			BaseProblem problem, RepairOptions ro);
	
	private static final String[] strings;
	
	static
	{
		String temp;
		
		String[] strs = new String[4];
		{
			temp = "";
			strs[0] = decode(temp);
			
			temp = "";
			strs[1] = decode(temp);
			
			temp = "";
			strs[2] = decode(temp);
			
			temp = "";
			strs[3] = decode(temp);
		}
		strings = strs;
	}

	/**
	 * Reverses the XOR masking applied to the entries of the string table.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 74;
				break;
			case 1:
				mask = 35;
				break;
			case 2:
				mask = 47;
				break;
			case 3:
				mask = 35;
				break;
			default:
				mask = 36;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
