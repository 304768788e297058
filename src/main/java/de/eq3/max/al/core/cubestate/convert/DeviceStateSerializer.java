/*
 * Converts between the cube's base64 payloads and MaxCubeState. parseMetadata appends rooms and
 * named devices, and parseDeviceList then merges type and temperature into devices matched by
 * radio address, adding unknown ones without a name. serializeMetadata writes the same text format
 * back, keeping the list order, so parsing, editing and serializing keep the room order.
 * parseNewDevices decodes inclusion results into a separate list and leaves the state alone.
 */
package de.eq3.max.al.core.cubestate.convert;

import de.eq3.max.al.core.Conversion;
import de.eq3.max.al.core.cubestate.Device;
import de.eq3.max.al.core.cubestate.INewDevice;
import de.eq3.max.al.core.cubestate.IRawCubeState;
import de.eq3.max.al.core.cubestate.MaxCubeState;
import de.eq3.max.al.core.cubestate.NewDevice;
import de.eq3.max.al.core.cubestate.Room;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Reads and writes the cube's data: the metadata (lines <code>R,id,name</code> for the rooms in their order, then
 * <code>D,rf,roomId,name</code> for the arranged devices), the device list (5 bytes a device: radio address, type,
 * temperature x 2) and the devices found in inclusion mode (14 bytes a device: radio address, type, serial number).
 */
@Component("deviceStateSerializer")
public class DeviceStateSerializer
{

  private static final int DEVICE_SIZE = 5;
  private static final int NEW_DEVICE_SIZE = 14;
  private static final int SERIAL_NUMBER_SIZE = 10;

  public void parseMetadata(MaxCubeState state, IRawCubeState rawCubeState) {
    String text = new String(Conversion.decodeBase64(rawCubeState.getMetadata().getBytes()), StandardCharsets.UTF_8);
    for (String line : text.split("\n")) {
      // The split limit keeps commas inside names: "R,2,Living, dining" splits into three fields
      // with the name "Living, dining". Lines with any other first field are ignored.
      String[] fields = line.split(",", line.startsWith("R") ? 3 : 4);
      if (fields[0].equals("R")) {
        Room room = new Room();
        room.setId(Integer.parseInt(fields[1]));
        room.setName(fields[2]);
        state.getRooms().add(room);
      }
      else if (fields[0].equals("D")) {
        Device device = new Device();
        // The radio address is hex text, so "123ABC" parses to 1194684, matching the %06X used
        // when writing.
        device.setRadioAddress(Integer.parseInt(fields[1], 16));
        device.setRoomId(Integer.parseInt(fields[2]));
        device.setName(fields[3]);
        state.getDevices().add(device);
      }
    }
  }

  public String serializeMetadata(MaxCubeState state) {
    StringBuilder text = new StringBuilder();
    for (Room room : state.getRooms()) {
      text.append("R,").append(room.getId()).append(',').append(room.getName()).append('\n');
    }
    for (Device device : state.getDevices()) {
      if (device.getName() != null) {
        // Devices without a name, known only from the device list, are skipped, so only arranged
        // devices reach the cube's metadata.
        text.append(String.format("D,%06X,%d,%s\n", device.getRadioAddress(), device.getRoomId(), device.getName()));
      }
    }
    return Base64.getEncoder().encodeToString(text.toString().getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Merges the cube's device list into the state: live values of known devices, and devices the state lacks.
   */
  public void parseDeviceList(MaxCubeState state, IRawCubeState rawCubeState) {
    byte[] data = Conversion.decodeBase64(rawCubeState.getDeviceList().getBytes());
    // Walks whole 5-byte records; trailing bytes that do not fill a record are ignored, so 12
    // bytes give 2 records.
    for (int offset = 0; offset + DEVICE_SIZE <= data.length; offset += DEVICE_SIZE) {
      int radioAddress = radioAddress(data, offset);
      int type = data[offset + 3] & 0xff;
      // The byte counts half degrees: 45 becomes 22.5.
      double temperature = (data[offset + 4] & 0xff) / 2.0;
      Device device = state.findDevice(radioAddress);
      if (device == null) {
        device = new Device();
        device.setRadioAddress(radioAddress);
        state.getDevices().add(device);
        state.setChanged(true);
      }
      // A newly added device starts with type 0 and temperature 0.0, so it is updated here unless
      // the record holds zeros too. The flag is set only when a value differs, so polling an
      // unchanged list leaves it as it was.
      if (device.getType() != type || device.getTemperature() != temperature) {
        device.setType(type);
        device.setTemperature(temperature);
        state.setChanged(true);
      }
    }
  }

  public List<INewDevice> parseNewDevices(String base64) {
    byte[] data = Conversion.decodeBase64(base64.getBytes());
    List<INewDevice> result = new ArrayList<>();
    for (int offset = 0; offset + NEW_DEVICE_SIZE <= data.length; offset += NEW_DEVICE_SIZE) {
      NewDevice device = new NewDevice();
      device.setRadioAddress(radioAddress(data, offset));
      device.setType(data[offset + 3] & 0xff);
      device.setSerialNumber(new String(data, offset + 4, SERIAL_NUMBER_SIZE, StandardCharsets.US_ASCII));
      result.add(device);
    }
    return result;
  }

  private int radioAddress(byte[] data, int offset) {
    // Big-endian 24-bit value: bytes 0x12, 0x3A, 0xBC give 0x123ABC. The 0xff masks stop sign
    // extension of bytes at or above 0x80.
    return (data[offset] & 0xff) << 16 | (data[offset + 1] & 0xff) << 8 | data[offset + 2] & 0xff;
  }
}
