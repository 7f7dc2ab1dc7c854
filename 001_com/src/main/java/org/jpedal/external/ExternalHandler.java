package org.jpedal.external;

/**
 * a program's handler that the viewer holds for it
 */
public interface ExternalHandler {
}
