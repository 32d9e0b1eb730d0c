/*
 * Sends one text message per send call through the Samsung SM/SMS classes. Before each attempt it
 * prepends a progress line to a StringItem, and it counts successful sends.
 */
package unnamed;

import com.samsung.util.SM;
import com.samsung.util.SMS;

import javax.microedition.lcdui.StringItem;

public final class SmsSender3 extends Command {
	
	private String message;
	private int sentCount;
	private String phoneNumber;
	private StringItem statusItem;

	SmsSender3(StringItem statusItem) {
		this.statusItem = statusItem;
	}

	/**
	 * On success it increments sentCount and returns an empty string. On failure it throws a
	 * checked Exception without declaring it.
	 */
	public final String send(final String phoneNumber, final String message) {
		this.message = message;
		this.phoneNumber = phoneNumber;
		boolean ok = sendSms(this.phoneNumber, this.message);
		if (ok) {
			++this.sentCount;
		} else {
			throw sneakyThrow(new Exception());
		}
		return "";
	}

	public final int getSentCount() {
		return sentCount;
	}

	private boolean sendSms(String phoneNumber, String message) {
		try {
			final SM sm = new SM();
			// The number shown is sentCount+1, because the count only grows after a send succeeds.
			this.statusItem.setText("第" + (this.sentCount + 1) + "条短信发送中，请稍后...\n" + this.statusItem.getText());
			sm.setDestAddress(phoneNumber);
			sm.setData(message);
			SMS.send(sm);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//抛出未声明的受检异常
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
