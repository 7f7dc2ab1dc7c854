/*
 * Backs a stored stream with a temporary file made in the constructor. Each acquire opens a new
 * FileImageOutputStream on that file and each release closes it, so the file is open only between
 * the two. Disposing deletes the file.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/** Stored data in a temporary file, opened while in use and deleted when disposed. */
public class TempFileStream extends StoredStream {
    private final File file;

    public TempFileStream(TempFileStreamProvider provider) throws IOException {
        file = File.createTempFile("pdfimg", ".tmp");
        // Marked for deletion at JVM exit as well, for files never disposed.
        file.deleteOnExit();
    }

    @Override
    protected ImageOutputStream llAquire() {
        try {
            // The IOException is wrapped as UncheckedIOException because this override declares no
            // checked exception.
            return new FileImageOutputStream(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    protected void llRelease(ImageOutputStream stream) {
        try {
            stream.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean canCloseStream() {
        return false;
    }

    @Override
    protected void disposeUnmanagedResources() {
        file.delete();
    }
}
