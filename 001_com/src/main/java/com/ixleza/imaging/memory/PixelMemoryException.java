/*
 * Unchecked error for misuse of pixel memory, such as using an accessor after its release.
 */
package com.ixleza.imaging.memory;

public class PixelMemoryException extends RuntimeException {
    public PixelMemoryException(String message) {
        super(message);
    }
}
