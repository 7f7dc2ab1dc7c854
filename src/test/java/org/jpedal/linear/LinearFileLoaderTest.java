/*
 * Runs LinearFileLoader as a thread that reads an in-memory PDF and writes it to a temp file
 * through a FileChannel. A listener records object ranges and load completion, and a linearization
 * dictionary gives the file length. The thread's exception is caught by an uncaught-exception
 * handler and checked after join, along with the decoder's resulting state.
 */
package org.jpedal.linear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.jpedal.PdfDecoder;
import org.jpedal.TestPdfs;
import org.jpedal.io.LinearReadListener;
import org.jpedal.objects.raw.RawObjectReader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LinearFileLoaderTest {

    /**
     * with the object markers blanked the loader copies the first block, stops at the first white-space
     * byte (no byte ranges, no percentage, no load-complete), and its clean-up still opens the copied file
     */
    @Test
    void blankMarkersStopTheScanButTheFileStillOpens(@TempDir final Path dir) throws Exception {
        final byte[] pdf = TestPdfs.make(0, null);
        final Path file = dir.resolve("linear.pdf");
        final COSDictionary linearization = new COSDictionary();
        // L carries the full byte length, so the loader expects the whole file from the stream.
        linearization.setInt(COSName.L, pdf.length);
        final List<int[]> objects = new ArrayList<>();
        // Single-element arrays let the anonymous listener and the lambda store results that the
        // test reads after join.
        final boolean[] complete = new boolean[1];
        final LinearReadListener listener = new LinearReadListener() {
            @Override
            public void storeObject(final int objectNumber, final int start, final int end) {
                objects.add(new int[]{objectNumber, start, end});
            }

            @Override
            public void loadComplete() {
                complete[0] = true;
            }
        };
        final PdfDecoder decoder = new PdfDecoder(false);
        final Throwable[] failure = new Throwable[1];
        try (FileChannel channel = FileChannel.open(file, StandardOpenOption.CREATE, StandardOpenOption.WRITE)) {
            final LinearFileLoader loader = new LinearFileLoader(new ByteArrayInputStream(pdf), channel, file.toFile(),
                    new RawObjectReader(linearization), "%%EOF".getBytes(), listener, decoder);
            // Installed before start so an exception thrown in the thread is captured; join
            // afterwards makes the stored value visible to this thread.
            loader.setUncaughtExceptionHandler((t, e) -> failure[0] = e);
            loader.start();
            loader.join();
            // No progress was recorded before the thread ended.
            assertEquals(0, loader.getPercentLoaded());
        }
        assertInstanceOf(ArrayIndexOutOfBoundsException.class, failure[0]);
        assertTrue(objects.isEmpty());
        assertFalse(complete[0]);
        // The decoder is open on the copied file even though the scan failed; its reported name is
        // the file name without the extension.
        assertTrue(decoder.isOpen());
        assertEquals(2, decoder.getPageCount());
        assertEquals("linear", decoder.getFileInfo().getFileName());
        // Releases the file the decoder holds before the temp directory is removed.
        decoder.closePdfFile();
        // a tail holding white space followed by any byte fails already in the constructor
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new LinearFileLoader(new ByteArrayInputStream(pdf), null,
                file.toFile(), new RawObjectReader(linearization), " obj".getBytes(), listener, decoder));
    }
}
