/*
 * Tests how global image resources become local image dictionaries, how image information and
 * compression are read back from an image dictionary, and how stored streams count their uses.
 * addImage registers a 2x2, 8-bit image whose compressed data is three bytes held in a temp-file
 * StoredStream, optionally with a one-byte mask stream. PdfLocalImageManager maps each global name
 * to a local name and builds its ImageDictionary with filter, colour space and mask entries. A
 * StoredStream must be acquired before writing or reading and released afterwards, with each
 * release matched by an acquire.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.resourcehandling.DocumentResourceMap;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceMap;
import com.ixleza.pdfdoc.internals.MlArray;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.FilterType;
import com.ixleza.pdfdoc.midlevel.ImageDictionary;
import com.ixleza.pdfdoc.midlevel.MlByteString;
import com.ixleza.pdfdoc.midlevel.MlDecodeParms;
import com.ixleza.pdfdoc.midlevel.PdfName;
import org.junit.jupiter.api.Test;

import javax.imageio.stream.ImageOutputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

public class ImageResourcesTest {
    /**
     * Writes the data inside one acquire and release pair, so the returned stream is no longer in
     * use.
     */
    static StoredStream stored(byte[] data) throws IOException {
        StoredStream s = new TempFileStreamProvider().makeStream();
        ImageOutputStream out = s.acquire();
        out.write(data);
        s.release();
        return s;
    }

    /** Adds a 2x2 image of the given colour space and compression, with an optional mask, under the name. */
    public static void addImage(GlobalResources g, String name, PdfImageColorSpaceInfo cs, PdfImageCompression c,
            boolean softMask) throws IOException {
        // The channel count comes from the colour space info, and bits per channel are fixed at 8.
        PdfImageInformation info = new PdfImageInformation(2, 2, cs.getChannels(), 8, c, cs);
        g.getImages().add(name, new PdfImageResource(info,
                new PdfCompressedImageStreamProvider(stored(new byte[] { 1, 2, 3 }), softMask ? stored(new byte[] { 9 }) : null, softMask)));
    }

    @Test
    void localImageDictionariesWithMasksPalettesAndCcittParameters() throws IOException {
        GlobalResources g = new GlobalResources();
        addImage(g, "photo", new PdfImageColorSpaceInfo(PdfImageColorSpace.RGB, null), new PdfFlateImageCompression(), true);
        List<PdfColor> palette = List.of(PdfColorFactory.fromRgb(1, 0, 0), PdfColorFactory.fromRgb(0, 0, 1));
        addImage(g, "logo", new PdfImageColorSpaceInfo(PdfImageColorSpace.PALETTE, null, palette), new PdfDctImageCompression(80), false);
        addImage(g, "fax", new PdfImageColorSpaceInfo(PdfImageColorSpace.GRAY, null), new PdfCCITTGroup4ImageCompression(), false);

        PdfLocalImageManager local = new PdfLocalImageManager(new ResourceMap<>(new DocumentResourceMap()));
        String photo = local.localResourceNameForGlobalResource("photo", g);
        // Asking again for the same global name returns the same local name.
        assertEquals(photo, local.localResourceNameForGlobalResource("photo", g));
        ImageDictionary im = local.getResources().get(photo).getImage();
        assertEquals(List.of(FilterType.FLATE_DECODE), im.getFilter());
        assertEquals(ColorSpaceType.DEVICE_RGB, im.getColorSpace());
        // The soft mask becomes an SMask dictionary with 8 bits per component in DeviceGray.
        assertEquals(8, im.getSMask().getBitsPerComponent());
        assertEquals(ColorSpaceType.DEVICE_GRAY, im.getSMask().getColorSpace());

        ImageDictionary logo = local.getResources().get(local.localResourceNameForGlobalResource("logo", g)).getImage();
        assertEquals(List.of(FilterType.DCT_DECODE), logo.getFilter());
        MlArray indexed = logo.getColorSpaceArray();
        // The palette becomes an Indexed colour space over DeviceRGB with high value 1, one less
        // than the two palette entries.
        assertEquals(List.of(ColorSpaceType.INDEXED, ColorSpaceType.DEVICE_RGB, 1), indexed.subList(0, 3));
        // The lookup string holds one 8-bit RGB triple per palette entry: red as 255, 0, 0, then
        // blue as 0, 0, 255.
        assertArrayEquals(new byte[] { (byte) 255, 0, 0, 0, 0, (byte) 255 }, ((MlByteString) indexed.get(3)).getData());

        // the four CCITT parameter keys and the DecodeParms key are blank, so one blank entry is left of each
        ImageDictionary fax = local.getResources().get(local.localResourceNameForGlobalResource("fax", g)).getImage();
        MlDecodeParms parms = (MlDecodeParms) ((MlArray) fax.getExtraEntries().get("")).get(0);
        assertEquals(1, parms.getExtraEntries().size());
        assertEquals(true, parms.getExtraEntries().get(""));
        assertEquals(ColorSpaceType.INDEXED, fax.getColorSpaceArray().get(0));
        // a hard mask is CCITT coded whatever the image's codec, and carries the CCITT parameters
        g.getImages().add("masked", new PdfImageResource(new PdfImageInformation(2, 2, 3, 8, new PdfFlateImageCompression(),
                new PdfImageColorSpaceInfo(PdfImageColorSpace.RGB, null)), new PdfCompressedImageStreamProvider(stored(new byte[1]), stored(new byte[1]), false)));
        ImageDictionary mask = local.getResources().get(local.localResourceNameForGlobalResource("masked", g)).getImage().getMask();
        assertEquals(List.of(FilterType.CCITTFAX_DECODE), mask.getFilter());
        assertTrue(mask.getExtraEntries().get("") instanceof MlArray);

        // A name not registered in the global resources throws PdfException.
        assertThrows(PdfException.class, () -> local.localResourceNameForGlobalResource("missing", g));
    }

    @Test
    void informationAndCompressionFromAnImageDictionary() {
        PdfImageColorSpaceInfo rgb = new PdfImageColorSpaceInfo(PdfImageColorSpace.RGB, null);
        ImageDictionary im = new ImageDictionary();
        im.setWidth(4);
        im.setHeight(2);
        im.setColorSpace(ColorSpaceType.DEVICE_RGB);
        im.getFilter().add(PdfName.fromString("DCTDecode"));
        // Only the size, colour space and a DCT filter are set, so the rest of the information is
        // derived from them.
        PdfImageInformation info = PdfImageInformation.create(im, rgb);
        assertEquals(PdfImageCodec.JPEG, info.getCompression().getCodec());
        // A DCT filter without quality information reads back with quality 100.
        assertEquals(100, ((PdfDctImageCodecDetails) info.getCompression().getDetails()).getQuality());
        assertEquals(8, info.getBitsPerChannel()); // from the colour space
        assertEquals(3, info.getChannels());

        im.getFilter().add(0, "FlateDecode"); // the last filter is the image's codec
        assertEquals(PdfImageCodec.JPEG, PdfImageCompression.compressionFor(im).getCodec());
        im.getFilter().add(FilterType.JPX_DECODE);
        // With JPXDecode as the last filter the compression is not determined and PdfException is
        // thrown.
        assertThrows(PdfException.class, () -> PdfImageCompression.compressionFor(im));
        // A dictionary without filters means no compression.
        assertEquals(PdfImageCodec.NONE, PdfImageCompression.compressionFor(new ImageDictionary()).getCodec());
        // Three bits per channel is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new PdfImageInformation(1, 1, 1, 3, null, rgb));
    }

    @Test
    void storedStreamsAreUseCounted() throws IOException {
        StoredStream s = stored(new byte[] { 5, 6 });
        ImageOutputStream a = s.acquire();
        // Acquiring again while the stream is open returns the same stream object, so two releases
        // are needed before it is closed.
        assertSame(a, s.acquire());
        // The first byte read after acquiring is 5, the start of the written data.
        assertEquals(5, a.read());
        s.release();
        s.release();
        // A third release, with no acquire left to match it, throws PdfException.
        assertThrows(PdfException.class, s::release);
        assertEquals(2L, s.acquire().length()); // reopened: the file still holds the two bytes
        s.release();
        // dispose is called only after the last acquire has been released.
        s.dispose();
    }
}
