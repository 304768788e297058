/*
 * Discovers cubes on the local network by broadcasting one lookup request over UDP and collecting
 * replies until a deadline passes. The request object is kept and handed to each reply, so each
 * reply is checked against that request, and invalid replies are dropped. Each valid reply adds
 * connection info built from its reported serial number and the sender's address.
 */
package de.eq3.max.al.local.finder;

import de.eq3.max.al.local.update.CubeUdpProxy;
import de.eq3.max.al.local.update.CubeUdpRequest;
import de.eq3.max.al.local.update.CubeUdpRequestFactory;
import de.eq3.max.al.local.update.CubeUdpResponse;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.Set;

/**
 * Finds the cubes on the network: each answers the lookup request sent to the broadcast address.
 */
public class CubeFinder
{
  /**
   * Each receive gets a fresh buffer of this size, and the socket discards any bytes of a longer
   * datagram beyond it.
   */
  private static final int BUFFER_SIZE = 1024;

  public static Set<CubeConnectionInfo>
  listCubes(int milliseconds) throws IOException
  {
    Set<CubeConnectionInfo> result = new HashSet<>();
    CubeUdpRequest request = new CubeUdpRequestFactory().createLookupRequest();
    byte[] buffer = request.toByteArray();
    try (DatagramSocket socket = new DatagramSocket()) {
      socket.setBroadcast(true);
      socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(CubeUdpProxy.BROADCAST_ADDRESS),
                                     CubeUdpProxy.PORT));
      long end = System.currentTimeMillis() + milliseconds;
      // The time left is recomputed after each packet, so the total wait stays near the given
      // limit. For example, with 2000 ms and a reply after 500 ms, the next receive waits about
      // 1500 ms. A zero or negative limit still sends the request but never waits.
      for (long rest = milliseconds; rest > 0; rest = end - System.currentTimeMillis()) {
        DatagramPacket packet = new DatagramPacket(new byte[BUFFER_SIZE], BUFFER_SIZE);
        // rest is positive inside the loop, so the timeout is never 0, which would mean waiting
        // forever. It also never exceeds the int argument, so the cast is exact.
        socket.setSoTimeout((int) rest);
        try {
          socket.receive(packet);
        } catch (SocketTimeoutException ex) {
          // A timeout means no reply came in the time left, so the search ends normally.
          break;
        }
        // Passing the received length keeps the unused tail of the buffer out of the parsing.
        CubeUdpResponse response = new CubeUdpResponse(request, packet.getData(), packet.getLength());
        if (response.isValid()) {
          result.add(new CubeConnectionInfo(response.getSerialNumber(), packet.getAddress().getHostAddress()));
        }
      }
    }
    return result;
  }
}
