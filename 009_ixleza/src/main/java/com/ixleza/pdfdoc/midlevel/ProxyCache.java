/*
 * Caches PdfPage objects per cross-reference entry for one document. The first request for an
 * entry creates a page bound to that document and entry. Later requests return the same instance.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.HashMap;

@AtalaInternal
public class ProxyCache {

    private MidLevelDocument document;
    /**
     * Keyed by XrefEntry, so lookups depend on its equals and hashCode. Nothing is ever removed,
     * so each page lives as long as the cache.
     */
    private HashMap<XrefEntry, PdfPage> proxies;

    public ProxyCache(MidLevelDocument document) {
        proxies = new HashMap<XrefEntry, PdfPage>();
        this.document = document;
    }

    /**
     * A null target throws IllegalArgumentException instead of creating a page with no entry.
     */
    public final PdfPage getProxy(XrefEntry target) {
        if (target != null) {
            PdfPage proxy = proxies.get(target);
            if (proxy == null) {
                proxy = new PdfPage(document, target);
                proxies.put(target, proxy);
            }
            return proxy;
        } else {
            throw new IllegalArgumentException(message);
        }
    }

    private static final String message;

    // the string is stored XOR-encoded with a five-value key
    static {
        char[] c = "".toCharArray();
        for (int i = 0; i < c.length; ++i) {
            int w = 120;
            switch (i % 5) {
                case 0:
                    w = 120;
                    break;
                case 1:
                    w = 63;
                    break;
                case 2:
                    w = 26;
                    break;
                case 3:
                    w = 58;
                    break;
                case 4:
                    w = 96;
                    break;
            }
            c[i] ^= w;
        }

        message = (new String(c)).intern();
    }
}
