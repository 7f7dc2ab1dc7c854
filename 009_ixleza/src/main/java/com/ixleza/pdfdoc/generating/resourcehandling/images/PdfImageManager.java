package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

import java.util.ArrayList;
import java.util.List;

/** The images of a generated document. */
public class PdfImageManager extends PdfResourceManager<PdfImageResource> {
    private final List<PdfImageCompressor> compressors = new ArrayList<>();
    /**
     * One provider serves every image this manager compresses.
     */
    private final StoredStreamProvider streams = new TempFileStreamProvider();

    /** The compressors asked in turn for an image, first to last. */
    public List<PdfImageCompressor> getCompressors() { return compressors; }

    /** Adds the image under a new name ("Im1", "Im2", ...); gives the name. */
    public String add(PdfImageResource image) {
        // Takes the lowest free number, so a gap is reused: with Im1 and Im3 present, the next
        // name is Im2.
        int n = 1;
        while (contains("Im" + n))
            n++;
        return add("Im" + n, image);
    }

    /** The image written by the first compressor that takes it, with the first codec it offers. */
    public PdfImageResource fromImage(Object image, String colorSpaceName) {
        // Order matters: the first compressor that offers any codec wins, even if a later one
        // would do better.
        for (PdfImageCompressor c : compressors) {
            List<PdfImageCodec> codecs = c.canCompress(image, ImageHandlingSkill.WRITE);
            // Null and an empty list both mean the compressor cannot take the image.
            if (codecs == null || codecs.isEmpty())
                continue;
            PdfImageInformation info = c.getImageInformation(image, colorSpaceName);
            PdfImageCompression compression = compressionFor(codecs.get(0));
            // The chosen compression is recorded on the information before compressing, so the two
            // always agree.
            info.setCompression(compression);
            return new PdfImageResource(info, c.compress(image, streams, compression));
        }
        // Reached when the list is empty or no compressor takes the image.
        throw new IllegalArgumentException("no image compressor takes " + image);
    }

    private static PdfImageCompression compressionFor(PdfImageCodec codec) {
        switch (codec) {
        // Lossy JPEG at quality 80; the no-argument PdfDctImageCompression would mean 100.
        case JPEG: return new PdfDctImageCompression(80);
        case JPX: return new PdfJpxImageCompression();
        case CCITT_GROUP_4: return new PdfCCITTGroup4ImageCompression();
        case FLATE: return new PdfFlateImageCompression();
        case JBIG2: return new PdfJbig2ImageCompression();
        case LZW: return new PdfLzwImageCompression();
        // NONE and RUN_LENGTH both end up uncompressed.
        default: return new PdfNoneImageCompression();
        }
    }
}
