/*
 * Mutable holder of three integers: a radio address, a duty cycle and a count of free memory
 * slots. IMaxLocal.getAdditionalInformation returns it, and any field not set stays 0.
 */
package de.eq3.max.cl.dto;

public class AdditionalInformation {

	private int rfAddress;
	private int dutyCycle;
	private int freeMemorySlots;

	public int getRfAddress() {
		return rfAddress;
	}

	public void setRfAddress(int rfAddress) {
		this.rfAddress = rfAddress;
	}

	public int getDutyCycle() {
		return dutyCycle;
	}

	public void setDutyCycle(int dutyCycle) {
		this.dutyCycle = dutyCycle;
	}

	public int getFreeMemorySlots() {
		return freeMemorySlots;
	}

	public void setFreeMemorySlots(int freeMemorySlots) {
		this.freeMemorySlots = freeMemorySlots;
	}
}
