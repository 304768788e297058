package de.eq3.max.al.core.cubestate;

/**
 * The cube's state as it sends it: hello line, base64 metadata and base64 device list.
 */
public interface IRawCubeState
{
  public String getHello();

  public String getMetadata();

  public String getDeviceList();
}
