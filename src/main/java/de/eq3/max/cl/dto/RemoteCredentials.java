/*
 * Mutable bean for the remote user name, password and access flag kept on the cube; the tests
 * store them, reconnect and read them back unchanged.
 */
package de.eq3.max.cl.dto;

public class RemoteCredentials {

	private String userName;
	private String password;
	private boolean remoteAccessEnabled;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isRemoteAccessEnabled() {
		return remoteAccessEnabled;
	}

	public void setRemoteAccessEnabled(boolean remoteAccessEnabled) {
		this.remoteAccessEnabled = remoteAccessEnabled;
	}
}
