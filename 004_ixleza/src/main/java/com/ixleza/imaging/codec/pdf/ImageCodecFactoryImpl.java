/*
 * Makes the push-stage encoder for each filter of a PdfImage, building a new stage on every call
 * and giving the DCT and CCITT encoders the image's pixel size.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.CodecFactory;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.FilterType;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamCCITT;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamDCT;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamFlate;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamLzw;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamRunLength;
import com.ixleza.pdfdoc.midlevel.PushStage;

/** The encoders of a PdfImage's filters, set up with the image's size, colours and JPEG quality. */
class ImageCodecFactoryImpl implements CodecFactory {
    private final PdfImage image;

    ImageCodecFactoryImpl(PdfImage image) {
        this.image = image;
    }

    /**
     * Each call builds a fresh stage, so every filter chain gets its own encoder state.
     */
    @Override
    public PushStage getEncoder(FilterType filter) {
        switch (filter) {
        case FLATE_DECODE:
            return new MLPushWriteStreamFlate();
        case LZW_DECODE:
            return new MLPushWriteStreamLzw();
        case RUN_LENGTH_DECODE:
            return new MLPushWriteStreamRunLength();
        case DCT_DECODE:
            // The JPEG encoder is given width, height, channel count and the image's JPEG quality
            // before it is handed out.
            MLPushWriteStreamDCT dct = new MLPushWriteStreamDCT();
            dct.setWidth(PdfImage.widthOf(image));
            dct.setHeight(PdfImage.heightOf(image));
            ColorSpaceType cs = PdfImage.colorSpaceOf(image);
            // Gray gives 1 channel, CMYK 4, and every other colour space 3.
            dct.setChannelsPerPixel(cs == ColorSpaceType.DEVICE_GRAY ? 1 : cs == ColorSpaceType.DEVICE_CMYK ? 4 : 3);
            dct.setQuality(image.getJpegQuality());
            return dct;
        case CCITTFAX_DECODE:
            MLPushWriteStreamCCITT ccitt = new MLPushWriteStreamCCITT();
            ccitt.setWidth(PdfImage.widthOf(image));
            ccitt.setHeight(PdfImage.heightOf(image));
            return ccitt;
        // Any other filter type ends with a PdfException.
        default:
            throw new PdfException("no encoder for " + filter);
        }
    }
}
