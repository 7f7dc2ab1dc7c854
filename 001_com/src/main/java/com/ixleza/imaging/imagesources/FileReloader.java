package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.ImageEncoder;
import com.ixleza.imaging.codec.TiffCompression;
import com.ixleza.imaging.codec.TiffEncoder;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;

/// <summary>
/// This class implements a FileReloader ImageReloader.  It will reload or load an
/// image from a file.
/// </summary>
public class FileReloader implements ImageReloader
{
    static private ImageEncoder createEncoder(PixelFormat pf)
    {
        TiffEncoder te = new TiffEncoder();
        // for bitonal images, use G4 compression, otherwise deflate
        try
        {
            if (pf == PixelFormat.PIXEL_1BPP_INDEXED)
            {
                te.setCompression(TiffCompression.GROUP_4_FAX_ENCODING);
                return te;
            }
        }
        catch (IllegalArgumentException iae)
        {
            throw iae;
        }
        te.setCompression(TiffCompression.DEFLATE);
        return te;
    }

    static private File createTempFile()
            throws IOException
    {
        return File.createTempFile(strings[2], strings[1]);
    }

    // use this constructor if you know what encoder you need for this image
    public FileReloader(AtalaImage image, File f, ImageEncoder encoder)
        throws IOException
    {
        file = f;
        FileImageOutputStream fios = null;
        try
        {
            fios = new FileImageOutputStream(file);
            encoder.save(fios, image, null);
        }
        finally
        {
            if (fios != null)
                fios.close();
        }
        // we are saving it for later, so we need to delete it later
        deleteOnDispose = true;
    }

    // use this constructor if you don't know what encoder you need for this image
    public FileReloader(AtalaImage image, File f)
        throws IOException
    {
        this(image, f, createEncoder(image.getPixelFormat()));
    }

    // use this constructor if you know how to encode the image to a temp file
    public FileReloader(AtalaImage image, ImageEncoder encoder)
        throws IOException
    {
        this(image, createTempFile(), encoder);
    }

    // use this constructor if you don't know how to encode the image to a temp file
    public FileReloader(AtalaImage image)
        throws IOException
    {
        this(image, createTempFile(), createEncoder(image.getPixelFormat()));
    }

    // use this constructor if you have the file handy and have an idea of what the page is
    public FileReloader(File f, int pageIndex)
    {
        file = f;
        this.pageIndex = pageIndex;
    }

    private File file;
    private int pageIndex;
    private boolean disposed;
    private boolean deleteOnDispose = false;

    /// <summary>
    /// Gets the name of the backing file.
    /// </summary>
    public final String getPath()
    {
        return file.getAbsolutePath();
    }

    /// <summary>
    /// Gets the file backing this FileReloader.
    /// </summary>
    public final File getFile()
    {
        return file;
    }

    /// <summary>
    /// Reloads the image from the backing file.
    /// </summary>
    @Override
    public AtalaImage reload()
    {
        ImageInputStream iis = null;
        try
        {
            iis = new FileImageInputStream(file);
            return new AtalaImage(iis, pageIndex, null);
        }
        catch (IOException ioe)
        {
            throw new IllegalArgumentException(strings[0] + file.getAbsolutePath());
        }
        finally
        {
            try
            {
                if (iis != null)
                    iis.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    // dispose can be called multiple times
    public void dispose()
    {
        if (!disposed)
        {
            dispose(true);
        }
    }

    protected void dispose(boolean disposing)
    {
        if (disposed)
            return;

        disposed = true;
        if (deleteOnDispose)
        {
            deleteOnDispose = false;
            file.delete();
        }
    }

        private static final String[] strings;
        static
        {
                String[] s = new String[3];
                char[] c;
                int i;
                int j;
                c = "\2\u001a[A?8KKvM\u0014k.\0\036!7Y\').LLpB\0w\'/\r".toCharArray();
                for (i = 0, j = c.length; i < j; i++)
                        switch (i % 5)
                        {
                        case 0:
                                c[i] ^= 'q';
                                break;
                        case 1:
                                c[i] ^= 'F';
                                break;
                        case 2:
                                c[i] ^= 18;
                                break;
                        case 3:
                                c[i] ^= 'y';
                                break;
                        default:
                                c[i] ^= 'Z';
                                break;
                        }
                s[0] = new String(c).intern();
                c = "\3=SY01X\tj#\u001eGB!\006\032/".toCharArray();
                for (i = 0, j = c.length; i < j; i++)
                        switch (i % 5)
                        {
                        case 0:
                                c[i] ^= 'q';
                                break;
                        case 1:
                                c[i] ^= 'F';
                                break;
                        case 2:
                                c[i] ^= 18;
                                break;
                        case 3:
                                c[i] ^= 'y';
                                break;
                        default:
                                c[i] ^= 'Z';
                                break;
                        }
                s[1] = new String(c).intern();
                c = "\0\0+P\030^q\007G\030\002\fk????\003aY,Y\020\0\0\0\0\005".toCharArray();
                for (i = 0, j = c.length; i < j; i++)
                        switch (i % 5)
                        {
                        case 0:
                                c[i] ^= 'q';
                                break;
                        case 1:
                                c[i] ^= 'F';
                                break;
                        case 2:
                                c[i] ^= 18;
                                break;
                        case 3:
                                c[i] ^= 'y';
                                break;
                        default:
                                c[i] ^= 'Z';
                                break;
                        }
                s[2] = new String(c).intern();
                strings = s;
        }
}
