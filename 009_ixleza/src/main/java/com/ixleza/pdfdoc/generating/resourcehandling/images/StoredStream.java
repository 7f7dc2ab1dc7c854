/*
 * Shares one ImageOutputStream among several users by counting acquisitions, and disposes itself
 * at most once. The first acquire obtains the stream from the subclass's llAquire. Every acquire
 * rewinds the stream to position 0 and increments useCount. Each release decrements the count, and
 * the last release hands the stream to llRelease and drops the reference. Callers must pair every
 * acquire with a release, since the count and the stream are shared by all holders.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.shared.Disposable;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * Base class for all StoredStream implementations.
 */
public abstract class StoredStream implements Disposable {
    @Override
    public void dispose()
    {
        dispose(true);
    }

    protected void dispose(boolean disposing)
    {
        // The disposed flag makes repeated dispose calls do nothing; managed resources are freed
        // only when disposing is true, unmanaged ones either way.
        if (disposed)
            return;

        if (disposing)
        {
            disposeManagedResources();
        }

        disposeUnmanagedResources();

        disposed = true;
    }

    /**
     * Dispose any managed resources.
     */
    protected void disposeManagedResources()
    {

    }

    /**
     * Dispose any unmanaged resources.
     */
    protected void disposeUnmanagedResources()
    {

    }

    private boolean disposed = false;

    /// <summary>
    /// Acquire the stream.
    /// </summary>
    /// <returns>The stream.</returns>
    /// This is reentrant.
    public ImageOutputStream acquire() throws IOException {
        if (useCount == 0){
            stream = llAquire();
        }

        // Because the stream is rewound on every acquire, a nested acquirer also moves the
        // position that earlier holders of the same stream see.
        stream.seek(0);
        ++useCount;
        return stream;
    }

    protected abstract void llRelease(ImageOutputStream stream);

    /// <summary>
    /// Low level acquire method
    /// </summary>
    /// <returns>The stream.</returns>
    protected abstract ImageOutputStream llAquire();

    /**
     * Release the stream that was acquired.
     */
    public void release(){
        // A release with no outstanding acquire throws PdfException rather than letting the count
        // go negative.
        if (useCount <= 0)
            throw new PdfException(strings);

        --useCount;
        if (useCount == 0){
            llRelease(stream);
            stream = null;
        }
    }
    int useCount;

    private ImageOutputStream stream;

    public abstract boolean canCloseStream();

    private static final String strings = decode("");

    /**
     * Reverses the XOR encoding of the string constant.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
