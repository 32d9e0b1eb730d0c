package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

/**
 * Network portal: posts the game's name and id to the portal over HTTP on its own thread and shows
 * the answer. When the player leaves, the screen goes back to the game, or the game ends when
 * exitAfter is set. A ConnectionWatchdog cuts a request that makes no progress for one timeout
 * period and the request is tried again in the other connection mode (0 direct, 1 through the
 * gateway).
 */
public final class ConnectionManager implements Runnable, CommandListener {
	/**
	 * Setting (JAD/app property, else system property) holding the portal's address; without it
	 * the portal cannot be reached.
	 */
	public static final String PORTAL_SETTING = "Portal-URL";
	/** Setting holding the gateway used in connection mode 1; the portal itself by default. */
	public static final String GATEWAY_SETTING = "Portal-Gateway";
	/** Watchdog period in milliseconds. */
	static long timeout = 10000L;

	static final int CONNECTING = 6;
	static final int FINISHED = 41;

	boolean ignoreNextTick;
	boolean resetRequested;
	boolean toggleRequested;
	int state;
	long lastTime;
	final Link link = new Link();

	private GameView game;
	private Display display;
	private String portalUrl;
	private String gatewayUrl;
	private String request;
	private boolean exitAfter;
	private Form form;
	private StringItem text;
	private Command backCommand;
	private boolean closed;

	/** The connection in use, its request stream and the mode it was opened in. */
	static final class Link {
		int mode;
		OutputStream stream;
		Connection connection;
	}

	private ConnectionManager(Display display, GameView game, String gameName, int n, String gameId,
			boolean exitAfter) throws Exception {
		this.game = game;
		this.exitAfter = exitAfter;
		this.display = display;
		// Without a Portal-URL setting, portalUrl is null and the gateway then defaults to null as
		// well.
		portalUrl = setting(game.midlet, PORTAL_SETTING, null);
		gatewayUrl = setting(game.midlet, GATEWAY_SETTING, portalUrl);
		// The body is built once and sent unchanged on every attempt.
		request = "name=" + UrlEncoder.encode(gameName, "UTF-8") + "&n=" + n + "&id="
				+ UrlEncoder.encode(gameId, "UTF-8");
	}

	static String setting(MIDlet midlet, String name, String defaultValue) {
		String value = midlet == null ? null : midlet.getAppProperty(name);
		if (value == null) {
			value = System.getProperty(name);
		}
		return value == null ? defaultValue : value;
	}

	/** The title menu's entry: as connect, on the MIDlet's display. */
	public static void launch(MIDlet midlet, GameView game, String gameName, int n, String gameId,
			boolean exitAfter) {
		connect(Display.getDisplay(midlet), game, gameName, n, gameId, exitAfter);
	}

	/**
	 * Shows the portal's answer and returns once the player leaves it; the game's screen is shown
	 * again, or the game is stopped when exitAfter is set.
	 */
	public static void connect(Display display, GameView game, String gameName, int n, String gameId,
			boolean exitAfter) {
		ConnectionManager manager;
		try {
			// A failure while building the request returns before any screen change, so the game's
			// screen stays current.
			manager = new ConnectionManager(display, game, gameName, n, gameId, exitAfter);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		manager.show();
	}

	private void show() {
		form = new Form("精彩推荐");
		text = new StringItem(null, "正在连接，请稍后...");
		form.append(text);
		backCommand = new Command("返回", Command.BACK, 1);
		form.addCommand(backCommand);
		form.setCommandListener(this);
		display.setCurrent(form);

		ConnectionWatchdog watchdog = new ConnectionWatchdog();
		watchdog.owner = this;
		Timer timer = new Timer();
		// The first watchdog tick comes one full timeout after the form appears, then one every
		// timeout after that.
		timer.schedule(watchdog, timeout, timeout);
		new Thread(this).start();
		// The calling thread blocks here until commandAction sets closed; the worker and the
		// watchdog keep running meanwhile.
		synchronized (this) {
			while (!closed) {
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
		}
		timer.cancel();
		// Also closes any connection the worker is still using when the player leaves mid-request.
		closeLink();
		if (exitAfter) {
			game.stop();
		} else {
			display.setCurrent(game);
		}
	}

	/**
	 * Worker: shows the answer or the failure. A request the watchdog cut is tried once more in
	 * the mode the watchdog switched to.
	 */
	public void run() {
		String answer = null;
		for (int attempt = 0; attempt < 2 && answer == null && !closed; attempt++) {
			// The mode is read before the attempt, so the catch can tell whether the watchdog
			// switched it meanwhile.
			int mode = link.mode;
			try {
				answer = fetch(mode);
			} catch (Exception e) {
				toggleRequested = false;
				// The same mode means a plain failure and ends the loop; a changed mode means the
				// request was cut, and it is retried once.
				if (link.mode == mode) {
					break;
				}
			} finally {
				closeLink();
			}
		}
		toggleRequested = false;
		resetRequested = true;
		// The text is set even when the player has already left the form.
		text.setText(answer != null ? answer : "连接失败，请稍后再试。");
	}

	private String fetch(int mode) throws Exception {
		lastTime = System.currentTimeMillis();
		state = CONNECTING;
		// Armed: a watchdog tick that finds no progress cuts this request.
		ignoreNextTick = true;
		toggleRequested = true;
		HttpConnection connection = (HttpConnection) Connector.open(mode == 0 ? portalUrl : gatewayUrl);
		link.connection = connection;
		connection.setRequestMethod(HttpConnection.POST);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		if (mode == 1) {
			// In gateway mode the request goes to the gateway and names the portal's host in
			// X-Online-Host.
			connection.setRequestProperty("X-Online-Host", hostOf(portalUrl));
		}
		byte[] body = request.getBytes("UTF-8");
		OutputStream out = connection.openOutputStream();
		link.stream = out;
		out.write(body);
		out.close();
		InputStream in = connection.openInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buffer = new byte[256];
		int count;
		while ((count = in.read(buffer)) != -1) {
			// Each chunk read sets the flag again, so a slow but steady answer is not cut.
			ignoreNextTick = true;
			answer.write(buffer, 0, count);
		}
		in.close();
		// The status is checked only after the whole body is read; a non-200 answer is read in
		// full and then dropped.
		if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
			throw new Exception("HTTP " + connection.getResponseCode());
		}
		// Cleared only on success; any throw above leaves it set for run to clear.
		toggleRequested = false;
		return new String(answer.toByteArray(), "UTF-8");
	}

	private static String hostOf(String url) {
		int start = url.indexOf("://") + 3;
		int end = url.indexOf('/', start);
		return end < 0 ? url.substring(start) : url.substring(start, end);
	}

	private void closeLink() {
		// Close errors are ignored; both the worker and the showing thread call this.
		try {
			if (link.connection != null) {
				link.connection.close();
			}
		} catch (Exception e) {
		}
		link.connection = null;
		link.stream = null;
	}

	/**
	 * Any command on the form closes it; only the back command is added.
	 */
	public void commandAction(Command c, Displayable d) {
		synchronized (this) {
			closed = true;
			notifyAll();
		}
	}
}
