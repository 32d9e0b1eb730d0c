/*
 * Timer task that each tick acts on at most one flag set on its ConnectionManager owner, in
 * priority order: skip this tick, mark the manager finished, or flip the link mode, set the
 * connecting state and close the link's stream and connection, ignoring close errors.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.io.Connection;

public final class ConnectionWatchdog extends TimerTask {
	ConnectionManager owner;

	public final void run() {
		if (owner.ignoreNextTick) {
			owner.ignoreNextTick = false;
			return;
		}
		
		if (owner.resetRequested) {
			owner.resetRequested = false;
			owner.state = ConnectionManager.FINISHED;
			owner.lastTime = System.currentTimeMillis();
			return;
		}
		
		if (owner.toggleRequested) {
			owner.toggleRequested = false;
			
			if (owner.link.mode == 0) {
				owner.link.mode = 1;
			} else {
				owner.link.mode = 0;
			}
			
			owner.lastTime = System.currentTimeMillis();
			owner.state = ConnectionManager.CONNECTING;
			
			try {
				owner.link.stream.close();

				Connection conn;
				if ((conn = owner.link.connection) != null) {
					conn.close();
				}
			} catch (Exception exception) {
			}
		}
	}
}
