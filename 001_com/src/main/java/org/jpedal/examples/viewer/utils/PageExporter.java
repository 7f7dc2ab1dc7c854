package org.jpedal.examples.viewer.utils;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.gui.popups.PageRangeDialog;
import org.jpedal.gui.GUIFactory;

/**
 * saves a range of pages of the open file as a new PDF in the folder the dialog names; the
 * constructor sets the window, file and decoder the export uses
 */
public class PageExporter {

    private static GUIFactory gui;
    private static String rootFile;
    private static PdfDecoder decoder;

    /**
     * The fields are static, so each new exporter replaces the window, file and decoder that later
     * exports use.
     */
    public PageExporter(final GUIFactory currentGui, final String file, final PdfDecoder currentDecoder) {
        gui = currentGui;
        rootFile = file;
        decoder = currentDecoder;
    }

    /** writes NAME_pages_START-END.pdf and tells the user where */
    public static void export(final PageRangeDialog dialog) {
        final int start = dialog.getStartPage(), end = dialog.getEndPage();
        String name = new File(rootFile).getName();
        if (name.toLowerCase().endsWith(".pdf")) {
            // For example, Report.PDF gives Report_pages_2-4.pdf.
            name = name.substring(0, name.length() - 4);
        }
        final File target = new File(dialog.getRootDir(), name + "_pages_" + start + '-' + end + ".pdf");
        try (PDDocument out = new PDDocument()) {
            for (int page = start; page <= end; page++) {
                // The dialog numbers pages from 1, and the document numbers them from 0.
                out.importPage(decoder.getDocument().getPage(page - 1));
            }
            out.save(target);
            gui.showMessageDialog("Pages " + start + '-' + end + " saved as " + target);
        } catch (final IOException | IndexOutOfBoundsException e) {
            gui.showMessageDialog("Pages not saved: " + e.getMessage());
        }
    }
}
