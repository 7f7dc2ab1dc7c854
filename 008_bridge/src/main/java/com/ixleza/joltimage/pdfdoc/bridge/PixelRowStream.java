/*
 * Feeds an image's pixel bytes, one per pull, to a PullSource consumer, remapping each scanline
 * through an index map chosen by FilterType. The constructor builds the map once from the padded
 * row width and the pixel format. onBegin acquires a pixel accessor and resets the cursor, and
 * onPull refills rowBuffer from the next scanline whenever it is used up, returning -1 after the
 * last row. onEnd releases the accessor, so onBegin must run again before any further pulls. The
 * static offset tables are shared by all instances.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.imaging.memory.PixelMemory;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.PullSource;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Read an AtalaImage as a PdfRowStream. This will read the image pixel data as a
 * collection of read-only rows, from the first row to the last. Each row's bytes
 * are remapped through an index map, which can reorder or skip bytes.
 */
class PixelRowStream
        extends PullSource
{
    PixelMemory pixelMemory;
    PixelAccessor accessor;
    private int width;
    private int rowWidth;
    /**
     * Index of the scanline currently in rowBuffer; -1 before the first pull.
     */
    int row;
    /**
     * Next byte to return from rowBuffer; a value equal to its length means a new row must be
     * loaded.
     */
    int pos;
    byte[] rowBuffer;
    /**
     * For each output byte, its source position in the scanline. Its length sets rowBuffer's size,
     * which is smaller than rowWidth when bytes are skipped.
     */
    int[] indexMap;
    boolean invert;

    /**
     * Offset value meaning "omit this byte"; buildIndexMap checks for it before adding an index.
     */
    private static final int SKIP_MARKER = Short.MIN_VALUE + 1;
    // used for filter map selection
    private static int[] identityOffsets;
    private static int[] bgrOffsets;
    private static int[] grayOffsets;
    private static int[] bgraOffsets;
    private static int[] rgbOffsets;
    private static int[] grayPixelOffsets;
    private static int[] cmykOffsets;

    private static final String[] MESSAGES;

    /**
     * Create a new PixelRowStream.
     *
     * @param image - image to read into the row stream
     * @param invertRows - true to invert every byte that is read
     * @param type - how the pixel bytes are mapped
     */
    public PixelRowStream(AtalaImage image,
                          boolean invertRows,
                          FilterType type)
    {
        this.pixelMemory = image.getPixelMemory();
        this.width = image.getWidth();

        this.rowWidth = PixelFormatUtilities.paddedRowWidth(
                PixelFormatUtilities.bitsPerPixel(image.getPixelFormat()),
                width,
                1);

        this.indexMap = buildIndexMap(type,
                                      rowWidth,
                                      image.getPixelFormat());

        // Sized from the map rather than from rowWidth, so skipped bytes take no room.
        this.rowBuffer = new byte[indexMap.length];
        this.invert = invertRows;
    }

    private static int[] buildIndexMap(FilterType type,
                                       int rowWidth,
                                       PixelFormat pixelFormat)
    {
        int[] offsets;
        switch (type)
        {
            case EXPECT_RGB:

                // only these formats are accepted; BGR pixels are turned into RGB
                switch (pixelFormat)
                {
                    case PIXEL_24BPP_BGR:
                    case PIXEL_8BPP_GRAYSCALE:
                    case PIXEL_1BPP_INDEXED:
                        break;

                    default:
                        throw new IllegalArgumentException(MESSAGES[5]);
                }
                // bgrOffsets {2,0,-2} repeat every 3 bytes: i=0→2, i=1→1, i=2→0, i=3→5, so each
                // BGR triple is reversed to RGB. Gray and 1bpp rows are copied unchanged.
                offsets = pixelFormat == PixelFormat.PIXEL_24BPP_BGR ? bgrOffsets : identityOffsets;
                break;

            case EXPECT_CMYK:
                if (pixelFormat != PixelFormat.PIXEL_32BPP_CMYK)
                {
                    throw new IllegalArgumentException(MESSAGES[1]);
                }
                offsets = cmykOffsets;
                break;

            case EXPECT_GREYSCALE:
                // grayPixelOffsets {1,-1} swap each byte pair: i=0→1, i=1→0, i=2→3, i=3→2.
                if (pixelFormat != PixelFormat.PIXEL_16BPP_GRAYSCALE)
                {
                    throw new IllegalArgumentException(MESSAGES[2]);
                }
                offsets = grayPixelOffsets;
                break;

            case PASS_THROUGH_TO_RGB:
                if (pixelFormat != PixelFormat.PIXEL_32BPP_BGRA && pixelFormat != PixelFormat.PIXEL_32BPP_BGR)
                {
                    throw new IllegalArgumentException(MESSAGES[4]);
                }
                // rgbOffsets {2,0,-2,skip} reverse the first three bytes of each 4-byte pixel and
                // drop the fourth. With rowWidth 8 the map is [2,1,0,6,5,4].
                offsets = rgbOffsets;
                break;

            case PASS_THROUGH:
                if (pixelFormat != PixelFormat.PIXEL_32BPP_BGRA)
                {
                    throw new IllegalArgumentException(MESSAGES[3]);
                }
                offsets = bgraOffsets;
                break;

            case AUTO:
                // Any pixel format is accepted and its bytes are copied unchanged.
                offsets = identityOffsets;
                break;

            default:
                throw new IllegalArgumentException(MESSAGES[6]);
        }

        ArrayList<Integer> map = new ArrayList<Integer>();
        int delta = offsets.length;

        for (int i = 0; i < rowWidth; i++)
        {
            // The table is indexed by i modulo its length, so the pattern restarts at every
            // multiple of that length.
            int offs = offsets[i % delta];
            if (offs == SKIP_MARKER)
                continue;

            map.add(i + offs);
        }

        int[] array = new int[map.size()];
        for (int i = 0; i < array.length; i++) array[i] = map.get(i);
        return array;
    }

    @Override
    protected void onWrap()
    {
        // Wrapping is refused with a PdfException.
        throw new PdfException(MESSAGES[0]);
    }

    @Override
    protected void onBegin()
    {
        // Acquires only when no accessor is held, so repeated begins do not acquire twice.
        if (this.accessor == null)
        {
            accessor = pixelMemory.acquirePixelAccessor();
            onReset();
        }
    }

    protected void onEnd()
    {
        // Clearing the field lets a later onBegin acquire a fresh accessor.
        accessor.release();
        accessor = null;
    }

    @Override
    protected boolean onReset()
    {
        // Reset before begin acquires first. onBegin then calls back into onReset, where the
        // accessor is already set, so this does not recurse further.
        if (accessor == null)
            onBegin();

        // These values force the next onPull to advance to row 0 and load it.
        row = -1;
        pos = this.rowBuffer.length;
        return true;
    }

    @Override
    protected int onPull()
        throws IOException
    {
        if (pos >= rowBuffer.length)
        {
            row++;
            // Once past the last row, every later pull increments row again and keeps returning
            // -1.
            if (row >= pixelMemory.getHeight())
                return -1;

            pos = 0;

            byte[] source = accessor.getReadOnlyScanline(row);

            if (invert)
            {
                // Each mapped byte is complemented, e.g. 0x00 becomes 0xFF and 0x3C becomes 0xC3.
                for (int i = 0; i < rowBuffer.length; i++)
                    rowBuffer[i] = (byte)~(source[indexMap[i]] & 0xFF);
            }
            else
            {
                for (int i = 0; i < rowBuffer.length; i++)
                    rowBuffer[i] = source[indexMap[i]];
            }
        }

        // The mask returns 0..255, keeping -1 free as the end marker.
        return rowBuffer[pos++] & 0xFF;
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
                    key = 84;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static
    {
        MESSAGES = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };

        identityOffsets = new int[] { 0 };
        bgrOffsets = new int[] { 2, 0, -2 };
        grayOffsets = new int[] { 0 };
        bgraOffsets = new int[] { 0 };
        rgbOffsets = new int[] { 2, 0, -2, SKIP_MARKER };
        grayPixelOffsets = new int[] { 1, -1 };

        // CMYK rows use the same identity table, so their bytes pass through unchanged.
        cmykOffsets = identityOffsets;
    }

}
