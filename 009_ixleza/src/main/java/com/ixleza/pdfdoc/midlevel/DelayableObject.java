/*
 * Writes model objects as PDF dictionaries by reflection and reads entries back into them.
 * writeProperties takes the public no-argument getters marked with MemberFlags, cached per class,
 * and names each entry by dropping the get prefix. It finds the default value through an optional
 * public static default+name method, then writes the entry in the plain or custom way depending on
 * flag bit 2. Entries read from a file that no property accepts go to extraEntries and are written
 * after the modelled ones. toStream adds the << >> brackets and, when the writer holds a reference
 * for the object, a reference definition around them.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.NamedProperty;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the model objects written as PDF dictionaries: each public getter marked with
 * {@link MemberFlags} is an entry named after the getter, written by writeProperties;
 * entries the model does not know are kept in the extra entries. An object may be held back
 * (delayed) until the writer is told it can be written.
 */
@AtalaInternal
public class DelayableObject extends WritableObject {
    /**
     * A per-class cache of sorted getters shared by all instances and threads; it is guarded by
     * the synchronized block in properties.
     */
    private static final Map<Class<?>, List<Method>> PROPERTIES = new HashMap<Class<?>, List<Method>>();

    /**
     * A LinkedHashMap keeps the order entries were read in, so extra entries are written back in
     * that order.
     */
    private Map<String, Object> extraEntries = new LinkedHashMap<String, Object>();
    /**
     * Only stored and returned here.
     */
    private boolean delayWriting;

    public Map<String, Object> getExtraEntries() {
        return extraEntries;
    }

    public boolean getDelayWriting() {
        return delayWriting;
    }

    public void setDelayWriting(boolean delayWriting) {
        this.delayWriting = delayWriting;
    }

    public DelayableObject loadParent() {
        return null;
    }

    // the class to realize a read entry as; null lets the value decide
    protected Class<?> getSuggestedType(MidLevelDocument document, String name, NamedProperty property,
            PdfObject parent, PdfDictionary dict, XrefEntry owner) {
        return null;
    }

    /**
     * Returns true when the value is used, whether set or deliberately dropped, and false to send
     * it to the extra entries. For example, an Integer 3 read for a double property fails the
     * first setValue and is then set as 3.0.
     */
    protected boolean initializePropertyFromRealizedObject(MidLevelDocument document, String name,
            NamedProperty property, FieldDictionary fields, Object value) {
        if (property == null)
            return false;
        try {
            property.setValue(this, value);
        } catch (UnsupportedOperationException e) {
            return true; // a property the model works out itself (Type): the read value is dropped
        } catch (IllegalArgumentException e) {
            // an integer read for a real number, an array of numbers for a double[]; else an extra entry
            Object converted = value instanceof Integer ? ((Integer) value).doubleValue()
                    : PdfNames.doubleArrayFromArrayOfPdfNumber(value);
            if (converted == null)
                return false;
            try {
                property.setValue(this, converted);
            } catch (IllegalArgumentException e2) {
                return false;
            }
        }
        return true;
    }

    protected void initializeProperty(MidLevelDocument document, String name, NamedProperty property,
            FieldDictionary fields, PdfObject value, boolean holdReferences, PdfDictionary dict, XrefEntry owner) {
        // The suggested type, null by default, lets a subclass choose the class the file object is
        // realized as.
        Object realized = PdfNames.fromFilePdfObject(document, value,
                getSuggestedType(document, name, property, value, dict, owner), holdReferences, owner);
        if (!initializePropertyFromRealizedObject(document, name, property, fields, realized))
            extraEntries.put(name, realized);
    }

    /**
     * Example: BorderEffect's getI is marked optional (4) and defaultI gives 0.0, so an intensity
     * of 0.0 equals the default and is not written, while 0.5 is written.
     */
    protected boolean hasOptionalValue(String name, Object value, FieldDictionary fields) {
        return value != null && !value.equals(fields.getDefaultValue());
    }

    /**
     * Flag bit 2 marks a property that a subclass writes in its own way through
     * writeCustomProperty.
     */
    protected boolean isPropertyCustomStreamed(String name, FieldDictionary fields) {
        return (fields.getFlags() & 2) != 0;
    }

    // the default way: the property written as a plain one
    protected boolean writeCustomProperty(String name, Object value, FieldDictionary fields,
            HashMap<String, PdfPropertyValue> properties, XrefEntry owner, PdfDocumentWriter writer) throws IOException {
        // A copy is made so the caller's fields keep their flags; clearing bit 2 marks this as a
        // plain write.
        FieldDictionary plain = new FieldDictionary(fields);
        plain.setFlags(fields.getFlags() & ~2);
        return writeProperty(name, value, plain, properties, owner, writer);
    }

    protected boolean writeProperty(String name, Object value, FieldDictionary fields,
            HashMap<String, PdfPropertyValue> properties, XrefEntry owner, PdfDocumentWriter writer) throws IOException {
        // && binds tighter than ||: the entry is skipped when it is null, or when it is optional
        // (bit 4) and equals its default. Nothing is written in that case, not even the name.
        if (value == null || (fields.getFlags() & 4) != 0 && !hasOptionalValue(name, value, fields))
            return false;
        PdfNames.writeName(name, owner, writer);
        // Flag bit 1 writes the value as an indirect reference instead of inline.
        if ((fields.getFlags() & 1) != 0)
            PdfNames.writeReferencedObject(value, owner, writer);
        else
            PdfNames.writeObject(value, owner, writer, fields);
        properties.put(name, new PdfPropertyValue(value));
        return true;
    }

    // called before the properties are written
    protected void solidifyInitialValues() {
    }

    protected void writeProperties(XrefEntry owner, PdfDocumentWriter writer) throws IOException {
        // Runs first so a subclass can settle its values before any getter is read.
        solidifyInitialValues();
        HashMap<String, PdfPropertyValue> properties = new HashMap<String, PdfPropertyValue>();
        for (Method getter : properties(getClass())) {
            MemberFlags info = getter.getAnnotation(MemberFlags.class);
            // For example, getBC gives the entry name BC.
            String name = getter.getName().substring(3);
            FieldDictionary flags = new FieldDictionary();
            flags.setFlags(info.flags());
            // Looks for a static defaultBC-style method; when there is none, or it is not static,
            // call gives null as the default.
            FieldDictionary fields = new FieldDictionary(flags, call(getClass(), "default" + name, null));
            Object value = call(getClass(), getter.getName(), this);
            boolean written = isPropertyCustomStreamed(name, fields)
                    ? writeCustomProperty(name, value, fields, properties, owner, writer)
                    : writeProperty(name, value, fields, properties, owner, writer);
            // The version check happens only for entries actually written whose annotation asks
            // for a version above 0.
            if (written && info.version() > 0)
                writer.conditionallyThrowOnBadVersion(info.version());
        }
        // Extra entries come after the modelled ones and are written inline, with empty field
        // flags.
        for (Map.Entry<String, Object> e : extraEntries.entrySet()) {
            PdfNames.writeName(e.getKey(), owner, writer);
            PdfNames.writeObject(e.getValue(), owner, writer, new FieldDictionary());
        }
    }

    @Override
    public void toStream(XrefEntry owner, PdfDocumentWriter writer) throws IOException {
        // When the object is referenced, owner becomes the object's own entry, so nested values
        // are written relative to it.
        boolean referenced = writer.hasReference(this);
        if (referenced) {
            owner = writer.getReference(this);
            PdfNames.writeReferenceDefinitionBegin(this, owner, writer);
        }
        writer.getWriter().print("<< ");
        writeProperties(owner, writer);
        writer.getWriter().print(">>");
        if (referenced)
            PdfNames.writeReferenceDefinitionEnd(this, owner, writer);
    }

    // the marked getters, Type first, then by name
    private static List<Method> properties(Class<?> type) {
        synchronized (PROPERTIES) {
            List<Method> list = PROPERTIES.get(type);
            if (list == null) {
                list = new ArrayList<Method>();
                // getMethods returns only public methods, including inherited ones, so an
                // annotated getter that is not public is never written.
                for (Method m : type.getMethods())
                    if (m.isAnnotationPresent(MemberFlags.class) && m.getName().startsWith("get")
                            && m.getParameterTypes().length == 0)
                        list.add(m);
                // getMethods gives no fixed order, so the list is sorted for stable output: getBC,
                // getBG and getType become getType, getBC, getBG.
                list.sort((a, b) -> a.getName().equals("getType") ? -1 : b.getName().equals("getType") ? 1
                        : a.getName().compareTo(b.getName()));
                PROPERTIES.put(type, list);
            }
            return list;
        }
    }

    // calls a public no-argument method (static when target is null); null if there is none
    private static Object call(Class<?> type, String name, Object target) {
        try {
            Method m = type.getMethod(name);
            // Invoking an instance method with a null target would throw NullPointerException, so
            // a non-static default method is treated as absent.
            if (target == null && !Modifier.isStatic(m.getModifiers()))
                return null;
            return m.invoke(target);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // A RuntimeException thrown by the called method is rethrown unwrapped; a checked one
            // is wrapped.
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                    : new IllegalStateException(e.getCause());
        }
    }
}
