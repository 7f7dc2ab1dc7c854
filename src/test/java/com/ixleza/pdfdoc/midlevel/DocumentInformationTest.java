/*
 * Reads the information dictionary of a test file with a non-Latin title and one custom entry, and
 * checks that a clone keeps separate extra entries. It also parses PDF date strings with dateOf.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.jupiter.api.Test;

class DocumentInformationTest {

    @Test
    void readsTitleAuthorDatesAndCustomFields() throws IOException {
        byte[] pdf = TestPdfs.updated(TestPdfs.onePage(true), "R\u00e9sum\u00e9 \u03a9");
        DocumentInformation info = new MidLevelDocument(new ByteArrayImageInputStream(pdf), null).getTrailer().getInfo();
        assertEquals("R\u00e9sum\u00e9 \u03a9", info.getTitle());
        assertEquals("J. Doe", info.getAuthor());
        assertNull(info.getSubject());
        assertEquals(new DateTime(2024, 3, 5, 8, 20, 30, DateTimeZone.UTC).getMillis(), info.getCreationDate().getMillis());
        assertEquals("Sales \u20ac", info.getExtraEntries().get("Department"));
        assertEquals(TrappedValue.NONE, info.getTrapped());
        // Clearing the clone's extra entries leaves the original's single entry, so the clone has
        // its own map.
        DocumentInformation copy = (DocumentInformation) info.clone();
        copy.getExtraEntries().clear();
        assertEquals(1, info.getExtraEntries().size());
    }

    @Test
    void datesKeepTheirPrecisionAndZone() {
        // Fields left out after the year default to the start of that year, and a missing offset
        // means UTC.
        assertEquals(new DateTime(2001, 1, 1, 0, 0, 0, DateTimeZone.UTC), DocumentInformation.dateOf("D:2001"));
        assertEquals(new DateTime(2001, 2, 3, 4, 5, 6, DateTimeZone.forOffsetHoursMinutes(-5, -30)),
                DocumentInformation.dateOf("D:20010203040506-05'30'"));
        // Month 13 is out of range, so the string gives null rather than a date.
        assertNull(DocumentInformation.dateOf("D:20011399"));
    }
}
