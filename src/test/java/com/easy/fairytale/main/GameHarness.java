package com.easy.fairytale.main;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

import unnamed.GameScene;
import unnamed.GameView;
import unnamed.MainInterfaceScreen;

/**
 * Boots the MIDlet headless in MicroEmulator, as the emulator runs it, once per test class (each
 * class runs in its own JVM), and plays it through the game's own key handling.
 */
public abstract class GameHarness {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    protected static FairyTaleGame game;

    @BeforeClass
    public static void boot() throws Exception {
        if (game != null) {
            return;
        }
        Headless.main(new String[] {"--appclassloader", "system", FairyTaleMIDlet.class.getName()});
        waitUntil("the game view", 20000, new Check() {
            public boolean ok() {
                return GameView.instance != null && GameView.instance.stateManager != null;
            }
        });
        game = (FairyTaleGame) GameView.instance;
    }

    /** Waits through the logos for the music prompt and answers it; the title menu follows. */
    protected static void toTitle(boolean soundOn) throws Exception {
        waitFor("SoundsWindow".hashCode(), 20000);
        press(soundOn ? SOFT_LEFT : SOFT_RIGHT);
        waitFor(MainInterfaceScreen.screenId, 10000);
    }

    public interface Check {
        boolean ok() throws Exception;
    }

    protected static void waitUntil(String what, long millis, Check check) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the page with this tag is on screen. */
    protected static GameScene waitFor(final int tag, long millis) throws Exception {
        waitUntil("page " + tag, millis, new Check() {
            public boolean ok() {
                GameScene page = game.stateManager.getAt(tag);
                return page != null && page.active;
            }
        });
        return game.stateManager.getAt(tag);
    }

    /** Presses and releases a key the way the phone does, a few frames apart. */
    protected static void press(int key) throws Exception {
        game.keyPressed(key);
        Thread.sleep(120);
        game.keyReleased(key);
        Thread.sleep(120);
    }

    /** Holds a key for the given time, as a player walking does. */
    protected static void hold(int key, long millis) throws Exception {
        game.keyPressed(key);
        Thread.sleep(millis);
        game.keyReleased(key);
        Thread.sleep(120);
    }

    protected static Object field(Object owner, String name) throws Exception {
        Class c = owner.getClass();
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }
}
