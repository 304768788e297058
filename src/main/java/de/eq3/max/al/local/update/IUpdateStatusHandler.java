/*
 * Callback that receives each update status, as CubeUpdater reports during an update.
 */
package de.eq3.max.al.local.update;

import de.eq3.max.al.core.update.IUpdateStatus;

public interface IUpdateStatusHandler
{
  public void
  onUpdateStatus(IUpdateStatus status);
}
