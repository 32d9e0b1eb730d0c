/*
 * Scene that plays one MIDI track, which load creates and prefetches at a fixed volume. The Player
 * itself plays once per start, and playerUpdate repeats the track by rewinding and restarting it
 * until loopsLeft runs out, then calls notifyListener with 0 and this scene.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer extends GameScene implements PlayerListener {

	private Player player; 

	private VolumeControl volumeControl;

	private static int VOLUME = 80;

    /**
     * Counted down at each end of media; 2 plays the track twice, while 0 or 1 plays it once.
     */
    private int loopsLeft;

	public MidiPlayer(int id) {
		super(id);
	}

	/**
     * 播放循环
     * @param path    文件夹
     * @param fileName   文件名
     */
    public final void load(String path, String fileName, int loopCount, boolean notify) {
		// -1 keeps the track looping
		loopsLeft = loopCount;

		try {
			player = Manager.createPlayer(ResourceLoader.loadStream(path, fileName), "audio/midi");
			player.addPlayerListener(this);
			player.realize();
			player.prefetch();
			volumeControl = (VolumeControl) player.getControl("VolumeControl");
			volumeControl.setLevel(VOLUME);
			// One pass per start, so each repeat goes through playerUpdate and can be counted.
			player.setLoopCount(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onKeyReleased() {

	}

	@Override
	public final void onRemove() {
		try {
			// The player must be stopped before it is deallocated.
			if (player.getState() == Player.STARTED)
				player.stop();
			player.deallocate();
			player.close();
		} catch (Exception e) {

		}
		
		player = null;
		volumeControl = null;
		Runtime.getRuntime().gc();
	}

	public final void play() {
		try {
			// The state check makes a call to play on a running track do nothing.
			if (player.getState() != Player.STARTED)
				player.start();
		} catch (Exception e) {

		}
	}

	private void rewind() {
		try {
			// A negative media time is clamped to zero by the Player, so the track restarts from
			// its beginning.
			player.setMediaTime(-1L);
		} catch (Exception e) {

		}
	}

	public final void stop() {
		try {
			if (player.getState() == Player.STARTED)
				player.stop();
		} catch (Exception e) {

		}
	}

	public final void playerUpdate(Player player, String event, Object eventData) {
		if (event.equals("endOfMedia")) {
			if (loopsLeft == -1) {
				rewind();
				play();
				return;
			}
			loopsLeft--;
			if (loopsLeft > 0) {
				rewind();
				play();
				return;
			} else {
				notifyListener(0, this);
			}
		}
	}

	@Override
	public final void paint(Graphics g) {

	}

	@Override
	public final void onKeyPressed() {

	}

	@Override
	public final void onKeyHeld() {

	}

}
