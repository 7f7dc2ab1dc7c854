/*
 * Reads images from files or streams with ImageIO, re-encodes them as compressed PNG through
 * PngEncoder, and keeps whichever of the original and the re-encoded bytes is smaller. main turns
 * each argument into a File, processFile checks the path's ending and picks the output file, and
 * compress(File, File) then writes the new bytes, copies the original, or leaves it alone. The
 * stream overload buffers its whole input so it can measure it and write it back unchanged. The
 * static verbose flag, set only by main, controls all console reporting in both compress methods.
 */
package com.fenrevia.image.png;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import javax.imageio.ImageIO;

public class PngCompressor {

    private static final String spareString;
    /**
     * Stays false unless main runs, so callers using compress directly get no console output.
     */
    private static boolean verbose;
    /**
     * Holds every console text, the path ending and suffix used by processFile, and the property
     * names read by main; indices used elsewhere must stay within 0..30.
     */
    private static final String[] messages = new String[31];

    static {
        spareString = decode("");
        final String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        // The encoded array has 31 entries to match messages; changing one count without the other
        // leaves null entries or throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < encoded.length; i++) {
            messages[i] = decode(encoded[i]);
        }
    }

    // XORs each character with a repeating five-value key
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        // Interning makes equal decoded strings share one pooled instance.
        return new String(chars).intern();
    }

    /**
     * Creates the destination if missing; FileOutputStream then truncates it and the channel
     * transfer copies source.size() bytes starting at position 0.
     */
    private static void copyFile(final File sourceFile, final File destFile) throws IOException {
        if (!destFile.exists()) {
            try {
                destFile.createNewFile();
            } catch (final IOException e) {
                throw e;
            }
        }
        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } catch (final Throwable throwa) {
            try {
                if (source != null) {
                    source.close();
                }
            } catch (final IOException e) {
                throw e;
            }
            try {
                if (destination != null) {
                    destination.close();
                }
            } catch (final IOException e) {
                throw e;
            }
            throw throwa;
        }
        // On success the source channel is closed first, then the destination.
        try {
            if (source != null) {
                source.close();
            }
        } catch (final IOException e) {
            throw e;
        }
        try {
            if (destination != null) {
                destination.close();
            }
        } catch (final IOException e) {
            throw e;
        }
    }

    private static byte[] encodePng(final BufferedImage img, final int estimatedSize) throws IOException {
        // The starting capacity is half the input size, so a 10000-byte file starts with a
        // 5000-byte buffer; the stream grows as needed.
        final ByteArrayOutputStream byteStream = new ByteArrayOutputStream(estimatedSize / 2);
        final PngEncoder encoder = new PngEncoder();
        encoder.setCompressed(true);
        encoder.write(img, byteStream);
        byteStream.flush();
        byteStream.close();
        // toByteArray still works after close, since closing a ByteArrayOutputStream has no
        // effect.
        return byteStream.toByteArray();
    }

    private static void logSizes(final int originalSize, final int compressedSize) {
        final boolean reduced = originalSize > compressedSize;
        String result = messages[21];
        if (originalSize != compressedSize) {
            // Float division avoids integer truncation to 0; 1000 to 750 bytes gives 25.0, while
            // 1000 to 1200 gives -20.0, which the growth branch negates to 20.0.
            final float percent = (1 - (compressedSize / (float) originalSize)) * 100;
            if (reduced) {
                result = messages[24] + String.format(messages[18], percent)+messages[26];
            } else {
                result = messages[23] + String.format(messages[20], -percent)+messages[19];
            }
        }
        System.out.println(messages[25]+ originalSize);
        System.out.println(messages[22] + compressedSize + result);
    }

    public static void compress(final File in, final File out) throws IOException {
        final BufferedImage image;
        try {
            image = ImageIO.read(in);
        } catch (final IOException e) {
            System.out.println(messages[14]+ in.getAbsolutePath());
            throw new IOException(e);
        }

        // ImageIO.read returns null when no installed reader accepts the file, so that case
        // becomes an IOException too.
        if (image == null) {
            throw new IOException(messages[12] + in.getAbsolutePath());
        }

        final int originalSize = (int) in.length();
        final byte[] bytes = encodePng(image, originalSize);

        if (verbose) {
            System.out.println(messages[16]+ in.getAbsolutePath());
            System.out.println(messages[11]+ out.getAbsolutePath());
            logSizes((int) originalSize, bytes.length);
        }

        // When in and out are the same file, the image is already fully decoded into memory, so
        // overwriting it here is possible; if the new bytes are not smaller and the files are the
        // same, nothing is written.
        if (bytes.length < originalSize) {
            if (verbose) {
                System.out.println(messages[15]);
            }

            final BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(out));
            outStream.write(bytes);
            outStream.flush();
            outStream.close();
        } else if (!in.equals(out)) {
            if (verbose) {
                System.out.println(messages[13]);
            }
            copyFile(in, out);
        } else {
            if (verbose) {
                System.out.println(messages[17]);
            }
        }

        if (verbose) {
            System.out.println();
        }
    }

    /**
     * Reads the whole input into memory first so its length can be compared and the original bytes
     * replayed; exactly one of the two arrays is written to out, and neither stream is closed
     * here.
     */
    public static void compress(final InputStream in, final OutputStream out) throws IOException {
        final byte[] originalBytes = readAll(in);
        final ByteArrayInputStream stream = new ByteArrayInputStream(originalBytes);

        final BufferedImage image;
        try {
            image = ImageIO.read(stream);
        } catch (final IOException e) {
            System.out.println(messages[30]);
            throw new IOException(e);
        }

        if (image == null) {
            throw new IOException(messages[27]);
        }

        final byte[] result = encodePng(image, originalBytes.length);

        if (verbose) {
            logSizes(originalBytes.length, result.length);
        }

        // Equal sizes keep the original bytes.
        if (result.length < originalBytes.length) {
            if (verbose) {
                System.out.println(messages[29]);
            }
            out.write(result);
        } else {
            if (verbose) {
                System.out.println(messages[28]);
            }
            out.write(originalBytes);
        }

        if (verbose) {
            System.out.println();
        }
    }

    private static byte[] readAll(final InputStream input) throws IOException {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        final byte[] buffer = new byte[16384];

        int n;
        // Reads in 16 KiB chunks until read returns -1; the input stream is left open.
        while (-1 != (n = input.read(buffer, 0, buffer.length))) {
            stream.write(buffer, 0, n);
        }

        stream.flush();
        stream.close();

        return stream.toByteArray();
    }

    /**
     * Returns true only when a path with the matching ending was compressed without an
     * IOException; a missing path or another ending prints a message and returns false, which main
     * counts as a failure.
     */
    private static boolean processFile(final File f, final boolean inPlace) {
        final String path = f.getAbsolutePath();
        try {
            if (!f.exists()) { //test if file or folder does not exist
                System.out.println(messages[8] +path+messages[7]);
            } else if (path.toLowerCase().endsWith(messages[5])) {
                final File saveAsFile;
                if (inPlace) {
                    saveAsFile = f;
                } else {
                    // Splits off the last four characters, so for "/tmp/abcdefgh" (length 13) the
                    // index is 9 and the result is "/tmp/abcd" plus messages[4] plus "efgh".
                    final int index = path.length() - 4;
                    saveAsFile = new File(path.substring(0, index) + messages[4]+ path.substring(index));
                }

                compress(f, saveAsFile);

                return true;
            } else {
                System.out.println(messages[6] + path + messages[9]);
            }
        } catch (final IOException e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    /**
     * With no arguments only the usage text is printed and the method returns normally.
     */
    public static void main(final String[] files) { 
        if (files.length == 0) {
            printUsage();
        } else {
            boolean ok = true;
            // verbose must be set before the loop because compress reads it for every file.
            verbose = messages[1].equalsIgnoreCase(System.getProperty(messages[3]));
            final boolean inPlace = messages[2].equalsIgnoreCase(System.getProperty(messages[0]));

            for (final String s : files) {
                final File f = new File(s);
                final boolean result = processFile(f, inPlace);
                if (!result) {
                    // ok only moves from true to false, so a failure on any argument makes the
                    // exit status 1, while later arguments are still processed.
                    ok = result;
                }
            }

            if (!ok) {
                System.exit(1);
            }
        }
    }

    private static void printUsage() {
        System.out.println(messages[10]);
    }
}
