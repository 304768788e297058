/*
 * Immutable triple of hello line, base64 metadata and base64 device list;
 * LocalController.getMaxCubeState builds one with only the device list, leaving the other two
 * null.
 */
package de.eq3.max.al.core.cubestate;

public class RawCubeState implements IRawCubeState
{

  private final String hello;
  private final String metadata;
  private final String deviceList;

  public RawCubeState(String hello, String metadata, String deviceList) {
    this.hello = hello;
    this.metadata = metadata;
    this.deviceList = deviceList;
  }

  @Override
  public String getHello() {
    return hello;
  }

  @Override
  public String getMetadata() {
    return metadata;
  }

  @Override
  public String getDeviceList() {
    return deviceList;
  }
}
