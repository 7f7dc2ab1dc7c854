package com.ixleza.ocr.pdftranslator;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.pdf.ImageCompression;
import com.ixleza.imaging.codec.pdf.PdfImage;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.WritableObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import javax.imageio.stream.MemoryCacheImageInputStream;

import org.junit.jupiter.api.Test;

class PdfImageTicketTest {
    // the ticket's JPEG quality starts at 0 and is handed to the image as it is
    @Test
    void pageImagesBecomePdfImagesWhenAsked() throws Exception {
        AtalaImage page = AtalaImage.fromBufferedImage(new BufferedImage(8, 4, BufferedImage.TYPE_BYTE_GRAY));
        PdfImage fromImage = new PdfImageTicket(page, PdfImageCompressionType.FLATE).getBitmap();
        assertSame(page, fromImage.getImage());
        assertEquals(ImageCompression.FLATE, fromImage.getCompression());
        assertEquals(0, fromImage.getJpegQuality());

        File file = File.createTempFile("page", ".png");
        ImageIO.write(new BufferedImage(6, 3, BufferedImage.TYPE_BYTE_GRAY), "png", file);
        PdfImageTicket late = new PdfImageTicket(file.getPath(), PdfImageCompressionType.DCT, 0, 0, new Dpi(300, 300, ResolutionUnit.DOTS_PER_INCH));
        assertEquals(0, late.getWidth());
        assertThrows(IxlezaLicenseException.class, late::getBitmap); // the file is read by AtalaImage's decoders
        assertEquals(0, late.getHeight());
        late.clearPath();
        assertFalse(file.exists());

        byte[] file2 = { 7, 1, 2, 3, 4, 5, 6, 7, 8, 7 };
        PdfImage raw = new PdfImageTicket(new MemoryCacheImageInputStream(new ByteArrayInputStream(file2)), 1, 8, 4, 2, 8,
                PdfColorSpace.DEVICE_GRAY, PdfImageCompressionType.NONE, new Dpi(72, 72, ResolutionUnit.DOTS_PER_INCH)).getBitmap();
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        new PdfDocumentWriter(out).writeObjectEarly((WritableObject) raw);
        byte[] bytes = new byte[(int) out.length()];
        out.seek(0);
        out.readFully(bytes);
        assertTrue(new String(bytes, StandardCharsets.ISO_8859_1).contains("/ColorSpace /DeviceGray /Height  /Subtype /Image /Width  /Length  >>stream\u0001\u0002\u0003\u0004\u0005\u0006\u0007\u0008endstream"));
    }
}
