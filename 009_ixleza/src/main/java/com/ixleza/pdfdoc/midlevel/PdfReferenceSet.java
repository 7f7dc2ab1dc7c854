package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.NamedProperty;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

/**
 * Holds the N, R and D entries, each either as an object reference or as a
 * realized dictionary; setting one form of an entry clears the other.
 */
@AtalaInternal
public class PdfReferenceSet extends MlDecodeParms {
    private PdfObjectReference nValue = null;
    private PdfObjectReference dValue = null;
    private PdfObjectReference rValue = null;
    
    private MlDecodeParms nDict = null;
    private MlDecodeParms dDict = null;
    private MlDecodeParms rDict = null;

    private static final String[] lookupStrings = new String[] {
        decode(""),
        decode(""),
        decode("")
    };

    // Strings are stored XOR-masked and unmasked once at class load.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 4;
                    break;
                default:
                    mask = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    
    @Override
    protected Class<?> getSuggestedType(MidLevelDocument newDoc,
            String fieldName, NamedProperty propertyReflector,
            PdfObject refSetObj, PdfDictionary sourceDict,
            XrefEntry owner) {
        // The N, R and D entries take their type from the referenced dictionary.
        if (fieldName.equals("") || 
            fieldName.equals("") ||
            fieldName.equals("")) {
            refSetObj = newDoc.dereferenceFileObjectIfNeeded(refSetObj);
            if (refSetObj == null)
                return null;

            if (refSetObj.getType() == PdfObjectType.DICTIONARY) {
                return PdfObjectTypes.objectTypeFromFilePdfDict(newDoc, (PdfDictionary)refSetObj, null, owner);
            }

            return null;
        }

        return super.getSuggestedType(newDoc, fieldName, propertyReflector, refSetObj, sourceDict, owner);
    }
    
    @Override
    protected boolean initializePropertyFromRealizedObject(MidLevelDocument newDoc,
            String fieldName, NamedProperty propertyReflector,
            FieldDictionary fd, Object theValue)
    {
        if (fieldName.equals("") || 
            fieldName.equals("") ||
            fieldName.equals("")) {
            if (theValue instanceof PdfObjectReference) {
                if (fieldName.equals(""))
                    this.setN((PdfObjectReference)theValue);
                else if (fieldName.equals(""))
                    this.setR((PdfObjectReference)theValue);
                else if (fieldName.equals(""))
                    this.setD((PdfObjectReference)theValue);
                return true;
            }
            else if (theValue instanceof MlDecodeParms) {
                if (fieldName.equals(""))
                    this.setNDict((MlDecodeParms) theValue);
                else if (fieldName.equals(""))
                    this.setRDict((MlDecodeParms) theValue);
                else if (fieldName.equals(""))
                    this.setDDict((MlDecodeParms) theValue);
                return true;
            }
            return false;
        }
        
        return super.initializePropertyFromRealizedObject(newDoc, fieldName, propertyReflector, fd, theValue);
    }

    @Override
    protected boolean writeCustomProperty(
            String fieldName, Object theValue,
            FieldDictionary fd,
            HashMap<String, PdfPropertyValue> pdict,
            XrefEntry owner,
            PdfDocumentWriter writer) throws IOException 
    {
        // rValue and dValue are optional, but nValue is required
        if (fieldName.equals(""))
        {
            // if we have a literal value then write it (should be a reference)
            if (nValue != null) {
                FieldDictionary nFd = new FieldDictionary(fd, fd.getDefaultValue());
                nFd.setFlags((nFd.getFlags() | 1) & ~2);
                return super.writeProperty(fieldName, nValue, nFd, pdict, owner, writer);
            }
            // else if we have a realized value, write it, otherwise the value is required
            else if (nDict != null) {
                FieldDictionary nFd = new FieldDictionary(fd, fd.getDefaultValue());
                nFd.setFlags((nFd.getFlags() | 1) & ~2);
                return super.writeProperty(fieldName, nDict, nFd, pdict, owner, writer);
            }
            else
                throw new PdfException(lookupStrings[2]);
        }
        else if (fieldName.equals(""))
        {
            // if we have a literal value then write it (should be a reference)
            if (rValue != null) {
                FieldDictionary nFd = new FieldDictionary(fd, fd.getDefaultValue());
                nFd.setFlags((nFd.getFlags() | 1) & ~2);
                return super.writeProperty(fieldName, rValue, nFd, pdict, owner, writer);
            }
            // else if we have a realized value, write it, otherwise the value is optional
            else if (rDict != null) {
                FieldDictionary nFd = new FieldDictionary(fd, fd.getDefaultValue());
                nFd.setFlags((nFd.getFlags() | 1) & ~2);
                return super.writeProperty(fieldName, rDict, nFd, pdict, owner, writer);
            }
            else
                return false;
        }
        else if (fieldName.equals(""))
        {
            // if we have a literal value then write it (should be a reference)
            if (dValue != null) {
                FieldDictionary nFd = new FieldDictionary(fd, fd.getDefaultValue());
                nFd.setFlags((nFd.getFlags() | 1) & ~2);
                return super.writeProperty(fieldName, dValue, nFd, pdict, owner, writer);
            }
            // else if we have a realized value, write it
            else if (dDict != null) {
                FieldDictionary nFd = new FieldDictionary(fd, fd.getDefaultValue());
                nFd.setFlags((nFd.getFlags() | 1) & ~2);
                return super.writeProperty(fieldName, dDict, nFd, pdict, owner, writer);
            }
            else {
                return false;
            }
        }
        else {
            throw new PdfException(lookupStrings[1] + fieldName + lookupStrings[0]);
        }
    }

    /**
     * The N entry as an object reference.
     * 
     * @return the n value
     */
    @MemberFlags(flags=2)
    public final PdfObjectReference getN() {
        return nValue;
    }

    /**
     * @see #getN()
     * @param nValue the nValue to set
     */
    public final void setN(PdfObjectReference nValue) {
        this.nValue = nValue;
        this.nDict = null;
    }

    /**
     * The R entry as an object reference.
     * @return the R value
     */
    @MemberFlags(flags=6)
    public final PdfObjectReference getR() {
        return rValue;
    }

    /**
     * @see #getR()
     * @param rValue the rValue to set
     */
    public final void setR(PdfObjectReference rValue) {
        this.rValue = rValue;
        this.rDict = null;
    }

    /**
     * The D entry as an object reference.
     * @return the D value.
     */
    @MemberFlags(flags=6)
    public final PdfObjectReference getD() {
        return dValue;
    }

    /**
     * @see #getD()
     * @param dValue the dValue to set
     */
    public final void setD(PdfObjectReference dValue) {
        this.dValue = dValue;
        this.dDict = null;
    }

    public final MlDecodeParms getNDict() {
        return nDict;
    }

    public final void setNDict(MlDecodeParms nDict) {
        this.nDict = nDict;
        this.nValue = null;
    }

    public final MlDecodeParms getDDict() {
        return dDict;
    }

    public final void setDDict(MlDecodeParms dDict) {
        this.dDict = dDict;
        this.dValue = null;
    }

    public final MlDecodeParms getRDict() {
        return rDict;
    }

    public final void setRDict(MlDecodeParms rDict) {
        this.rDict = rDict;
        this.rValue = null;
    }
    
}
