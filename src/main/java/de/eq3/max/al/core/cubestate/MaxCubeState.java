/*
 * In-memory model of the connected cube: serial number, firmware, ordered lists of rooms and
 * devices, and a changed flag. The getters return the lists themselves, so callers add, remove and
 * reorder entries in place. The order of these lists is the order that serializeMetadata writes to
 * the cube.
 */
package de.eq3.max.al.core.cubestate;

import java.util.ArrayList;
import java.util.List;

public class MaxCubeState implements IMaxCubeState
{

  private String serialNumber;
  private int firmwareVersion;
  private List<Room> rooms = new ArrayList<>();
  private List<Device> devices = new ArrayList<>();
  /**
   * Set to true by the serializer and the controller when the state changes; resetChangedState
   * clears it.
   */
  private boolean changed;

  public String getSerialNumber() {
    return serialNumber;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public int getFirmwareVersion() {
    return firmwareVersion;
  }

  public void setFirmwareVersion(int firmwareVersion) {
    this.firmwareVersion = firmwareVersion;
  }

  public List<Room> getRooms() {
    return rooms;
  }

  public void setRooms(List<Room> rooms) {
    this.rooms = rooms;
  }

  public List<Device> getDevices() {
    return devices;
  }

  public void setDevices(List<Device> devices) {
    this.devices = devices;
  }

  public boolean isChanged() {
    return changed;
  }

  public void setChanged(boolean changed) {
    this.changed = changed;
  }

  public Room findRoom(int id) {
    // Linear search that returns the first match or null; if ids repeat, the later entries are
    // never found.
    return rooms.stream().filter(room -> room.getId() == id).findFirst().orElse(null);
  }

  public Device findDevice(int radioAddress) {
    return devices.stream().filter(device -> device.getRadioAddress() == radioAddress).findFirst().orElse(null);
  }

  @Override
  public void resetChangedState() {
    changed = false;
  }

}
