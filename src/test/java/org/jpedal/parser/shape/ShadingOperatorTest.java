package org.jpedal.parser.shape;

import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.pattern.PDShadingPattern;
import org.jpedal.PdfDecoder;
import org.jpedal.TestPdfs;
import org.junit.jupiter.api.Test;

class ShadingOperatorTest {

    /** sh naming a shading pattern paints the pattern's shading; an unknown name paints nothing and the page goes on */
    @Test
    void shNamingShadingPatternPaintsItsGradient() throws Exception {
        final PDResources resources = new PDResources();
        final PDShadingPattern pattern = new PDShadingPattern();
        pattern.setShading(TestPdfs.axialShading());
        final PdfDecoder decoder = new PdfDecoder(false);
        // The unknown name comes before the real one, so the gradient only shows up if painting
        // carries on past the failed lookup.
        decoder.openPdfArray(TestPdfs.page(resources, "/None sh /" + resources.add(pattern).getName() + " sh"));
        TestPdfs.assertGradient(decoder.getPageImage(1), 50);
    }
}
