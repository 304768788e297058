package de.eq3.max.al.local.finder;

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
    return "ANY";
  }
}
