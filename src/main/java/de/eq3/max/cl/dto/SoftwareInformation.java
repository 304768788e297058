/*
 * Immutable client copy of an ISoftwareInformation. The constructor reads the current version, the
 * latest version and the availability flag once into final fields, so later changes to the source
 * are not seen here.
 */
package de.eq3.max.cl.dto;

import de.eq3.max.al.core.admin.software.ISoftwareInformation;

public class SoftwareInformation {

	private final String currentVersion;
	private final String latestVersion;
	private final boolean newSoftwareAvailable;

	public SoftwareInformation(ISoftwareInformation information) {
		currentVersion = information.getCurrentVersion();
		latestVersion = information.getLatestVersion();
		newSoftwareAvailable = information.isNewSoftwareAvailable();
	}

	public String getCurrentVersion() {
		return currentVersion;
	}

	public String getLatestVersion() {
		return latestVersion;
	}

	public boolean isNewSoftwareAvailable() {
		return newSoftwareAvailable;
	}
}
