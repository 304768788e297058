/*
 * Network settings of a cube, held as dotted address strings plus two flags. The byte constructor
 * decodes the 22-byte layout, turning each 4-byte slice into text through InetAddress. The
 * no-argument constructor and the setters let callers fill a configuration by hand, for example
 * for setNetworkConfiguration.
 */
package de.eq3.max.al.core.cubestate;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

public class NetworkConfiguration
{

  private String ip;
  private String subnetMask;
  private String defaultGateway;
  private String primaryDns;
  private String secondaryDns;
  private boolean dhcpEnabled;
  private boolean encryptionEnabled;

  public NetworkConfiguration() {
  }

  /**
   * Reads the 22 bytes that the cube stores: ip, default gateway, subnet mask, primary and secondary dns (4 bytes
   * each), dhcp and encryption (1 byte each).
   */
  public NetworkConfiguration(byte[] data) {
    ip = address(data, 0);
    // In the bytes the gateway comes before the subnet mask, unlike the field order: bytes 4 to 7
    // are the gateway and bytes 8 to 11 the mask.
    defaultGateway = address(data, 4);
    subnetMask = address(data, 8);
    primaryDns = address(data, 12);
    secondaryDns = address(data, 16);
    // Any non-zero byte counts as enabled, so 1 and 0xFF both give true. The array needs at least
    // 22 bytes, or this indexing throws ArrayIndexOutOfBoundsException.
    dhcpEnabled = data[20] != 0;
    encryptionEnabled = data[21] != 0;
  }

  private static String address(byte[] data, int offset) {
    try {
      return InetAddress.getByAddress(Arrays.copyOfRange(data, offset, offset + 4)).getHostAddress();
    }
    catch (UnknownHostException e) {
      // getByAddress throws UnknownHostException only for an address of illegal length; it is
      // wrapped as an unchecked exception.
      throw new IllegalArgumentException(e);
    }
  }

  public String getIp() {
    return ip;
  }

  public void setIp(String ip) {
    this.ip = ip;
  }

  public String getSubnetMask() {
    return subnetMask;
  }

  public void setSubnetMask(String subnetMask) {
    this.subnetMask = subnetMask;
  }

  public String getDefaultGateway() {
    return defaultGateway;
  }

  public void setDefaultGateway(String defaultGateway) {
    this.defaultGateway = defaultGateway;
  }

  public String getPrimaryDns() {
    return primaryDns;
  }

  public void setPrimaryDns(String primaryDns) {
    this.primaryDns = primaryDns;
  }

  public String getSecondaryDns() {
    return secondaryDns;
  }

  public void setSecondaryDns(String secondaryDns) {
    this.secondaryDns = secondaryDns;
  }

  public boolean isDhcpEnabled() {
    return dhcpEnabled;
  }

  public void setDhcpEnabled(boolean dhcpEnabled) {
    this.dhcpEnabled = dhcpEnabled;
  }

  public boolean isEncryptionEnabled() {
    return encryptionEnabled;
  }

  public void setEncryptionEnabled(boolean encryptionEnabled) {
    this.encryptionEnabled = encryptionEnabled;
  }
}
