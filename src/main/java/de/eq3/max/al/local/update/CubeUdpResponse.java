/*
 * Parses one received datagram and decides whether it answers a given request. The constructor
 * reads, in order, an 8-byte signature, a 10-byte serial, an id character, an opcode character and
 * the remaining bytes as data, then runs validate. A reply counts only if the id is '>', the
 * serial matches the request's expected one (or that is empty), and the opcode echoes the
 * request's. For network-address and write-frame commands the body checks must also pass.
 */
package de.eq3.max.al.local.update;

import de.eq3.max.al.local.update.exceptions.ConnectionLostUpdateException;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class CubeUdpResponse
{
  private static final char ID = '>';
  private static final int SIGNATURE_SIZE = 8;
  private static final int SERIAL_NUMBER_SIZE = 10;
  private static final byte WRITE_FRAME_RESPONSE_FAIL = 0;
  private static final byte WRITE_FRAME_RESPONSE_OK = 1;
  private static final byte WRITE_FRAME_RESPONSE_RESTART = 2;

  private final CubeUdpRequest request;
  private final String signature;
  private final String serialNumber;
  private final char opcode;
  private final byte[] data;
  private final char id;
  private boolean valid;

  public
  CubeUdpResponse(CubeUdpRequest request, byte[] buffer, int length)
  {
    // The stream is bounded by the received length, so stale buffer bytes are never parsed; reads
    // past the end return -1.
    ByteArrayInputStream stream = new ByteArrayInputStream(buffer, 0, length);
    this.request = request;
    this.signature = parseSignature(stream);
    this.serialNumber = parseSerialNumber(stream);
    this.id = parseResponseId(stream);
    this.opcode = parseOpcode(stream);
    this.data = parseData(stream);
    this.valid = validate();
  }

  public String
  getSignature()
  {
    return this.signature;
  }

  public String
  getSerialNumber()
  {
    return this.serialNumber;
  }

  public char
  getOpcode()
  {
    return this.opcode;
  }

  public byte[]
  getData()
  {
    return this.data;
  }

  public boolean
  isValid()
  {
    return this.valid;
  }

  public void
  setValid(boolean valid)
  {
    this.valid = valid;
  }

  private String
  parseString(ByteArrayInputStream stream, int length)
  {
    StringBuilder builder = new StringBuilder(length);
    for (int i = 0; i < length; ++i) {
      int value = stream.read();
      // Drops every byte at or below space, including NUL padding and the -1 returned past the
      // end, so a short packet yields a shorter string rather than failing.
      if (value > ' ') {
        builder.append((char) value);
      }
    }
    return builder.toString();
  }

  private String
  parseSignature(ByteArrayInputStream stream)
  {
    return parseString(stream, SIGNATURE_SIZE);
  }

  private String
  parseSerialNumber(ByteArrayInputStream stream)
  {
    return parseString(stream, SERIAL_NUMBER_SIZE);
  }

  private char
  parseResponseId(ByteArrayInputStream stream)
  {
    // On a packet too short to reach this byte, read returns -1, which casts to char 0xFFFF and
    // fails the id check.
    return (char) stream.read();
  }

  private char
  parseOpcode(ByteArrayInputStream stream)
  {
    return (char) stream.read();
  }

  private byte[]
  parseData(ByteArrayInputStream stream)
  {
    // Takes whatever is left after the header, possibly nothing, giving an empty array.
    int length = stream.available();
    byte[] result = new byte[length];
    try {
      stream.read(result);
    } catch (IOException ex) {
      // Nothing to do
    }
    return result;
  }

  private boolean
  validate()
  {
    // Short-circuit order matters: the body checks, which can throw, run only after id, serial and
    // opcode already match.
    return isIdValid() && isSerialNumberValid() && isOpcodeValid() && isResponseBodyValid();
  }

  private boolean
  isIdValid()
  {
    return this.id == ID;
  }

  private boolean
  isSerialNumberValid()
  {
    // Compares case-sensitively against the parsed serial, which has had bytes at or below space
    // removed.
    return this.request.getSerialNumber()
        .isEmpty() || this.request.getSerialNumber()
        .equals(this.serialNumber);
  }

  private boolean
  isOpcodeValid()
  {
    return this.opcode == this.request.getOpcode()
        .toChar();
  }

  private boolean
  isResponseBodyValid()
  {
    switch (this.request.getOpcode()) {
      case GetNetworkAddress:
        return isGetNetworkAddressResponseBodyValid();
      case WriteFrame:
        return isWriteResponseBodyValid();
      default:
        break;
    }

    // Every other opcode needs no body check.
    return true;
  }

  private boolean
  isWriteResponseBodyValid()
  {
    // Relies on the Integer tag set by createWriteFrameRequest.
    int index = (Integer) this.request.getTag();
    // Bytes 1 and 2 echo the frame index high byte first; replies shorter than three bytes skip
    // the index check. Example: 01 01 2C means status OK for frame 300.
    if (this.data.length >= 3) {
      int high = this.data[1] & 0xff;
      int low = this.data[2] & 0xff;
      int frameIndex = (high << 8) | low;
      if (index != frameIndex) {
        return false;
      }
    }
    // A failure or unknown status throws instead of returning false; the restart status is
    // accepted like OK.
    byte status = this.data[0];
    switch (status) {
      case WRITE_FRAME_RESPONSE_FAIL:
        throw new ConnectionLostUpdateException("write frame: failed");
      case WRITE_FRAME_RESPONSE_OK:
        return true;
      case WRITE_FRAME_RESPONSE_RESTART:
        return true;
      default:
        throw new ConnectionLostUpdateException(String.format("write frame: unknown error %d", status));
    }
  }

  private boolean
  isGetNetworkAddressResponseBodyValid()
  {
    return this.data.length >= 4 && (this.data[0] != 0 || this.data[1] != 0 || this.data[2] != 0 || this.data[3] != 0);
  }
}
