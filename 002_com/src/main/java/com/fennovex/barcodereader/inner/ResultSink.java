package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

// Gathers the sightings (hits) of a symbol: which value was read where, along which scan line.
public class ResultSink {

    // One sighting: a pattern of `elements` runs, `width` pixels long, read from (x, y) towards the compass
    // bearing `rotation` (90 is east), or away from it when not read forward. A null value marks a row that
    // was read but gave no text.
    static final class Hit {
        final String value;
        final int x;
        final int y;
        int width;
        final int elements;
        final int rotation;
        final int threshold;
        final int dx;
        final int dy;

        Hit(final String value, final int x, final int y, final int width, final int elements, final int rotation, final boolean forward, final int threshold) {
            this.value = value;
            this.x = x;
            this.y = y;
            this.width = width;
            this.elements = elements;
            this.rotation = rotation;
            this.threshold = threshold;
            final int sign = forward ? 1 : -1;
            // The unit step along the bearing, with y growing downwards: 90 gives (1, 0), 0 gives
            // (0, -1), 45 gives (1, -1).
            this.dx = sign * (int) Math.round(Math.sin(Math.toRadians(rotation)));
            this.dy = -sign * (int) Math.round(Math.cos(Math.toRadians(rotation)));
        }

        // The position across the reading direction: the scan line the hit lies on.
        int across() {
            // A hit that moves in x lies on row y; one that moves only in y lies on column x.
            return this.dx != 0 ? this.y : this.x;
        }
    }

    final int digits;
    private final ArrayList<Hit> hits = new ArrayList<Hit>();

    ResultSink(final int digits) {
        this.digits = digits;
    }

    // A copy of the source's hits, for a value of the given number of digits.
    public ResultSink(final int digits, final ResultSink source) {
        this(digits);
        // The Hit objects are shared, so refine on either sink changes the widths the other sees.
        this.hits.addAll(source.hits);
    }

    void add(final String value, final int x, final int y, final int width, final int elements, final int rotation, final boolean forward, final int threshold) {
        this.hits.add(new Hit(value, x, y, width, elements, rotation, forward, threshold));
    }

    public List<Hit> getHits() {
        return this.hits;
    }

    // The value read, or null when no hit holds one.
    public String getValue() {
        // Only the first hit is read, so a sink whose first hit has no text reports null.
        return this.hits.isEmpty() ? null : this.hits.get(0).value;
    }

    // Keeps the hits of the value read most often, one per scan line.
    public void consolidate() {
        final HashMap<String, Integer> votes = new HashMap<String, Integer>();
        String value = null;
        int most = 0;
        for (final Hit hit : this.hits) {
            if (hit.value == null) {
                continue;
            }
            // On a tie the value that reached the count first stays, since count must exceed most.
            final int count = votes.merge(hit.value, 1, Integer::sum);
            if (count > most) {
                most = count;
                value = hit.value;
            }
        }
        // With no hit holding a value, value stays null and the textless hits are the ones kept.
        final HashSet<Integer> lines = new HashSet<Integer>();
        for (final Iterator<Hit> it = this.hits.iterator(); it.hasNext();) {
            final Hit hit = it.next();
            // Of several hits on one scan line, the first in order survives.
            if (!Objects.equals(hit.value, value) || !lines.add(hit.across())) {
                it.remove();
            }
        }
    }

    // Measures each hit again in the image, setting its width to that of its runs there; drops a hit whose
    // runs are no longer all found.
    public void refine(final RowImage image, final int[] runs) {
        for (final Iterator<Hit> it = this.hits.iterator(); it.hasNext();) {
            final Hit hit = it.next();
            // The walk reaches twice the old width, so a pattern that has grown is still measured
            // whole.
            final int reach = 2 * hit.width;
            final int count = image.measureRun(hit.x, hit.y, hit.x + hit.dx * reach, hit.y + hit.dy * reach, runs, hit.threshold, hit.threshold);
            if (count < hit.elements) {
                it.remove();
                continue;
            }
            hit.width = 0;
            for (int i = 0; i < hit.elements; ++i) {
                hit.width += runs[i];
            }
        }
    }
}
