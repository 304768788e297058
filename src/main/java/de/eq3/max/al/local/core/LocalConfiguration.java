/*
 * Holds the local API settings, each injected by Spring from a max.* property placeholder when the
 * bean is created, and serves them through the ILocalConfiguration getters. The only logic is
 * choosing a connection port: an address that names this machine gets the configured virtual cube
 * port, and any other address gets the fixed cube port. Setters let code holding the concrete
 * class replace values after injection. Through the interface, only the inclusion mode timeout can
 * be changed.
 */
package de.eq3.max.al.local.core;

import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Local api configuration.
 *
 */
@Component("localConfiguration")
public class LocalConfiguration implements ILocalConfiguration
{

  /**
   * Port returned for any address not recognised as this machine.
   */
  private static final int DEFAULT_CUBE_PORT = 62910;

  /**
   * Compared as a literal string, so other loopback spellings such as a host name or another 127.x
   * address do not match it.
   */
  private static final String LOCALHOST = "127.0.0.1";

  /**
   * Each field takes its value from the property key named in its annotation. Several keys differ
   * from the field names, for example max.maxSoftwareURL and max.cubeIdleTimeToSend.
   */
  @Value("${max.maxNameLength}")
  private int maxNameLength;

  @Value("${max.maxRoomCount}")
  private int maxRoomCount;

  @Value("${max.maxDeviceCount}")
  private int maxDeviceCount;

  @Value("${max.idleTimeBeforeLocalAppDisconnect}")
  private int idleTimeBeforeLocalAppDisconnect;

  @Value("${max.infiniteInterval}")
  private int infiniteInterval;

  @Value("${max.metadataBlockSize}")
  private int metadataBlockSize;

  @Value("${max.inclusionModeTimeoutSeconds}")
  private int inclusionModeTimeoutSeconds;

  @Value("${max.cubeScanTime}")
  private int cubeScanTime;

  /**
   * Spring converts the property text to a URL during injection, as it does for maxRemoteUrl.
   */
  @Value("${max.maxSoftwareURL}")
  private URL maxSoftwareUrl;

  @Value("${max.maxSoftwareVersion}")
  private String maxSoftwareVersion;

  @Value("${max.maxRemoteUrl}")
  private URL maxRemoteUrl;

  @Value("${max.lookupServiceEnabled}")
  private boolean lookupServiceEnabled;

  /**
   * Unlike the two URL fields, the fallback lookup address is kept as a plain string.
   */
  @Value("${max.fallbackLookupUrl}")
  private String fallbackLookupUrl;

  @Value("${max.connection.commandQueueCapacity}")
  private int connectionCommandQueueCapacity;

  /**
   * Returned by getConnectionPort for addresses of this machine. It is exposed directly only by
   * this class, not by the interface.
   */
  @Value("${max.connection.virtualCubePort}")
  private int connectionVirtualCubePort;

  @Value("${max.connection.connectionTimeout}")
  private int connectionConnectTimeout;

  @Value("${max.connection.socketTimeout}")
  private int connectionSocketTimeout;

  /**
   * The interface documents this value as the idle time in milliseconds after an update command
   * was sent. It is the only timeout held as a long.
   */
  @Value("${max.cubeIdleTimeToSend}")
  private long cubeIdleTimeout;

  @Value("${max.leastCompatibleFirmwareVersion}")
  private int leastCompatibleFirmwareVersion;

  @Value("${max.latestCubeFirmwareVersion}")
  private int latestCubeFirmwareVersion;

  @Override
  public int getConnectionCommandQueueCapacity() {
    return connectionCommandQueueCapacity;
  }

  @Override
  public int getConnectionPort(String ip) {
    try {
      if (LOCALHOST.equals(ip)
          || InetAddress.getLocalHost().getHostAddress().equals(ip)) {
        return connectionVirtualCubePort;
      }
    }
    catch (UnknownHostException ignore) {
    }
    // Reached when the address is not local, and also when resolving the local host fails, because
    // that exception is ignored.
    return DEFAULT_CUBE_PORT;
  }

  @Override
  public int getConnectionConnectTimeout() {
    return connectionConnectTimeout;
  }

  @Override
  public int getConnectionSocketTimeout() {
    return connectionSocketTimeout;
  }

  public int getConnectionVirtualCubePort() {
    return connectionVirtualCubePort;
  }

  /**
   * Later getConnectionPort calls for local addresses return the new value.
   */
  public void setConnectionVirtualCubePort(int connectionVirtualCubePort) {
    this.connectionVirtualCubePort = connectionVirtualCubePort;
  }

  public void setConnectionCommandQueueCapacity(int connectionCommandQueueCapacity) {
    this.connectionCommandQueueCapacity = connectionCommandQueueCapacity;
  }

  public void setConnectionConnectTimeout(int connectionConnectTimeout) {
    this.connectionConnectTimeout = connectionConnectTimeout;
  }

  public void setConnectionSocketTimeout(int connectionSocketTimeout) {
    this.connectionSocketTimeout = connectionSocketTimeout;
  }

  @Override
  public int getMaxNameLength() {
    return maxNameLength;
  }

  @Override
  public int getMaxRoomCount() {
    return maxRoomCount;
  }

  @Override
  public int getMaxDeviceCount() {
    return maxDeviceCount;
  }

  @Override
  public int getIdleTimeBeforeLocalAppDisconnect() {
    return idleTimeBeforeLocalAppDisconnect;
  }

  @Override
  public int getInfiniteInterval() {
    return infiniteInterval;
  }

  @Override
  public int getMetadataBlockSize() {
    return metadataBlockSize;
  }

  @Override
  public int getInclusionModeTimeoutSeconds() {
    return inclusionModeTimeoutSeconds;
  }

  /**
   * This is the only setter the interface declares, so any holder of ILocalConfiguration can
   * change the inclusion timeout. The interface asks for a value greater than zero; this setter
   * stores whatever it is given.
   */
  @Override
  public void setInclusionModeTimeoutSeconds(int inclusionModeTimeoutSeconds) {
    this.inclusionModeTimeoutSeconds = inclusionModeTimeoutSeconds;
  }

  @Override
  public int getCubeScanTime() {
    return cubeScanTime;
  }

  public void setMaxNameLength(int maxNameLength) {
    this.maxNameLength = maxNameLength;
  }

  public void setMaxRoomCount(int maxRoomCount) {
    this.maxRoomCount = maxRoomCount;
  }

  public void setMaxDeviceCount(int maxDeviceCount) {
    this.maxDeviceCount = maxDeviceCount;
  }

  public void setIdleTimeBeforeLocalAppDisconnect(int idleTimeBeforeLocalAppDisconnect) {
    this.idleTimeBeforeLocalAppDisconnect = idleTimeBeforeLocalAppDisconnect;
  }

  public void setInfiniteInterval(int infiniteInterval) {
    this.infiniteInterval = infiniteInterval;
  }

  public void setMetadataBlockSize(int metadataBlockSize) {
    this.metadataBlockSize = metadataBlockSize;
  }

  public void setCubeScanTime(int cubeScanTime) {
    this.cubeScanTime = cubeScanTime;
  }

  @Override
  public URL getMaxSoftwareUrl() {
    return maxSoftwareUrl;
  }

  @Override
  public String getMaxSoftwareVersion() {
    return maxSoftwareVersion;
  }

  public void setMaxSoftwareUrl(URL maxSoftwareUrl) {
    this.maxSoftwareUrl = maxSoftwareUrl;
  }

  public void setMaxSoftwareVersion(String maxSoftwareVersion) {
    this.maxSoftwareVersion = maxSoftwareVersion;
  }

  @Override
  public int getLeastCompatibleFirmwareVersion() {
    return leastCompatibleFirmwareVersion;
  }

  @Override
  public int getLatestCubeFirmwareVersion() {
    return latestCubeFirmwareVersion;
  }

  @Override
  public long getCubeIdleTimeout() {
    return cubeIdleTimeout;
  }

  public void setCubeIdleTimeout(long cubeIdleTimeout) {
    this.cubeIdleTimeout = cubeIdleTimeout;
  }

  @Override
  public URL getMaxRemoteUrl() {
    return maxRemoteUrl;
  }

  public void setMaxRemoteUrl(URL maxRemoteUrl) {
    this.maxRemoteUrl = maxRemoteUrl;
  }

  @Override
  public boolean isLookupServiceEnabled() {
    return lookupServiceEnabled;
  }

  public void setLookupServiceEnabled(boolean lookupServiceEnabled) {
    this.lookupServiceEnabled = lookupServiceEnabled;
  }

  @Override
  public String getFallbackLookupUrl() {
    // Returned as the raw text of max.fallbackLookupUrl, with no URL parsing here.
    return fallbackLookupUrl;
  }

  public void setFallbackLookupUrl(String fallbackLookupUrl) {
    this.fallbackLookupUrl = fallbackLookupUrl;
  }
}
