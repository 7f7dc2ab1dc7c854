package org.jpedal.external;

/**
 * collects messages about parts of a file that could not be decoded
 */
public interface ErrorTracker {

    /**
     * Each call adds one message; earlier messages are kept.
     */
    void addMessage(String message);
}
