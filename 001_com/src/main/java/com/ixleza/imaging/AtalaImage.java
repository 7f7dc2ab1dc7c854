/*
 * Holds one decoded or blank image as padded rows in PixelMemory and converts between that layout
 * and BufferedImage, between pixel formats, and into separate channel planes. Every conversion
 * goes pixel by pixel through the static getSample/setSample pair (raw index or gray level) or
 * getArgb/setArgb (8-bit ARGB), so those four methods define each format's byte layout. Pixel
 * memory is reached only through an acquired PixelAccessor, which each loop releases when done. A
 * file or stream is decoded by the first of three decoders that accepts it, and this object then
 * takes over the decoded image's memory and metadata.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.codec.BmpDecoder;
import com.ixleza.imaging.codec.ImageDecoder;
import com.ixleza.imaging.codec.JpegDecoder;
import com.ixleza.imaging.codec.TiffDecoder;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.imaging.memory.ArrayPixelMemory;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.imaging.memory.PixelMemory;
import com.ixleza.shared.Disposable;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.util.EnumSet;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

/**
 * An image held in memory: rows of pixels in one PixelFormat (rows padded to 4 bytes, 16-bit
 * channels little-endian, colour channels in B, G, R, A order, CMYK as C, M, Y, K, packed
 * indexed pixels with the leftmost pixel in the high bits), with its palette, resolution and
 * colour profile.
 */
public class AtalaImage implements Disposable {
  private int width;
  private int height;
  private PixelFormat pixelFormat;
  private PixelMemory pixelMemory;
  private Palette palette;
  /**
   * 96 × 96 dots per inch unless a decoder or setResolution supplies another value.
   */
  private Dpi resolution = new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
  /**
   * Null unless a decoder, a change to an RGB format or setColorProfile sets it.
   */
  private ColorProfile colorProfile;

  /** A blank image; an indexed image gets a gray-ramp palette of 2^bpp entries. */
  public AtalaImage(int width, int height, PixelFormat pixelFormat) {
    allocate(width, height, pixelFormat);
  }

  /**
   * The stream is closed in the finally block even when decoding fails; a null stream from ImageIO
   * becomes an IOException.
   */
  public AtalaImage(String fileName) throws IOException {
    ImageInputStream stream = ImageIO.createImageInputStream(new File(fileName));
    if (stream == null)
      throw new IOException("cannot open " + fileName);
    try {
      read(stream, 0, null);
    } finally {
      stream.close();
    }
  }

  /**
   * The caller owns the stream, which is not closed here; frame 0 is read.
   */
  public AtalaImage(ImageInputStream stream, ProgressEventHandler progress) throws IOException {
    read(stream, 0, progress);
  }

  public AtalaImage(ImageInputStream stream, int frameIndex, ProgressEventHandler progress)
      throws IOException {
    read(stream, frameIndex, progress);
  }

  private void allocate(int width, int height, PixelFormat pixelFormat) {
    this.width = width;
    this.height = height;
    this.pixelFormat = pixelFormat;
    // Height rows, each of the stride PixelFormatUtilities gives for this width and format.
    pixelMemory = new ArrayPixelMemory(height, PixelFormatUtilities.rowStride(pixelFormat, width));
    if (PixelFormatUtilities.isColorMapped(pixelFormat)) {
      // Only indexed formats get a palette; for any other format it stays null, and copyPixels,
      // toBufferedImage and getAllocatedCopy use that null to tell the cases apart.
      palette = new Palette(1 << PixelFormatUtilities.bitsPerPixel(pixelFormat));
      for (int i = 0; i < palette.getColors(); i++) {
        // Evenly spaced grays from black to white: 1bpp gives 0 and 255, and 4bpp gives 0, 17, 34
        // … 255.
        int v = i * 255 / (palette.getColors() - 1);
        palette.setEntry(i, new Color(v, v, v));
      }
    }
  }

  /** Reads through the decoder that accepts the data; each decoder checks the imaging licence. */
  private void read(ImageInputStream stream, int frameIndex, ProgressEventHandler progress)
      throws IOException {
    // Tried in this order; the first whose isValidFormat accepts the stream decodes it, and the
    // rest are not consulted.
    ImageDecoder[] decoders = {new BmpDecoder(), new TiffDecoder(), new JpegDecoder()};
    for (ImageDecoder decoder : decoders) {
      if (decoder.isValidFormat(stream)) {
        // This object takes over the decoded image's fields, so both share one PixelMemory.
        AtalaImage image = decoder.read(stream, frameIndex, progress);
        width = image.width;
        height = image.height;
        pixelFormat = image.pixelFormat;
        pixelMemory = image.pixelMemory;
        palette = image.palette;
        resolution = image.resolution;
        colorProfile = image.colorProfile;
        return;
      }
    }
    throw new IOException("no decoder recognises the image data");
  }

  public static AtalaImage fromBufferedImage(BufferedImage image) {
    AtalaImage result = new AtalaImage(image.getWidth(), image.getHeight(),
        formatOf(image));
    // allocate has already built a gray-ramp palette for indexed formats; copyPixels overwrites
    // its entries from the source colour model.
    result.copyPixels(image);
    return result;
  }

  private static PixelFormat formatOf(BufferedImage image) {
    if (image.getColorModel() instanceof IndexColorModel) {
      int bits = image.getColorModel().getPixelSize();
      // Pixel size picks the smallest indexed format that fits: 1 bit gives 1bpp, 2 to 4 bits give
      // 4bpp, anything larger gives 8bpp. A 2-bit image becomes 4bpp holding values 0–3.
      return bits == 1 ? PixelFormat.PIXEL_1BPP_INDEXED
          : bits <= 4 ? PixelFormat.PIXEL_4BPP_INDEXED : PixelFormat.PIXEL_8BPP_INDEXED;
    }
    if (image.getType() == BufferedImage.TYPE_BYTE_GRAY)
      return PixelFormat.PIXEL_8BPP_GRAYSCALE;
    if (image.getType() == BufferedImage.TYPE_USHORT_GRAY)
      return PixelFormat.PIXEL_16BPP_GRAYSCALE;
    // Every other type, CMYK and 16-bit colour included, ends up at 8 bits per channel.
    return image.getColorModel().hasAlpha() ? PixelFormat.PIXEL_32BPP_BGRA
        : PixelFormat.PIXEL_24BPP_BGR;
  }

  private void copyPixels(BufferedImage image) {
    if (palette != null) {
      // The cast holds because formatOf picks an indexed format, and so allocate a palette, only
      // for an IndexColorModel.
      IndexColorModel model = (IndexColorModel) image.getColorModel();
      // Copies as many entries as both hold: a 4-entry 2-bit map fills entries 0–3 of a 16-entry
      // 4bpp palette, and 4–15 keep their gray-ramp values.
      for (int i = 0; i < Math.min(model.getMapSize(), palette.getColors()); i++)
        palette.setEntry(i, Color.FromARGB(model.getRGB(i)));
    }
    // Indexed and gray targets take band 0's raw sample (palette index or gray level, 16 bits for
    // USHORT gray); all others go through getRGB, which converts the source colour model to sRGB
    // ARGB.
    boolean sampled = palette != null || PixelFormatUtilities.isGray(pixelFormat);
    WritableRaster raster = image.getRaster();
    PixelAccessor accessor = pixelMemory.acquirePixelAccessor();
    try {
      for (int y = 0; y < height; y++) {
        byte[] row = accessor.getScanline(y);
        for (int x = 0; x < width; x++) {
          if (sampled)
            setSample(pixelFormat, row, x, raster.getSample(x, y, 0));
          else
            setArgb(pixelFormat, row, x, image.getRGB(x, y));
        }
      }
    } finally {
      accessor.release();
    }
  }

  /** A new BufferedImage holding a copy of the pixels. */
  public BufferedImage toBufferedImage() {
    BufferedImage image;
    if (palette != null) {
      int n = palette.getColors();
      int[] argb = new int[n];
      for (int i = 0; i < n; i++) {
        Color c = palette.getEntry(i);
        // Packed in the int ARGB layout that IndexColorModel expects.
        argb[i] = (c.getA() << 24) | (c.getR() << 16) | (c.getG() << 8) | c.getB();
      }
      int bits = PixelFormatUtilities.bitsPerPixel(pixelFormat);
      // hasAlpha true keeps each entry's alpha, and a trans of −1 marks no single transparent
      // index.
      IndexColorModel model = new IndexColorModel(bits, n, argb, 0, true, -1,
          java.awt.image.DataBuffer.TYPE_BYTE);
      // Below 8 bits TYPE_BYTE_BINARY packs 1 or 4 bits per pixel to match the 2- or 16-entry
      // palette; 8 bits uses one byte per pixel.
      image = new BufferedImage(width, height,
          bits < 8 ? BufferedImage.TYPE_BYTE_BINARY : BufferedImage.TYPE_BYTE_INDEXED, model);
    } else if (pixelFormat == PixelFormat.PIXEL_8BPP_GRAYSCALE) {
      image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
    } else if (pixelFormat == PixelFormat.PIXEL_16BPP_GRAYSCALE) {
      image = new BufferedImage(width, height, BufferedImage.TYPE_USHORT_GRAY);
    } else {
      // All remaining formats (BGR, BGRA, CMYK, 48- and 64-bit) become INT RGB or ARGB through
      // getArgb, which drops the low byte of 16-bit channels.
      image = new BufferedImage(width, height, PixelFormatUtilities.hasAlpha(pixelFormat)
          ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
    }
    // Indexed and gray images copy raw samples into band 0; INT RGB and ARGB images take converted
    // ARGB.
    boolean sampled = image.getType() != BufferedImage.TYPE_INT_ARGB
        && image.getType() != BufferedImage.TYPE_INT_RGB;
    WritableRaster raster = image.getRaster();
    PixelAccessor accessor = pixelMemory.acquirePixelAccessor();
    try {
      for (int y = 0; y < height; y++) {
        byte[] row = accessor.getReadOnlyScanline(y);
        for (int x = 0; x < width; x++) {
          if (sampled)
            raster.setSample(x, y, 0, getSample(pixelFormat, row, x));
          else
            image.setRGB(x, y, getArgb(pixelFormat, row, x, palette));
        }
      }
    } finally {
      accessor.release();
    }
    return image;
  }

  /** A converted copy of the image (see PixelFormatChanger). */
  public AtalaImage getChangedPixelFormat(PixelFormat newFormat) {
    // Keeps this image's colour profile for an RGB target.
    return getChangedPixelFormat(newFormat, colorProfile);
  }

  public AtalaImage getChangedPixelFormat(PixelFormat newFormat, ColorProfile profile) {
    return new Changer().changePixelFormat(this, newFormat, profile);
  }

  /**
   * Converts pixel by pixel through 8-bit ARGB. An indexed target gets a gray-ramp palette and
   * the gray level of each pixel; a gray target gets the luminance.
   */
  private static final class Changer extends PixelFormatChanger {
    @Override
    protected AtalaImage lowLevelChangePixelFormat(AtalaImage img, PixelFormat newFmt,
        ColorProfile profile) {
      AtalaImage dst = new AtalaImage(img.width, img.height, newFmt);
      // Only RGB targets carry a profile; any other target keeps null.
      if (PixelFormatUtilities.isRGBColor(newFmt))
        dst.colorProfile = profile;
      PixelAccessor src = img.pixelMemory.acquirePixelAccessor();
      PixelAccessor out = dst.pixelMemory.acquirePixelAccessor();
      try {
        for (int y = 0; y < img.height; y++) {
          byte[] from = src.getReadOnlyScanline(y);
          byte[] to = out.getScanline(y);
          // Every pixel takes the 8-bit ARGB path, so 16-bit sources lose their low byte and an
          // indexed target receives gray-ramp indices from setArgb.
          for (int x = 0; x < img.width; x++)
            setArgb(newFmt, to, x, getArgb(img.pixelFormat, from, x, img.palette));
        }
      } finally {
        // Released in reverse order of acquisition, even when conversion throws.
        out.release();
        src.release();
      }
      return dst;
    }
  }

  /** The palette index, or the gray level (16 bits for PIXEL_16BPP_GRAYSCALE), of pixel x. */
  static int getSample(PixelFormat pf, byte[] row, int x) {
    switch (pf) {
      case PIXEL_1BPP_INDEXED:
        // Eight pixels per byte, leftmost in bit 7: x = 10 reads byte 1 shifted right by 5.
        return (row[x >> 3] >> (7 - (x & 7))) & 1;
      case PIXEL_4BPP_INDEXED:
        // Two pixels per byte, even x in the high nibble: x = 3 reads the low nibble of byte 1.
        return (row[x >> 1] >> ((x & 1) == 0 ? 4 : 0)) & 0xF;
      case PIXEL_16BPP_GRAYSCALE:
        // Little-endian: bytes 0x34, 0x12 give 0x1234.
        return (row[2 * x] & 0xFF) | ((row[2 * x + 1] & 0xFF) << 8);
      default:
        // One byte per pixel, as in 8bpp indexed and 8bpp gray.
        return row[x] & 0xFF;
    }
  }

  static void setSample(PixelFormat pf, byte[] row, int x, int value) {
    switch (pf) {
      case PIXEL_1BPP_INDEXED:
        // Clears the pixel's bit, then ORs in the low bit of value; for x = 10 the mask is 0x80 >>
        // 2 = 0x20, and the byte's other bits are untouched.
        row[x >> 3] = (byte) ((row[x >> 3] & ~(0x80 >> (x & 7))) | ((value & 1) << (7 - (x & 7))));
        break;
      case PIXEL_4BPP_INDEXED:
        int shift = (x & 1) == 0 ? 4 : 0;
        // Only this pixel's nibble changes; the higher bits of value are dropped.
        row[x >> 1] = (byte) ((row[x >> 1] & ~(0xF << shift)) | ((value & 0xF) << shift));
        break;
      case PIXEL_16BPP_GRAYSCALE:
        row[2 * x] = (byte) value;
        row[2 * x + 1] = (byte) (value >> 8);
        break;
      default:
        row[x] = (byte) value;
    }
  }

  static int getArgb(PixelFormat pf, byte[] row, int x, Palette palette) {
    // Alpha stays fully opaque for formats without an alpha channel.
    int b, g, r, a = 0xFF;
    switch (pf) {
      case PIXEL_1BPP_INDEXED:
      case PIXEL_4BPP_INDEXED:
      case PIXEL_8BPP_INDEXED:
        // Needs a palette; colour and alpha come straight from the entry.
        Color c = palette.getEntry(getSample(pf, row, x));
        return (c.getA() << 24) | (c.getR() << 16) | (c.getG() << 8) | c.getB();
      case PIXEL_8BPP_GRAYSCALE:
        b = g = r = row[x] & 0xFF;
        break;
      case PIXEL_16BPP_GRAYSCALE:
        // Takes the high byte of the little-endian value, so 0x1234 becomes gray 0x12.
        b = g = r = row[2 * x + 1] & 0xFF;
        break;
      case PIXEL_16BPP_GRAYSCALE_ALPHA:
        // Byte 0 is gray and byte 1 is alpha, 8 bits each.
        b = g = r = row[2 * x] & 0xFF;
        a = row[2 * x + 1] & 0xFF;
        break;
      case PIXEL_24BPP_BGR:
        b = row[3 * x] & 0xFF;
        g = row[3 * x + 1] & 0xFF;
        r = row[3 * x + 2] & 0xFF;
        break;
      // 32BPP_BGR ignores its fourth byte and stays opaque.
      case PIXEL_32BPP_BGR:
      case PIXEL_32BPP_BGRA:
        b = row[4 * x] & 0xFF;
        g = row[4 * x + 1] & 0xFF;
        r = row[4 * x + 2] & 0xFF;
        if (pf == PixelFormat.PIXEL_32BPP_BGRA)
          a = row[4 * x + 3] & 0xFF;
        break;
      case PIXEL_32BPP_CMYK:
        // Converted through CmykColor; the result is always opaque.
        Color rgb = new CmykColor(row[4 * x] & 0xFF, row[4 * x + 1] & 0xFF, row[4 * x + 2] & 0xFF,
            row[4 * x + 3] & 0xFF).getRgb();
        return 0xFF000000 | (rgb.getR() << 16) | (rgb.getG() << 8) | rgb.getB();
      case PIXEL_48BPP_BGR:
      case PIXEL_64BPP_BGRA:
        int n = pf == PixelFormat.PIXEL_48BPP_BGR ? 6 : 8;
        // Channels are 16-bit little-endian, so the odd offsets hold the high bytes: for 48BPP_BGR
        // at x = 2 the pixel starts at byte 12 and blue is read from byte 13.
        b = row[n * x + 1] & 0xFF;
        g = row[n * x + 3] & 0xFF;
        r = row[n * x + 5] & 0xFF;
        if (n == 8)
          a = row[n * x + 7] & 0xFF;
        break;
      default:
        throw new IncompatiblePixelFormatException(pf.toString());
    }
    return (a << 24) | (r << 16) | (g << 8) | b;
  }

  static void setArgb(PixelFormat pf, byte[] row, int x, int argb) {
    // >>> keeps alpha in 0–255 even when its top bit is set.
    int a = argb >>> 24, r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
    // Luma with weights 0.299, 0.587 and 0.114, rounded by the +500: pure red gives (76245 + 500)
    // / 1000 = 76.
    int gray = (r * 299 + g * 587 + b * 114 + 500) / 1000;
    switch (pf) {
      case PIXEL_1BPP_INDEXED:
      case PIXEL_4BPP_INDEXED:
      case PIXEL_8BPP_INDEXED:
        int levels = (1 << PixelFormatUtilities.bitsPerPixel(pf)) - 1;
        // Scales gray 0–255 to an index 0–levels, rounded, which assumes allocate's gray-ramp
        // palette: for 4bpp, gray 128 gives (128 × 15 + 127) / 255 = 8; for 8bpp the index equals
        // the gray level.
        setSample(pf, row, x, (gray * levels + 127) / 255);
        break;
      case PIXEL_8BPP_GRAYSCALE:
        row[x] = (byte) gray;
        break;
      case PIXEL_16BPP_GRAYSCALE:
        // × 257 spreads 8 bits over 16, so 255 becomes 65535 and 128 becomes 32896.
        setSample(pf, row, x, gray * 257);
        break;
      case PIXEL_16BPP_GRAYSCALE_ALPHA:
        row[2 * x] = (byte) gray;
        row[2 * x + 1] = (byte) a;
        break;
      case PIXEL_24BPP_BGR:
        row[3 * x] = (byte) b;
        row[3 * x + 1] = (byte) g;
        row[3 * x + 2] = (byte) r;
        break;
      case PIXEL_32BPP_BGR:
      case PIXEL_32BPP_BGRA:
        row[4 * x] = (byte) b;
        row[4 * x + 1] = (byte) g;
        row[4 * x + 2] = (byte) r;
        // 32BPP_BGR gets 0 in its fourth byte; only BGRA keeps alpha.
        row[4 * x + 3] = (byte) (pf == PixelFormat.PIXEL_32BPP_BGRA ? a : 0);
        break;
      case PIXEL_32BPP_CMYK:
        // Alpha is dropped, since CMYK has no alpha channel.
        CmykColor cmyk = new CmykColor(new Color(r, g, b));
        row[4 * x] = (byte) cmyk.getC();
        row[4 * x + 1] = (byte) cmyk.getM();
        row[4 * x + 2] = (byte) cmyk.getY();
        row[4 * x + 3] = (byte) cmyk.getK();
        break;
      case PIXEL_48BPP_BGR:
      case PIXEL_64BPP_BGRA:
        int n = pf == PixelFormat.PIXEL_48BPP_BGR ? 6 : 8;
        int[] values = { b, g, r, a };
        // n / 2 is 3 or 4 channels, so 48-bit writes B, G, R and skips alpha; each 8-bit value
        // fills both bytes, 0xAB becoming 0xABAB, the same × 257 scaling as gray.
        for (int i = 0; i < n / 2; i++) {
          row[n * x + 2 * i] = (byte) values[i];
          row[n * x + 2 * i + 1] = (byte) values[i];
        }
        break;
      default:
        throw new IncompatiblePixelFormatException(pf.toString());
    }
  }

  /** A new blank image of the given size with this image's format, palette, resolution and profile. */
  public AtalaImage getAllocatedCopy(Dimension size) {
    // Only the layout is copied; the pixels are blank.
    AtalaImage copy = new AtalaImage(size.width, size.height, pixelFormat);
    if (palette != null) {
      // A separate Palette of the same size, so later setEntry calls on one palette leave the
      // other alone.
      copy.palette = new Palette(palette.getColors());
      for (int i = 0; i < palette.getColors(); i++)
        copy.palette.setEntry(i, palette.getEntry(i));
    }
    // The copy refers to the same Dpi and ColorProfile objects.
    copy.resolution = resolution;
    copy.colorProfile = colorProfile;
    return copy;
  }

  /**
   * One gray plane (8 or 16 bits) for each channel asked for, at its channel number: B, G, R, A
   * or C, M, Y, K at [0] to [3], gray and alpha at [0] and [1]. Other entries are null.
   */
  public AtalaImage[] splitChannels(EnumSet<Channels> channels) {
    // Indexed pixels hold palette indices, not channels, so they are rejected.
    if (PixelFormatUtilities.isColorMapped(pixelFormat))
      throw new IncompatiblePixelFormatException(pixelFormat.toString());
    int count = PixelFormatUtilities.channelsPerPixel(pixelFormat);
    // Bytes per channel, then bytes per pixel: 24BPP_BGR gives 1 and 3, 64BPP_BGRA gives 2 and 8.
    int bytes = PixelFormatUtilities.bitsPerChannel(pixelFormat) / 8;
    int step = PixelFormatUtilities.bitsPerPixel(pixelFormat) / 8;
    AtalaImage[] planes = new AtalaImage[count];
    PixelAccessor src = pixelMemory.acquirePixelAccessor();
    try {
      for (Channels channel : channels) {
        // The ordinal serves as the channel's position within the pixel: for 24BPP_BGR, ordinal 2
        // reads byte x × 3 + 2, the red byte.
        int c = channel.ordinal();
        // Channels past the format's channel count leave their entry null.
        if (c >= count)
          continue;
        // 16-bit channels go to a 16-bit gray plane with both bytes copied as they are, so the
        // plane keeps the little-endian order.
        planes[c] = new AtalaImage(width, height,
            bytes == 2 ? PixelFormat.PIXEL_16BPP_GRAYSCALE : PixelFormat.PIXEL_8BPP_GRAYSCALE);
        planes[c].resolution = resolution;
        PixelAccessor out = planes[c].pixelMemory.acquirePixelAccessor();
        for (int y = 0; y < height; y++) {
          byte[] from = src.getReadOnlyScanline(y);
          byte[] to = out.getScanline(y);
          for (int x = 0; x < width; x++)
            System.arraycopy(from, x * step + c * bytes, to, x * bytes, bytes);
        }
        out.release();
      }
    } finally {
      src.release();
    }
    return planes;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public Dimension getSize() {
    return new Dimension(width, height);
  }

  public PixelFormat getPixelFormat() {
    return pixelFormat;
  }

  /** Bits per pixel. */
  public int getColorDepth() {
    return PixelFormatUtilities.bitsPerPixel(pixelFormat);
  }

  /**
   * Bytes per row including padding, which can exceed width × bytes per pixel.
   */
  public int getRowStride() {
    return pixelMemory.getRowStride();
  }

  /**
   * The live pixel store, shared rather than copied.
   */
  public PixelMemory getPixelMemory() {
    return pixelMemory;
  }

  public Palette getPalette() {
    return palette;
  }

  public void setPalette(Palette palette) {
    // Stored as given; getArgb and toBufferedImage index it by pixel value.
    this.palette = palette;
  }

  public Dpi getResolution() {
    return resolution;
  }

  public void setResolution(Dpi resolution) {
    this.resolution = resolution;
  }

  public ColorProfile getColorProfile() {
    return colorProfile;
  }

  public void setColorProfile(ColorProfile colorProfile) {
    this.colorProfile = colorProfile;
  }

  public void dispose() {
    // Frees the pixel store; the other fields are left as they are.
    pixelMemory.dispose();
  }
}
