/*
 * Holds the standard security handler's encryption entries as getters and setters, with the
 * getters marked by MemberFlags for the DelayableObject base. Reading goes through
 * initializePropertyFromRealizedObject, which turns O and U strings into bytes and P into a set of
 * DocumentPermission. getP turns that set back into an integer. The key field has a plain getter
 * without MemberFlags, unlike the entries.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.NamedProperty;
import com.ixleza.products.AtalaInternal;

import java.nio.charset.StandardCharsets;
import java.util.EnumSet;

/** The encryption dictionary of the standard security handler; the file key is kept, not written. */
@AtalaInternal
public class EncryptionDictionary extends DelayableObject implements Encryption {
    private String filter;
    private int v;
    /**
     * Starts at 40, the same value defaultLength returns.
     */
    private int length = 40;
    private int r;
    private byte[] o;
    private byte[] u;
    /**
     * Empty until set or read, so getP is 0 for a new instance.
     */
    private EnumSet<DocumentPermission> p = EnumSet.noneOf(DocumentPermission.class);
    private boolean encryptMetadata = true;
    private DelayableObject cf;
    private byte[] key;

    @MemberFlags(flags = 8)
    public final String getFilter() {
        return filter;
    }

    public final void setFilter(String filter) {
        this.filter = filter;
    }

    @MemberFlags
    public final int getV() {
        return v;
    }

    public final void setV(int v) {
        this.v = v;
    }

    @MemberFlags(flags = 4, version = 1.4)
    public final int getLength() {
        return length;
    }

    public final void setLength(int length) {
        this.length = length;
    }

    public static int defaultLength() {
        return 40;
    }

    @MemberFlags
    public final int getR() {
        return r;
    }

    public final void setR(int r) {
        this.r = r;
    }

    @MemberFlags
    public final byte[] getO() {
        return o;
    }

    public final void setO(byte[] o) {
        this.o = o;
    }

    @MemberFlags
    public final byte[] getU() {
        return u;
    }

    public final void setU(byte[] u) {
        this.u = u;
    }

    // the permissions as the bits of P
    @MemberFlags
    public final int getP() {
        // ORs together the bits of each permission; e.g. {PRINT, COPY} gives 4 | 16 = 20.
        // RESERVED_HIGH is 0xfffff000, so the result is negative whenever it is in the set.
        int bits = 0;
        for (DocumentPermission permission : p)
            bits |= permission.getBits();
        return bits;
    }

    public final void setP(EnumSet<DocumentPermission> p) {
        // Stores a copy, so later changes to the caller's set don't reach this one; passing null
        // throws NullPointerException.
        this.p = EnumSet.copyOf(p);
    }

    @MemberFlags(flags = 4, version = 1.5)
    public final boolean getEncryptMetadata() {
        return encryptMetadata;
    }

    public final void setEncryptMetadata(boolean encryptMetadata) {
        this.encryptMetadata = encryptMetadata;
    }

    public static boolean defaultEncryptMetadata() {
        return true;
    }

    @MemberFlags(flags = 4, version = 1.5)
    public final DelayableObject getCF() {
        return cf;
    }

    public final void setCF(DelayableObject cf) {
        this.cf = cf;
    }

    public final byte[] getKey() {
        return key;
    }

    public final void setKey(byte[] key) {
        this.key = key;
    }

    // read from a file: O and U as their bytes, P as the permissions whose bits it holds
    @Override
    protected boolean initializePropertyFromRealizedObject(MidLevelDocument document, String name,
            NamedProperty property, FieldDictionary fields, Object value) {
        // Each char becomes one byte under ISO-8859-1, so the value passed on matches the byte[]
        // type of O and U.
        if (value instanceof String && (name.equals("O") || name.equals("U")))
            value = ((String) value).getBytes(StandardCharsets.ISO_8859_1);
        if (value instanceof Integer && name.equals("P")) {
            p.clear();
            // A permission is added only when all of its bits are set in P, so RESERVED_HIGH needs
            // every one of bits 13 to 32. E.g. P = -3904 (0xFFFFF0C0) gives RESERVED_7, RESERVED_8
            // and RESERVED_HIGH and no user permission.
            for (DocumentPermission permission : DocumentPermission.values())
                if ((permission.getBits() & (Integer) value) == permission.getBits())
                    p.add(permission);
            // Returning true marks P as handled here, so the base class never sees it.
            return true;
        }
        return super.initializePropertyFromRealizedObject(document, name, property, fields, value);
    }
}
