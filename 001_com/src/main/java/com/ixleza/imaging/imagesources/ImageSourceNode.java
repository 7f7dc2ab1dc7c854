/*
 * Wraps one image in a reference-counted node whose pixels can be dropped and later rebuilt.
 * Callers pair acquire with release: acquire reloads the image through the reloader if it was
 * dropped and then increments the count, while release decrements it. Only when the count is back
 * to zero can letGo dispose the image and null it out, which frees its memory until the next
 * acquire reloads it. The node owns both the image and the reloader, and dispose frees both
 * exactly once.
 */
package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.ArgumentOutOfRangeException;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.shared.Disposable;

public class ImageSourceNode implements Disposable
{
        /**
         * Number of acquire calls not yet matched by a release; zero means no one is using the
         * image and letGo is allowed.
         */
        public int getReferenceCount() {
                return referenceCount;
        }

        /**
         * The image must be non-null, but the reloader may be null, in which case the image cannot
         * be rebuilt once letGo has dropped it.
         */
        public ImageSourceNode(AtalaImage image, ImageReloader reloader) {
        if (image == null)
            throw new IllegalArgumentException(strings[1]);
        this.image = image;
        this.reloader = reloader;
        // Byte size from row stride times height, e.g. a stride of 400 and a height of 300 give
        // 120000.
        this.imageSize = this.image.getRowStride() * this.image.getHeight();
    }

    private AtalaImage image;

    private ImageReloader reloader;
    public ImageReloader getReloader() {
        return reloader;
    }
    public void acquire()
    {
        // The image is null only after letGo, so this reloads only pages that were dropped; an
        // already loaded image is shared as is.
        if(image == null)
        {
            // Without a reloader a dropped image is lost, so acquire throws and the count stays
            // unchanged.
            if(reloader == null)
                throw new IllegalArgumentException(strings[0]);
            image = reloader.reload();
        }
        // Counted only after a successful reload, so a reload that throws leaves the count as it
        // was.
        referenceCount++;
    }

    private int referenceCount;
    /**
     * Each release must match an earlier acquire; releasing when the count is already zero throws.
     */
    public void release()
    {
        referenceCount--;
        if(referenceCount < 0)
            throw new InvalidOperationException(strings[4]);
    }

    public boolean isReleased()
    {
        return referenceCount == 0;
    }

    /**
     * Drops the pixels of an image no one holds, keeping the reloader so that the next acquire can
     * rebuild it.
     */
    public void letGo()
    {
        // Calling letGo twice in a row throws here, because the first call already set the image
        // to null.
        if(image == null)
            throw new IllegalArgumentException(strings[3]);
        // A positive count means some caller still uses the image, so it must not be disposed
        // under them.
        if(!isReleased())
            throw new InvalidOperationException(strings[2]);
        image.dispose();
        image = null;
    }

    /**
     * Size figure set at construction and open to override through setImageSize; letGo and reload
     * do not change it.
     */
    private int imageSize;
    public AtalaImage getImage() {
        return image;
    }
    /**
     * Null is rejected because a null image is how the node marks itself as dropped; the reference
     * count is left untouched.
     */
    public void setImage(AtalaImage value)    {
        if (value == null)
            throw new IllegalArgumentException(strings[5]);
        image = value;
    }

    /**
     * Position value stored for callers; nothing in this class reads it.
     */
    private int index;
    public int getIndex() {
        return index;
    }
    public void setIndex(int value)    {
        index = value;
    }

    public int getImageSize() {
        return imageSize;
    }
    /**
     * Only positive sizes are accepted, so zero and negative values throw.
     */
    public void setImageSize(int value)    {
        if (value <= 0)
            throw new ArgumentOutOfRangeException(strings[6]);
        imageSize = value;
    }

    // dispose can be called multiple times
    public void dispose()
    {
        if (!disposed)
            dispose(true);
    }

    private boolean disposed;
    /**
     * The disposed flag makes repeat calls a no-op, so the image and reloader are each disposed
     * once.
     */
    protected void dispose(boolean disposing)
    {
        if(disposed)
            return;

        // With disposing false the node is only marked disposed and neither the image nor the
        // reloader is touched.
        if (disposing)
        {
            // Disposal ignores the reference count, freeing the image even while it is still
            // acquired.
            if (image != null)
                image.dispose();
            if (reloader != null)
                reloader.dispose();
        }
        disposed = true;
    }

        private static final String[] strings;
        /**
         * Builds the exception messages used above when the class loads, one array slot per
         * message.
         */
        static
        {
                String[] s = new String[7];
                char[] c;
                int i;
                int j;
                c = "y\027Er>\026tG\nE//3!t]Dc* [L}L;uC9iY&6k6!`\007\005*\\QC\0Gw\0\036\b".toCharArray();
                // Each character is XORed with one of five keys chosen by its position modulo 5;
                // the same loop repeats for all seven messages.
                for (i = 0, j = c.length; i < j; i++)
                        switch (i % 5)
                        {
                        case 0:
                                c[i] ^= '\034';
                                break;
                        case 1:
                                c[i] ^= '#';
                                break;
                        case 2:
                                c[i] ^= 'o';
                                break;
                        case 3:
                                c[i] ^= ',';
                                break;
                        default:
                                c[i] ^= '5';
                                break;
                        }
                s[0] = new String(c).intern();
                c = "p!'rdfXG]-%IDA/@;q]Fe.>[]{L=wB8dJ\0(hw$5^w`\034^\036\034J=\005sO\032`)%\n\r \035\035E6Y\0j[|H>mS$;iQ\021x".toCharArray();
                for (i = 0, j = c.length; i < j; i++)
                        switch (i % 5)
                        {
                        case 0:
                                c[i] ^= '\034';
                                break;
                        case 1:
                                c[i] ^= '#';
                                break;
                        case 2:
                                c[i] ^= 'o';
                                break;
                        case 3:
                                c[i] ^= ',';
                                break;
                        default:
                                c[i] ^= '5';
                                break;
                        }
                s[1] = new String(c).intern();
                c = "\000>Tj,L 5\r\001\t>\024>.f]\036@;u_\036|</{,\033E>/n>\024=D?\0\020\030\000E\024<".toCharArray();
                for (i = 0, j = c.length; i < j; i++)
                        switch (i % 5)
                        {
                        case 0:
                                c[i] ^= '\034';
                                break;
                        case 1:
                                c[i] ^= '#';
                                break;
                        case 2:
                                c[i] ^= 'o';
                                break;
                        case 3:
                                c[i] ^= ',';
                                break;
                        default:
                                c[i] ^= '5';
                                break;
                        }
                s[2] = new String(c).intern();
                c = "~(9}\006;]\016}\'\005[Ah|n=Mr C.\021\034d}".toCharArray();
                for (i = 0, j = c.length; i < j; i++)
                        switch (i % 5)
                        {
                        case 0:
                                c[i] ^= '\034';
                                break;
                        case 1:
                                c[i] ^= '#';
                                break;
                        case 2:
                                c[i] ^= 'o';
                                break;
                        case 3:
                                c[i] ^= ',';
                                break;
                        default:
                                c[i] ^= '5';
                                break;
                        }
                s[3] = new String(c).intern();
                c = "q\031Z\025U,Q\017B\023^b-0S !^\021\024\001\002Ql!LXkHGDP\004D\036\0/B\020\0".toCharArray();
                for (i = 0, j = c.length; i < j; i++)
                        switch (i % 5)
                        {
                        case 0:
                                c[i] ^= '\034';
                                break;
                        case 1:
                                c[i] ^= '#';
                                break;
                        case 2:
                                c[i] ^= 'o';
                                break;
                        case 3:
                                c[i] ^= ',';
                                break;
                        default:
                                c[i] ^= '5';
                                break;
                        }
                s[4] = new String(c).intern();
                c = "w!K}3X\016@%-#(\rm\005".toCharArray();
                for (i = 0, j = c.length; i < j; i++)
                        switch (i % 5)
                        {
                        case 0:
                                c[i] ^= '\034';
                                break;
                        case 1:
                                c[i] ^= '#';
                                break;
                        case 2:
                                c[i] ^= 'o';
                                break;
                        case 3:
                                c[i] ^= ',';
                                break;
                        default:
                                c[i] ^= '5';
                                break;
                        }
                s[5] = new String(c).intern();
                c = "q\031Z\025U,D\022[\003S1r/Z(S\003E\025\r)c\026\030\005\020^i".toCharArray();
                for (i = 0, j = c.length; i < j; i++)
                        switch (i % 5)
                        {
                        case 0:
                                c[i] ^= '\034';
                                break;
                        case 1:
                                c[i] ^= '#';
                                break;
                        case 2:
                                c[i] ^= 'o';
                                break;
                        case 3:
                                c[i] ^= ',';
                                break;
                        default:
                                c[i] ^= '5';
                                break;
                        }
                s[6] = new String(c).intern();
                // Assigned only after all seven entries are filled, so the final array is never
                // seen half built.
                strings = s;
        }
}
