package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.JpegDecoder;
import com.ixleza.imaging.codec.JpegEncoder;
import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.images.ImageHandlingSkill;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfDctImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpace;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpaceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompressor;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageInformation;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStreamProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

public class AtalaJpegStreamCompressor
        implements
            PdfImageCompressor
{
    private final JpegDecoder decoder = new JpegDecoder();

    private static final String[] MESSAGES;

    static
    {
        MESSAGES = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    // message texts are stored XOR-encoded and decoded once at class load
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public List<PdfImageCodec> canCompress(Object pixeldata, ImageHandlingSkill skill)
    {
        ImageInputStream iis = (ImageInputStream) ReflectionCaster.as(pixeldata, ImageInputStream.class);
        if (iis == null)
            return null;

        List<PdfImageCodec> list;

        try
        {
            iis.seek(0);

            if (!decoder.isValidFormat(iis))
            {
                list = null;
            }
            else
            {
                iis.seek(0);

                ImageInfo info = decoder.getImageInfo(iis);

                if (info.getPixelFormat() == PixelFormat.PIXEL_32BPP_CMYK)
                {
                    list = null;
                }
                else if (skill == ImageHandlingSkill.PERFECT)
                {
                    list = new ArrayList<PdfImageCodec>();
                    list.add(PdfImageCodec.DCT);
                }
                else
                    list = null;
            }
        }
        catch (IOException e)
        {
            list = null;
        }

        return list;
    }

    public PdfCompressedImageStreamProvider compress(Object source, StoredStreamProvider provider, PdfImageCompression ic)
    {
        ImageInputStream iis = (ImageInputStream) ReflectionCaster.as(source, ImageInputStream.class);

        if (iis == null)
            throw new IllegalArgumentException(MESSAGES[3] + source.getClass().toString());

        StoredStream str = provider.makeStream();
        try
        {
            iis.seek(0);

            JpegEncoder encoder = new JpegEncoder();
            JpegEncoder.copyJpegWithNewMarkers(iis, str.acquire());
        }
        catch (IOException e)
        {
            return null;
        }
        finally
        {
            str.release();
        }

        return new PdfCompressedImageStreamProvider(str, null);
    }

    public PdfImageInformation getImageInformation(Object input, String pdfColorSpace)
    {
        ImageInputStream iis = (ImageInputStream) ReflectionCaster.as(input, ImageInputStream.class);

        if (iis == null)
            throw new IllegalArgumentException(MESSAGES[1] + input.getClass().toString());

        ImageInfo result;

        try
        {
            iis.seek(0);
            result = decoder.getImageInfo(iis);
        }
        catch (IOException e)
        {
            throw new PdfException(MESSAGES[2]);

        }

        return new PdfImageInformation(
                (int)result.getSize().getWidth(),
                (int)result.getSize().getHeight(),
                PixelFormatUtilities.channelsPerPixel(result.getPixelFormat()),
                PixelFormatUtilities.bitsPerChannel(result.getPixelFormat()),
                new PdfDctImageCompression(),
                colorSpaceOf(result));
    }

    private PdfImageColorSpaceInfo colorSpaceOf(ImageInfo info)
    {
        PdfImageColorSpace cs = PdfImageColorSpace.RGB;
        switch (info.getPixelFormat())
        {
            case PIXEL_24BPP_BGR:

                cs = PdfImageColorSpace.RGB;
                break;

            case PIXEL_8BPP_GRAYSCALE:
                cs = PdfImageColorSpace.GRAY;
                break;

            case PIXEL_32BPP_CMYK:
                cs = PdfImageColorSpace.CMYK;
                break;

            default:
                throw new PdfException(MESSAGES[0]);
        }

        return new PdfImageColorSpaceInfo(cs);
    }
}
