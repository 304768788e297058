package de.eq3.max.al.core.admin.software;

/**
 * The installed and the latest available MAX! software.
 */
public interface ISoftwareInformation
{
  public String getCurrentVersion();

  public String getLatestVersion();

  public boolean isNewSoftwareAvailable();
}
