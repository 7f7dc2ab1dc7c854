package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * StampAnnotation is the internal implementation class for annotations
 * of the type Stamp.  This class is for internal use only
 */
@AtalaInternal
public class StampAnnotation extends Annotation
{
	String name = lookupStrings[2];

	public StampAnnotation()
	{
		this(PdfName.fromString(lookupStrings[3]));
	}

	public StampAnnotation(PdfName name)
	{
		this.name = name.getName();
		setAnnotSubType(AnnotSubType.STAMP);
	}

	@Override
	protected boolean hasOptionalValue(String field, Object o, FieldDictionary f)
	{
		if (field.equals(lookupStrings[0]))
		{
			return name.equals(lookupStrings[1]);
		}
		return super.hasOptionalValue(field, o, f);
	}

    @MemberFlags(flags = 12)
	public final String getName()
	{
		return name;
	}

    public final void setName(String value)
	{
		name = value;
	}

    private static final String defaultName;
    private static final String[] __names = new String[]{"", "", "", "", ""};
    private static final String[] lookupStrings = new String[4];

    // the strings are stored XOR-encoded with a five-value key;
    // the first one is the default name, the others are the lookup strings
    static {
        String[] decoded = new String[__names.length];
        for (int n = 0; n < __names.length; n++) {
            char[] c = __names[n].toCharArray();
            for (int i = 0; i < c.length; ++i) {
                int w = 75;
                switch (i % 5) {
                    case 0:
                        w = 35;
                        break;
                    case 1:
                        w = 10;
                        break;
                    case 2:
                        w = 54;
                        break;
                    case 3:
                        w = 127;
                        break;
                    case 4:
                        w = 75;
                        break;
                }
                c[i] ^= w;
            }
            decoded[n] = (new String(c)).intern();
        }
        defaultName = decoded[0];
        System.arraycopy(decoded, 1, lookupStrings, 0, lookupStrings.length);
    }
}
