/*
 * Contract for starting a firmware update of a cube by serial number and reading the current
 * update status.
 */
package de.eq3.max.al.local.update;

import de.eq3.max.al.core.update.IUpdateStatus;

public interface ICubeUpdateService
{
  public IUpdateStatus
  getStatus();

  public IUpdateStatus
  performUpdate(String serialNumber) throws UpdateAlreadyInProgressException;
}
