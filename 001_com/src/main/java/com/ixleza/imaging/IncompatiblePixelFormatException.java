/*
 * An unchecked exception carrying only a message, so callers need not declare it.
 */
package com.ixleza.imaging;

public class IncompatiblePixelFormatException extends RuntimeException {
  public IncompatiblePixelFormatException(String message) {
    super(message);
  }
}
