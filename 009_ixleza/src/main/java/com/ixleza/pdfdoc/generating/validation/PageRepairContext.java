package com.ixleza.pdfdoc.generating.validation;

import com.ixleza.validation.RepairContext;

/**
 * The context in which the problems of a generated page and its annotations are repaired.
 */
public class PageRepairContext extends RepairContext {
}
