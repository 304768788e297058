/*
 * Mutable pair of int modes for the eco and auto buttons, given to
 * IMaxLocal.setPushButtonConfiguration; both stay 0 until set.
 */
package de.eq3.max.cl.dto;

public class PushButtonConfiguration {

	private int ecoButtonMode;
	private int autoButtonMode;

	public int getEcoButtonMode() {
		return ecoButtonMode;
	}

	public void setEcoButtonMode(int ecoButtonMode) {
		this.ecoButtonMode = ecoButtonMode;
	}

	public int getAutoButtonMode() {
		return autoButtonMode;
	}

	public void setAutoButtonMode(int autoButtonMode) {
		this.autoButtonMode = autoButtonMode;
	}
}
