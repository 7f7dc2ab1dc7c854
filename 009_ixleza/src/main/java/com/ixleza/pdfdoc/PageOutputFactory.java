/*
 * Opens one output file per page in a fixed directory, naming each file from a format string and
 * the page number, and either refusing or replacing a file that already exists.
 */
package com.ixleza.pdfdoc;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

class PageOutputFactory {
    /**
     * Message fragments for the overwrite error, unmasked once when the class loads.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode("")
    };

    private File _directory;
    private boolean _overwrite;
    private String _fileNameFormat;

    // strings are stored XOR-masked with a repeating five-character key
    private static String decode(String masked) {
        // Each character is XORed with a key value chosen by its index modulo 5, so index 7 uses
        // 28; applying the same key again restores the input.
        char[] chars = masked.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 91;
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
    
    /**
     * The directory and any missing parents are created here, so later makeStream calls only
     * create files.
     */
    public PageOutputFactory(String directory, String FileNameFormat, boolean overwrite) throws IOException {
        _fileNameFormat = FileNameFormat;
        _overwrite = overwrite;
        _directory = new File(directory);
        
        // ensure the output directory exists
        if (!_directory.exists()) {
            _directory.mkdirs();
        }        
    }
    public ImageOutputStream makeStream(ImageInputStream inputStream, int pageNumber) throws IOException {
        // The format string receives the page number as its single argument.
        String fileName = String.format(_fileNameFormat, pageNumber);
        File output = new File(_directory.getPath() + "" + fileName);
        
        // if we don't want to overwrite and the file exists, stop
        if (_overwrite == false) {
            if (output.exists()) {
                // Reached only when overwriting is off; the message joins the fragments with the
                // absolute path and the page number.
                throw new PdfException(STRINGS[1] + output.getAbsolutePath()
                                       + STRINGS[0] + pageNumber
                                       + STRINGS[2]);
            }
        }
        // a file stream writes over an old file without shortening it: the old file goes first
        output.delete();
        // The returned stream is not closed here, so the caller must close it.
        return new FileImageOutputStream(output);
    }
}
