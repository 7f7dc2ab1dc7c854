package com.fenrevia.image.png;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PngCompressorTest {

    @TempDir
    Path dir;

    @Test
    void recompressesToTheSmallerOfTheNewEncodingAndTheOriginal() throws Exception {
        // New TYPE_INT_RGB pixels are all zero, so the image is flat black.
        BufferedImage flat = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        // A BMP of a flat image is large; its PNG is far smaller and is written.
        File in = dir.resolve("flat.bmp").toFile();
        ImageIO.write(flat, "bmp", in);
        File out = dir.resolve("flat.png").toFile();
        PngCompressor.compress(in, out);
        // The BMP stores 200 * 200 * 3 = 120000 bytes of pixels uncompressed, so the PNG must come
        // out smaller.
        assertTrue(out.length() < in.length());
        BufferedImage back = ImageIO.read(out);
        assertEquals(200, back.getWidth());

        // A PNG already written at the strongest level cannot shrink: the original bytes are written.
        ByteArrayOutputStream original = new ByteArrayOutputStream();
        PngEncoder encoder = new PngEncoder();
        // Encoded at the strongest level, so recompressing cannot do better and the original bytes
        // must come back unchanged.
        encoder.setCompressed(true);
        encoder.write(flat, original);
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        PngCompressor.compress(new ByteArrayInputStream(original.toByteArray()), result);
        assertArrayEquals(original.toByteArray(), result.toByteArray());
    }
}
