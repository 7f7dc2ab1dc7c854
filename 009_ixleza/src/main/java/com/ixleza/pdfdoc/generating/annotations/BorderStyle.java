package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.MidLevelBorderStyle;
import com.ixleza.pdfdoc.midlevel.PdfNames;
import com.ixleza.products.AtalaInternal;
import com.ixleza.shared.IterableHelper;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

/**
 * This class describes the style for the border of a {@link BaseAnnotation BaseAnnotation}.
 */
public class BorderStyle implements Validatable {
	// Text is stored masked with a rotating five-value XOR key.
	private static final String[] STRINGS = {
	        unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask("")
	};

	private double width; // points
	private BorderStyleKind styleKind;
	private Iterable<Double> dashPattern;

	private static String unmask(String masked) {
	    char[] chars = masked.toCharArray();
	    for (int i = 0; i < chars.length; i++) {
	        int key;
	        switch (i % 5) {
	            case 0:
	                key = 106;
	                break;
	            case 1:
	                key = 57;
	                break;
	            case 2:
	                key = 66;
	                break;
	            case 3:
	                key = 54;
	                break;
	            default:
	                key = 87;
	                break;
	        }
	        chars[i] = (char) (chars[i] ^ key);
	    }
	    return new String(chars).intern();
	}

	/**
	 * Creates a new instance of this class.
	 * StyleKind will be BorderStyleKind.SOLID
	 * Dash pattern will default to "3" which is the PDF default.
	 */
	public BorderStyle() {
	    setStyleKind(BorderStyleKind.SOLID);
	    setDashPattern(getDefaultDashPattern());
	}

	/**
	 * Gets the width of the border.
	 * @return the width in points
	 */
	public final double getWidth() {
		return width;
	}

	/**
	 * Sets the width of the border.
	 * @param width the width in points.
	 */
	public final void setWidth(double width) {
		this.width = width;
	}

	/**
	 * Gets the drawing style of the border.
	 * @return a {@link BorderStyleKind BorderStyleKind} object
	 */
	public final BorderStyleKind getStyleKind() {
		return styleKind;
	}

	/**
	 * Sets the drawing style of the border.
	 * @param styleKind a {@link BorderStyleKind BorderStyleKind} object
	 */
	public final void setStyleKind(BorderStyleKind styleKind) {
	    if (styleKind == null) {
	        throw new IllegalArgumentException(STRINGS[0]);
	    }
	    this.styleKind = styleKind;
	}

    /**
     * The dash pattern for the border.
     * Pattern used when drawing dashed-style borders.
     * @return the dash pattern, or null if none is set.
     */
    public final Iterable<Double> getDashPattern() {
        return dashPattern;
    }

    /**
     * The dash pattern for the border.
     * Pattern used when drawing dashed-style borders.
     * @param dashPattern an array of values.
     */
    public final void setDashPattern(double[] dashPattern) {
        setDashPattern(new DoubleListIterable(dashPattern));
    }

    /**
     * The dash pattern for the border.
     * Pattern used when drawing dashed-style borders.
     * @param dashPattern an Iterable of values, or null to clear it.
     */
    public final void setDashPattern(Iterable<Double> dashPattern) {
        this.dashPattern = dashPattern;
    }

    /**
     * Gets an empty dash pattern
     * @return an empty iterable
     */
    public static Iterable<Double> getEmptyDashPattern() {
        return IterableHelper.empty();
    }

    /**
     * Gets a default dash pattern, which is the following numbers expressed in points:
     *      3
     * @return an iterable holding the single value 3
     */
    public static Iterable<Double> getDefaultDashPattern() {
        return IterableHelper.single(3.0);
    }

    @AtalaInternal
    public static BorderStyle toBorderStyle(MidLevelBorderStyle pdfStyle) {
        if (pdfStyle == null) {
            return null;
        }
        BorderStyle result = new BorderStyle();
        result.setWidth(pdfStyle.getW());
        result.setStyleKind(BorderStyleKind.fromMLBorderStyle(pdfStyle.getS()));
        result.setDashPattern(AnnotationBorder.objectListDoubleEnumerator(pdfStyle.getD()));
        return result;
    }

    @AtalaInternal
    public MidLevelBorderStyle toMLPdfBorderStyle() {
        MidLevelBorderStyle result = new MidLevelBorderStyle();
        result.setW(Math.max(0, getWidth()));
        result.setS(getStyleKind().toMLBorderStyle());
        if (getDashPattern() != null) {
            result.getD().clear();
            for (Double val: getDashPattern()) {
                result.getD().add(val);
            }
            if (result.getD().size() == 0) {
                // Illegal to have an empty array, so change it to the default if needed.
                result.getD().add(3.0);
            }
        }
        else {
            // Need to make sure that the output array is not empty to be legal, so
            // use the default if needed
            result.getD().add(3.0);
        }
        return result;
    }

    @Override
    public RepairContext makeRepairContext(Object relevantObject) {
        return new RepairContext();
    }

    @Override
    public void validate(ProblemList problems, RepairContext repairContext) {
        if (getWidth() < 0 || PdfNames.isInvalid(getWidth())) {
            problems.add(new PropertyProblem(this,
                    STRINGS[3], STRINGS[5],
                    PdfRepairConsequences.minor(STRINGS[2]),
                    repairContext,
                    new ResetWidthRepair(this)));
        }
        if (hasInvalidDashPattern()) {
            problems.add(new PropertyProblem(this,
                    STRINGS[4], STRINGS[1],
                    PdfRepairConsequences.minor(STRINGS[6]),
                    repairContext, new ResetDashPatternRepair(this)));
        }
    }

    // True if any value is negative or rejected by PdfNames.isInvalid.
    private boolean hasInvalidDashPattern() {
        if (getDashPattern() == null) {
            // That's legal
            return false;
        }
        for (Double num: getDashPattern()) {
            if (num < 0 || PdfNames.isInvalid(num)) {
                return true;
            }
        }
        return false;
    }
}
