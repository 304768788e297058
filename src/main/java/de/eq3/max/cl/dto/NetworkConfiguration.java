/*
 * Mutable network setup that IMaxLocal.getNetworkConfiguration returns and setNetworkConfiguration
 * takes. It holds the address, subnet mask, default gateway and two DNS servers as strings, plus
 * DHCP and encryption flags.
 */
package de.eq3.max.cl.dto;

public class NetworkConfiguration {

	private String ip;
	private String subnetMask;
	private String defaultGateway;
	private String primaryDns;
	private String secondaryDns;
	/**
	 * Both flags default to false and the strings to null. An object with only some setters called
	 * therefore passes those defaults to setNetworkConfiguration.
	 */
	private boolean dhcpEnabled;
	private boolean encryptionEnabled;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getSubnetMask() {
		return subnetMask;
	}

	public void setSubnetMask(String subnetMask) {
		this.subnetMask = subnetMask;
	}

	public String getDefaultGateway() {
		return defaultGateway;
	}

	public void setDefaultGateway(String defaultGateway) {
		this.defaultGateway = defaultGateway;
	}

	public String getPrimaryDns() {
		return primaryDns;
	}

	public void setPrimaryDns(String primaryDns) {
		this.primaryDns = primaryDns;
	}

	public String getSecondaryDns() {
		return secondaryDns;
	}

	public void setSecondaryDns(String secondaryDns) {
		this.secondaryDns = secondaryDns;
	}

	public boolean isDhcpEnabled() {
		return dhcpEnabled;
	}

	public void setDhcpEnabled(boolean dhcpEnabled) {
		this.dhcpEnabled = dhcpEnabled;
	}

	public boolean isEncryptionEnabled() {
		return encryptionEnabled;
	}

	public void setEncryptionEnabled(boolean encryptionEnabled) {
		this.encryptionEnabled = encryptionEnabled;
	}
}
