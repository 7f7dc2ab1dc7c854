/*
 * Extends PDFBox's PDFRenderer so that each page is drawn by a Drawer that replaces two operators.
 * For d, DashOperator parses the operands into a dash array and phase, which are set on PDFBox's
 * state. For sh, ShadingOperator resolves the shading from the page resources and paints it
 * through the Drawer's drawShape. Both operators read their operands through an OperandReader
 * view, and every page shares the page boxes built once from the PageData.
 */
package org.jpedal.render;

import java.awt.Shape;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.contentstream.operator.OperatorName;
import org.apache.pdfbox.contentstream.operator.OperatorProcessor;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.rendering.PageDrawer;
import org.apache.pdfbox.rendering.PageDrawerParameters;
import org.jpedal.io.PdfObjectReader;
import org.jpedal.objects.GraphicsState;
import org.jpedal.objects.PageBoxes;
import org.jpedal.objects.PageData;
import org.jpedal.parser.OperandReader;
import org.jpedal.parser.ResourceData;
import org.jpedal.parser.shape.DashOperator;
import org.jpedal.parser.shape.ShadingOperator;

/**
 * renders pages through PDFBox, with the dash pattern (d) and shading (sh) operators handed to
 * DashOperator and ShadingOperator
 */
public class OperatorRenderer extends PDFRenderer {

    private final PageBoxes boxes;

    public OperatorRenderer(final PDDocument document, final PageData pageData) {
        super(document);
        boxes = new PageBoxes(pageData);
    }

    @Override
    protected PageDrawer createPageDrawer(final PageDrawerParameters parameters) throws IOException {
        // indexOf gives a zero-based position, so the third page is passed on as 3.
        return new Drawer(parameters, document.getPages().indexOf(parameters.getPage()) + 1);
    }

    /** the operands of one operator, index 0 being the last one read */
    private static OperandReader operands(final List<COSBase> operands) {
        // Index 0 reads the last operand in the list, so for operands a b c index 0 is c and index
        // 2 is a.
        return new OperandReader() {
            @Override
            public int getOperandCount() {
                return operands.size();
            }

            @Override
            public String getOperandAsString(final int index, final boolean keepCase) {
                return asString(operands.get(operands.size() - 1 - index));
            }
        };
    }

    private static String asString(final COSBase value) {
        if (value instanceof COSArray) {
            // An array becomes its elements' text, joined by spaces inside brackets, and numbers
            // always print as floats, so [3 2] becomes "[3.0 2.0]".
            return ((COSArray) value).toList().stream().map(OperatorRenderer::asString).collect(Collectors.joining(" ", "[", "]"));
        }
        if (value instanceof COSNumber) {
            return String.valueOf(((COSNumber) value).floatValue());
        }
        return value instanceof COSName ? ((COSName) value).getName() : String.valueOf(value);
    }

    /** a page drawer that fills the operators' shapes with the graphics state's fill paint */
    private final class Drawer extends PageDrawer implements Renderer {

        /**
         * Kept for the drawer's life and passed to ShadingOperator on each sh, so whatever it
         * holds carries across the shadings of one page.
         */
        private final Map<Object, Object> colorSpaces = new HashMap<>();

        Drawer(final PageDrawerParameters parameters, final int page) throws IOException {
            super(parameters);
            addOperator(new OperatorProcessor(this) {
                @Override
                public void process(final Operator operator, final List<COSBase> list) {
                    // This fresh state only collects the array and phase that DashOperator parses,
                    // which are then copied into PDFBox's own state.
                    final GraphicsState gs = new GraphicsState();
                    DashOperator.setDashPattern(operands(list), gs);
                    final COSArray dash = new COSArray();
                    dash.setFloatArray(gs.getDashArray());
                    setLineDashPattern(dash, gs.getDashPhase());
                }

                @Override
                public String getName() {
                    return OperatorName.SET_LINE_DASHPATTERN;
                }
            });
            addOperator(new OperatorProcessor(this) {
                @Override
                public void process(final Operator operator, final List<COSBase> list) {
                    final GraphicsState gs = new GraphicsState();
                    // Only the current transformation matrix is copied from PDFBox's state; the
                    // rest of gs keeps its defaults.
                    gs.matrix = getGraphicsState().getCurrentTransformationMatrix().getValues();
                    // Operand 0 is the shading name, with its case kept; passing Drawer.this as
                    // the renderer routes any fill back into drawShape below.
                    ShadingOperator.applyShading(operands(list).getOperandAsString(0, true), new ResourceData(getResources()), gs, true,
                            colorSpaces, page, new PdfObjectReader(getResources()), boxes, Drawer.this);
                }

                @Override
                public String getName() {
                    return OperatorName.SHADING_FILL;
                }
            });
        }

        @Override
        public boolean isDirectOutput() {
            return false;
        }

        @Override
        public void drawShape(final Shape shape, final GraphicsState gs, final int command, final boolean isShading) {
            // The shading flag is dropped, so shadings and other shapes are filled the same way.
            drawShape(shape, gs, command);
        }

        /** fills the shape inside the current clip */
        @Override
        public void drawShape(final Shape shape, final GraphicsState gs, final int command) {
            // The current clip is applied first so that the fill stays inside the clip region, and
            // the non-stroking composite carries the fill's alpha.
            setClip();
            getGraphics().setComposite(getGraphicsState().getNonStrokingJavaComposite());
            getGraphics().setPaint(gs.getFillPaint());
            getGraphics().fill(shape);
        }

        @Override
        public RenderMode getRenderMode() {
            return RenderMode.NORMAL;
        }
    }
}
