/*
 * Big-endian integers are read from an image input stream into caller fields, and each reader
 * reports a short stream with false rather than an exception. The four public read overloads take
 * 64, 32 and 16 bits and return the value through a one-element array. readType walks a list of
 * field names, looks each one up reflectively, and sends the field's type through readPrimitive or
 * readArrayField. Those two helpers call the same overloads by way of one-element scratch arrays,
 * so a multi-byte field is decoded the same way on every path.
 */
package com.ixleza.imaging.colormanagement.support;

import com.ixleza.pdfdoc.midlevel.ReflectionUtils;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import javax.imageio.stream.ImageInputStream;

/**
 * 
 * <p>Reads primitive types from the ICC profile stream.</p>
 *
 */
class PrimitiveReader {
    /**
     * Read 64 bits returning them in the long array.
     */
    public static boolean read(ImageInputStream strm, long[] num) throws IOException {
        // Asks for all eight bytes in one bulk read and returns false when fewer come back,
        // leaving num[0] at 0.
        byte[] bytes = new byte[8];
        int c = strm.read(bytes, 0, bytes.length);
        num[0] = 0;
        if (c != bytes.length) {
            return false;
        }
        for (int i = 0; i < bytes.length; ++i) {
            // Shifts earlier bytes up and masks each byte to stop sign extension, so bytes 01 02
            // ... 08 give 0x0102030405060708.
            num[0] = (num[0] << 8) | (bytes[i] & 0xFFL);
        }
        return true;
    }

    /**
     * Read 32 bits returning them in the int array.
     */
    public static boolean read(ImageInputStream strm, int[] num) throws IOException {
        // Cleared first so that any early return leaves 0 in the slot rather than a stale value.
        num[0] = 0;

        int i1 = strm.read();
        if (i1 == -1) {
            return false;
        }
        int i2 = strm.read();
        if (i2 == -1) {
            return false;
        }
        int i3 = strm.read();
        if (i3 == -1) {
            return false;
        }
        int i4 = strm.read();
        if (i4 == -1) {
            return false;
        }
        // Bytes 0x01 0x02 0x03 0x04 give 0x01020304. A first byte of 0x80 or more sets the sign
        // bit, so the int comes out negative.
        num[0] = (i1 << 24) | (i2 << 16) | (i3 << 8) | i4;
        return true;
    }

    /**
     * Read 16 bits returning them in the char array.
     */
    public static boolean read(ImageInputStream strm, char[] num) throws IOException {
        num[0] = 0;

        int i1 = strm.read();
        if (i1 == -1) {
            return false;
        }
        int i2 = strm.read();
        if (i2 == -1) {
            return false;
        }
        // Bytes 0xFF 0x10 give the unsigned char 0xFF10.
        num[0] = (char)(((i1 << 8) | i2) & 0xFFFF);
        return true;
    }

    /**
     * Read 16 bits returning them in the short array.
     */
    public static boolean read(ImageInputStream strm, short[] num) throws IOException {
        num[0] = 0;

        int i1 = strm.read();
        if (i1 == -1) {
            return false;
        }
        int i2 = strm.read();
        if (i2 == -1) {
            return false;
        }
        // The same bytes 0xFF 0x10 give the signed short -240 once the cast applies.
        num[0] = (short)(((i1 << 8) | i2) & 0xFFFF);
        return true;
    }

    /**
     * Writes one value of the given primitive type into slot 0 of val, which must be an array of
     * that type. Byte, int, char, short and long are handled, matching isPrimitiveType.
     */
    private static boolean readPrimitive(ImageInputStream strm, Class<?> type, Object val) throws IOException {
        if (type == byte.class) {
            int b = strm.read();
            if (b < 0) {
                return false;
            }
            Array.setByte(val, 0, (byte)b);
        }
        else if (type == int.class) {
            int[] i = new int[1];
            if (!read(strm, i)) {
                return false;
            }
            Array.setInt(val, 0, i[0]);
        }
        else if (type == char.class) {
            char[] c = new char[1];
            if (!read(strm, c)) {
                return false;
            }
            Array.setChar(val, 0, c[0]);
        }
        else if (type == short.class) {
            short[] s = new short[1];
            if (!read(strm, s)) {
                return false;
            }
            Array.setShort(val, 0, s[0]);
        }
        else if (type == long.class) {
            long[] l = new long[1];
            if (!read(strm, l)) {
                return false;
            }
            Array.setLong(val, 0, l[0]);
        }
        return true;
    }

    private static boolean isPrimitiveType(Class<?> type) {
        if (type == byte.class ||
            type == short.class ||
            type == char.class ||
            type == int.class ||
            type == long.class) {
            return true;
        }
        return false;
    }

    private static boolean isArrayType(Class<?> type) {
        return type.isArray();
    }

    private static boolean readArrayField(ImageInputStream strm, Class<?> type, Field fld, Object object) throws IOException {
        try {
            Object array = fld.get(object);
            Class<?> cls = array.getClass().getComponentType();
            if (!isPrimitiveType(cls)) {
                return false;
            }
            // A one-element array of the component type serves as scratch space for readPrimitive,
            // and each element is copied out of it in turn.
            Object val = Array.newInstance(cls, 1);
            // The array already held in the field sets how many elements are read, so it must be
            // allocated to its final length beforehand. A null field fails at getClass.
            for (int i = 0; i < Array.getLength(array); ++i) {
                if (!readPrimitive(strm, cls, val)) {
                    return false;
                }
                Array.set(array, i, Array.get(val, 0));
            }
            return true;
        }
        catch (IllegalAccessException ia) {
            throw new IllegalArgumentException(strings[0] + fld.getName());
        }
    }

    /**
     * Populates a class type using reflection.  This method assumes that every field in impl is public and can be assigned.
     * The assumption here is that the sequence and order in the stream matches the order of types defined in impl
     */
    public static boolean readType(ImageInputStream strm, Object impl, String... names) throws IOException {
        // Fields are read in the order of names, and a false from any read stops the loop. A name
        // with no matching public field, or a field that cannot be set, becomes an
        // IllegalArgumentException.
        Class<?> type = impl.getClass();
        for (String nm : names) {
            try {
                Field fld = type.getField(ReflectionUtils.getFieldName(type, nm));
                if (fld == null) {
                    throw new IllegalArgumentException(strings[1] + nm);
                }
                Class<?> cls = fld.getType();
                // The value is read into a one-element array, then boxed out through Array.get so
                // that Field.set can unbox it into the primitive field.
                if (isPrimitiveType(cls)) {
                    Object val = Array.newInstance(cls, 1);
                    if (!readPrimitive(strm, cls, val)) {
                        return false;
                    }
                    fld.set(impl, Array.get(val, 0));
                }
                else if (isArrayType(cls)) {
                    if (!readArrayField(strm, cls, fld, impl)) {
                        return false;
                    }
                }
            }
            catch (NoSuchFieldException ne) {
                throw new IllegalArgumentException(strings[3] + nm);
            }
            catch (IllegalAccessException ia) {
                throw new IllegalArgumentException(strings[2] + nm);
            }
        }
        return true;
    }

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decode(String s) {
        // Each character is XORed with one of five fixed keys, chosen by its index modulo 5, and
        // the result is interned.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 50;
                    break;
                default:
                    mask = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }
    
    /**
     * Message prefixes for the IllegalArgumentExceptions thrown above, with the field name
     * appended to each.
     */
    private static final String[] strings = {
        /* 0 */ decode(""),
        /* 1 */ decode(""),
        /* 2 */ decode(""),
        /* 3 */ decode(""),
    };
}
