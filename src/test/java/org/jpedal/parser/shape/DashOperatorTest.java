/*
 * Tests DashOperator.setDashPattern through a fake OperandReader built from strings. It checks the
 * dash array and phase stored in a GraphicsState for a pattern split over two operands, a pattern
 * given in one operand, and an empty array.
 */
package org.jpedal.parser.shape;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.jpedal.objects.GraphicsState;
import org.jpedal.parser.OperandReader;
import org.junit.jupiter.api.Test;

class DashOperatorTest {

    /**
     * Returns operands by index in the order given, so index 0 is the first argument; keepCase is
     * ignored.
     */
    static OperandReader operands(final String... values) {
        return new OperandReader() {
            @Override
            public int getOperandCount() {
                return values.length;
            }

            @Override
            public String getOperandAsString(final int index, final boolean keepCase) {
                return values[index];
            }
        };
    }

    @Test
    void setsDashArrayAndPhase() {
        final GraphicsState gs = new GraphicsState();
        // operand 0 is the last one read: "[3 2] 1 d"
        DashOperator.setDashPattern(operands("1", "[3 2]"), gs);
        assertArrayEquals(new float[]{3, 2}, gs.getDashArray());
        assertEquals(1, gs.getDashPhase());
        // one operand holding the whole pattern; tiny lengths become 0
        DashOperator.setDashPattern(operands("[6 0.0001] 2"), gs);
        assertArrayEquals(new float[]{6, 0}, gs.getDashArray());
        assertEquals(2, gs.getDashPhase());
        // An empty array with phase 0 leaves a zero-length dash array, which is a solid line.
        DashOperator.setDashPattern(operands("0", "[]"), gs);
        assertArrayEquals(new float[0], gs.getDashArray());
        assertEquals(0, gs.getDashPhase());
    }
}
