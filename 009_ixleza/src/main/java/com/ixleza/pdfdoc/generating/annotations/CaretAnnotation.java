package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.ProjectionContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.MidLevelCaretAnnotation;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.MidLevelPdfPage;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;

/**
 * A Caret annotation that provides a visual mark and optional symbol at a specific location.
 */
public class CaretAnnotation extends BaseMarkupAnnotation {
	// Text is stored masked with a rotating five-value XOR key.
	private static final String[] STRINGS = {
	        unmask(""), unmask(""), unmask(""), unmask("")
	};

	private CaretSymbol symbol = CaretSymbol.NONE;
	private PdfBounds insetArea;

	private static String unmask(String masked) {
	    char[] chars = masked.toCharArray();
	    for (int i = 0; i < chars.length; i++) {
	        int key;
	        switch (i % 5) {
	            case 0:
	                key = 115;
	                break;
	            case 1:
	                key = 17;
	                break;
	            case 2:
	                key = 25;
	                break;
	            case 3:
	                key = 36;
	                break;
	            default:
	                key = 44;
	                break;
	        }
	        chars[i] = (char) (chars[i] ^ key);
	    }
	    return new String(chars).intern();
	}

	/**
	 * Creates an empty instance of this class.
	 */
	public CaretAnnotation() {
		this(PdfBounds.empty());
	}

	/**
	 * Creates a caret in the indicated location.
	 * @param location a PdfBounds, in user space, indicating where the caret is placed.
	 */
	public CaretAnnotation(PdfBounds location) {
		setBounds(location);
		setInsetArea(PdfBounds.empty());
	}

	@AtalaInternal
	@Override
	public Annotation makeFinalAnnot() {
		return new MidLevelCaretAnnotation();
	}

    @Override
    protected void validateProperties(ProblemList problems, PageRepairContext repairContext) {
        super.validateProperties(problems, repairContext);
        if (!getBounds().contains(getInsetArea())) {
            problems.add(
                    new AnnotationPropertyProblem(this,
                            STRINGS[3], STRINGS[2],
                            PdfRepairConsequences.minor(STRINGS[1]),
                            repairContext, new ResetInsetAreaRepair(this)));
        }
    }

	@AtalaInternal
	@Override
	public void initializeFromMLAnnot(PdfGeneratedPage page,
			GlobalResources resources, MidLevelDocument doc,
			MidLevelPdfPage md_page, Annotation obj, ImportedObjectManager mgr) {
	    throwOnIncorrectAnnotationType(obj, MidLevelCaretAnnotation.class);
		super.initializeFromMLAnnot(page, resources, doc, md_page, obj, mgr);
		MidLevelCaretAnnotation caret = (MidLevelCaretAnnotation)ReflectionCaster.as(obj, MidLevelCaretAnnotation.class);
		setSymbol(CaretSymbol.fromMLCaretSymbol(caret.getSy()));
		if (caret.getRD() != null) {
		    if (caret.getRD().length == 4) {
		        // Only a well-formed four-value RD array is applied.
		        setInsetArea(new PdfBounds(
		                getBounds().getLeft() + caret.getRD()[0],
		                getBounds().getBottom() + caret.getRD()[3],
		                getBounds().getWidth() - (caret.getRD()[0] + caret.getRD()[2]),
		                getBounds().getHeight() - (caret.getRD()[1] + caret.getRD()[3])));
		    }
		}
	}

	@AtalaInternal
	@Override
	public void projectProperties(Annotation obj, PdfPageRenderer render,
			ProjectionContext projection) {
	    throwOnIncorrectAnnotationType(obj, MidLevelCaretAnnotation.class);
		super.projectProperties(obj, render, projection);
		MidLevelCaretAnnotation caret = (MidLevelCaretAnnotation)ReflectionCaster.as(obj, MidLevelCaretAnnotation.class);
		caret.setSy(getSymbol().toMLCaretSymbol());
		if (!getInsetArea().isEmpty()) {
		    caret.setRD(new double[] {
		            getInsetArea().getLeft() - getBounds().getLeft(),
		            getBounds().getTop() - getInsetArea().getTop(),
		            getBounds().getRight() - getInsetArea().getRight(),
		            getInsetArea().getBottom() - getBounds().getBottom() });
		}
	}

	/**
	 * Gets a rectangle inset from this annotation's rectangle.
	 * @return the inset area
	 */
	public final PdfBounds getInsetArea() {
		return readInsetArea();
	}

	/**
	 * Sets a rectangle inset from this annotation's rectangle.
	 * @param value the inset area
	 */
	public final void setInsetArea(PdfBounds value) {
	    value = throwIfReadOnly(value);
		storeInsetArea(value);
	}

	private PdfBounds readInsetArea() {
		return insetArea;
	}

	private void storeInsetArea(PdfBounds value) {
		insetArea = value;
	}

	/**
	 * Gets a value indicating the symbol to draw.
	 * @return the caret symbol
	 */
	public final CaretSymbol getSymbol() {
		return readSymbol();
	}

	/**
	 * Sets a value indicating the symbol to draw.
	 * @param value the caret symbol; must not be null
	 */
	public final void setSymbol(CaretSymbol value) {
		if (value == null) {
			throw new IllegalArgumentException(STRINGS[0]);
		}
        value = throwIfReadOnly(value);
		storeSymbol(value);
	}

	private CaretSymbol readSymbol() {
		return symbol;
	}

	private void storeSymbol(CaretSymbol value) {
		symbol = value;
	}



}
