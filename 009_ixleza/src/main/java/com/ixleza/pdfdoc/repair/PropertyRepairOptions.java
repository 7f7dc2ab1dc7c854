package com.ixleza.pdfdoc.repair;

/**
 * Repair options for dictionary properties; property problems are always accepted.
 */
public class PropertyRepairOptions {
}
