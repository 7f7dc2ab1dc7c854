package org.jpedal.external;

/**
 * a program's callback that the viewer holds for it
 */
public interface ExternalCallback {
}
