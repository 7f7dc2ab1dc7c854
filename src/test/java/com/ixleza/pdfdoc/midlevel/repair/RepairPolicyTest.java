/*
 * Runs RepairPolicy's two static classifiers. isProblemAllowable picks ACCEPT or REJECT from the
 * RepairOptions and the problem's class. repairClassifier picks REPAIR or NO_REPAIR by comparing a
 * problem's severity with the options' ceiling. In both, a selector set on the options decides
 * ahead of the built-in rules. One options object is changed step by step, so each assertion
 * depends on the settings made above it.
 */
package com.ixleza.pdfdoc.midlevel.repair;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.ArrayProblem;
import com.ixleza.pdfdoc.midlevel.PropertyProblem;
import com.ixleza.pdfdoc.midlevel.StructureProblem;
import com.ixleza.pdfdoc.repair.ProblemAction;
import com.ixleza.pdfdoc.repair.RepairAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.pdfdoc.repair.RepairSeverity;
import com.ixleza.validation.BaseProblem;

import org.junit.jupiter.api.Test;

class RepairPolicyTest {

    @Test
    void classifiesProblemsUnderTheOptions() {
        RepairOptions options = new RepairOptions();
        // Without options, the problem is rejected.
        assertEquals(ProblemAction.REJECT, RepairPolicy.isProblemAllowable(null, null, null, new BaseProblem("x", null)));
        assertEquals(ProblemAction.ACCEPT, RepairPolicy.isProblemAllowable(null, options, null, new PropertyProblem("Missing", null)));

        // the problem names are blanked: a named structure or array problem is unknown and throws
        assertThrows(PdfException.class, () -> RepairPolicy.isProblemAllowable(null, options, null,
                new StructureProblem("InvalidStreamLength", null)));
        assertThrows(PdfException.class, () -> RepairPolicy.isProblemAllowable(null, options, null,
                new ArrayProblem("DamagedElement", null)));
        // only a problem with an empty name meets the first option checked
        assertEquals(ProblemAction.REJECT, RepairPolicy.isProblemAllowable(null, options, null, new StructureProblem("", null)));
        // The flag stays on for the rest of this test.
        options.getStructureOptions().setRestoreOrphanedPages(true);
        assertEquals(ProblemAction.ACCEPT, RepairPolicy.isProblemAllowable(null, options, null, new StructureProblem("", null)));
        // any other problem counts as a structure problem and is accepted
        assertEquals(ProblemAction.ACCEPT, RepairPolicy.isProblemAllowable(null, options, null, new BaseProblem("x", null)));

        options.setProblemSelector((subject, problem) -> ProblemAction.REJECT);
        // The selector overrides even a property problem that was accepted earlier.
        assertEquals(ProblemAction.REJECT, RepairPolicy.isProblemAllowable(null, options, null, new PropertyProblem("Missing", null)));
    }

    @Test
    void repairsUpToTheAllowedSeverity() {
        RepairOptions options = new RepairOptions();
        options.setMaximumAllowableSeverity(RepairSeverity.MINOR);
        BaseProblem minor = new BaseProblem("a", PdfRepairConsequences.minor("small"));
        BaseProblem major = new BaseProblem("b", new PdfRepairConsequences(RepairSeverity.MAJOR, "big"));
        assertEquals(RepairAction.REPAIR, RepairPolicy.repairClassifier(null, options, null, minor));
        assertEquals(RepairAction.NO_REPAIR, RepairPolicy.repairClassifier(null, options, null, major));
        // The second argument here is plain text rather than PdfRepairConsequences, so there is no
        // severity to compare and the problem is repaired.
        assertEquals(RepairAction.REPAIR, RepairPolicy.repairClassifier(null, options, null, new BaseProblem("c", "text")));
        // Without options, even a MAJOR problem is repaired.
        assertEquals(RepairAction.REPAIR, RepairPolicy.repairClassifier(null, null, null, major));
        options.setRepairSelector((subject, problem) -> RepairAction.NO_REPAIR);
        // The selector wins over a severity that would have allowed repair.
        assertEquals(RepairAction.NO_REPAIR, RepairPolicy.repairClassifier(null, options, null, minor));
    }
}
