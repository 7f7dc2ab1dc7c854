package org.jpedal.objects.raw;

import java.awt.Rectangle;
import java.util.Map;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;

/**
 * a form field or annotation of a page, with the node that shows it
 */
public class FormField extends RawObjectReader {

    /** numeric keys the form code reads and the PDF names they stand for; other keys read as absent */
    static final Map<Integer, COSName> FIELD_KEYS = Map.of(
            36, COSName.T, // field name, or the author of an annotation
            1216184967, COSName.CONTENTS,
            29, COSName.M, // date
            19, COSName.C); // colour

    /**
     * Page number from 1, as openFile passes it.
     */
    private final int pageIndex;
    private float zoom = 1;
    private Object node;

    public FormField(final COSDictionary dictionary, final int pageIndex) {
        super(dictionary);
        this.pageIndex = pageIndex;
    }

    public FormField getParent() {
        final COSBase parent = dictionary.getDictionaryObject(COSName.PARENT);
        // A missing or non-dictionary parent gives null. Each call wraps the parent anew on the
        // same page.
        return parent instanceof COSDictionary ? new FormField((COSDictionary) parent, pageIndex) : null;
    }

    public String getValue(final int key) {
        final COSName name = FIELD_KEYS.get(key);
        // Keys outside FIELD_KEYS give null, as does a missing or non-string entry.
        return name == null ? null : dictionary.getString(name);
    }

    public int getIntValue(final int key) {
        final COSName name = FIELD_KEYS.get(key);
        // -1 stands both for an unknown key and for a missing or non-numeric entry.
        return name == null ? -1 : dictionary.getInt(name, -1);
    }

    public float[] getColor(final int key) {
        final COSName name = FIELD_KEYS.get(key);
        final COSBase value = name == null ? null : dictionary.getDictionaryObject(name);
        // Colours with fewer than three components, such as grey or none, come back null.
        return value instanceof COSArray && ((COSArray) value).size() >= 3 ? ((COSArray) value).toFloatArray() : null;
    }

    /** the name of the 'on' appearance of a check box or radio button, null if it has none */
    public String getExportValue() {
        final COSBase ap = dictionary.getDictionaryObject(COSName.AP);
        if (ap instanceof COSDictionary) {
            final COSBase normal = ((COSDictionary) ap).getDictionaryObject(COSName.N);
            // A stream here is a single appearance with no states, so only a state dictionary is
            // searched. The first key other than Off wins.
            if (normal instanceof COSDictionary && !(normal instanceof COSStream)) {
                for (final COSName state : ((COSDictionary) normal).keySet()) {
                    if (!COSName.Off.equals(state)) {
                        return state.getName();
                    }
                }
            }
        }
        return null;
    }

    public String getName() {
        return getValue(36);
    }

    /** the field's rectangle in page units, from its lower left corner */
    public Rectangle getBounds() {
        final COSBase rect = dictionary.getDictionaryObject(COSName.RECT);
        if (!(rect instanceof COSArray) || ((COSArray) rect).size() < 4) {
            // A missing or short Rect gives an empty rectangle at 0,0.
            return new Rectangle();
        }
        final float[] r = ((COSArray) rect).toFloatArray();
        // Corners may come in either order, so min and max sort them, and values are truncated.
        // [100.7 50 20.2 80] gives x 20, y 50, width 80, height 30.
        final int x = (int) Math.min(r[0], r[2]), y = (int) Math.min(r[1], r[3]);
        return new Rectangle(x, y, (int) Math.max(r[0], r[2]) - x, (int) Math.max(r[1], r[3]) - y);
    }

    /** page the field is on, from 1 */
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Only stored; nothing shown here reads it.
     */
    public void setZoom(final float zoom) {
        this.zoom = zoom;
    }

    public Object getNode() {
        return node;
    }

    public void setNode(final Object node) {
        this.node = node;
    }
}
