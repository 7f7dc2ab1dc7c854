/*
 * Holds the Dests and JavaScript entries of a names dictionary; both start null and are replaced
 * wholesale by their setters, which the catalog's getNames reaches.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** The names dictionary of a document: its named destinations and its document JavaScript. */
@AtalaInternal
public class PdfNamesDictionary extends DelayableObject {
    private NamedDestinations dests;
    private JavaScriptNameTree javaScript;

    @MemberFlags(flags = 5)
    public final NamedDestinations getDests() {
        return dests;
    }

    public final void setDests(NamedDestinations value) {
        dests = value;
    }

    @MemberFlags(flags = 5, version = 1.3)
    public final JavaScriptNameTree getJavaScript() {
        return javaScript;
    }

    public final void setJavaScript(JavaScriptNameTree value) {
        javaScript = value;
    }
}
