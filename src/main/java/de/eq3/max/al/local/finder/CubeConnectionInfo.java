/*
 * Immutable record of one cube that answered a lookup, holding its serial number and IP address;
 * equality and hash code both rest on that pair.
 */
package de.eq3.max.al.local.finder;

import java.util.Objects;

/**
 * A cube that answered the lookup.
 */
public class CubeConnectionInfo
{
  private final String serialNumber;
  private final String ip;

  public
  CubeConnectionInfo(String serialNumber, String ip)
  {
    this.serialNumber = serialNumber;
    this.ip = ip;
  }

  public String
  getSerialNumber()
  {
    return this.serialNumber;
  }

  public String
  getIp()
  {
    return this.ip;
  }

  public String
  getNetworkInterfaceName()
  {
    // Always answers the fixed text "ANY", whichever interface the cube answered on.
    return "ANY";
  }

  /**
   * Needs non-null fields here, since a null serial number or ip in this object throws
   * NullPointerException.
   */
  @Override
  public boolean
  equals(Object other)
  {
    return other instanceof CubeConnectionInfo && this.serialNumber.equals(((CubeConnectionInfo) other).serialNumber)
        && this.ip.equals(((CubeConnectionInfo) other).ip);
  }

  @Override
  public int
  hashCode()
  {
    return Objects.hash(this.serialNumber, this.ip);
  }
}
