package com.ixleza.pdfdoc;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

/**
 * Visits every bookmark of a tree with the list and bookmark it sits in: depth first
 * (each bookmark before its children), or breadth first (level by level).
 */
public class PdfBookmarkVisitor implements Iterable<PdfBookmarkResult> {
    private final PdfBookmarkTree tree;
    private final boolean breadthFirst;

    public PdfBookmarkVisitor(PdfBookmarkTree tree, boolean breadthFirst) {
        this.tree = tree;
        this.breadthFirst = breadthFirst;
    }

    @Override
    public Iterator<PdfBookmarkResult> iterator() {
        // The whole tree is walked when iterator() is called, so later changes to the tree do not
        // show in that iterator.
        List<PdfBookmarkResult> visited = new ArrayList<PdfBookmarkResult>();
        Deque<PdfBookmarkResult> pending = new ArrayDeque<PdfBookmarkResult>();
        // Top-level bookmarks have a null parent.
        addLevel(pending, tree.getBookmarks(), null);
        while (!pending.isEmpty()) {
            PdfBookmarkResult r = pending.pollFirst();
            visited.add(r);
            addLevel(pending, r.getBookmark().getChildren(), r.getBookmark());
        }
        return visited.iterator();
    }

    // depth first: the children are visited next, in order; breadth first: after all that is pending
    private void addLevel(Deque<PdfBookmarkResult> pending, PdfBookmarkList list, PdfBookmark parent) {
        for (int i = 0; i < list.size(); i++) {
            // Depth first pushes the kids in reverse so the first one comes out next: A, B, C are
            // pushed as C, B, A and A is polled first.
            int k = breadthFirst ? i : list.size() - 1 - i;
            // A null entry is skipped, and nothing below it is visited.
            if (list.get(k) == null)
                continue;
            PdfBookmarkResult r = new PdfBookmarkResult(list.get(k), list, parent);
            if (breadthFirst)
                pending.addLast(r);
            else
                pending.addFirst(r);
        }
    }
}
