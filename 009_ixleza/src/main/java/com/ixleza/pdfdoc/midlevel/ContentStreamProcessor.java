/*
 * Turns the lexer's tokens into the display list of its own GraphicsState. Operand tokens pile up
 * in a list until a WORD token arrives; that word, taken as the operator, is appended together
 * with the pending operands, and a new list is started.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

/**
 * Interprets a content stream: numbers, names and strings are operands, each operator takes the operands
 * before it into the display list.
 */
@AtalaInternal
public class ContentStreamProcessor {
    private final PdfLexer lexer;
    private final GraphicsState graphics = new GraphicsState();

    /**
     * Only the lexer is kept from these arguments.
     */
    public ContentStreamProcessor(MidLevelDocument document, XrefTable xref, ImageInputStream input, PdfLexer lexer) {
        this.lexer = lexer;
    }

    public GraphicsState getGraphics() {
        return graphics;
    }

    public void run() throws IOException {
        List<Object> operands = new ArrayList<Object>();
        for (PdfToken token = lexer.getToken(); token != null; token = lexer.getToken()) {
            switch (token.getTokenType()) {
            case NUMBER:
                // Numbers are parsed as Double, so an integer operand such as 12 is stored as
                // 12.0.
                operands.add(Double.valueOf(token.getText()));
                break;
            case NAME:
            case STRING:
            case HEX_ARRAY:
                operands.add(token.getText());
                break;
            case WORD:
                graphics.getDisplayList().add(token.getText(), operands);
                // DisplayList.add keeps the list it is given rather than a copy, so reusing or
                // clearing this list would change operands already recorded.
                operands = new ArrayList<Object>();
                break;
            // Tokens of other types are dropped, and any operands left pending when the tokens run
            // out are never recorded.
            default:
                break;
            }
        }
    }
}
