package org.jpedal.io;

/**
 * status shown by the decoder; a new one is the empty (idle) status
 */
public class StatusMessage {
}
