package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/** The operators of a content stream with their operands, in order. */
@AtalaInternal
public class DisplayList {
    /**
     * Parallel to operands: entry i of each list belongs to the same operator, and add() keeps
     * both lists the same length.
     */
    private final List<String> operators = new ArrayList<String>();
    private final List<List<Object>> operands = new ArrayList<List<Object>>();

    void add(String operator, List<Object> args) {
        operators.add(operator);
        operands.add(args);
    }

    /** Replays every operator into the visitor. */
    public void rip(GStateCollector visitor) {
        // Replays in insertion order; an empty list makes no calls.
        for (int i = 0; i < operators.size(); i++)
            visitor.apply(operators.get(i), operands.get(i));
    }
}
