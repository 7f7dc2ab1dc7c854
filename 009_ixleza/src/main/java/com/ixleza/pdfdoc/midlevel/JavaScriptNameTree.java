package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The JavaScript name tree of a document's names dictionary, as one leaf: name and action pairs in name order. */
@AtalaInternal
public class JavaScriptNameTree extends DelayableObject {
    private final List<Map.Entry<String, PdfAction2>> names = new ArrayList<Map.Entry<String, PdfAction2>>();

    // a name without an action is left out
    public void add(String name, JavaScriptAction action) {
        if (action == null)
            return;
        int i = 0;
        // Keeps String.compareTo order. A name equal to an existing one goes before it, so
        // duplicates are all kept, newest first. Each insert is a linear scan.
        while (i < names.size() && names.get(i).getKey().compareTo(name) < 0)
            i++;
        names.add(i, new AbstractMap.SimpleEntry<String, PdfAction2>(name, action));
    }

    public List<Map.Entry<String, PdfAction2>> getNamesList() {
        return names;
    }

    // Names: [ (name) action ... ]
    @MemberFlags
    public final List<Object> getNames() {
        // A fresh flat list on every call; changing it does not change the tree.
        List<Object> flat = new ArrayList<Object>();
        for (Map.Entry<String, PdfAction2> e : names) {
            flat.add(e.getKey());
            flat.add(e.getValue());
        }
        return flat;
    }
}
