/*
 * Buffers interleaved 8-bit samples pushed between begin and end. At end it loads them into a
 * gray, three-channel or four-channel raster of the set size, JPEG-encodes it with the JDK writer
 * at the set quality and pushes the JPEG bytes on. Width, height and channel count must be set
 * before end.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.products.AtalaInternal;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/** A push stage that JPEG-encodes (DCTDecode) gray or RGB samples, one byte per channel, row by row. */
@AtalaInternal
public class MLPushWriteStreamDCT extends PushStage {
    private final ByteArrayOutputStream samples = new ByteArrayOutputStream();
    /**
     * The quality is on a 0 to 100 scale and is clamped when used; an unset stage assumes 3
     * channels at quality 80.
     */
    private int width, height, channelsPerPixel = 3, quality = 80;

    public void setWidth(int width) { this.width = width; }

    public void setHeight(int height) { this.height = height; }

    public void setChannelsPerPixel(int channels) { this.channelsPerPixel = channels; }

    public void setQuality(int quality) { this.quality = quality; }

    @Override
    protected int onPush(byte[] buf, int off, int len) {
        // Only buffered here; output is produced once, at end.
        samples.write(buf, off, len);
        return len;
    }

    @Override
    protected void onBegin() {
        samples.reset();
    }

    @Override
    protected long onEnd() {
        try {
            IIOImage image;
            if (channelsPerPixel == 4) { // CMYK: a four-channel raster, written without a colour transform
                WritableRaster raster = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, width, height, 4, null);
                // The buffer must hold width × height × 4 bytes; a 10 × 2 image needs 80.
                raster.setDataElements(0, 0, width, height, samples.toByteArray());
                image = new IIOImage(raster, null, null);
            } else {
                BufferedImage b = new BufferedImage(width, height,
                        channelsPerPixel == 1 ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_3BYTE_BGR);
                b.getRaster().setDataElements(0, 0, width, height, samples.toByteArray());
                image = new IIOImage(b, null, null);
            }
            ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            // Clamped, then scaled to the writer's 0 to 1 range: 80 gives 0.8 and 150 gives 1.0.
            param.setCompressionQuality(Math.max(0, Math.min(100, quality)) / 100f);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(jpeg);
            writer.setOutput(out);
            writer.write(null, image, param);
            writer.dispose();
            out.close();
            byte[] data = jpeg.toByteArray();
            // The whole JPEG is pushed in one call, and its length is what onEnd reports.
            getNext().push(data, 0, data.length);
            return data.length;
        } catch (IOException e) {
            // On failure the error is reported, 0 is returned and nothing is pushed.
            PdfErrors.exception(e);
            return 0;
        }
    }

    @Override
    protected boolean onReset() {
        samples.reset();
        return true;
    }
}
