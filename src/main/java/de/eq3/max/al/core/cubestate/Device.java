/*
 * Mutable device record of the cube state: the metadata supplies radio address, room id and name,
 * and the device list supplies type and temperature. A null name marks a device known only from
 * the device list, and serializeMetadata leaves such devices out.
 */
package de.eq3.max.al.core.cubestate;

public class Device
{

  private int radioAddress;
  private int type;
  private String name;
  private int roomId;
  private double temperature;

  public int getRadioAddress() {
    return radioAddress;
  }

  public void setRadioAddress(int radioAddress) {
    this.radioAddress = radioAddress;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getRoomId() {
    return roomId;
  }

  public void setRoomId(int roomId) {
    this.roomId = roomId;
  }

  public double getTemperature() {
    return temperature;
  }

  public void setTemperature(double temperature) {
    this.temperature = temperature;
  }
}
