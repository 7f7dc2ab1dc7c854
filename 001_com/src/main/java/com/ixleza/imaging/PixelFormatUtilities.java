/*
 * Answers questions about pixel formats from a static table that the static block fills once. The
 * table maps each known format to its bits per pixel, channel count, bits per channel and a
 * bitmask of flags. The predicate methods each test one flag through a lookup that rejects unknown
 * formats, and the derived predicates combine them. Row stride and image size are computed from
 * bits per pixel, with rows padded to four bytes. Two helpers also pick a format from a bit depth
 * and a display name for a format.
 */
package com.ixleza.imaging;

import com.ixleza.products.AtalaInternal;

import java.util.HashMap;

public final class PixelFormatUtilities {
  private static class PixelFormatInfo {
    public PixelFormatInfo(int bitsPerPixel, int channelsPerPixel, int bitsPerChannel, int flags) {
      BitsPerPixel = bitsPerPixel;
      ChannelsPerPixel = channelsPerPixel;
      BitsPerChannel = bitsPerChannel;
      Flags = flags;
    }

    public int BitsPerPixel;
    public int ChannelsPerPixel;
    public int BitsPerChannel;
    public int Flags;
  }

  private static final int colorFlag = 1;

  private static final int grayFlag = 2;

  private static final int multiByteFlag = 4;

  private static final int alphaFlag = 8;

  private static final int colorMappedFlag = 16;

  private static HashMap<PixelFormat, PixelFormatInfo> formatInfos;

  private static PixelFormatInfo getInfo(PixelFormat pf) {
    PixelFormatInfo info = formatInfos.get(pf);
    // Any format missing from the table, including PIXEL_UNKNOWN and null, throws here, so each
    // query built on this lookup fails the same way.
    if (info == null)
      throw new IllegalArgumentException();
    return info;
  }

  public static boolean isColor(PixelFormat pf) {
    return (getInfo(pf).Flags & colorFlag) != 0;
  }

  public static boolean isGray(PixelFormat pf) {
    return (getInfo(pf).Flags & grayFlag) != 0;
  }

  public static boolean isColorMapped(PixelFormat pf) {
    return (getInfo(pf).Flags & colorMappedFlag) != 0;
  }

  public static boolean isMultiByte(PixelFormat pf) {
    return (getInfo(pf).Flags & multiByteFlag) != 0;
  }

  public static boolean hasAlpha(PixelFormat pf) {
    return (getInfo(pf).Flags & alphaFlag) != 0;
  }

  /**
   * Anything not color mapped counts as continuous, so grayscale formats qualify.
   */
  public static boolean isContinuous(PixelFormat pf) {
    return !isColorMapped(pf);
  }

  public static boolean isRGBColor(PixelFormat pf) {
    // CMYK carries the color flag like the BGR formats, so it must be excluded by name.
    return isColor(pf) && isContinuous(pf) && pf != PixelFormat.PIXEL_32BPP_CMYK;
  }

  public static int bitsPerPixel(PixelFormat pf) {
    return getInfo(pf).BitsPerPixel;
  }

  public static int channelsPerPixel(PixelFormat pf) {
    return getInfo(pf).ChannelsPerPixel;
  }

  public static int bitsPerChannel(PixelFormat pf) {
    return getInfo(pf).BitsPerChannel;
  }

  static {
    formatInfos = new HashMap<PixelFormat, PixelFormatInfo>();
    formatInfos.put(PixelFormat.PIXEL_32BPP_BGR, new PixelFormatInfo(32, 3, 8, colorFlag));
    formatInfos.put(PixelFormat.PIXEL_32BPP_BGRA, new PixelFormatInfo(32, 4, 8, colorFlag
        | alphaFlag));
    formatInfos.put(PixelFormat.PIXEL_24BPP_BGR, new PixelFormatInfo(24, 3, 8, colorFlag));
    // Sixteen bits in one channel sets the multi-byte flag, while the gray-alpha format below
    // splits sixteen bits into two 8-bit channels and does not set it.
    formatInfos.put(PixelFormat.PIXEL_16BPP_GRAYSCALE, new PixelFormatInfo(16, 1, 16, grayFlag
        | multiByteFlag));
    formatInfos.put(PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA, new PixelFormatInfo(16, 2, 8, alphaFlag
        | grayFlag));
    formatInfos.put(PixelFormat.PIXEL_48BPP_BGR, new PixelFormatInfo(48, 3, 16, colorFlag
        | multiByteFlag));
    formatInfos.put(PixelFormat.PIXEL_64BPP_BGRA, new PixelFormatInfo(64, 4, 16, colorFlag
        | alphaFlag | multiByteFlag));
    formatInfos.put(PixelFormat.PIXEL_8BPP_GRAYSCALE, new PixelFormatInfo(8, 1, 8, grayFlag));
    formatInfos.put(PixelFormat.PIXEL_8BPP_INDEXED, new PixelFormatInfo(8, 1, 8, colorMappedFlag));
    formatInfos.put(PixelFormat.PIXEL_32BPP_CMYK, new PixelFormatInfo(32, 4, 8, colorFlag));
    formatInfos.put(PixelFormat.PIXEL_1BPP_INDEXED, new PixelFormatInfo(1, 1, 1, colorMappedFlag));
    formatInfos.put(PixelFormat.PIXEL_4BPP_INDEXED, new PixelFormatInfo(4, 1, 4, colorMappedFlag));
  }

  // Call this giving the bits per pixel, the row width in pixels and the padding in bytes;
  // returns the number of bytes you will need to create the row
  // stride is sometimes used to refer to this value
  @AtalaInternal
  // should never be used from the outside
  public static int paddedRowWidth(int bitsPerPixel, int width, int modulus) {
    // A zero modulus would divide by zero below.
    if (modulus == 0)
      throw new IllegalArgumentException(messages[0]);

    int modulusBits = 8 * modulus; // convert from bytes to bits
    // Adding modulusBits minus one before the integer division rounds up to a whole padding unit:
    // 24 bits per pixel, width 5 and modulus 4 give (120 + 31) / 32 = 4 units, times 4 = 16 bytes
    // for 15 bytes of data.
    return (width * bitsPerPixel + (modulusBits - 1)) / modulusBits * modulus; // need
                                                                               // ceiling
                                                                               // here
  }

  public static int rowStride(PixelFormat pf, int width) {
    // rows are padded to 32 bits
    return paddedRowWidth(bitsPerPixel(pf), width, 4);
  }

  public static int rowStride(int bitsPerPixel, int width) {
    // rows are padded to 32 bits
    return paddedRowWidth(bitsPerPixel, width, 4);
  }

  /**
   * Size in bytes is the padded row length times height, so padding is counted for every row;
   * 8-bit gray at width 3 and height 2 gives 4 * 2 = 8 bytes.
   */
  public static int imageSize(PixelFormat pf, int width, int height) {
    return rowStride(pf, width) * height;
  }

  @AtalaInternal
  public static PixelFormat pixelFormatFromBitsPerPixel(int bpp) {
    PixelFormat fmt = PixelFormat.PIXEL_24BPP_BGR;
    // Only depths 1, 4, 8, 24 and 32 are accepted; 8 maps to the indexed format, not grayscale,
    // and 32 maps to BGR without alpha.
    switch (bpp) {
      case 32:
        fmt = PixelFormat.PIXEL_32BPP_BGR;
        break;

      case 24:
        fmt = PixelFormat.PIXEL_24BPP_BGR;
        break;
      case 1:
        fmt = PixelFormat.PIXEL_1BPP_INDEXED;
        break;
      case 8:
        fmt = PixelFormat.PIXEL_8BPP_INDEXED;
        break;
      case 4:
        fmt = PixelFormat.PIXEL_4BPP_INDEXED;
        break;
      default:
        throw new IllegalArgumentException();
    }

    return fmt;
  }

  @AtalaInternal
  public static final String getFriendlyName(PixelFormat pf) {
    // Formats without a case fall out of the switch to the exception after it; unlike the lookups
    // above, PIXEL_UNKNOWN has a name here.
    switch (pf) {
      case PIXEL_1BPP_INDEXED:
        return messages[12];
      case PIXEL_16BPP_GRAYSCALE:
        return messages[7];
      case PIXEL_16BPP_GRAYSCALE_ALPHA:
        return messages[2];
      case PIXEL_24BPP_BGR:
        return messages[6];
      case PIXEL_32BPP_BGR:
        return messages[8];
      case PIXEL_32BPP_BGRA:
        return messages[5];
      case PIXEL_32BPP_CMYK:
        return messages[9];
      case PIXEL_48BPP_BGR:
        return messages[10];
      case PIXEL_4BPP_INDEXED:
        return messages[4];
      case PIXEL_64BPP_BGRA:
        return messages[13];
      case PIXEL_8BPP_GRAYSCALE:
        return messages[11];
      case PIXEL_UNKNOWN:
        return messages[3];
    }

    throw new IllegalArgumentException(messages[1]);
  }

  private static final String[] messages = new String[] {
      "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
}
