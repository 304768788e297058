/*
 * Mutable temperature request: a non-zero radio address targets one device, while zero makes
 * LocalController.setClientCommand target every device of the given room id.
 */
package de.eq3.max.al.core.command;

public class ClientCommand
{

  private int roomId;
  private int radioAddress;
  private double temperature;

  public int getRoomId() {
    return roomId;
  }

  public void setRoomId(int roomId) {
    this.roomId = roomId;
  }

  public int getRadioAddress() {
    return radioAddress;
  }

  public void setRadioAddress(int radioAddress) {
    this.radioAddress = radioAddress;
  }

  public double getTemperature() {
    return temperature;
  }

  public void setTemperature(double temperature) {
    this.temperature = temperature;
  }
}
