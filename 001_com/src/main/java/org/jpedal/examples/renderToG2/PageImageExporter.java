package org.jpedal.examples.renderToG2;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.jpedal.PdfDecoder;

public class PageImageExporter {

    PdfDecoder decoder;

    String password;

    /* pdf file name and location */
    String filename;

    /* pdf file bytes */
    byte[] fileBytes;

    /* store if file is opened */
    boolean opened;

    /* limit on the number of pages exported, -1 for no limit */
    public static int maxPages = -1;

    /* used to deal with path issues */
    final static String fileSeparator = System.getProperty(decode(""));

    /**
     * Takes two arguments filename then output folder or
     * filename, output folder, page no
     */
    public static void main(final String[] args) {

        if (args == null || args.length <= 1) {
            System.out.println(strings[0]);
            final StringBuilder builder = new StringBuilder();
            for (final String arg : args == null ? new String[0] : args) {
                builder.append(arg).append('\n');
            }
            System.out.println(strings[6] + builder + strings[1]);
            return;
        }

        if (args.length < 3) {
            try {
                // initialise class
                final PageImageExporter g2 = new PageImageExporter(args[0]);

                try {
                    // open file and decode dimensions
                    if (g2.openFile()) {
                        // generate output image
                        g2.exportAllPages(args[1], (float) 1);
                    }
                } catch (final Exception e) {
                    throw e;
                }

                g2.closeFile();

            } catch (final Exception e) {
                throw new RuntimeException(strings[5] + e.getMessage() + strings[2] + args[0]);
            }
        } else {
            try {
                final PageImageExporter g2 = new PageImageExporter(args[0]);
                if (g2.openFile()) {
                    final int pageNo = Integer.parseInt(args[2]);
                    g2.exportPage(args[1], 1.0f, pageNo);
                }
                g2.closeFile();
            } catch (final Exception e) {
                throw new RuntimeException(strings[4] + e.getMessage() + strings[3] + args[2] + strings[7] + args[0]);
            }
        }
    }

    /**
     * constructor if we use a file
     */
    public PageImageExporter(final String filename) {

        this.filename = filename;

        initDecoder();

    }

    /**
     * constructor if we use a byte array
     */
    public PageImageExporter(final byte[] fileBytes) {

        this.fileBytes = fileBytes;

        initDecoder();

    }

    /**
     * initialise decoder to convert file into an image
     */
    private void initDecoder() {

        // set up font handling
        org.jpedal.fonts.FontSetup.initialize();

        // create the decoder
        decoder = new PdfDecoder(false);


    }

    /**
     * open a file and see if it has the correct permissions
     */
    public boolean openFile() throws org.jpedal.exception.PdfException {

        opened = false;

        try {

            // there is a file - normally command line first run
            if (filename != null) {
                if (password == null) {
                    decoder.openPdfFile(filename);
                } else {
                    decoder.openPdfFile(filename, password);
                }
            }
            // byte array so we need to use that as source
            else if (fileBytes != null) {

                // use bytes rather than file
                if (password == null) {
                    decoder.openPdfArray(fileBytes);
                } else {
                    decoder.openPdfArray(fileBytes, password);
                }

            }

            // check encryption and permissions
            if (decoder.isEncrypted() && !decoder.isPasswordSupplied()) {

                if (decoder.isExtractionAllowed()) {
                    opened = true;
                } else {

                    if (!decoder.isExtractionAllowed()) {
                        throw new org.jpedal.exception.PdfException(strings[14]);
                    }
                    if (password == null) {
                        throw new org.jpedal.exception.PdfException(strings[13]);
                    }

                    //password provided but we cant open
                    if (password != null) {
                        throw new org.jpedal.exception.PdfException(strings[15] + password);
                    }

                    opened = true;
                }
            } else {
                opened = true;
            }
        } catch (final Exception e) {
            throw new org.jpedal.exception.PdfException(e.getMessage());
        }

        return opened;
    }

    /**
     * close input file
     */
    public void closeFile() {
        try {
            if (decoder == null) {
                return;
            }

            if (decoder.isOpen()) {
                decoder.flushObjectValues(true);
                decoder.closePdfFile();
            }
        } catch (final RuntimeException e) {
            throw e;
        }
    }

    /**
     * allow user to set password
     */
    public void setPassword(final String password) {
        this.password = password;
    }

    /**
     * this simply runs though every page and exports it
     * note:- you would need to develop this further to deal with any problems
     */
    private void exportAllPages(final String outputFolder, final float scaling) {

        int end = decoder.getPageCount();

        try {

            // limit number of pages
            if (maxPages != -1 && end > maxPages) {
                end = maxPages;
            }

            for (int page = 1; page <= end; page++) {
                exportPage(outputFolder, scaling, page);
            }

        } catch (final RuntimeException e) {
            throw e;
        }
    }

    /**
     * pass in the folder to write the file to, scaling, and the page to export
     */
    private void exportPage(String outputFolder, final float scaling, int i) {

        // check path is correct
        if (!outputFolder.endsWith(fileSeparator)) {
            outputFolder += fileSeparator;
        }

        // create folder if it does not exist
        final File parentDir = new File(outputFolder);
        try {
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
        } catch (final Exception e) {
            throw e;
        }

        // setup our filename
        final String outputFile = buildOutputPath(outputFolder, i);

        // no filename so ignore
        if (outputFile == null) {
            return;
        }
        
        // render page into an image and save it
         try {
            // use first page if invalid
            if (i < 1 || i > decoder.getPageCount()) {
                i = 1;
            }

            // get height and width for the BufferedImage to draw into
            final int pageHeight = (int) (decoder.getPageData().getHeight(i) * scaling);
            final int pageWidth = (int) (decoder.getPageData().getWidth(i) * scaling);

            // declare the buffered image
            BufferedImage img = new BufferedImage(pageWidth, pageHeight, BufferedImage.TYPE_INT_ARGB);

            // swap width and height for rotated pages
            if (((decoder.getPageData().getRotation(i) % 180) != 0)) {
                img = new BufferedImage(pageHeight, pageWidth, BufferedImage.TYPE_INT_ARGB);
            }

            final Graphics2D g2 = img.createGraphics();

            this.renderPage(g2, scaling, i, false);
            
            // lastly write out the BufferedImage
            final BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(new File(outputFile)));
            ImageIO.write(img, strings[12], output);
            output.flush();//clear any buffers
            output.close();//close the file

        } catch (final Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * works out filename
     * @param outputFolder where we want it creating
     */
    public String buildOutputPath(final String outputFolder, final int i) {
        // pad page number with zeros to the width of the page count
        String outputFile = String.valueOf(i);
        int end = decoder.getPageCount();
        if (maxPages != -1 && end > maxPages) {
            end = maxPages;
        }
        final int count = String.valueOf(end).length() - outputFile.length();

        for (int data = 0; data < count; data++) {
            outputFile = '0' + outputFile;
        }

        // default name if none can be taken from the path
        String file = strings[10];
        
        final String path = decoder.getFileInfo().getFileName();
        int fileStart = path.lastIndexOf(fileSeparator);
        if (fileStart == -1) //unix separator
         {
            fileStart = path.lastIndexOf('/');
        }

        final int fileEnd = path.length() - 4;
        if (fileStart != -1) {
            file = path.substring(fileStart + 1, fileEnd);
        } else if (path.toLowerCase().endsWith(strings[11])) {
            file = path.substring(0, fileEnd);
        }

        // create the full filename user wants
        if (file.startsWith("")) {
            return null;
        } else {
            outputFile = outputFolder + file + strings[8] + outputFile + '.' + strings[9];
        }

        return outputFile;
    }

    /**
     * render the page into a Graphics2D - requires the scaling, the page number to render and a flag passed on to the decoder
     */
    public void renderPage(final Graphics2D g2, final float scale, final int i, final boolean renderText) throws Exception {
        decoder.renderPage(scale, i, g2, renderText);
    }

    public static void convertFile(final String file, final String saveFolder, final float scaling) throws Exception {
        final PageImageExporter exporter = new PageImageExporter(file);
        try {
            if (exporter.openFile()) {
                exporter.exportAllPages(saveFolder, scaling);
            }
        } catch (final Exception ex) {
            throw ex;
        }
        exporter.closeFile();
    }

    private static final String[] strings;

    /**
     * reverses the character XOR applied to the stored strings
     */
    private static String decode(final String value) {
        final char[] chars = value.toCharArray();

        int i = 0;
        while (i < chars.length) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 76;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
            i++;
        }

        return new String(chars).intern();
    }

    static {
        final String[] s = new String[16];
        s[0] = decode("");
        s[1] = decode("");
        s[2] = decode("");
        s[3] = decode("");
        s[4] = decode("");
        s[5] = decode("");
        s[6] = decode("");
        s[7] = decode("");
        s[8] = decode("");
        s[9] = decode("");
        s[10] = decode("");
        s[11] = decode("");
        s[12] = decode("");
        s[13] = decode("");
        s[14] = decode("");
        s[15] = decode("");
        strings = s;
    }
}
