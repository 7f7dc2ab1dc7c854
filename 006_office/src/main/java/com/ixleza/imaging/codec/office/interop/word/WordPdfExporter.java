/*
 * Converts a document to PDF by running an external converter program on a temporary copy of the
 * input and reading back the file it writes. exportToPdf writes the whole input stream to one temp
 * file and starts the program at converterPath. It passes a fixed first argument followed by the
 * canonical input and output paths. When the program exits, the output file's bytes are returned
 * as a new in-memory ImageInputStream. File names, the argument and the interruption message all
 * come from stringTable, which is filled once when the class loads.
 */
package com.ixleza.imaging.codec.office.interop.word;

import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class WordPdfExporter
{
    private final String converterPath;
    /**
     * Six entries: 3 is the converter's first argument, 4 and 2 are the input file's prefix and
     * suffix, 1 and 0 are the output file's prefix and suffix, and 5 is the message for an
     * interrupted wait. File.createTempFile needs a prefix of at least three characters, so
     * entries 1 and 4 must keep that length.
     */
    private final static String[] stringTable;

    /**
     * Every character of each entry is XORed with one of five key values picked by its index
     * modulo 5, and the result is interned; the same key serves all six entries.
     */
    static
    {
        String s0;
        char[] chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= switch (i % 5) {
                case 0 -> 0x34;
                case 1 -> 0x40;
                case 2 -> 0x62;
                case 3 -> 0x73;
                default -> 0x6b;
            };
        s0 = new String(chars).intern();

        String s1;
        chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= switch (i % 5) {
                case 0 -> 0x34;
                case 1 -> 0x40;
                case 2 -> 0x62;
                case 3 -> 0x73;
                default -> 0x6b;
            };
        s1 = new String(chars).intern();

        String s2;
        chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= switch (i % 5) {
                case 0 -> 0x34;
                case 1 -> 0x40;
                case 2 -> 0x62;
                case 3 -> 0x73;
                default -> 0x6b;
            };
        s2 = new String(chars).intern();

        String s3;
        chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= switch (i % 5) {
                case 0 -> 0x34;
                case 1 -> 0x40;
                case 2 -> 0x62;
                case 3 -> 0x73;
                default -> 0x6b;
            };
        s3 = new String(chars).intern();

        String s4;
        chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= switch (i % 5) {
                case 0 -> 0x34;
                case 1 -> 0x40;
                case 2 -> 0x62;
                case 3 -> 0x73;
                default -> 0x6b;
            };
        s4 = new String(chars).intern();

        String s5;
        chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= switch (i % 5) {
                case 0 -> 0x34;
                case 1 -> 0x40;
                case 2 -> 0x62;
                case 3 -> 0x73;
                default -> 0x6b;
            };
        s5 = new String(chars).intern();

        stringTable = new String[] { s0, s1, s2, s3, s4, s5 };
    }

    /**
     * The path is stored unchecked; a missing or bad program only shows up as an IOException from
     * ProcessBuilder.start during exportToPdf.
     */
    public WordPdfExporter(String converterPath)
    {
        this.converterPath = converterPath;
    }

    public ImageInputStream exportToPdf(ImageInputStream input)
        throws IOException
    {
        File tempInput = File.createTempFile(stringTable[4], stringTable[2]);
        File tempOutput = File.createTempFile(stringTable[1], stringTable[0]);

        // input.length() fixes the buffer size, so the stream must know its full length; a stream
        // reporting 4096 bytes yields a 4096-byte temp file. The read seeks to 0 first and leaves
        // the stream positioned at its end.
        byte[] inputBytes = new byte[(int)input.length()];
        input.seek(0);
        input.readFully(inputBytes);
        // Closing the stream before the converter starts makes sure every byte is on disk when the
        // converter opens the file.
        FileOutputStream fos = new FileOutputStream(tempInput);
        fos.write(inputBytes, 0, inputBytes.length);
        fos.flush();
        fos.close();

        // the converter's output is not read: it is discarded, so that it can't fill a pipe and stall the converter
        Process process = new ProcessBuilder(converterPath, stringTable[3], tempInput.getCanonicalPath(), tempOutput.getCanonicalPath())
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();

        // the converter gets no input; close its standard input
        process.getOutputStream().close();
        // Every exit from this block, whether success, a failing exit status or an interrupted
        // wait, passes through the finally block that deletes both temp files.
        try
        {
            // a converter that fails may leave an empty or partial file: that is no PDF
            if (process.waitFor() != 0)
                throw new IOException("the converter exited with status " + process.exitValue());
            // The output must be fully read here, because the finally block deletes the file
            // before the caller sees the returned stream.
            FileInputStream fis = new FileInputStream(tempOutput);
            ByteArrayOutputStream memOut = new ByteArrayOutputStream();
            // Reads at most 1024 bytes at a time; a 3000-byte PDF takes reads of 1024, 1024 and
            // 952 bytes, then -1 ends the loop.
            byte[] buffer = new byte[1024];
            int read = 0;
            while ((read = fis.read(buffer, 0, buffer.length)) != -1)
                memOut.write(buffer, 0, read);
            fis.close();

            memOut.flush();
            return new ByteArrayImageInputStream(memOut.toByteArray());
        }
        catch (InterruptedException e)
        {
            // An interrupted wait is turned into an unchecked InvalidOperationException instead of
            // an IOException.
            throw new InvalidOperationException(stringTable[5]);
        }
        finally
        {
            if (tempInput.exists())
                tempInput.delete();
            if (tempOutput.exists())
                tempOutput.delete();
        }
    }
}
