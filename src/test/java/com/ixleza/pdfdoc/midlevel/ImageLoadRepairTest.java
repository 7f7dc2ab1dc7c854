/*
 * Runs the repair task on one input stream, first a valid one-page file and then bytes that are
 * not a PDF, and checks the document it stores in the shared array.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.repair.RepairOptions;

import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;

class ImageLoadRepairTest {

    // the repair reopens the file leniently; a file that cannot be read gives no document
    @Test
    void imageLoadRepairReopensTheDocument() throws Exception {
        MidLevelDocument[] images = new MidLevelDocument[1];
        ImageInputStream[] streams = { new ByteArrayImageInputStream(TestPdfs.onePage(true)) };
        // The task puts its result into images[0], which is where the test reads it.
        new ImageLoadRepair(images, null, null, new RepairOptions(), streams).task(null, null);
        assertEquals(1, images[0].getCatalog().getPages().getKids().size());

        streams[0] = new ByteArrayImageInputStream("not a pdf".getBytes());
        new ImageLoadRepair(images, null, null, new RepairOptions(), streams).task(null, null);
        // The same slot is overwritten with null, so the document from the earlier run does not
        // survive a failed read.
        assertNull(images[0]);
    }
}
