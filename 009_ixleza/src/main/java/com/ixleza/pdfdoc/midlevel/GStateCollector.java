/*
 * Replays content-stream operators, one apply call each in stream order, into the GStateStack it
 * owns. Afterwards the current GState holds the text state and colours. q and Q save and restore
 * through the stack; the other handled operators change fields of the current state. Unknown
 * operators are ignored.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.List;

/** Replays the operators of a display list into a graphics state: text state, colours, q and Q. */
@AtalaInternal
public class GStateCollector {
    private final GStateStack gs = new GStateStack();

    public GStateStack getGS() {
        return gs;
    }

    void apply(String operator, List<Object> operands) {
        // Taken before q or Q act on the stack; neither case uses it.
        GState s = gs.getCurrent();
        double[] n = numbers(operands);
        switch (operator) {
        case "q":
            gs.save();
            break;
        case "Q":
            gs.restore();
            break;
        case "Tf":
            // Expects a font name with its leading slash and a size; the slash is cut off, so /F1
            // 12 gives fontName F1 and size 12. Any other operand count leaves the font as it was.
            if (operands.size() == 2 && operands.get(0) instanceof String) {
                s.fontName = ((String) operands.get(0)).substring(1);
                s.fontSize = n[1];
            }
            break;
        case "Tc":
            // Uses the last operand; with no operands the old value stays.
            s.charSpacing = last(n, s.charSpacing);
            break;
        case "Tw":
            s.wordSpacing = last(n, s.wordSpacing);
            break;
        case "Tz":
            s.horizontalScaling = last(n, s.horizontalScaling);
            break;
        case "TL":
            s.leading = last(n, s.leading);
            break;
        case "Ts":
            s.rise = last(n, s.rise);
            break;
        case "Tr":
            s.renderMode = (int) last(n, s.renderMode);
            break;
        case "g":
        case "rg":
        case "k":
            // The whole operand array becomes the colour, so its length (1, 3 or 4) tells gray,
            // RGB or CMYK; numbers builds a fresh array for each call, so later calls don't change
            // it.
            s.fillColor = n;
            break;
        case "G":
        case "RG":
        case "K":
            s.strokeColor = n;
            break;
        default:
            break;
        }
    }

    private static double last(double[] n, double otherwise) {
        return n.length > 0 ? n[n.length - 1] : otherwise;
    }

    // the numeric operands; other operands count as 0
    private static double[] numbers(List<Object> operands) {
        double[] n = new double[operands.size()];
        for (int i = 0; i < n.length; i++)
            n[i] = operands.get(i) instanceof Number ? ((Number) operands.get(i)).doubleValue() : 0;
        return n;
    }
}
