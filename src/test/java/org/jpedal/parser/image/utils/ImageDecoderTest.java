/*
 * Feeds raw sample bytes to ImageDecoder.decode with different color spaces, bit depths and decode
 * arrays, and checks the ARGB value of the top-left pixel. It also checks whether the parser's
 * imageChanged flag gets set and which errors are reported. deviceNOverCmyk builds a PDFBox
 * DeviceN space with DeviceCMYK as its alternate, to reach the CMYK path.
 */
package org.jpedal.parser.image.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.graphics.color.PDColorSpace;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceGray;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.jpedal.color.PdfColorSpace;
import org.jpedal.parser.ContentParser;
import org.jpedal.parser.image.data.ImageData;
import org.junit.jupiter.api.Test;

class ImageDecoderTest {

    @Test
    void turnsRawSamplesIntoImage() throws Exception {
        final List<String> errors = new ArrayList<>();
        final ContentParser parser = new ContentParser();
        // Two RGB pixels, red then blue, for a 2 by 1 image at 8 bits; pixel (0,0) must come out
        // opaque red.
        final byte[] rgb = {(byte) 255, 0, 0, 0, 0, (byte) 255};
        assertEquals(0xffff0000, ImageDecoder.decode("", 2, 1, false, new PdfColorSpace(PDDeviceRGB.INSTANCE), rgb, null,
                new ImageData(8, null), null, errors::add, parser).getRGB(0, 0));
        // Plain RGB leaves imageChanged unset, unlike the DeviceN case below.
        assertFalse(parser.imageChanged);
        // 1 bit gray with the decode array [1 0]: a set bit is black
        assertEquals(0xff000000, ImageDecoder.decode("", 8, 1, false, new PdfColorSpace(PDDeviceGray.INSTANCE),
                new byte[]{(byte) 0x80}, new float[]{1, 0}, new ImageData(1, null), null, errors::add, parser).getRGB(0, 0));
        // 16 bits a sample, high byte first: mid grey
        assertEquals(0xff7f7f7f, ImageDecoder.decode("", 1, 1, false, new PdfColorSpace(PDDeviceRGB.INSTANCE),
                new byte[]{(byte) 0x80, 0, (byte) 0x80, 0, (byte) 0x80, 0}, null, new ImageData(16, null), null, errors::add, parser).getRGB(0, 0));

        // DeviceN over CMYK goes through the custom CMYK conversion
        final PdfColorSpace deviceN = new PdfColorSpace(deviceNOverCmyk());
        // C 0, M 255, Y 255, K 0: full magenta and yellow with no cyan or black gives red.
        final byte[] cmyk = {0, (byte) 255, (byte) 255, 0};
        assertEquals(0xffff0000, ImageDecoder.decode("", 1, 1, false, deviceN, cmyk, null, new ImageData(8, null), null,
                errors::add, parser).getRGB(0, 0));
        // Only the DeviceN call above has set imageChanged.
        assertTrue(parser.imageChanged);
        assertTrue(errors.isEmpty());
        // too few samples: both conversions fail, each is reported, no image
        assertNull(ImageDecoder.decode("", 2, 2, false, deviceN, cmyk, null, new ImageData(8, null), null, errors::add, parser));
        // errors was still empty after the earlier calls, so both entries come from this one.
        assertEquals(2, errors.size());
    }

    static PDColorSpace deviceNOverCmyk() throws Exception {
        final COSStream tint = new COSStream();
        // Type 4 is a PostScript calculator function; the program {} leaves its inputs on the
        // stack, so the four tints pass through unchanged as CMYK.
        tint.setInt(COSName.FUNCTION_TYPE, 4);
        // Four [0 1] pairs; one array serves as both domain and range, giving four inputs and four
        // outputs.
        final float[] range = {0, 1, 0, 1, 0, 1, 0, 1};
        final COSArray domain = new COSArray();
        domain.setFloatArray(range);
        tint.setItem(COSName.DOMAIN, domain);
        tint.setItem(COSName.RANGE, domain);
        try (OutputStream out = tint.createOutputStream()) {
            out.write("{}".getBytes());
        }
        final COSArray names = new COSArray();
        for (final String n : new String[]{"Cyan", "Magenta", "Yellow", "Black"}) {
            names.add(COSName.getPDFName(n));
        }
        final COSArray array = new COSArray();
        array.add(COSName.DEVICEN);
        array.add(names);
        // Entries follow the PDF DeviceN layout: family, colorant names, alternate space, tint
        // transform.
        array.add(COSName.DEVICECMYK);
        array.add(tint);
        return PDColorSpace.create(array);
    }
}
