/*
 * Unchecked exception that carries only a message.
 */
package com.ixleza.imaging;

public class ArgumentOutOfRangeException extends RuntimeException {
  public ArgumentOutOfRangeException(String message) {
    super(message);
  }
}
