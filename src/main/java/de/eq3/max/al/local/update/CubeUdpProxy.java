/*
 * Sends commands to a device over one UDP socket bound to port 23272 and waits for the reply that
 * matches each command. Every public operation builds a request with the factory and passes it
 * through one of two fallback wrappers. performRequest targets the unicast address or broadcast,
 * and performMulticastRequest targets the multicast group or broadcast. After a failure each
 * wrapper flips its own flag, so both its retry and later calls use the other address. The inner
 * performRequest resends up to five times and polls for two seconds per attempt, and dispose
 * closes the shared socket.
 */
package de.eq3.max.al.local.update;

import de.eq3.max.al.core.cubestate.NetworkConfiguration;
import de.eq3.max.al.core.util.ThreadHelper;
import de.eq3.max.al.core.util.TimeoutWatcher;
import de.eq3.max.al.local.finder.CubeConnectionInfo;
import de.eq3.max.al.local.finder.CubeFinder;
import de.eq3.max.al.local.update.exceptions.ConnectionLostUpdateException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.MulticastSocket;
import java.net.URL;
import java.util.Set;

import org.apache.log4j.Logger;

public class CubeUdpProxy
{
  private static final Logger logger = Logger.getLogger(CubeUdpProxy.class);

  /**
   * Send attempts per target address; at about two seconds each, one address gives up after
   * roughly ten seconds, and a wrapper's fallback can double that.
   */
  private static final int MAX_TRIES = 5;
  private static final int BUFFER_SIZE = 1024;
  public static final int PORT = 23272;
  /**
   * Used both as the socket read timeout and as the polling window after each send, so a blocking
   * receive never outlasts one attempt.
   */
  private static final int TIMEOUT = 2000;
  /**
   * Upper bound on waitForReboot, checked only between availability probes.
   */
  private static final int REBOOT_TIMEOUT = 20000;
  /**
   * Both group addresses can be overridden through system properties before the class loads.
   */
  private static final String MULTICAST_ADDRESS = System.getProperty("max.udp.multicastAddress", "224.0.0.1");
  public static final String BROADCAST_ADDRESS = System.getProperty("max.udp.broadcastAddress", "255.255.255.255");
  private static final int IP_ADDRESS_SIZE = 4;
  private static final int TTL = 5;
  /**
   * Pause in milliseconds before every send, including the first.
   */
  private static final int WAIT_BEFORE_SEND_TIME = 10;

  private final CubeUdpRequestFactory factory;
  private final MulticastSocket socket;

  /**
   * Unicast target; starts as the broadcast address and is replaced by the address constructor or
   * by a successful getNetworkAddress.
   */
  private InetAddress ip;
  private final InetAddress multicastIp;
  private final InetAddress broadcastIp;
  /**
   * These two flags survive between calls, so whichever address a wrapper last fell back to is
   * tried first next time.
   */
  private boolean useBroadcastInsteadOfMulticast = false;
  private boolean useBroadcastInsteadOfUnicast = false;
  private String networkInterfaceName;

  public
  CubeUdpProxy() throws IOException
  {
    this.multicastIp = InetAddress.getByName(MULTICAST_ADDRESS);
    this.broadcastIp = InetAddress.getByName(BROADCAST_ADDRESS);
    this.ip = this.broadcastIp;
    // Binding to the command port lets the same socket receive the replies; setBroadcast is
    // required to send to the broadcast address.
    this.socket = new MulticastSocket(PORT);
    this.socket.setBroadcast(true);
    this.socket.setTimeToLive(TTL);
    // A finite read timeout makes receive return, so the polling loop can check its watcher
    // instead of blocking forever.
    this.socket.setSoTimeout(TIMEOUT);

    this.networkInterfaceName = "ANY";

    this.factory = new CubeUdpRequestFactory();
  }

  public
  CubeUdpProxy(String serialNumber) throws IOException
  {
    this(); // default constructor
    this.factory.setSerialNumber(serialNumber);

    //
    // Falls es schon Cubes in der Liste gibt, dann die bestimmte Seriennumer suchen
    // und deren Network Interface Adapter bestimmen
    //
    Set<CubeConnectionInfo> cubes = CubeFinder.listCubes(1800);
    // Entries reporting ANY are skipped; if several entries match the serial, the last specific
    // interface wins.
    for (CubeConnectionInfo info : cubes) {
      if (info.getSerialNumber()
          .equalsIgnoreCase(serialNumber) == true && info.getNetworkInterfaceName()
          .equalsIgnoreCase("ANY") == false) {
        this.networkInterfaceName = info.getNetworkInterfaceName();
      }
    }
  }

  public
  CubeUdpProxy(InetAddress ip) throws IOException
  {
    this();
    this.ip = ip;
    // ConnectionLostUpdateException is unchecked, because the inner performRequest throws it
    // undeclared, so this catch also covers a lookup timeout. The socket is closed here because
    // the caller never receives an instance to dispose.
    try {
      this.factory.setSerialNumber(lookupSerialNumber());
    } catch (RuntimeException ex) {
      this.socket.close();
      throw ex;
    }
  }

  /**
   * Only a validated identify reply reaches parse, so its serial and opcode already match the
   * request.
   */
  public CubeMode
  getMode() throws ConnectionLostUpdateException
  {
    CubeUdpResponse response = performRequest(this.factory.createIdentifyRequest());
    return CubeMode.parse(response.getSignature());
  }

  public InetAddress
  getNetworkAddress()
  {
    // Goes through multicast or broadcast so it works before the unicast address is known. The
    // response class has already rejected replies shorter than four bytes or equal to 0.0.0.0.
    try {
      CubeUdpResponse response = performMulticastRequest(this.factory.createGetNetworkAddressRequest());
      byte[] addressBytes = new byte[IP_ADDRESS_SIZE];
      for (int i = 0; i < IP_ADDRESS_SIZE; ++i) {
        addressBytes[i] = response.getData()[i];
      }
      // Storing the address means every later unicast request goes straight to the device.
      this.ip = InetAddress.getByAddress(addressBytes);
    } catch (Exception ex) {
      // On any failure the previous address is kept, which is broadcast if none was ever found.
      logger.warn(String.format("could not determine ip, use %s instead", this.ip));
    }
    return this.ip;
  }

  public String
  getUrl() throws ConnectionLostUpdateException
  {
    CubeUdpResponse response = performRequest(this.factory.createGetUrlRequest());
    byte[] data = response.getData();
    // Layout is a two-byte port, high byte first, followed by "host,path"; data of two bytes or
    // fewer yields an empty string.
    if (data.length > 2) {
      // Example: bytes 0x1F 0x90 give 31 * 256 + 144 = 8080.
      int port = data[0] & 0xff;
      port <<= 8;
      port += data[1] & 0xff;
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      stream.write(data, 2, data.length - 2);
      // The text is decoded with the platform default charset, matching how createSetUrlRequest
      // encodes it with getBytes.
      String[] args = stream.toString()
          .split(",");
      String host = args[0];
      String path = args[1];
      return String.format("http://%s:%d%s", host, port, path);
    }
    return "";
  }

  public void
  setUrl(String url) throws ConnectionLostUpdateException
  {
    // These defaults survive only when the URL omits them; getPath returns an empty string for a
    // URL without a path.
    String host = "127.0.0.1";
    int port = 80;
    String path = "/";
    try {
      URL cubeUrl = new URL(url);
      host = cubeUrl.getHost();
      // URL without explicit port keeps the default port
      if (cubeUrl.getPort() != -1) {
        port = cubeUrl.getPort();
      }
      path = cubeUrl.getPath();
    } catch (MalformedURLException ex) {
      // A malformed URL is rethrown unchecked, so callers see IllegalArgumentException rather than
      // the checked exception.
      throw new IllegalArgumentException(ex);
    }
    performRequest(this.factory.createSetUrlRequest(host, port, path));
  }

  public void
  enterBootloader() throws ConnectionLostUpdateException
  {
    // The command restarts the device, so waitForReboot blocks until it answers again.
    performRequest(this.factory.createEnterBootloaderRequest());
    waitForReboot();
  }

  public void
  waitForReboot()
  {
    TimeoutWatcher watcher = new TimeoutWatcher(REBOOT_TIMEOUT);
    // Probes back to back with no pause. Each failed probe can take around twenty seconds, so the
    // real wait can exceed REBOOT_TIMEOUT, and a timeout only logs a warning.
    while (!isAvailable()) {
      if (watcher.isTimeout()) {
        logger.warn("reboot timeout");
        break;
      }
    }
  }

  public boolean
  isAvailable()
  {
    try {
      // Any answered network-address request counts as alive; every exception, including a
      // connection loss, becomes false.
      performMulticastRequest(this.factory.createGetNetworkAddressRequest());
      return true;
    } catch (Exception ex) {
      return false;
    }

  }

  public void
  initUpdate() throws ConnectionLostUpdateException
  {
    performRequest(this.factory.createInitUpdateRequest());
  }

  public void
  writeFrame(int index, byte[] data) throws ConnectionLostUpdateException
  {
    // The factory tags the request with the index, so the reply check can reject replies for other
    // frames.
    performRequest(this.factory.createWriteFrameRequest(index, data));
  }

  public void
  reboot() throws ConnectionLostUpdateException
  {
    performRequest(this.factory.createRebootRequest());
    waitForReboot();
  }

  public NetworkConfiguration
  getNetworkConfiguration()
  {
    CubeUdpRequest request = this.factory.createGetNetworkConfigurationRequest();
    // No throws clause is needed because ConnectionLostUpdateException is unchecked; a timeout
    // still propagates from here.
    CubeUdpResponse response = performRequest(request);
    return new NetworkConfiguration(response.getData());
  }

  public void
  setNetworkConfiguration(NetworkConfiguration configuration)
  {
    performRequest(this.factory.createSetNetworkConfigurationRequest(configuration));
  }

  public String
  lookupSerialNumber()
  {
    // The lookup request writes a placeholder serial but expects the factory's serial. In the
    // address constructor that serial is still empty, so any replying device passes the serial
    // check.
    CubeUdpRequest request = this.factory.createLookupRequest();
    CubeUdpResponse response = performRequest(request);
    return response.getSerialNumber();
  }

  public void
  dispose()
  {
    this.socket.close();
  }

  private CubeUdpResponse
  performMulticastRequest(CubeUdpRequest request) throws ConnectionLostUpdateException
  {
    try {
      // Try broadcast and multicast interchangeably
      InetAddress ip = this.useBroadcastInsteadOfMulticast
                       ? this.broadcastIp
                       : this.multicastIp;
      return performRequest(ip, request);
    } catch (Exception ex) {
      // A single retry on the other address; if that also fails its exception propagates and the
      // flipped flag stays.
      this.useBroadcastInsteadOfMulticast = !this.useBroadcastInsteadOfMulticast;
      InetAddress ip = this.useBroadcastInsteadOfMulticast
                       ? this.broadcastIp
                       : this.multicastIp;
      return performRequest(ip, request);
    }
  }

  private CubeUdpResponse
  performRequest(CubeUdpRequest request) throws ConnectionLostUpdateException
  {
    try {
      // Try broadcast and unicast interchangeably
      InetAddress ip = this.useBroadcastInsteadOfUnicast
                       ? this.broadcastIp
                       : this.ip;
      return performRequest(ip, request);
    } catch (Exception ex) {
      // A single retry on the other address; if that also fails its exception propagates and the
      // flipped flag stays.
      this.useBroadcastInsteadOfUnicast = !this.useBroadcastInsteadOfUnicast;
      InetAddress ip = this.useBroadcastInsteadOfUnicast
                       ? this.broadcastIp
                       : this.ip;
      return performRequest(ip, request);
    }
  }

  private CubeUdpResponse
  performRequest(InetAddress ipAddress, CubeUdpRequest request)
  {
    // Each attempt resends the whole datagram because UDP gives no delivery guarantee.
    for (int i = 0; i < MAX_TRIES; ++i) {

      //
      // Kurze Pause einlegen bis zum naechsten Versuch
      //
      ThreadHelper.sleep(WAIT_BEFORE_SEND_TIME);

      logger.debug(String.format("%s #%d", request, i));
      sendRequest(ipAddress, request.toByteArray());

      // Keeps reading until a valid reply arrives; unrelated packets and empty timeout results are
      // discarded and reading continues until the window ends.
      TimeoutWatcher watcher = new TimeoutWatcher(TIMEOUT);
      while (!watcher.isTimeout()) {
        CubeUdpResponse response = getResponse(ipAddress, request);
        if (response.isValid()) {
          return response;
        }
      }
    }
    // Reached only after all five attempts passed without a valid reply.
    throw new ConnectionLostUpdateException();
  }

  private void
  sendRequest(InetAddress ipAddress, byte[] requestBuffer)
  {
    DatagramPacket request = new DatagramPacket(requestBuffer, requestBuffer.length, ipAddress, PORT);
    try {
      // Send errors are only logged; that attempt then waits out its window and the next attempt
      // resends.
      this.socket.send(request);
    } catch (IOException ex) {
      logger.warn(ex.toString());
    }
  }

  private CubeUdpResponse
  getResponse(InetAddress ipAddress, CubeUdpRequest request)
  {
    try {
      byte[] responseBuffer = new byte[BUFFER_SIZE];
      DatagramPacket response = new DatagramPacket(responseBuffer, BUFFER_SIZE);
      // Blocks for at most the socket timeout; the fresh 1024-byte buffer bounds the packet size
      // that is read.
      this.socket.receive(response);
      logger.debug(String.format("socket.receive\r\n\tip   : %s\r\n\tport  : %d\r\n\tlength = %d",
                                 response.getAddress(),
                                 response.getPort(),
                                 response.getLength()));
      return new CubeUdpResponse(request, responseBuffer, response.getLength());
    } catch (Exception ex) {
      logger.debug(ex.toString());
      // An empty buffer parses to an id that is not '>', so this response is always invalid and
      // the poll loop keeps waiting.
      return new CubeUdpResponse(request, new byte[0], 0);
    }
  }
}
