package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

/**
 * A class that manages getting and maintaining a cache of open mid-level
 * PDF documents
 */
@AtalaInternal
class DocumentCache {       
    private static final String[] STRINGS = {
            decode(""), decode("")
    };

    private class DocumentEntry {
        MidLevelDocument doc;
        int uses;
    }
    private HashMap<ImageInputStream, DocumentEntry> documents; // hash map that minimizes parsing

    // strings are stored XOR-masked with a repeating five-character key
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 29;
                    break;
                default:
                    mask = 52;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        return new String(chars).intern();
    }
    
    /**
     * Initializes a document cache, using the list of pages provided
     * to determine how many pages are referenced from the document
     * @param pages
     */
    public DocumentCache(List<PdfPage> pages) {
        documents = new HashMap<ImageInputStream, DocumentEntry>();

        for (PdfPage p : pages) {
            DocumentEntry de = documents.get(p.getStream());

            if (de != null) {
                de.uses++;
            } else {
                de = new DocumentEntry();
                de.uses = 1;

                documents.put(p.getStream(), de);
            }
        }
    }
    
    /**
     * Gets the mid-level PDF document for the page provided as an argument.
     * @param page - The rasterizer page used as input, it is important to provide 
     * the same instance that the document will be using
     * @return the mid-level document of the page
     * @throws IOException
     */
    public MidLevelDocument getDocumentAndMarkUse(PdfPage page) throws IOException {
        DocumentEntry de = documents.get(page.getStream());

        if (de == null) {
            throw new PdfException(STRINGS[0]);
        } else if (de.uses == 0) {
            throw new PdfException(STRINGS[1]);
        }
        
        if (de.doc == null) {            
            // We need to peek outside the ML doc to keep the PdfPage object
            // in sync with it.
            String userPassword = page.getParent() == null ? null : page.getParent().getUserPassword();
            String ownerPassword = page.getParent() == null ? null : page.getParent().getOwnerPassword();
            RepairOptions repairOptions = page.getParent() == null ? null : page.getParent().getRepairOptions();

            // The document may replace the stream, so it is passed by reference
            // and handed back to the page afterwards.
            AtomicReference<ImageInputStream> inStream = new AtomicReference<ImageInputStream>(page.getStream());
            
            de.doc = MidLevelDocument.createMLPdfDocument(userPassword, ownerPassword, repairOptions, inStream);

            page.setStream(inStream.get());
        }
        de.uses--;

        MidLevelDocument doc = de.doc;
        
        // If we're out of uses, wipe out the reference to doc
        if (de.uses == 0) {
            de.doc = null;
        }
        
        return doc;
    }
    
}
