/*
 * Builds an XMP packet from the title, author and producer of the document information. The packet
 * is stored UTF-8 encoded as the stream data, with Type Metadata and Subtype XML in the
 * dictionary.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.nio.charset.StandardCharsets;

/** The XMP metadata stream of the catalog, made from the document information. */
@AtalaInternal
public class XmpMetadata extends PdfStream {
    public XmpMetadata(DocumentInformation info) {
        getExtraEntries().put("Type", PdfName.fromString("Metadata"));
        getExtraEntries().put("Subtype", PdfName.fromString("XML"));
        StringBuilder sb = new StringBuilder("<?xpacket begin=\"\ufeff\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>"
                + "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
                + "<rdf:Description rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\">");
        // A null info or null field only leaves that property out; the packet wrapper is always
        // written.
        if (info != null) {
            if (info.getTitle() != null)
                sb.append("<dc:title><rdf:Alt><rdf:li xml:lang=\"x-default\">").append(xml(info.getTitle()))
                        .append("</rdf:li></rdf:Alt></dc:title>");
            if (info.getAuthor() != null)
                sb.append("<dc:creator><rdf:Seq><rdf:li>").append(xml(info.getAuthor())).append("</rdf:li></rdf:Seq></dc:creator>");
            if (info.getProducer() != null)
                sb.append("<pdf:Producer>").append(xml(info.getProducer())).append("</pdf:Producer>");
        }
        sb.append("</rdf:Description></rdf:RDF></x:xmpmeta><?xpacket end=\"w\"?>");
        setData(sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Ampersands are escaped first so that the entities added for < are not escaped again; for
     * example, "a<b&c" becomes "a&lt;b&amp;c".
     */
    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;");
    }
}
