/*
 * Checks ProcessingInstructionScanner, a SAX handler that sets a shared AtomicBoolean when a
 * processing instruction matches, both through a real parse and through direct calls to
 * processingInstruction.
 */
package com.ixleza.imaging.codec.office;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;

class ProcessingInstructionScannerTest {

    @Test
    void blankTargetMatchesNoInstruction() throws Exception {
        // The document holds an mso-application instruction whose data names Word.Document, yet
        // the parse leaves the flag false.
        String xml = "<?xml version=\"1.0\"?><?mso-application progid=\"Word.Document\"?><w:wordDocument xmlns:w=\"urn:w\"/>";
        AtomicBoolean found = new AtomicBoolean();
        SAXParserFactory.newInstance().newSAXParser().parse(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
                new ProcessingInstructionScanner("Word.Document", found));
        // the PI target is a blanked string: no real instruction has an empty target
        assertFalse(found.get());
    }

    @Test
    void flagIsSetOnlyWhenTargetMatchesAndDataContainsText() throws Exception {
        AtomicBoolean found = new AtomicBoolean();
        ProcessingInstructionScanner scanner = new ProcessingInstructionScanner("Word.Document", found);
        // Both calls pass the same target string and differ only in data; only data containing the
        // searched text sets the flag.
        scanner.processingInstruction("", "progid=\"Excel.Sheet\"");
        assertFalse(found.get());
        scanner.processingInstruction("", "progid=\"Word.Document\"");
        assertTrue(found.get());
    }
}
