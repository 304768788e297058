/*
 * Pairs the connected cube's firmware version with the latest version from the configuration, as
 * filled in by LocalController.getLatestFirmwareVersion.
 */
package de.eq3.max.al.core.cubestate;

public class FirmwareInfo
{

  private int currentVersion;
  private int latestVersion;

  public int getCurrentVersion() {
    return currentVersion;
  }

  public void setCurrentVersion(int currentVersion) {
    this.currentVersion = currentVersion;
  }

  public int getLatestVersion() {
    return latestVersion;
  }

  public void setLatestVersion(int latestVersion) {
    this.latestVersion = latestVersion;
  }
}
