package com.samsung.util;

import java.io.IOException;

/**
 * Stand-in for the Samsung phone SMS API. It is the game's billing channel, so it answers unpaid:
 * every send fails unless a test has called {@link #allowSendForTest(boolean)}.
 */
public final class SMS {
	private static boolean allowed;

	private SMS() {
	}

	/** Only tests call this. */
	public static void allowSendForTest(boolean allow) {
		allowed = allow;
	}

	public static void send(SM message) throws IOException {
		if (message.getDestAddress() == null || message.getData() == null) {
			throw new IllegalArgumentException();
		}
		if (!allowed) {
			throw new IOException("SMS not available");
		}
	}
}
