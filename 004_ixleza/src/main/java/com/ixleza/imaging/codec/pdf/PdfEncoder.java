package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.codec.ImageEncoder;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.pdfdoc.PdfDocumentType;
import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.products.joltpdfencoder.JoltPdfEncoderProduct;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

/**
 * Writes images as a PDF document, one page each, the page the size of the image at its resolution.
 * The images are compressed as the PdfCodecCompression says (AUTO: the best compression for each pixel format).
 */
public class PdfEncoder extends ImageEncoder {
    /**
     * Default AUTO: each image gets the best compression for its pixel format.
     */
    private PdfCodecCompression compression = new PdfCodecCompression(PdfCompressionType.AUTO);
    private PdfDocumentType documentType = PdfDocumentType.PDF;

    public PdfCodecCompression getCompression() {
        return compression;
    }

    public void setCompression(PdfCodecCompression compression) {
        this.compression = compression;
    }

    public PdfDocumentType getDocumentType() {
        return documentType;
    }

    public void setDocumentType(PdfDocumentType documentType) {
        this.documentType = documentType;
    }

    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        return new PixelFormat[] { PixelFormat.PIXEL_1BPP_INDEXED, PixelFormat.PIXEL_4BPP_INDEXED,
                PixelFormat.PIXEL_8BPP_INDEXED, PixelFormat.PIXEL_8BPP_GRAYSCALE, PixelFormat.PIXEL_16BPP_GRAYSCALE,
                PixelFormat.PIXEL_24BPP_BGR, PixelFormat.PIXEL_32BPP_BGRA, PixelFormat.PIXEL_32BPP_CMYK };
    }

    /** Writes the image as a one-page PDF; gives the number of pages. */
    @Override
    public int save(ImageOutputStream stream, AtalaImage image, ProgressEventHandler progressHandler) throws IOException {
        // The licence is checked before any output is written.
        JoltPdfEncoderProduct.checkLicense();
        return write(stream, new PdfImageListSource(Collections.singletonList(pdfImageOf(image))));
    }

    /** Writes each image of the source as a page, with the best compression for its pixel format. */
    public int save(ImageOutputStream stream, ImageSource images) throws IOException {
        JoltPdfEncoderProduct.checkLicense();
        return write(stream, new ImageSourceAdapter(images));
    }

    /** Writes the prepared images as pages. */
    public int save(ImageOutputStream stream, List<PdfImage> pages) throws IOException {
        JoltPdfEncoderProduct.checkLicense();
        return write(stream, new PdfImageListSource(pages));
    }

    /** The image with the encoder's compression (AUTO: the best for its pixel format; with alpha, a soft mask). */
    PdfImage pdfImageOf(AtalaImage image) {
        PdfCompressionType type = compression.getCompression();
        // Every type but AUTO maps by name, so PdfCompressionType and ImageCompression must keep
        // matching names, or valueOf throws IllegalArgumentException.
        return pdfImageOf(image, type == PdfCompressionType.AUTO ? null : ImageCompression.valueOf(type.name()));
    }

    /** The image with the compression given, or (null) the best for its pixel format; with alpha, a soft mask. */
    static PdfImage pdfImageOf(AtalaImage image, ImageCompression c) {
        boolean alpha = image.getPixelFormat() == PixelFormat.PIXEL_32BPP_BGRA;
        // With alpha, compression is chosen as for 24-bit BGR, since the alpha goes to a soft
        // mask.
        if (c == null)
            c = PdfImage.getBestCompression(alpha ? PixelFormat.PIXEL_24BPP_BGR : image.getPixelFormat());
        return alpha ? PdfImage.From32bppBgra(image, c) : new PdfImage(image, c);
    }

    public boolean isPdf14Compatible(AtalaImage image, ImageCompression compression) {
        // Only JPX is taken as needing more than PDF 1.4.
        return compression != ImageCompression.JPX;
    }

    public boolean allPdf14Compatible(List<PdfImage> images) {
        for (PdfImage image : images)
            if (!isPdf14Compatible(image.getImage(), image.getCompression()))
                return false;
        return true;
    }

    int write(ImageOutputStream stream, PdfImageSource source) throws IOException {
        PdfDocument doc = new PdfDocument();
        List<AtalaImage> acquired = new ArrayList<AtalaImage>();
        // The version starts at what the source asks for and only rises with each image; it is set
        // on the writer once all pages are known.
        double version = source.getPdfVersion(this);
        while (source.hasMoreImages()) {
            acquired.add(source.acquireNext());
            PdfImage image = source.getPdfImage();
            // The encoder's quality and JPEG 2000 factor replace those of each PdfImage.
            image.setJpegQuality(compression.getJpegQuality());
            image.setJpeg2000CompressionFactor(compression.getJpeg2000CompressionFactor());
            version = Math.max(version, source.getCurrentImagePdfVersion(this));
            // The image just acquired gives the page its resolution.
            doc.getPages().getKids().add(page(doc, image, acquired.get(acquired.size() - 1)));
        }
        PdfDocumentWriter writer = new PdfDocumentWriter(stream);
        writer.setVersion(version);
        writer.writeDocument(doc, true);
        // Images are released only after the document is written, since the pages refer to them
        // until then.
        for (AtalaImage image : acquired)
            source.release(image);
        // An empty source gives a document with no pages and returns 0.
        return acquired.size();
    }

    // a page that draws the image over the whole of it
    private static PdfPage page(PdfDocument doc, PdfImage image, AtalaImage source) {
        Dpi dpi = source != null ? source.getResolution() : null;
        // Page size in points, 72 to the inch: 2550 pixels at 300 dpi give 612 points. With no
        // source or resolution, one point per pixel.
        float w = (float) (image.getWidth() * 72 / (dpi != null ? dpi.getX() : 72));
        float h = (float) (image.getHeight() * 72 / (dpi != null ? dpi.getY() : 72));
        PdfPage page = new PdfPage();
        page.setParent(doc.getPages());
        page.setMediaBox(new Rectangle2D.Float(0, 0, w, h));
        DelayableObject xObjects = new DelayableObject();
        xObjects.getExtraEntries().put("Im1", image);
        page.getResources().getExtraEntries().put("XObject", xObjects);
        PdfStream contents = new PdfStream();
        // A PDF image fills the unit square, so this matrix stretches it to w by h points; q and Q
        // keep the scaling from later content.
        contents.setData(("q " + w + " 0 0 " + h + " 0 0 cm /Im1 Do Q").getBytes(StandardCharsets.ISO_8859_1));
        page.setContents(contents);
        return page;
    }
}
