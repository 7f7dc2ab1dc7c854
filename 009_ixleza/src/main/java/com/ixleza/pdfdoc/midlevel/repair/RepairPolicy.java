/*
 * Decides, from caller-supplied RepairOptions, how a PDF problem found in a MidLevelDocument is
 * handled. isProblemAllowable returns a ProblemAction that accepts or rejects the problem.
 * repairClassifier returns a RepairAction that says whether to repair it. Both first ask the
 * optional selector on the options and use the built-in rules only when the selector answers
 * DEFAULT. The built-in rules route the problem by runtime type or class name to a checker, which
 * compares the problem name with entries of repairMessages and turns one boolean option into an
 * answer.
 */
package com.ixleza.pdfdoc.midlevel.repair;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.ArrayProblem;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.PropertyProblem;
import com.ixleza.pdfdoc.midlevel.PropertyValueProblem;
import com.ixleza.pdfdoc.midlevel.StructureProblem;
import com.ixleza.pdfdoc.repair.ArrayRepairOptions;
import com.ixleza.pdfdoc.repair.ProblemAction;
import com.ixleza.pdfdoc.repair.PropertyRepairOptions;
import com.ixleza.pdfdoc.repair.RepairAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.pdfdoc.repair.StructureRepairOptions;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;

/**
 * Introspects RepairOptions and helps make a classification of a problems.
 *
 */
@AtalaInternal
public class RepairPolicy {
	/**
	 * If no options are given, every problem is rejected. The type tests run in a fixed order and
	 * the first match wins, so a problem that is an instance of several of these types goes to the
	 * earliest checker.
	 */
	public static ProblemAction isProblemAllowable(MidLevelDocument document,
			RepairOptions repairOptions, Object subject, BaseProblem problem) {
		if (repairOptions == null) {
			return ProblemAction.REJECT;
		}
		ProblemAction action = repairOptions.getProblemSelector() != null ? repairOptions
				.getProblemSelector().select(subject, problem)
				: ProblemAction.DEFAULT;
		if (action != ProblemAction.DEFAULT)
			return action;

		PropertyValueProblem propertyValueProblem = (PropertyValueProblem) ReflectionCaster.as(problem, PropertyValueProblem.class);
		if (propertyValueProblem != null)
			return checkPropertyValueProblem(document,
					repairOptions.getPropertyOptions(), subject,
					propertyValueProblem);
		PropertyProblem propertyProblem = (PropertyProblem) ReflectionCaster.as(problem, PropertyProblem.class);
		if (propertyProblem != null)
			return checkPropertyProblem(document,
					repairOptions.getPropertyOptions(), subject, propertyProblem);
		StructureProblem structureObjectProblem = (StructureProblem) ReflectionCaster.as(problem, StructureProblem.class);
		if (structureObjectProblem != null)
			return checkStructureObjectProblem(document,
					repairOptions.getStructureOptions(), subject,
					structureObjectProblem);
		ArrayProblem arrayProblem = (ArrayProblem) ReflectionCaster.as(problem, ArrayProblem.class);
		if (arrayProblem != null)
			return checkArrayProblem(document, repairOptions.getArrayOptions(),
					subject, arrayProblem);
		// A problem of none of the four types is matched by a substring of its class name.
		// Anything still unmatched is rejected.
		if (problem.getClass().getName().contains(repairMessages[5]))
			return checkStructureProblem(document,
					repairOptions.getStructureOptions(), subject, problem);
		return ProblemAction.REJECT;
	}

	/**
	 * An enabled option gives ACCEPT and a disabled one gives REJECT.
	 */
	private static ProblemAction toAction(boolean repair) {
		return repair ? ProblemAction.ACCEPT : ProblemAction.REJECT;
	}

	/**
	 * Two different problem names, entries 3 and 4, both follow the partial-name-tree option.
	 */
	private static ProblemAction checkStructureProblem(MidLevelDocument document,
			StructureRepairOptions structureRepairOptions, Object subject, BaseProblem problem) {
		if (problem.getName().equals(repairMessages[2]))
			return RepairPolicy.toAction(structureRepairOptions
					.getRepairNameTrees());
		if (problem.getName().equals(repairMessages[3]))
			return RepairPolicy.toAction(structureRepairOptions
					.getAllowPartialNameTrees());
		if (problem.getName().equals(repairMessages[4]))
			return RepairPolicy.toAction(structureRepairOptions
					.getAllowPartialNameTrees());
		// An unrecognised name is accepted here, whereas the array and structure-object checkers
		// throw for one.
		return ProblemAction.ACCEPT;
	}

	private static ProblemAction checkArrayProblem(MidLevelDocument document,
			ArrayRepairOptions arrayRepairOptions,
			Object subject, ArrayProblem arrayProblem) {
		if (arrayProblem.getName().equals(repairMessages[0]))
			return RepairPolicy.toAction(arrayRepairOptions
					.getRepairDamagedElements());
		// An array problem with any name other than the one recognised here raises an exception
		// instead of being rejected.
		throw new PdfException(repairMessages[1]);
	}

	/**
	 * Each recognised name maps to one option: restoring orphaned pages, rebuilding the
	 * cross-reference table, or correcting data stream lengths. Any other name throws.
	 */
	private static ProblemAction checkStructureObjectProblem(MidLevelDocument document, 
			StructureRepairOptions structureRepairOptions, Object subject, StructureProblem structureObjectProblem) {
		if (structureObjectProblem.getName().equals(repairMessages[8]))
				return RepairPolicy.toAction(structureRepairOptions.getRestoreOrphanedPages());
		if (structureObjectProblem.getName().equals(repairMessages[9]))
				return RepairPolicy.toAction(structureRepairOptions.getRebuildCrossReferenceTable());
		if (structureObjectProblem.getName().equals(repairMessages[7]))
			return RepairPolicy.toAction(structureRepairOptions.getCorrectInvalidDataStreamLengths());
		throw new PdfException(repairMessages[6]);
	}

	/**
	 * Property problems are always accepted, whatever the property options hold.
	 */
	private static ProblemAction checkPropertyProblem(MidLevelDocument document, PropertyRepairOptions propertyRepairOptions, Object subject, PropertyProblem propertyProblem) {
		return ProblemAction.ACCEPT;
	}

	private static ProblemAction checkPropertyValueProblem(
			MidLevelDocument document, PropertyRepairOptions propertyRepairOptions,
			Object subject, PropertyValueProblem propertyValueProblem) {
		return ProblemAction.ACCEPT;
	}

	public static RepairAction repairClassifier(MidLevelDocument document, 
			RepairOptions repairOptions, Object subject, BaseProblem problem) {
		// Unlike isProblemAllowable, missing options lead to a repair rather than a rejection.
		if (repairOptions == null)
			return RepairAction.REPAIR;
		RepairAction action = repairOptions.getRepairSelector() != null ? repairOptions
				.getRepairSelector().select(subject, problem)
				: RepairAction.DEFAULT;
		if (action != RepairAction.DEFAULT)
			return action;
		// If the consequences are not PdfRepairConsequences, no severity is available, so the
		// problem is repaired.
		PdfRepairConsequences consequences = (PdfRepairConsequences) ReflectionCaster.as(problem.getConsequences(),PdfRepairConsequences.class);
		if (consequences == null)
			return RepairAction.REPAIR;
		// Repair is refused only when isMoreSevereThan reports that the problem's severity exceeds
		// the configured maximum. In every other case the problem is repaired.
		if (consequences.getSeverity().isMoreSevereThan(repairOptions.getMaximumAllowableSeverity()))
			return RepairAction.NO_REPAIR;
		return RepairAction.REPAIR;
	}

	// Stored strings are masked by XOR with a repeating five-value key.
	private static String reveal(String masked) {
		// Works on a copy of the characters. For example, index 7 gives 7 % 5 = 2, so that
		// character uses key 75. Applying XOR with the same key again restores the input.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 61;
				break;
			case 1:
				key = 74;
				break;
			case 2:
				key = 75;
				break;
			case 3:
				key = 24;
				break;
			default:
				key = 98;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal results share one instance.
		return new String(chars).intern();
	}

	/**
	 * The ten entries are computed once, when the class is initialised. The checkers refer to them
	 * by fixed index, so reordering this array changes which option each problem name reads.
	 */
	private static final String[] repairMessages = new String[] { reveal(""),
			reveal(""), reveal(""),
			reveal(""), reveal(""), reveal(""), reveal(""), reveal(""),
			reveal(""), reveal("") };
}
