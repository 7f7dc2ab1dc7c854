package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A PDF hexadecimal string, and the conversion of hex digits to bytes.
 */
@AtalaInternal
public class HexCodec extends PdfObject {
    private final String digits;

    public HexCodec(String digits) {
        this.digits = digits;
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.BINARY_DATA;
    }

    // the bytes of the string; white space is skipped and an odd last digit is followed by 0
    public byte[] getData() {
        StringBuilder sb = new StringBuilder();
        for (char c : digits.toCharArray())
            if (!Character.isWhitespace(c))
                sb.append(c);
        // An odd count gets a trailing 0, so "ABC" gives 0xAB, 0xC0.
        if ((sb.length() & 1) == 1)
            sb.append('0');
        byte[] data = new byte[sb.length() / 2];
        for (int i = 0; i < data.length; i++) {
            Byte b = hexToByte(sb.charAt(2 * i), sb.charAt(2 * i + 1));
            // A pair that is not hex becomes a 0 byte rather than an error.
            data[i] = b == null ? 0 : b;
        }
        return data;
    }

    public static Byte hexToByte(char high, char low) {
        int h = Character.digit(high, 16);
        int l = Character.digit(low, 16);
        if (h < 0 || l < 0)
            return null;
        // 0 to 255, and the cast wraps values above 127: "FF" gives -1.
        return (byte) (h * 16 + l);
    }

    @Override
    public boolean equals(Object o) {
        // Compares the raw digits, so "0a" and "0A" are unequal although they give the same bytes.
        return o instanceof HexCodec && ((HexCodec) o).digits.equals(digits);
    }

    @Override
    public int hashCode() {
        return digits.hashCode();
    }

    @Override
    public String toString() {
        return "<" + digits + ">";
    }
}
