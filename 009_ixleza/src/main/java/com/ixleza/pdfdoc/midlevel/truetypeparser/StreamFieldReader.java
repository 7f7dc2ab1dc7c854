/*
 * Fills fields of a caller-supplied object from a binary stream, reading each value most
 * significant byte first. readType looks up each named public field by reflection, in the order
 * the names are given. Single primitives go through ReadPrimitive, which calls the matching read
 * overload, and primitive arrays are filled element by element by readArrayField. Running out of
 * input is reported by returning false, and readType stops at the first such failure, leaving
 * later fields unread.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.pdfdoc.midlevel.ReflectionUtils;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal public class StreamFieldReader {
    public StreamFieldReader() {
    }

    /**
     * Reads a signed 64-bit value and returns false unless the single read call delivers all eight
     * bytes; ret[0] is zeroed before that check, so it holds 0 on failure.
     */
    public static boolean read(ImageInputStream stream, long[] ret) throws IOException {
        byte[] b = new byte[8];
        try {
            int readCount = stream.read(b, 0, b.length);
            ret[0] = 0;
            if (readCount != b.length)
                return false;
            for (int i = 0; i < b.length; i++) {
                // Masking with 0xFFL keeps a negative byte from sign-extending over the bits
                // already accumulated.
                ret[0] = (ret[0] << 8) | (b[i] & 0xFFL);
            }
            return true;
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Four bytes become a signed 32-bit value, e.g. 00 01 00 00 gives 65536 and FF FF FF FE gives
     * -2. On end of stream ret[0] stays 0, though bytes already read stay consumed.
     */
    public static boolean read(ImageInputStream stream, int[] ret) throws IOException {
        ret[0] = 0;
        int b;
        int value;

        b = stream.read();
        if (b == -1)
            return false;
        value = b & 0xFF;
        b = stream.read();
        if (b == -1)
            return false;
        value = (value << 8) | (b & 0xFF);
        b = stream.read();
        if (b == -1)
            return false;
        value = (value << 8) | (b & 0xFF);
        b = stream.read();
        if (b == -1)
            return false;
        ret[0] = (value << 8) | (b & 0xFF);
        return true;
    }

    /**
     * Unsigned 16-bit read: bytes 01 02 give char 0x0102, that is 258.
     */
    public static boolean read(ImageInputStream stream, char[] ret) throws IOException {
        ret[0] = 0;
        int b;
        int value;

        b = stream.read();
        if (b == -1)
            return false;
        value = b & 0xFF;
        b = stream.read();
        if (b == -1)
            return false;
        ret[0] = (char)(((b & 0xFF) | (value << 8)) & 0xFFFF);
        return true;
    }

    /**
     * The short cast makes this signed: FF FE gives -2 rather than 65534.
     */
    public static boolean read(ImageInputStream stream, short[] ret) throws IOException {
        ret[0] = 0;
        int b;
        int value;

        b = stream.read();
        if (b == -1)
            return false;
        value = b & 0xFF;
        b = stream.read();
        if (b == -1)
            return false;
        ret[0] = (short)(((b & 0xFF) | (value << 8)) & 0xFFFF);
        return true;
    }

    /**
     * Stores one value of the given type at index 0 of array, a one-element scratch array the
     * caller creates; other types read nothing and return true.
     */
    private static boolean ReadPrimitive(ImageInputStream stream, Class<?> type, Object array) throws IOException {
        if (type == byte.class) {
            // a single byte
            int c = stream.read();
            if (c < 0)
                return false;
            // The byte is stored signed, so 0xFF becomes -1.
            Array.setByte(array, 0, (byte)c);

        } else if (type == int.class) {
            // int32
            int[] ret = new int[1];
            if (!read(stream, ret))
                return false;
            Array.setInt(array, 0, ret[0]);

        } else if (type == char.class) {
            // uint16
            char[] ret = new char[1];
            if (!read(stream, ret))
                return false;
            Array.setChar(array, 0, ret[0]);

        } else if (type == short.class) {
            // int16
            short[] ret = new short[1];
            if (!read(stream, ret))
                return false;
            Array.setShort(array, 0, ret[0]);

        } else if (type == long.class) {
            // int64
            long[] ret = new long[1];
            if (!read(stream, ret))
                return false;
            Array.setLong(array, 0, ret[0]);

        }

        return true;
    }

    /**
     * boolean, float and double fields match neither branch in readType and are skipped without
     * consuming input.
     */
    private static boolean isPrimitiveType(Class<?> fieldType) {
        return fieldType == byte.class || fieldType == short.class || fieldType == char.class ||
            fieldType == int.class || fieldType == long.class;
    }

    private static boolean isArrayType(Class<?> fieldType) {
        return fieldType.isArray();
    }


    /**
     * The element count comes from the array already stored in the field, so the caller must
     * allocate it first; a four-element int array consumes sixteen bytes. The component type is
     * taken from that instance, and non-primitive elements return false without reading.
     */
    private static boolean readArrayField(ImageInputStream stream, Class<?> fieldType, Field field, Object object) throws IOException {
        try {
            Object fieldObject = field.get(object);
            fieldType = fieldObject.getClass().getComponentType();

            if (!isPrimitiveType(fieldType))
                return false;

            Object value = Array.newInstance(fieldType, 1);
            // Elements filled before a short read keep their new values when false is returned.
            for (int i = 0; i < Array.getLength(fieldObject); i++) {
                if (!ReadPrimitive(stream, fieldType, value))
                    return false;

                Array.set(fieldObject, i, Array.get(value, 0));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(strings[0] + field.getName());
        }

        return true;
    }

    public static boolean readType(ImageInputStream stream, Object object, String... fieldNames) throws IOException {
        Class<?> objectClass = object.getClass();

        for (String fieldName : fieldNames) {
            Field field;

            try {
                // Names pass through ReflectionUtils.getFieldName before getField, which finds
                // only public fields.
                field = objectClass.getField(ReflectionUtils.getFieldName(objectClass, fieldName));
                if (field == null) {
                    throw new IllegalArgumentException(strings[2] + fieldName);
                }

                Class<?> fieldType = field.getType();

                if (isPrimitiveType(fieldType)) {
                    Object value = Array.newInstance(fieldType, 1);
                    if (!ReadPrimitive(stream, fieldType, value))
                        return false;

                    field.set(object, Array.get(value, 0));

                } else if (isArrayType(fieldType)) {
                    if (!readArrayField(stream, fieldType, field, object))
                        return false;
                }
            } catch (NoSuchFieldException e) {
                // Missing and inaccessible fields both surface as IllegalArgumentException naming
                // the requested field.
                throw new IllegalArgumentException(strings[3] + fieldName);
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException(strings[1] + fieldName);
            }
        }

        return true;
    }
    
    private static final String[] strings;
    // XOR-decodes the string table with a five-entry key
    static {
        String[] encoded = { "", "", "", "" };
        String[] strs = new String[encoded.length];

        for (int n = 0; n < encoded.length; n++) {
            char[] cs = encoded[n].toCharArray();
            int j = 0;
            while (j < cs.length) {
                char c = cs[j];
                switch (j % 5) {
                case 0:
                    c ^= 0x3A;
                    break;
                case 1:
                    c ^= 0x20;
                    break;
                case 2:
                    c ^= 0x3F;
                    break;
                case 3:
                    c ^= 0x77;
                    break;
                default:
                    c ^= 0x24;
                }
                cs[j++] = c;
            }
            strs[n] = new String(cs).intern();
        }
        strings = strs;
    }
}
