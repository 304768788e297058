package de.eq3.max.al.local.core;

import java.net.URL;

/**
 * Configuration of local Api.
 */
public interface ILocalConfiguration
{

  /**
   * Get max name length.
   *
   * @return A value greater than zero.
   */
  public int getMaxNameLength();

  /**
   * Get max room count.
   *
   * @return A value greater than zero
   */
  public int getMaxRoomCount();

  /**
   * Get max device count.
   *
   * @return A value greater than zero.
   */
  public int getMaxDeviceCount();

  /**
   * Get MAX!Home URL.
   * @return A <code>URL</code> to the Max!Home web root.
   */
  public URL getMaxRemoteUrl();

  /**
   * Check if the <code>ILookupService</code> (<code>LookupCubeGateway</code>) is enabled.
   *
   * @return A boolean indicating the status of the <code>ILookupService</code>.
   */
  public boolean isLookupServiceEnabled();

  /**
   * Get the amount of time that will pass before a connection to a local app is closed and any registered listener are
   * removed.<br>
   * <b>unit:</b> seconds
   *
   * @return idle time in seconds until disconnect.
   */
  public int getIdleTimeBeforeLocalAppDisconnect();

  /**
   * Gets any time interval that is used to denote an infinite time interval, ie. that will never come to an end in real
   * life.<br>
   * <b>unit:</b> seconds
   *
   * @return infinite interval in seconds.
   */
  public int getInfiniteInterval();

  /**
   * Get the block size used for partitioning metadata into METADATA messages. Should be lower than the maximum message
   * data size of the respective protocol.
   *
   * @return block size
   */
  public int getMetadataBlockSize();

  /**
   * Gets the timeout in seconds for inclusion mode.
   *
   * @return A value greater than zero.
   */
  public int getInclusionModeTimeoutSeconds();

  /**
   * Sets the timeout in seconds for inclusion mode.
   * @param inclusionModeTimeoutSeconds A value greater than zero.
   */
  public void setInclusionModeTimeoutSeconds(int inclusionModeTimeoutSeconds);

  /**
   * Max!Software URL.
   * @return Max!Software URL.
   */
  public URL getMaxSoftwareUrl();

  /**
   * Cube scantime to use.
   * @return A value greater than zero.
   */
  public int getCubeScanTime();

  /**
   * Max!Software version
   * @return Max!Software version.
   */
  public String getMaxSoftwareVersion();

  /**
   * Get connection port for cube or virtual cube.
   * @param cubeIp Ip of cube.
   * @return A value greater than zero.
   */
  public int getConnectionPort(String cubeIp);

  /**
   * Connect timeout.
   * @return A timeout in milliseconds.
   */
  public int getConnectionConnectTimeout();

  /**
   * Command queue capacity.
   * @return The command queue capacity.
   */
  public int getConnectionCommandQueueCapacity();

  /**
   * Default socket timeout.
   * @return A timeout in milliseconds.
   */
  public int getConnectionSocketTimeout();

  /**
   * Idle timeout after an update command was sent.
   * @return A timeout in milliseconds.
   */
  public long getCubeIdleTimeout();

  /**
   * Minimum firmware version for cube communication.
   * @return A value greater than zero.
   */
  public int getLeastCompatibleFirmwareVersion();

  /**
   * Latest firmware version for cube.
   * @return A value greater than zero.
   */
  public int getLatestCubeFirmwareVersion();

  /**
   * Fallback URL for lookup gateway.
   * @return URL as String.
   */
  public String getFallbackLookupUrl();
}
