/*
 * Unchecked exception for a lost connection to the cube during an update. The no-argument
 * constructor uses a fixed message, and the other takes the caller's own message.
 */
package de.eq3.max.al.local.update.exceptions;

public class ConnectionLostUpdateException
    extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  public
  ConnectionLostUpdateException()
  {
    super("connection to the cube lost");
  }

  public
  ConnectionLostUpdateException(String message)
  {
    super(message);
  }
}
