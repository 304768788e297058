/*
 * Unchecked exception with a fixed message, declared by ICubeUpdateService.performUpdate for an
 * update requested while another one runs.
 */
package de.eq3.max.al.local.update;

public class UpdateAlreadyInProgressException
    extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  public
  UpdateAlreadyInProgressException()
  {
    super("a firmware update is already in progress");
  }
}
