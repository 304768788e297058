/*
 * Immutable holder of the installed version, the latest version and whether a newer one exists,
 * all fixed in the constructor; LocalController.isNewSoftwareAvailable sets the flag from a
 * numeric version comparison.
 */
package de.eq3.max.al.core.admin.software;

public class SoftwareInformation implements ISoftwareInformation
{

  private final String currentVersion;
  private final String latestVersion;
  private final boolean newSoftwareAvailable;

  public SoftwareInformation(String currentVersion, String latestVersion, boolean newSoftwareAvailable) {
    this.currentVersion = currentVersion;
    this.latestVersion = latestVersion;
    this.newSoftwareAvailable = newSoftwareAvailable;
  }

  @Override
  public String getCurrentVersion() {
    return currentVersion;
  }

  @Override
  public String getLatestVersion() {
    return latestVersion;
  }

  @Override
  public boolean isNewSoftwareAvailable() {
    return newSoftwareAvailable;
  }
}
