package com.ixleza.pdfdoc.generating.resourcehandling.images;

import java.util.List;

/** Turns an image object of some kind into the compressed data of a PDF image. */
public interface PdfImageCompressor {
    /** The codecs this compressor can write the image with for that purpose, best first; null if it cannot take it. */
    List<PdfImageCodec> canCompress(Object image, ImageHandlingSkill skill);

    /**
     * Called only after canCompress has offered a codec for the same image.
     */
    PdfImageInformation getImageInformation(Object image, String colorSpace);

    PdfCompressedImageStreamProvider compress(Object image, StoredStreamProvider streams, PdfImageCompression compression);
}
