/*
 * Immutable pair of an update status info and a progress figure, as CubeUpdater sends to its
 * handler.
 */
package de.eq3.max.al.local.update.status;

import de.eq3.max.al.core.update.IUpdateStatus;
import de.eq3.max.al.core.update.UpdateStatusInfo;

public class UpdateStatus
    implements IUpdateStatus
{
  private final UpdateStatusInfo statusInfo;
  /**
   * In CubeUpdater's reports this is a percentage from 0 to 100; the one-argument constructor sets
   * it to 0.
   */
  private final int progress;

  public
  UpdateStatus(UpdateStatusInfo statusInfo)
  {
    this(statusInfo, 0);
  }

  public
  UpdateStatus(UpdateStatusInfo statusInfo, int progress)
  {
    this.statusInfo = statusInfo;
    this.progress = progress;
  }

  @Override
  public UpdateStatusInfo
  getStatusInfo()
  {
    return this.statusInfo;
  }

  @Override
  public int
  getProgress()
  {
    return this.progress;
  }
}
