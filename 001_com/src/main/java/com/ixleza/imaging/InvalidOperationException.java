/*
 * An unchecked exception with a message only; throwers need no throws clause.
 */
package com.ixleza.imaging;

public class InvalidOperationException extends RuntimeException {
  public InvalidOperationException(String message) {
    super(message);
  }
}
