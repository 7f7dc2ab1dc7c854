package org.jpedal.io;

/**
 * a program's reader of documents that the viewer holds for it
 */
public interface DocumentReader {
}
