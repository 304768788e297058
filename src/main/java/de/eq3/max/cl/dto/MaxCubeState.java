/*
 * Mutable snapshot returned by IMaxLocal.getMaxCubeState, holding a serial number, an integer
 * firmware version, lists of rooms and devices, and a changed flag. The setters store the given
 * lists without copying, so a change made through any reference to a list shows through the
 * getters.
 */
package de.eq3.max.cl.dto;

import java.util.List;

public class MaxCubeState {

	private String serialNumber;
	private int firmwareVersion;
	private List<Room> rooms;
	private List<Device> devices;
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
}
