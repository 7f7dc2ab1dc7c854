package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * What an image compressor is asked for: WRITE any codec it has, IDENTICAL_FILTER the image's data as it
 * stands, ANY_DCT a JPEG, PERFECT the image's data copied unchanged.
 */
public enum ImageHandlingSkill {
    /**
     * Compressors are asked with one of these; PdfImageManager.fromImage asks only for WRITE.
     */
    WRITE, IDENTICAL_FILTER, ANY_DCT, PERFECT
}
