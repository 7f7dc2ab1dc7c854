/*
 * Wraps one root AnnotationData so it can be walked with a for-each loop. The constructor rejects
 * null and stores the root. iterator() builds a DFAnnotationIterator around this object, which
 * reads the root back through the static getAnnotation accessor.
 */
package com.ixleza.annotate;

import com.ixleza.internals.reflection.ReflectionCaster;

import java.util.Iterator;

public class DFAnnotationDataIterator implements Iterable<AnnotationData>
{
	private AnnotationData annotation;
    private static final String strings = decode("");

    // Reverses the XOR scrambling of a string constant
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
    
    public DFAnnotationDataIterator(AnnotationData an)
    {
        if(an==null)
        {
            throw new IllegalArgumentException(strings);
        }
        // LayerData is tried first. If that cast yields null, the AnnotationData cast is tried,
        // and if both yield null the field stays null.
        LayerData layer = (LayerData)ReflectionCaster.as(an, LayerData.class);
        if(layer!=null)
        {
            annotation = layer;
        }
        else
        {
            AnnotationData groupLayer = (AnnotationData)ReflectionCaster.as(an, AnnotationData.class);
            if(groupLayer!=null)
            {
                annotation = groupLayer;
            }
        }
    }

	@Override
	public Iterator<AnnotationData> iterator()
	{
		// Each call constructs a new DFAnnotationIterator bound to this object.
		return new DFAnnotationIterator(this);
	}

	// Gives the iterator class access to the root annotation
	static AnnotationData getAnnotation(DFAnnotationDataIterator iterator)
	{
		// Returns null when the constructor could store no root.
		return iterator.annotation;
	}
}
