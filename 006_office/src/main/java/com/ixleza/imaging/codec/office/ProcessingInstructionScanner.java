/*
 * Looks for a SAX processing instruction whose target equals the fixed piTarget and whose data
 * contains searchText, and records a hit in the AtomicBoolean passed to the constructor. The flag
 * is only ever set to true, so anyone holding the same AtomicBoolean can see whether any matching
 * instruction appeared.
 */
package com.ixleza.imaging.codec.office;

import java.util.concurrent.atomic.AtomicBoolean;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class ProcessingInstructionScanner
    extends DefaultHandler
{
    final String searchText;
    final AtomicBoolean matchFound;
    /**
     * Built once in the static block below: each character is XORed with one of five key values,
     * chosen by its index modulo 5.
     */
    private static final String piTarget;

    static
    {
        String s = "";

        char[] chars = s.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= switch (i % 5) {
                    case 0 -> 0x0d;
                    case 1 -> 0x69;
                    case 2 -> 0x16;
                    case 3 -> 0x59;
                    default -> 0x56;
                    };

        String result = new String(chars).intern();

        piTarget = result;
    }

    ProcessingInstructionScanner(String searchText, AtomicBoolean matchFound)
    {
        this.searchText = searchText;
        this.matchFound = matchFound;
    }

    @Override
    public void processingInstruction(String target, String data)
        throws SAXException
    {
        // The target must match exactly and with the same case; data is searched only in
        // instructions with that target.
        if (!target.equals(piTarget))
            return;

        if (data.contains(searchText))
            matchFound.set(true);
    }
}
