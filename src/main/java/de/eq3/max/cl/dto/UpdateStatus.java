/*
 * Immutable client copy of an IUpdateStatus that reads its status info and progress once at
 * construction; IMaxLocal's firmware update methods return it.
 */
package de.eq3.max.cl.dto;

import de.eq3.max.al.core.update.IUpdateStatus;
import de.eq3.max.al.core.update.UpdateStatusInfo;

public class UpdateStatus {

	private final UpdateStatusInfo statusInfo;
	private final int progress;

	public UpdateStatus(IUpdateStatus status) {
		statusInfo = status.getStatusInfo();
		progress = status.getProgress();
	}

	public UpdateStatusInfo getStatusInfo() {
		return statusInfo;
	}

	public int getProgress() {
		return progress;
	}
}
