/*
 * Mutable record from IMaxLocal.getNewDevices, holding a radio address and a type as ints and a
 * serial number as a string; unset ints stay 0 and the serial number stays null.
 */
package de.eq3.max.cl.dto;

public class NewDevice {

	private int radioAddress;
	private int type;
	private String serialNumber;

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

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
}
