package org.jpedal.parser;

/**
 * the operands in front of the current content-stream operator, index 0 being the last one read
 */
public interface OperandReader {

    int getOperandCount();

    /**
     * The index counts back from the operator: 0 is the operand read last.
     */
    String getOperandAsString(int index, boolean keepCase);
}
