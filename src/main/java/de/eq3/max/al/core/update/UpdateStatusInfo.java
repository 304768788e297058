/*
 * Phases of a firmware update, reported through IUpdateStatus.getStatusInfo.
 */
package de.eq3.max.al.core.update;

public enum UpdateStatusInfo
{
  Invalid,
  BeginUpdate,
  Updating,
  UpdateSuccessful,
  UpdateFailed
}
