/*
 * Prints the decoder's document through the Java print service. printPDF picks a printer, builds a
 * PDFBox pageable and runs the job on a daemon thread named print. PrintStatus is set true before
 * that thread starts and false when it ends, and each failure is reported through the GUI's
 * message dialog.
 */
package org.jpedal.examples.viewer.utils;

import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PageRanges;

import org.apache.pdfbox.printing.PDFPageable;
import org.jpedal.PdfDecoder;
import org.jpedal.gui.GUIFactory;

/**
 * prints the open document on a background thread
 */
public class Printer {

    /**
     * prints the pages of the range ("1-3,5"; empty for all) on the named printer, or the default one;
     * with no printer the user is told and nothing is printed
     */
    public void printPDF(final PdfDecoder decoder, final GUIFactory gui, final String printRange, final String printerName) {
        PrintService service = null;
        // If several printers share the name, the last one found is used; a null or unknown name
        // falls through to the default printer.
        for (final PrintService s : PrintServiceLookup.lookupPrintServices(null, null)) {
            if (s.getName().equals(printerName)) {
                service = s;
            }
        }
        if (service == null) {
            service = PrintServiceLookup.lookupDefaultPrintService();
        }
        if (service == null) {
            gui.showMessageDialog("No printer found");
            return;
        }
        final PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
        try {
            // A malformed range makes PageRanges throw before PrintStatus is set, and the catch
            // below reports it.
            if (printRange != null && !printRange.isEmpty()) {
                attributes.add(new PageRanges(printRange));
            }
            final PrinterJob job = PrinterJob.getPrinterJob();
            job.setPrintService(service);
            job.setPageable(new PDFPageable(decoder.getDocument()));
            // The flag is set before the thread starts, so isPrinting is already true when
            // printPDF returns.
            PrintStatus.setPrinting(true);
            final Thread printing = new Thread(() -> {
                try {
                    job.print(attributes);
                    gui.setStatusMessage("Printed");
                } catch (final Exception e) {
                    gui.showMessageDialog("Printing failed: " + e.getMessage());
                } finally {
                    // This runs on success and failure alike, so the flag is always cleared.
                    PrintStatus.setPrinting(false);
                }
            }, "print");
            printing.setDaemon(true);
            printing.start();
        } catch (final Exception e) {
            gui.showMessageDialog("Printing failed: " + e.getMessage());
        }
    }
}
