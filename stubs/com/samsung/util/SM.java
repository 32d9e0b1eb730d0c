package com.samsung.util;

/**
 * Stand-in for the Samsung phone SMS API (absent from MicroEmulator): one short message, its
 * destination number and text.
 */
public class SM {
	private String destAddress;
	private String data;

	public SM() {
	}

	public void setDestAddress(String destAddress) {
		this.destAddress = destAddress;
	}

	public String getDestAddress() {
		return destAddress;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
