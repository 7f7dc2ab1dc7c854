package com.ixleza.validation;

/**
 * What a repair runs in: the session of the validation that found the problem.
 */
public class RepairContext {
}
