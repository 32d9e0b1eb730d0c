package unnamed;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

/**
 * Pays for a mall item by SMS: shows the offer and its price on a form and, once the player
 * confirms, sends one SMS per yuan. pay blocks the calling game thread until the payment ends and
 * then hands the screen back.
 */
public final class PaymentService implements CommandListener {
	/** Number the payment SMS go to. */
	private static final String SMS_ADDRESS = "10660000";
	/** Yuan charged by one SMS. */
	private static final int SMS_PRICE = 1;

	private MIDlet store;
	private String gameId;
	private Form form;
	private StringItem status;
	private Command sender;
	private javax.microedition.lcdui.Command okCommand;
	private javax.microedition.lcdui.Command backCommand;
	/** 0 while the player has not answered, 1 confirmed, 2 cancelled. */
	private int answer;
	private int cost;

	private PaymentService(MIDlet store, String gameId) {
		this.store = store;
		this.gameId = gameId;
	}

	public static PaymentService create(MIDlet store, String gameId) {
		return new PaymentService(store, gameId);
	}

	/** Builds the payment form and its SMS sender. */
	public final void open() {
		form = new Form("商城");
		status = new StringItem(null, "");
		sender = new SmsSender3(status);
		okCommand = new javax.microedition.lcdui.Command("确定", javax.microedition.lcdui.Command.OK, 1);
		backCommand = new javax.microedition.lcdui.Command("返回", javax.microedition.lcdui.Command.BACK, 1);
		form.setCommandListener(this);
	}

	/**
	 * Returns whether the item was paid. price is the item's price in yuan; when silent is set the
	 * SMS go out at once, without the form.
	 */
	public final boolean pay(Displayable returnTo, String description, String code, int price, boolean silent) {
		cost = 0;
		if (silent) {
			return sendAll(new SmsSender(), null, code, price);
		}
		Display display = Display.getDisplay(store);
		form.deleteAll();
		form.append(description + "\n资费" + price * SMS_PRICE + "元，是否确认购买？\n");
		form.append(status);
		form.addCommand(okCommand);
		form.addCommand(backCommand);
		answer = 0;
		display.setCurrent(form);
		try {
			if (awaitAnswer() != 1) {
				return false;
			}
			form.removeCommand(okCommand);
			form.removeCommand(backCommand);
			if (sendAll(null, sender, code, price)) {
				return true;
			}
			// Unpaid: the player is told so and leaves the form with 返回.
			status.setText("短信发送失败，本次购买未成功。\n" + status.getText());
			answer = 0;
			form.addCommand(backCommand);
			awaitAnswer();
			return false;
		} catch (InterruptedException e) {
			return false;
		} finally {
			display.setCurrent(returnTo);
		}
	}

	private synchronized int awaitAnswer() throws InterruptedException {
		while (answer == 0) {
			wait();
		}
		return answer;
	}

	private boolean sendAll(SmsSender quiet, Command shown, String code, int price) {
		try {
			for (int i = 0; i < price / SMS_PRICE; i++) {
				if (quiet != null) {
					quiet.send(SMS_ADDRESS, gameId + code);
				} else {
					shown.send(SMS_ADDRESS, gameId + code);
				}
				cost += SMS_PRICE;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Yuan charged by the last payment. */
	public final int getCost() {
		return cost;
	}

	public final void commandAction(javax.microedition.lcdui.Command c, Displayable d) {
		synchronized (this) {
			answer = (c == okCommand) ? 1 : 2;
			notifyAll();
		}
	}
}
