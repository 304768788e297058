package de.eq3.max.al.core.update;

/**
 * Status of a firmware update.
 */
public interface IUpdateStatus
{
  /**
   * Stage of the update, read together with the progress below.
   */
  public UpdateStatusInfo getStatusInfo();

  /**
   * @return progress in percent
   */
  public int getProgress();
}
