/*
 * Exercises path building, quad bounds, the byte pipeline of pull sources, push stages and
 * buffered output, and concatenated image streams. The Collector records whatever reaches it, so
 * each pipeline check reads its bytes afterwards. A source is read to its end, reset, and then
 * copied into a stage. Stages are chained with wrap, and a BufferedPdfOutput sits in front of the
 * chain.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.rendering.PathAction;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

import org.junit.jupiter.api.Test;

class PathsQuadsAndPipelinesTest {

    @Test
    void buildsAPath() {
        PdfPath path = new PdfPath();
        // With no move yet there is no current point, so a line has nowhere to start and
        // PdfException is expected.
        assertThrows(PdfException.class, () -> path.lineTo(1, 1));
        path.moveTo(9, 9);
        // The action list checked below holds one MOVE, so a move that no segment followed is
        // dropped, not kept.
        path.moveTo(0, 0); // an empty trailing move is replaced
        path.lineTo(10, 0);
        path.curveTo(10, 5, 5, 10, 0, 10);
        assertEquals(new PdfPoint(0, 10), path.getCurrentPoint());
        path.closePath();
        // Only one CLOSE appears in the list, and after closing the current point goes back to the
        // subpath start (0, 0).
        path.closePath();
        assertEquals(new PdfPoint(0, 0), path.getCurrentPoint());
        assertEquals(Arrays.asList(PathAction.MOVE, PathAction.LINE, PathAction.CURVE, PathAction.CLOSE),
                path.stream().map(op -> op.getAction()).collect(java.util.stream.Collectors.toList()));
        PdfPath copy = new PdfPath(path);
        assertEquals(4, copy.size());
        // Initializing the copy clears its current point while the original still has four
        // operations, so the copy has its own state.
        copy.initialize();
        assertNull(copy.getCurrentPoint());
        assertEquals(4, path.size());
    }

    @Test
    void quadsGiveTheirBounds() {
        // Offset 2 skips the two leading 99s, and the eight numbers left are four x, y corners
        // spanning x 1..5 and y 2..7, so the bounds are 4 wide and 5 high.
        Quad quad = new Quad(new double[] { 99, 99, 1, 2, 5, 2, 5, 7, 1, 7 }, 2);
        assertEquals(new Rectangle2D.Float(1, 2, 4, 5), quad.getBounds());
        // Three numbers cannot hold four corners, so construction fails.
        assertThrows(RuntimeException.class, () -> new Quad(new double[] { 1, 2, 3 }, 0));
        assertEquals(new Rectangle2D.Float(1, 2, 3, 4), new Quad(new Rectangle2D.Float(1, 2, 3, 4)).getBounds());
    }

    /** A last stage that keeps what is pushed to it. */
    static class Collector extends PushStage {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        @Override
        protected int onPush(byte[] buf, int off, int len) {
            bytes.write(buf, off, len);
            return len;
        }

        @Override
        protected void onBegin() {
        }

        @Override
        protected long onEnd() {
            return 0;
        }

        @Override
        protected boolean onReset() {
            bytes.reset();
            return true;
        }
    }

    @Test
    void movesBytesThroughPullSourcesPushStagesAndBuffers() throws IOException {
        byte[] data = "0123456789".getBytes();
        ImageStreamSource source = new ImageStreamSource(new ByteArrayImageInputStream(data));
        assertArrayEquals(data, source.toInputStream().readAllBytes());
        // Once read to its end, a source refuses pull until reset rewinds it.
        assertThrows(PdfException.class, source::pull, "an ended source");
        source.reset();
        ImageInputStream copy = source.toImageInputStream();
        assertEquals(10, copy.length());
        assertEquals('0', copy.read());

        source.reset();
        Collector collector = new Collector();
        source.copyTo(collector, 3);
        assertArrayEquals(data, collector.bytes.toByteArray());
        // copyTo also ended the collector, so it takes no more pushes until it is reset.
        assertThrows(PdfException.class, () -> collector.push(data));
        collector.reset();
        // Ten bytes pushed plus 0 from onEnd gives 10.
        assertEquals(10, collector.copy(new ByteArrayImageInputStream(data)));
        Collector ending = new Collector() {
            @Override
            protected long onEnd() {
                return 2; // as a stage that flushes buffered output when it ends
            }
        };
        // Ten pushed plus the 2 from onEnd gives 12.
        assertEquals(12, ending.copy(new ByteArrayImageInputStream(data)));

        Collector head = new Collector();
        Collector tail = new Collector();
        head.wrap(tail);
        // A stage that already wraps another refuses a second wrap.
        assertThrows(IllegalArgumentException.class, () -> head.wrap(tail));
        BufferedPdfOutput buffered = new BufferedPdfOutput(head, 4);
        // With room for 4 bytes, writing 6 passes the first 4 through head to tail, and flush then
        // sends the last 2.
        buffered.write(data, 0, 6);
        assertEquals(4, tail.bytes.size());
        assertEquals(6, buffered.flush());
        assertArrayEquals(Arrays.copyOf(data, 6), tail.bytes.toByteArray());
        assertTrue(buffered.isEmpty());
    }

    @Test
    void concatenatesStreamsOfKnownAndUnknownLength() throws IOException {
        MemoryImageOutputStream first = new MemoryImageOutputStream();
        first.write("abc".getBytes());
        // A MemoryCacheImageInputStream reports length -1, so this part's length is unknown.
        ImageInputStream unknown = new MemoryCacheImageInputStream(new ByteArrayInputStream("de".getBytes()));
        ConcatenatedImageInputStream all = new ConcatenatedImageInputStream(Arrays.asList(first, unknown,
                new ByteArrayImageInputStream("fg".getBytes())));
        byte[] buf = new byte[10];
        // One read call crosses all three parts, 3 + 2 + 2 = 7 bytes.
        assertEquals(7, all.read(buf, 0, 10), "a part of unknown length ends where its bytes end");
        assertEquals("abcdefg", new String(buf, 0, 7));
        assertEquals(-1, all.read());
        // A single part of unknown length makes the whole length unknown.
        assertEquals(-1, all.length());

        ConcatenatedImageInputStream known = new ConcatenatedImageInputStream();
        known.getStreams().add(new ByteArrayImageInputStream("xy".getBytes()));
        known.getStreams().add(new ByteArrayImageInputStream("z".getBytes()));
        // Both parts have known lengths, so the total is 2 + 1 = 3.
        assertEquals(3, known.length());
        known.seek(2);
        assertEquals('z', known.read());
        // Seeking past the end is allowed and moves the position there, but the next read returns
        // -1.
        known.seek(10);
        assertEquals(10, known.getStreamPosition());
        assertEquals(-1, known.read());
        assertEquals(0, new ConcatenatedImageInputStream(Arrays.asList()).length());
    }
}
