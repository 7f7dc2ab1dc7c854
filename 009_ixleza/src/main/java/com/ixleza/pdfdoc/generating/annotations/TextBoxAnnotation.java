package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.exporting.ResourceExporter;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.PdfContentRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.ProjectionContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.MidLevelPdfPage;
import com.ixleza.pdfdoc.midlevel.MidLevelTextBoxAnnotation;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;

/** Provides fields for working with <em>PDF Free Text</em> annotations.
 */
public class TextBoxAnnotation 
    extends BaseMarkupAnnotation {

    /** The default font size - 10.
     */
    private static final double defaultFontSize =         (double) 0.1E+2f;
                
    private static final String[] strings = {unscramble(""), 
            unscramble(""), unscramble(""), unscramble(""), 
            unscramble(""), unscramble(""), unscramble(""), 
            unscramble(""), unscramble(""), unscramble(""), 
            unscramble(""), unscramble(""), unscramble("")};

    private static final String firstString = unscramble("");

    private PdfTextAppearance defaultTextAppearance;
    private AnnotationTextAlignment textAlignment = 
        AnnotationTextAlignment.LEFT;
    private BorderEffect effect;
    private PdfBounds insetArea;
    private String defaultRichTextStyleString;

    /** Reverses the XOR scrambling of the embedded string constants.
     */
    private static String unscramble(String value) {
        char[] chars = value.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 96;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        return new String(chars).intern();
    }

    /** Initializes a new instance of the TextBoxAnnotation class.
     * <p>This is the default constructor for this class.  It initializes the
     * Intent as appropriate for a FreeText annotation.</p>
     */
    public TextBoxAnnotation() {
        setIntent(AnnotationIntent.FREE_TEXT);
    }

    /** Initializes an annotation with the given bounds and no contents.
     * @param pos The place where the annotation goes.
     */
    public TextBoxAnnotation(PdfBounds pos) {
        this(pos, null);
    }

    /** Initializes an annotation with the given bounds and contents, using
     * a default text appearance.
     * @param pos The place where the annotation goes.
     * @param contents The text to put into the annotation.
     */
    public TextBoxAnnotation(PdfBounds pos, String contents) {
        this();
        setBounds(pos);
        setContents(contents);
        setDefaultTextAppearance(new PdfTextAppearance(strings[0], 
                                                       defaultFontSize));
    }

    @Override
    @AtalaInternal public Annotation makeFinalAnnot() {
        return new MidLevelTextBoxAnnotation();
    }

    @Override protected void validateProperties(ProblemList problems, 
                                                PageRepairContext context) {
        super.validateProperties(problems, context);
        if (this.getInsetArea() != null && 
            !this.getBounds().contains(this.getInsetArea()))
            problems.add(
                new AnnotationPropertyProblem(this, strings[5], 
                                              strings[2], 
                                              PdfRepairConsequences.minor(strings[9]), 
                                              context, new InsetAreaRepair(this)));
        if (this.getDefaultTextAppearance() == null) {
            problems.add(
                new AnnotationPropertyProblem(this, strings[1], 
                                              strings[8], 
                                              PdfRepairConsequences.minor(strings[4]), 
                                              context, new DefaultTextAppearanceRepair(this)));
        } else {
            if (this.getDefaultTextAppearance().getFontName() == null)
                problems.add(
                    new AnnotationPropertyProblem(this, strings[7], 
                                                  strings[11], 
                                                  PdfRepairConsequences.minor(strings[6]), 
                                                  context, new FontNameRepair(this)));
            if (this.getDefaultTextAppearance().getFontSize() <= 0.0) {
                problems.add(
                    new AnnotationPropertyProblem(this, strings[10], 
                                                  strings[12], 
                                                  PdfRepairConsequences.minor(strings[3]), 
                                                  context, 
                                                  new FontSizeRepair(this)));
            }
        }
    }

    @Override
    @AtalaInternal public void initializeFromMLAnnot(
                                           PdfGeneratedPage proxy, 
                                           GlobalResources pool, 
                                           MidLevelDocument mldoc, 
                                           MidLevelPdfPage mlpage, 
                                           Annotation item, 
                                           ImportedObjectManager objMgr) {
        throwOnIncorrectAnnotationType(item, MidLevelTextBoxAnnotation.class);
        super.initializeFromMLAnnot(proxy, pool, mldoc, mlpage, item, objMgr);
        MidLevelTextBoxAnnotation ml = 
            ((MidLevelTextBoxAnnotation) 
             ReflectionCaster.as(item, MidLevelTextBoxAnnotation.class));
        this.setTextAlignment(AnnotationTextAlignment.fromMLAnnotationQuadding(ml.
                                                                                getQ()));
        this.setDefaultTextAppearance(
            PdfForm.dAStringToAPdfTextAppearance(mldoc, 
                                                 proxy.getImportResourceInfo(), 
                                                 ml.getDA()));
        this.setDefaultRichTextStyleString(ml.getDS());
        this.setEffect(BorderEffect.fromMLBorderEffect(ml.getBE()));
        // RD holds the left, top, right and bottom insets from the bounds
        if (ml.getRD() != null && ml.getRD().length == 4)
            this.setInsetArea(new PdfBounds(this.getBounds().getLeft() + 
                                                 ml.getRD()[0], 
                                                 this.getBounds().getBottom() + 
                                                 ml.getRD()[3], 
                                                 this.getBounds().getWidth() - 
                                                 (ml.getRD()[2] + 
                                                  ml.getRD()[0]), 
                                                 this.getBounds().getHeight() - 
                                                 (ml.getRD()[3] + 
                                                  ml.getRD()[1])));
    }

    @Override
    @AtalaInternal public void projectProperties(
                                   Annotation imported, 
                                   PdfPageRenderer renderer, 
                                   ProjectionContext ctx) {
        throwOnIncorrectAnnotationType(imported, 
                                       MidLevelTextBoxAnnotation.class);
        super.projectProperties(imported, renderer, ctx);
        MidLevelTextBoxAnnotation ml = 
            ((MidLevelTextBoxAnnotation) 
             ReflectionCaster.as(imported, MidLevelTextBoxAnnotation.class));
        ml.setQ(this.getTextAlignment().toMLAnnotationQuadding());
        PdfContentRenderer contentRenderer = 
            ((PdfContentRenderer) 
             ReflectionCaster.as(renderer, PdfContentRenderer.class));
        if (contentRenderer != null) {
            MidLevelPdfPage page = ctx.getProxy().getPage();
            if (page != null)
                ml.setDA(buildDAString(contentRenderer, page, 
                                       this.getDefaultTextAppearance(), 
                                       ctx.getPageImportResourceInfo()));
        }
        if (this.getEffect() != null)
            ml.setBE(this.getEffect().toMLBorderEffect());
        if (this.getInsetArea() != null && !this.getInsetArea().isEmpty())
            ml.setRD(new double[] {this.getInsetArea().getLeft() - 
                                       this.getBounds().getLeft(), 
                                   this.getBounds().getTop() - 
                                       this.getInsetArea().getTop(), 
                                   this.getBounds().getRight() - 
                                       this.getInsetArea().getRight(), 
                                   this.getInsetArea().getBottom() - 
                                       this.getBounds().getBottom()});
    }

    /** Builds a value to put into the MidLevelTextBoxAnnotation DA
     * field for projection.
     * @param contentRenderer The content renderer supplying the context and
     *        resources
     * @param page The page whose resources receive the font
     * @param font The text appearance to emit to the DA string 
     * @param pageImportResourceInfo Import details of the page's resources
     * @return The DA string, or null when no text appearance is given
     */
    @AtalaInternal static String buildDAString(
                                   PdfContentRenderer contentRenderer, 
                                   MidLevelPdfPage page, 
                                   PdfTextAppearance font, 
                                   ImportResourceInfo pageImportResourceInfo) {
        String daString = null;
        if (font != null) {
            ResourceExporter exporter = 
                new ResourceExporter(contentRenderer.getContext(), 
                                     page.getResources(), 
                                     pageImportResourceInfo);
            String fontName = "" + 
                exporter.aggregateFont(contentRenderer.getLocalResources(), 
                                       contentRenderer.getGlobalResources(), 
                                       font.getFontName());
            daString = font.toDAString(fontName);
        }
        return daString;
    }

    /** Retrieves the default appearance for this textbox annotation.
     */
    public final PdfTextAppearance getDefaultTextAppearance() {
        return this.fetchDefaultTextAppearance();
    }
    /** Modifies the default appearance of this textbox annotation.
     * @param value The new default text appearance
     */
    public final void setDefaultTextAppearance(PdfTextAppearance value) {
        this.storeDefaultTextAppearance(throwIfReadOnly(value));
    }

    private PdfTextAppearance fetchDefaultTextAppearance() {
        return this.defaultTextAppearance;
    }

    private void storeDefaultTextAppearance(PdfTextAppearance value) {
        this.defaultTextAppearance = value;
    }

    /** Gets the text alignment value that applies to this annotation.
     */
    public final AnnotationTextAlignment getTextAlignment() {
        return this.fetchTextAlignment();
    }
    /** Sets the text alignment value that applies to this annotation.
     * @param value The new text alignment
     */
    public final void setTextAlignment(AnnotationTextAlignment value) {
        this.storeTextAlignment(throwIfReadOnly(value));
    }

    private AnnotationTextAlignment fetchTextAlignment() {
        return this.textAlignment;
    }

    private void storeTextAlignment(AnnotationTextAlignment value) {
        this.textAlignment = value;
    }

    /** Gets the default text style string for this annotation.
     */
    public final String getDefaultRichTextStyleString() {
        return this.fetchDefaultRichTextStyleString();
    }
    /** Sets the default text style string for this annotation.
     * @param value The new default style string
     */
    public final void setDefaultRichTextStyleString(String value) {
        this.storeDefaultRichTextStyleString(throwIfReadOnly(value));
    }

    private String fetchDefaultRichTextStyleString() {
        return this.defaultRichTextStyleString;
    }

    private void storeDefaultRichTextStyleString(String value) {
        this.defaultRichTextStyleString = value;
    }

    /** Gets the effect applied to this FreeText annotation.
     */
    public final BorderEffect getEffect() {
        return this.fetchEffect();
    }
    /** Sets the effect applied to this FreeText annotation.
     * @param value The new border effect
     */
    public final void setEffect(BorderEffect value) {
        this.storeEffect(throwIfReadOnly(value));
    }

    private BorderEffect fetchEffect() {
        return this.effect;
    }

    private void storeEffect(BorderEffect value) {
        this.effect = value;
    }

    /** Gets the inset area of this FreeText annotation.
     */
    public final PdfBounds getInsetArea() {
        return this.fetchInsetArea();
    }
    /** Sets the inset area of this FreeText annotation.
     * @param value The new inset area
     */
    public final void setInsetArea(PdfBounds value) {
        this.storeInsetArea(throwIfReadOnly(value));
    }

    private PdfBounds fetchInsetArea() {
        return this.insetArea;
    }
    private void storeInsetArea(PdfBounds value) {
        this.insetArea = value;
    }
}
