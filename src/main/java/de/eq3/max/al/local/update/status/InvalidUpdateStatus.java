/*
 * Status whose info is Invalid and whose progress is 0, for use before any update has run.
 */
package de.eq3.max.al.local.update.status;

import de.eq3.max.al.core.update.IUpdateStatus;
import de.eq3.max.al.core.update.UpdateStatusInfo;

/**
 * The status before any update.
 */
public final class InvalidUpdateStatus
    extends UpdateStatus
{
  /**
   * Created with the class and the constructor is private, so getInstance always returns this same
   * object.
   */
  private static final InvalidUpdateStatus INSTANCE = new InvalidUpdateStatus();

  private
  InvalidUpdateStatus()
  {
    super(UpdateStatusInfo.Invalid);
  }

  public static IUpdateStatus
  getInstance()
  {
    return INSTANCE;
  }
}
