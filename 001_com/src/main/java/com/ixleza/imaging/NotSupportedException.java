/*
 * Unchecked and message-only, so it passes through methods without being declared.
 */
package com.ixleza.imaging;

public class NotSupportedException extends RuntimeException {
  public NotSupportedException(String message) {
    super(message);
  }
}
