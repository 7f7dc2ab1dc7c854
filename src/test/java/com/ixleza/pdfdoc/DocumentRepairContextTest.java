/*
 * Checks how a generic repair context handles a reported problem. It adds the problem to the given
 * list, notifies the repair options' listeners with the context as source, and returns whether the
 * problem is to be repaired, as decided by the options' selector. It also shows which subjects the
 * context accepts: a document, a signer and a generated document, while a plain string is refused.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.pdfdoc.digitalsignatures.PdfDocumentSigner;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.repair.ProblemAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.ProblemEvent;
import com.ixleza.validation.ProblemList;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DocumentRepairContextTest {

    // each problem is listed and reported; the selector refuses to repair one, the default policy accepts the other
    // (its problem-kind test is a blanked name)
    @Test
    void problemsAreListedAndReportedAndRepairedWhenTheRepairOptionsAcceptThem() {
        RepairOptions options = new RepairOptions();
        // The selector rejects only the problem named "Refused"; for any other it returns DEFAULT,
        // leaving the choice to the default policy.
        options.setProblemSelector((subject, p) -> p.getName().equals("Refused") ? ProblemAction.REJECT : ProblemAction.DEFAULT);
        List<ProblemEvent> events = new ArrayList<ProblemEvent>();
        options.addProblemEncounteredListener(events::add);
        // One page is added so the context's page count, read from the document, is 1.
        PdfDocument doc = new PdfDocument(null, null, options);
        doc.getPages().add(new PdfPage(doc, null));
        GenericRepairContext context = new GenericRepairContext(doc);
        assertEquals(1, context.getPageCount());

        ProblemList problems = new ProblemList();
        BaseProblem refused = new BaseProblem("Refused", null), accepted = new BaseProblem("Accepted", PdfRepairConsequences.minor("fixed"));
        // A rejected problem returns false, yet it is still listed and still sent to the listener,
        // as the following checks show.
        assertFalse(context.reportProblem(doc, refused, problems));
        assertTrue(context.reportProblem(doc, accepted, problems));
        assertEquals(List.of(refused, accepted), problems);
        assertSame(refused, events.get(0).getProblem());
        assertSame(accepted, events.get(1).getProblem());
        assertSame(context, events.get(0).getSource());
        // Reporting against a null subject throws instead of listing the problem.
        assertThrows(IllegalArgumentException.class, () -> context.reportProblem(null, accepted, problems));

        // a signer answers for its document; a generated document has no repair options, so its problem is only listed
        assertSame(options, new GenericRepairContext(new PdfDocumentSigner(doc)).getRepairOptions());
        assertFalse(new GenericRepairContext(new PdfGeneratedDocument()).reportProblem(doc, accepted, problems));
        assertEquals(List.of(refused, accepted, accepted), problems);
        assertEquals(2, events.size());
        // A subject that is not one of the supported document kinds is refused at construction.
        assertThrows(IllegalArgumentException.class, () -> new GenericRepairContext("text"));
    }
}
