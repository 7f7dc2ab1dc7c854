package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.NamedProperty;
import com.ixleza.products.AtalaInternal;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

/** Writing PDF syntax for the model's values, and turning read objects into values. */
@AtalaInternal
public final class PdfNames {
    private PdfNames() {
    }

    /** True for a number that PDF cannot write (not a number, or infinite). */
    public static boolean isInvalid(double value) {
        return Double.isNaN(value) || Double.isInfinite(value);
    }

    public static void writeName(String name, XrefEntry owner, PdfDocumentWriter writer) throws IOException {
        StringBuilder sb = new StringBuilder("/");
        for (byte b : name.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c < 0x21 || c > 0x7e || "#()<>[]{}/%".indexOf(c) >= 0)
                sb.append('#').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
            else
                sb.append((char) c);
        }
        writer.getWriter().print(sb.append(' ').toString());
    }

    // "id gen obj", and the entry's offset
    public static void writeReferenceDefinitionBegin(Object obj, XrefEntry owner, PdfDocumentWriter writer)
            throws IOException {
        writer.beginWritingReferenceableObject(obj);
        XrefEntry entry = writer.getReference(obj);
        writer.getWriter().print(entry.getID());
        writer.getWriter().print(" ");
        writer.getWriter().print(entry.getGeneration());
        writer.getWriter().println(" obj");
    }

    public static void writeReferenceDefinitionEnd(Object obj, XrefEntry owner, PdfDocumentWriter writer)
            throws IOException {
        writer.getWriter().println();
        writer.getWriter().println("endobj");
    }

    // "id gen R"; a collection becomes an array of references
    public static void writeReferencedObject(Object obj, XrefEntry owner, PdfDocumentWriter writer) throws IOException {
        if (obj instanceof Collection) {
            writer.getWriter().print("[");
            for (Object o : (Collection<?>) obj)
                writeReferencedObject(o, owner, writer);
            writer.getWriter().print("] ");
            return;
        }
        XrefEntry entry = writer.getReference(obj);
        writer.getWriter().print(entry.getID());
        writer.getWriter().print(" ");
        writer.getWriter().print(entry.getGeneration());
        writer.getWriter().print(" R ");
    }

    // a text string: PDFDocEncoding (Latin-1) or UTF-16BE; encrypted as hex when the writer encrypts
    public static void stringWriter(String s, XrefEntry owner, PdfDocumentWriter writer, FieldDictionary context)
            throws IOException {
        boolean latin = s.chars().allMatch(c -> c < 256);
        byte[] bytes = latin ? s.getBytes(StandardCharsets.ISO_8859_1)
                : ("\ufeff" + s).getBytes(StandardCharsets.UTF_16BE);
        if (writer.isEncrypting() && owner != null) {
            bytes = EncryptionHelper.getCryptographer((EncryptionDictionary) writer.getEncryption(), null,
                    owner.getID(), owner.getGeneration()).encrypt(bytes);
            writer.getWriter().print(MlByteString.toPdfString(bytes, true) + " ");
            return;
        }
        StringBuilder sb = new StringBuilder("(");
        for (byte b : bytes) {
            char c = (char) (b & 0xff);
            if (c == '(' || c == ')' || c == '\\')
                sb.append('\\');
            sb.append(c);
        }
        writer.getWriter().print(sb.append(") ").toString());
    }

    public static void writeObject(Object value, XrefEntry owner, PdfDocumentWriter writer, FieldDictionary context)
            throws IOException {
        if (value instanceof StreamableObject || value instanceof WritableObject && writer.hasReference(value))
            writeReferencedObject(value, owner, writer);
        else
            writeValue(value, owner, writer, context);
    }

    // the value written in place
    static void writeValue(Object value, XrefEntry owner, PdfDocumentWriter writer, FieldDictionary context)
            throws IOException {
        PdfStreamWriter out = writer.getWriter();
        int flags = context == null ? 0 : context.getFlags();
        if (value == null) {
            out.print("null ");
        } else if (value instanceof Boolean) {
            out.print(((Boolean) value).booleanValue());
            out.print(" ");
        } else if (value instanceof Integer || value instanceof Long || value instanceof Short) {
            out.print(((Number) value).longValue());
            out.print(" ");
        } else if (value instanceof Number) {
            out.print(((Number) value).doubleValue());
            out.print(" ");
        } else if (value instanceof String) {
            if ((flags & 8) != 0)
                writeName((String) value, owner, writer);
            else
                stringWriter((String) value, owner, writer, context);
        } else if (value instanceof PdfWritable) {
            ((PdfWritable) value).toStream(owner, writer);
        } else if (value instanceof WritableObject) {
            ((WritableObject) value).toStream(owner, writer);
        } else if (value instanceof byte[]) {
            out.print(MlByteString.toPdfString((byte[]) value, true) + " ");
        } else if (value instanceof ColorSpaceType) {
            writeName(((ColorSpaceType) value).nameString(), owner, writer);
        } else if (value instanceof Enum) {
            if ((flags & 512) != 0) {
                out.print(((Enum<?>) value).ordinal());
                out.print(" ");
            } else {
                writeName(value.toString(), owner, writer);
            }
        } else if (value instanceof Set && (flags & 512) != 0) {
            int bits = 0;
            for (Object o : (Set<?>) value)
                bits |= 1 << ((Enum<?>) o).ordinal();
            out.print(bits);
            out.print(" ");
        } else if (value instanceof double[]) {
            writeArray((double[]) value, owner, writer, context);
        } else if (value instanceof Rectangle2D.Float) {
            rectangleFloatWriter((Rectangle2D.Float) value, owner, writer, context);
        } else if (value instanceof Color) {
            float[] c = ((Color) value).getRGBColorComponents(null);
            writeArray(new double[] { c[0], c[1], c[2] }, owner, writer, context);
        } else if (value instanceof DateTime) {
            stringWriter(((DateTime) value).toString("'D:'yyyyMMddHHmmssZ").replaceFirst("(\\d\\d)(\\d\\d)$", "$1'$2'"),
                    owner, writer, context);
        } else if (value instanceof Object[] || value instanceof Collection) {
            out.print("[");
            for (Object o : value instanceof Object[] ? java.util.Arrays.asList((Object[]) value) : (Collection<?>) value)
                writeObject(o, owner, writer, context);
            out.print("] ");
        } else {
            stringWriter(value.toString(), owner, writer, context);
        }
    }

    public static boolean writeColorOptional(String name, Color color, XrefEntry owner, PdfDocumentWriter writer,
            boolean hasValue, FieldDictionary context) throws IOException {
        if (!hasValue)
            return false;
        writeName(name, owner, writer);
        writeValue(color, owner, writer, context);
        return true;
    }

    public static void writeArray(double[] values, XrefEntry owner, PdfDocumentWriter writer, FieldDictionary context)
            throws IOException {
        writer.getWriter().print("[");
        for (double d : values) {
            writer.getWriter().print(d);
            writer.getWriter().print(" ");
        }
        writer.getWriter().print("] ");
    }

    public static void rectangleFloatWriter(Rectangle2D.Float r, XrefEntry owner, PdfDocumentWriter writer,
            FieldDictionary context) throws IOException {
        writeArray(new double[] { r.x, r.y, r.x + r.width, r.y + r.height }, owner, writer, context);
    }

    public static Object fromFilePdfObject(MidLevelDocument document, PdfObject obj, boolean holdReferences,
            XrefEntry owner) {
        return fromFilePdfObject(document, obj, null, holdReferences, owner);
    }

    /**
     * A read object as a value: numbers, strings, names (as PdfName, or the constant of an
     * enum type), arrays (Object[]), streams (PdfStream or the type given), dictionaries
     * (their entries in the extra entries of the DelayableObject type given, else a Map).
     */
    public static Object fromFilePdfObject(MidLevelDocument document, PdfObject obj, Class<?> type,
            boolean holdReferences, XrefEntry owner) {
        if (document != null)
            obj = document.dereferenceFileObjectIfNeeded(obj);
        if (obj == null || obj instanceof PdfNull)
            return null;
        if (obj instanceof IntValue)
            return ((IntValue) obj).isInt() ? (Object) ((IntValue) obj).getIValue() : (Object) ((IntValue) obj).getValue();
        if (obj instanceof PdfBoolean)
            return ((PdfBoolean) obj).getValue();
        if (obj instanceof PdfString)
            return ((PdfString) obj).getValue();
        if (obj instanceof HexCodec)
            return new String(((HexCodec) obj).getData(), StandardCharsets.ISO_8859_1);
        if (obj instanceof PdfNameObject) {
            String name = ((PdfNameObject) obj).getValue();
            if (type != null && type.isEnum())
                for (Object c : type.getEnumConstants())
                    if (c.toString().equals(name) || ((Enum<?>) c).name().equals(name))
                        return c;
            return type == String.class ? name : PdfName.fromString(name);
        }
        if (obj instanceof PdfArray) {
            PdfArray array = (PdfArray) obj;
            Object[] values = new Object[array.length()];
            for (int i = 0; i < values.length; i++)
                values[i] = fromFilePdfObject(document, array.get(i), null, holdReferences, owner);
            return values;
        }
        if (obj instanceof PdfDictionary) {
            PdfDictionary dict = (PdfDictionary) obj;
            try {
                if (obj.getType() == PdfObjectType.STREAM) {
                    PdfStream stream = type != null && PdfStream.class.isAssignableFrom(type)
                            ? (PdfStream) type.getConstructor().newInstance() : new PdfStream();
                    stream.setData(dict.getDecodedData());
                    return stream;
                }
                DelayableObject target = type != null && DelayableObject.class.isAssignableFrom(type)
                        ? (DelayableObject) type.getConstructor().newInstance() : new DelayableObject();
                for (Map.Entry<String, PdfObject> e : dict.getEntries().entrySet())
                    target.initializeProperty(document, e.getKey(), NamedProperty.fromName(target.getClass(), e.getKey()),
                            new FieldDictionary(), e.getValue(), holdReferences, dict, owner);
                return target;
            } catch (ReflectiveOperationException | java.util.zip.DataFormatException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return obj;
    }

    public static double[] doubleArrayFromArrayOfPdfNumber(Object value) {
        if (!(value instanceof Object[]))
            return null;
        Object[] values = (Object[]) value;
        double[] result = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            if (!(values[i] instanceof Number))
                return null;
            result[i] = ((Number) values[i]).doubleValue();
        }
        return result;
    }

    // a value read as a string or as a stream goes to the property of its kind
    public static boolean setStringOrStreamProperty(NamedProperty stringProperty, NamedProperty streamProperty,
            Object target, Object value) {
        if (value instanceof String && stringProperty != null)
            stringProperty.setValue(target, value);
        else if (value instanceof PdfStream && streamProperty != null)
            streamProperty.setValue(target, value);
        else
            return false;
        return true;
    }

    // the permission bits as the signed 32-bit P value of the file
    public static int valueOf(int bits) {
        return bits;
    }
}
