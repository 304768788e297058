/*
 * Mutable pair of a serial number and an IP address, both null until set;
 * IMaxLocal.listAvailableMaxCubes returns a list of these.
 */
package de.eq3.max.cl.dto;

public class CubeInfo {

	private String serialNumber;
	private String ipAddress;

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
}
