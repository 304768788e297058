/*
 * Creates the request for each device command and stamps it with the serial number the factory
 * holds. That serial starts empty and is set by the proxy. Most methods only choose an opcode. The
 * set-network-configuration, write-frame and set-URL methods also append a payload, writing
 * multi-byte numbers high byte first.
 */
package de.eq3.max.al.local.update;

import de.eq3.max.al.core.cubestate.NetworkConfiguration;

public class CubeUdpRequestFactory
{
  private String serialNumber;

  public
  CubeUdpRequestFactory()
  {
    this.serialNumber = "";
  }

  public String
  getSerialNumber()
  {
    return this.serialNumber;
  }

  public void
  setSerialNumber(String value)
  {
    this.serialNumber = value;
  }

  public CubeUdpRequest
  createGetNetworkAddressRequest()
  {
    return new CubeUdpRequest(this.serialNumber, CubeUdpOpcode.GetNetworkAddress);
  }

  public CubeUdpRequest
  createIdentifyRequest()
  {
    return new CubeUdpRequest(this.serialNumber, CubeUdpOpcode.Identify);
  }

  public CubeUdpRequest
  createLookupRequest()
  {
    // Writes ten asterisks, the same as an empty padded serial, while expecting the held serial.
    // With an empty held serial, the identify reply passes the serial check whatever serial it
    // carries.
    return new CubeUdpRequest("**********", this.serialNumber, CubeUdpOpcode.Identify);
  }

  public CubeUdpRequest
  createEnterBootloaderRequest()
  {
    return new CubeUdpRequest(this.serialNumber, CubeUdpOpcode.EnterBootloader);
  }

  public CubeUdpRequest
  createInitUpdateRequest()
  {
    return new CubeUdpRequest(this.serialNumber, CubeUdpOpcode.InitUpdate);
  }

  public CubeUdpRequest
  createRebootRequest()
  {
    return new CubeUdpRequest(this.serialNumber, CubeUdpOpcode.Reboot);
  }

  public CubeUdpRequest
  createGetNetworkConfigurationRequest()
  {
    return new CubeUdpRequest(this.serialNumber, CubeUdpOpcode.GetNetworkConfiguration);
  }

  public CubeUdpRequest
  createSetNetworkConfigurationRequest(NetworkConfiguration configuration)
  {
    // Payload order is address, gateway, mask, primary and secondary DNS, then DHCP and encryption
    // flags as single 0/1 bytes. With IPv4 values that is 5 * 4 + 2 = 22 bytes, and an
    // unresolvable entry throws ValidationException.
    return new CubeUdpRequest(this.serialNumber, CubeUdpOpcode.SetNetworkConfiguration).addIp(configuration.getIp())
        .addIp(configuration.getDefaultGateway())
        .addIp(configuration.getSubnetMask())
        .addIp(configuration.getPrimaryDns())
        .addIp(configuration.getSecondaryDns())
        .add(configuration.isDhcpEnabled())
        .add(configuration.isEncryptionEnabled());
  }

  public CubeUdpRequest
  createWriteFrameRequest(int index, byte[] data)
  {
    int length = data.length;
    // Index and length go out as 16-bit big-endian values, so only their low 16 bits survive.
    // Example: index 300 becomes 0x01 0x2C.
    byte indexHigh = (byte) (index >> 8 & 0xff);
    byte indexLow = (byte) (index & 0xff);
    byte lengthHigh = (byte) (length >> 8 & 0xff);
    byte lengthLow = (byte) (length & 0xff);
    // The index tag is what the reply check compares against the echoed frame number.
    return new CubeUdpRequest(this.serialNumber, CubeUdpOpcode.WriteFrame).setTag(index)
        .add(indexHigh)
        .add(indexLow)
        .add(lengthHigh)
        .add(lengthLow)
        .add(data);
  }

  public CubeUdpRequest
  createGetUrlRequest()
  {
    return new CubeUdpRequest(this.serialNumber, CubeUdpOpcode.GetUrl);
  }

  public CubeUdpRequest
  createSetUrlRequest(String host, int port, String path)
  {
    // Example: port 8080 gives 0x1F then 0x90, matching the decode in the proxy's getUrl.
    byte high = (byte) (port >> 8 & 0xff);
    byte low = (byte) (port & 0xff);
    return new CubeUdpRequest(this.serialNumber, CubeUdpOpcode.SetUrl).add(high)
        .add(low)
        .add(host.getBytes())
        .add((byte) 0x2c) // ,
        .add(path.getBytes());
  }
}
