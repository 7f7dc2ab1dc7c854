package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.DocumentRepairContext;
import com.ixleza.pdfdoc.GenericRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.MidLevelOutlineItem;
import com.ixleza.pdfdoc.midlevel.PdfAction2;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.util.ArrayList;

/** Actions run one after the other; written as the first action with the others as its Next. */
public class PdfActionList extends ArrayList<PdfAction> implements Validatable {
    private static final long serialVersionUID = 1L;

    @AtalaInternal
    public static PdfActionList fromMLPdfOutlineItem(MidLevelDocument doc, MidLevelOutlineItem item) {
        PdfActionList list = new PdfActionList();
        // an item's destination is shown as a go-to-view action
        PdfDestination dest = item.getDest() == null ? null : PdfDestination.fromMLPdfDestination(doc, item.getDest());
        if (dest != null)
            list.add(new PdfGoToViewAction(dest));
        if (item.getA() != null)
            PdfAction.FromMLPdfAction(doc, item.getA(), list);
        return list;
    }

    /** The first action, with the rest in its Next entry; null for an empty list. */
    @AtalaInternal
    public PdfAction2 toMLPdfAction(PdfDocument doc, PdfDocumentWriter writer) {
        // The list is written flat: for [a, b, c], a is returned with b and c in its Next, not b
        // with c in b's Next.
        PdfAction2 first = null;
        for (PdfAction action : this) {
            PdfAction2 ml = action.toMLPdfAction(doc, writer);
            // If the first action writes as null, the next one that does not becomes the first.
            if (first == null)
                first = ml;
            else
                first.getNext().add(ml);
        }
        return first;
    }

    @Override
    public RepairContext makeRepairContext(Object doc) {
        // A repair context passed in is used as it is; any other object is wrapped in a generic
        // context.
        if (doc instanceof RepairContext)
            return (RepairContext) doc;
        return new GenericRepairContext(doc);
    }

    /** An empty entry is a problem; when the context repairs it, the entry is dropped. */
    @Override
    public void validate(ProblemList problems, RepairContext context) {
        // Only null entries are checked; a list without them has no problem.
        if (!contains(null))
            return;
        Problem<PdfActionList, RepairContext> problem = new Problem<PdfActionList, RepairContext>("EmptyAction",
                PdfRepairConsequences.minor("The empty action is removed."), this);
        // Without a document context the problem is only reported, and the list keeps its null
        // entries.
        if (!(context instanceof DocumentRepairContext))
            problems.add(problem);
        else if (((DocumentRepairContext) context).reportProblem(this, problem, problems))
            removeIf(a -> a == null);
    }
}
