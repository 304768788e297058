package de.eq3.max.al.core;

/**
 * A value that breaks a rule of the cube or the application.
 */
public class ValidationException extends RuntimeException
{

  private static final long serialVersionUID = 1L;

  public ValidationException(String message) {
    super(message);
  }

  public ValidationException(String message, Throwable cause) {
    super(message, cause);
  }
}
