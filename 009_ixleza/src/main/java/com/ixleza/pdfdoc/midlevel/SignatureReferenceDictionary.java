/*
 * Holds a signature reference dictionary's transform method and transform parameters, and reports
 * its object type as a signature reference. When the document is read, getSuggestedType picks a
 * concrete class for one property from a name entry of the same dictionary. It falls back to the
 * superclass's choice when the property is a different one, when the name entry is missing, or
 * when the name matches none of three constants.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.NamedProperty;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class SignatureReferenceDictionary extends DelayableObject {
	/**
	 * Plain state set through the setters without checks; either value may be null.
	 */
	private TransformMethod transformMethod;
	private PdfValuedDictionary transformParams;

	@Override
	protected Class<?> getSuggestedType(MidLevelDocument ctx,	String propName, NamedProperty refl, PdfObject parent,
			PdfDictionary dict, XrefEntry xref) {
        // Only the property named by strings[1] gets a special type; every other property keeps
        // the inherited choice.
        if (!propName.equals(strings[1]))
            return super.getSuggestedType(ctx, propName, refl, parent, dict, xref);
        
        // the type depends on a name entry of the dictionary, which may be stored indirectly
        PdfName n = dict.getAndDereference(PdfName.class, ctx, strings[0], xref);
        if (n == null)
            return super.getSuggestedType(ctx, propName, refl, parent, dict, xref);
        // The names are tested in order and the first match wins. For example, a name equal to
        // strings[2] yields PdfUsageRights.
        if (strings[4].equals(n.getName()))
        	return PdfDocPermissions.class;
        if (strings[2].equals(n.getName()))
        	return PdfUsageRights.class;
        if (strings[3].equals(n.getName()))
        	return PdfFieldActionDict.class;
        return super.getSuggestedType(ctx, propName, refl, parent, dict, xref);
	}
	
	@MemberFlags(flags=8)
	public final PdfObjectType getType() {
		// Fixed for every instance; the getter is final, so subclasses cannot report another type.
		return PdfObjectType.SIG_REF;
	}

	@MemberFlags(flags=8)
	public final TransformMethod getTransformMethod() {
		return transformMethod;
	}

	public final void setTransformMethod(TransformMethod transformMethod) {
		this.transformMethod = transformMethod;
	}
	
	@MemberFlags(flags=4)
	public final PdfValuedDictionary getTransformParams() {
		return transformParams;
	}
	
	public final void setTransformParams(PdfValuedDictionary transformParams) {
		this.transformParams = transformParams;
	}
    /**
     * Index-addressed constants, filled once by the static block below.
     */
    private static final String[] strings;
    
    static {
        // Five slots are filled in order: state -1 fills slot 0, states 0 through 3 fill slots 1
        // through 4, and state 3 ends the loop.
        String[] table = new String[5];
        int index = 0;
        String encoded = "";
        int state = -1;
    decode:
        while (true) {
            int current = state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int step;
            if (length == 1) {
                step = 0;
            } else {
                step = 1;
            }
            while (true) {
                if (step == 0) {
                    int at = pos;
                    while (true) {
                        char ch = chars[at];
                        int key;
                        // The XOR key for each character depends on its position modulo 5.
                        switch (pos % 5) {
                            case 0:
                                key = 75;
                                break;
                            case 1:
                                key = 19;
                                break;
                            case 2:
                                key = 85;
                                break;
                            case 3:
                                key = 1;
                                break;
                            default:
                                key = 76;
                                break;
                        }
                        chars[at] = (char) (ch ^ key);
                        pos++;
                        if (length != 0) {
                            break;
                        }
                        at = length;
                    }
                    step = 1;
                    continue;
                }
                if (length <= pos) {
                    String decoded = new String(chars).intern();
                    switch (current) {
                        case 0:
                            table[index] = decoded;
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue decode;
                        case 1:
                            table[index] = decoded;
                            index = 3;
                            encoded = "";
                            state = 2;
                            continue decode;
                        case 2:
                            table[index] = decoded;
                            index = 4;
                            encoded = "";
                            state = 3;
                            continue decode;
                        case 3:
                            table[index] = decoded;
                            break decode;
                        default:
                            table[index] = decoded;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue decode;
                    }
                }
                step = 0;
            }
        }
        strings = table;
    }
}
