package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.products.AtalaInternal;

import java.awt.image.BufferedImage;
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
    private int width, height, channelsPerPixel = 3, quality = 80;

    public void setWidth(int width) { this.width = width; }

    public void setHeight(int height) { this.height = height; }

    public void setChannelsPerPixel(int channels) { this.channelsPerPixel = channels; }

    public void setQuality(int quality) { this.quality = quality; }

    @Override
    protected int onPush(byte[] buf, int off, int len) {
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
            BufferedImage image = new BufferedImage(width, height,
                    channelsPerPixel == 1 ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_3BYTE_BGR);
            image.getRaster().setDataElements(0, 0, width, height, samples.toByteArray());
            ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(Math.max(0, Math.min(100, quality)) / 100f);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(jpeg);
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, null), param);
            writer.dispose();
            out.close();
            byte[] data = jpeg.toByteArray();
            getNext().push(data, 0, data.length);
            return data.length;
        } catch (IOException e) {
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
