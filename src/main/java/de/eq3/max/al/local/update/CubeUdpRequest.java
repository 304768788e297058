/*
 * Builds one outgoing UDP command in memory: a fixed signature, a ten-character serial field
 * padded with '*', the opcode character, then any payload appended through the chained add
 * methods. It also keeps the serial expected in the reply, the opcode and an optional tag. The
 * response class reads these to decide whether a received packet answers this request.
 */
package de.eq3.max.al.local.update;

import de.eq3.max.al.core.ValidationException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;

public class CubeUdpRequest
{
  /**
   * Serial field width; longer serials are truncated and shorter ones padded.
   */
  private static final int SERIAL_NUMBER_LENGTH = 10;

  private final ByteArrayOutputStream stream;
  private final String serialNumber;
  private final CubeUdpOpcode opcode;
  /**
   * Optional data for reply checking; write-frame requests store the frame index here as an
   * Integer.
   */
  private Object tag;

  public
  CubeUdpRequest(String serialNumber, CubeUdpOpcode opcode)
  {
    this(serialNumber, serialNumber, opcode);
  }

  public
  CubeUdpRequest(String serialNumber, String expectedSerialNumber, CubeUdpOpcode opcode)
  {
    this.stream = new ByteArrayOutputStream();
    // The expected serial may differ from the one written, as in the lookup request; when it is
    // empty, any reply serial passes.
    this.serialNumber = expectedSerialNumber;
    this.opcode = opcode;
    this.tag = null;
    addSignature();
    addSerialNumber(serialNumber);
    add((byte) opcode.toChar());
  }

  public String
  getSerialNumber()
  {
    return this.serialNumber;
  }

  public CubeUdpOpcode
  getOpcode()
  {
    return this.opcode;
  }

  public byte[]
  toByteArray()
  {
    return this.stream.toByteArray();
  }

  public void
  dispose()
  {
    try {
      this.stream.close();
    } catch (IOException ex) {
      // Nothing to do
    }
  }

  public CubeUdpRequest
  setTag(Object tag)
  {
    this.tag = tag;
    return this;
  }

  public Object
  getTag()
  {
    return this.tag;
  }

  public CubeUdpRequest
  add(byte value)
  {
    this.stream.write(value);
    return this;
  }

  public CubeUdpRequest
  add(byte[] buffer)
  {
    try {
      this.stream.write(buffer);
    } catch (IOException ex) {
      // Nothing to do
    }
    return this;
  }

  public CubeUdpRequest
  addIp(String host)
  {
    InetAddress ip = null;
    try {
      ip = InetAddress.getByName(host);
    } catch (Exception ex) {
      // Host names are resolved, so a failed name lookup also ends in ValidationException.
      throw new ValidationException("invalid ip", ex);
    }
    // getAddress yields 4 bytes for IPv4 and 16 for IPv6, and all of them are appended.
    for (byte value : ip.getAddress()) {
      add(value);
    }
    return this;
  }

  public CubeUdpRequest
  add(boolean value)
  {
    return add((byte) (value
                       ? 1
                       : 0));
  }

  @Override
  public String
  toString()
  {
    return String.format("CubeUdpRequest {Opcode = %c, serialNumber = %s}", this.opcode.toChar(), this.serialNumber);
  }

  private void
  addSignature()
  {
    add(new byte[] { 0x65, 0x51, 0x33, 0x4d, 0x61, 0x78, 0x2a, 0x00 }); // eQ3Max*
  }

  private void
  addSerialNumber(String serialNumber)
  {
    final char fillUpCharacter = '*';
    for (int i = 0; i < SERIAL_NUMBER_LENGTH; ++i) {
      // Example: serial "ABC" becomes "ABC*******"; each char is cast to a byte, keeping only its
      // low 8 bits.
      char value = serialNumber.length() > i
                   ? serialNumber.charAt(i)
                   : fillUpCharacter;
      add((byte) value);
    }
  }
}
