package com.easy.fairytale.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

import portal.PortalServer;
import unnamed.GameScene;
import unnamed.GameSettings;
import unnamed.GameView;
import unnamed.MovingSprite;
import unnamed.SpeakDialog;
import unnamed.StoryScene;

/** A new game's opening to the hero under control, a late stage, and the ending with the portal. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryTest extends GameHarness {

    /** The speakers seen, with "+face" for those shown with a face. */
    private static final Set<String> speakers = new HashSet<String>();

    /** Presses the action key, as a player reading through the dialogs does, and notes each speaker. */
    private static void playUntil(String what, long millis, Check check) throws Exception {
        // The check runs before each press, so a condition already met presses nothing.
        long end = System.currentTimeMillis() + millis;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            GameScene dialog = game.stateManager.getAt(SpeakDialog.speakDialogId);
            if (dialog != null && dialog.active) {
                // The set is static and shared by the tests, so later checks can see speakers
                // noted earlier.
                speakers.add(field(dialog, "speaker") + (field(dialog, "faceImage") != null ? "+face" : ""));
            }
            press(FIRE);
        }
    }

    @Test
    public void a_aNewGamePlaysTheOpeningInTheHomeThenTheHeroWalksByKeys() throws Exception {
        toTitle(false);
        press(FIRE);
        waitUntil("the home at stage 1", 20000, () -> map() != null && "民居".equals(map().mapName) && stage() == 1);
        assertEquals(0, StoryScene.entryIndex);
        // Stage 15 is where control passes to the player, as in the save tests.
        playUntil("the hero under control", 240000, () -> stage() == 15 && map() != null && map().active);
        assertEquals("民居", map().mapName);
        assertTrue(speakers.toString(), speakers.contains("小女孩") && speakers.contains("女人"));
        assertTrue(speakers.toString(), speakers.contains(GameSettings.characterNames[0] + "+face") && speakers.contains("小红帽+face"));
        MovingSprite hero = StoryScene.gameData.getMapSprite();
        int y = hero.getY();
        // Holding UP lowers the hero's y.
        hold(UP, 500);
        assertTrue(hero.getY() < y);
    }

    @Test
    public void b_snowWhiteWakesInThePigHomeAndJoins() throws Exception {
        save("猪猪家", 37, 168, 210, true);
        load();
        playUntil("stage 38", 60000, () -> stage() == 38 && map() != null && map().active);
        assertEquals("猪猪家", map().mapName);
        assertEquals(1, StoryScene.gameData.getPartners()[1].getState());
        assertTrue(speakers.contains("白雪公主+face"));
    }

    @Test
    public void c_theEndingShowsThePortalsAnswerAndEndsTheGame() throws Exception {
        // The ending uses its own portal server, stopped in finally.
        HttpServer portal = PortalServer.start(0);
        System.setProperty("Portal-URL", "http://127.0.0.1:" + portal.getAddress().getPort() + "/portal");
        try {
            // the dream in the home (41), the glasses in the bedroom (42), the home's ending (43)
            save("民居", 41, 100, 200, true);
            load();
            playUntil("the bedroom", 60000, () -> map() != null && "卧室".equals(map().mapName) && stage() == 42);
            playUntil("the portal's answer", 60000, () -> formText().indexOf("游戏编号：055001") >= 0);
            assertEquals(43, stage());
            // The thread is looked up before the exit, because it is gone once the game ends.
            Thread gameThread = gameThread();
            command("返回");
            gameThread.join(5000);
            assertFalse(gameThread.isAlive());
            // Ending the game clears StoryScene.gameData.
            assertNull(StoryScene.gameData);
        } finally {
            portal.stop(0);
        }
    }

    private static Thread gameThread() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().equals(GameView.class.getName()) && e.getMethodName().equals("run")) {
                    return t;
                }
            }
        }
        throw new AssertionError("no game thread");
    }
}
