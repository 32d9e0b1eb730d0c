package com.easy.fairytale.main;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

import unnamed.ByteWriter;
import unnamed.GameScene;
import unnamed.GameView;
import unnamed.MainInterfaceScreen;
import unnamed.MainMenuScreen;
import unnamed.MapScene;
import unnamed.PlayerData;
import unnamed.Quest;
import unnamed.RecordStoreWrapper;
import unnamed.StoryScene;

/**
 * Boots the MIDlet headless in MicroEmulator, as the emulator runs it, once per test class (each
 * class runs in its own JVM), and plays it through the game's own key handling.
 */
public abstract class GameHarness {
    /**
     * Negative codes go straight to keyPressed; digit keys and '#' are passed as their character
     * values instead.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    protected static FairyTaleGame game;

    @BeforeClass
    public static void boot() throws Exception {
        // Each test class runs in its own JVM, so this only stops a second emulator start within
        // one class.
        if (game != null) {
            return;
        }
        // The system class loader lets the test read the same static fields the game writes, such
        // as GameView.instance and StoryScene.gameData.
        Headless.main(new String[] {"--appclassloader", "system", FairyTaleMIDlet.class.getName()});
        waitUntil("the game view", 20000, new Check() {
            public boolean ok() {
                // Both must be set, because every helper goes through stateManager right after the
                // cast below.
                return GameView.instance != null && GameView.instance.stateManager != null;
            }
        });
        game = (FairyTaleGame) GameView.instance;
    }

    /** Waits through the logos for the music prompt and answers it; the title menu follows. */
    protected static void toTitle(boolean soundOn) throws Exception {
        // Page tags are the hash codes of page names, so the music prompt is found by its name's
        // hashCode.
        waitFor("SoundsWindow".hashCode(), 20000);
        press(soundOn ? SOFT_LEFT : SOFT_RIGHT);
        waitFor(MainInterfaceScreen.screenId, 10000);
    }

    public interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Polls every 20 ms. A check that passes after the deadline still passes, because the deadline
     * is only tested after a failed check.
     */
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
                // A page can stay in the manager while inactive, for example under a popup, so
                // presence alone is not enough.
                GameScene page = game.stateManager.getAt(tag);
                return page != null && page.active;
            }
        });
        return game.stateManager.getAt(tag);
    }

    /** Presses and releases a key the way the phone does, a few frames apart. */
    protected static void press(int key) throws Exception {
        // The 120 ms gaps let the game loop see the press and the release in separate frames.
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

    /**
     * getDeclaredField sees only the class's own fields, so this climbs the superclasses; private
     * fields are opened too.
     */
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

    protected static PlayerData player() {
        return StoryScene.gameData;
    }

    protected static int stage() {
        // Returns -1 before any game data exists. The quest name must match the one party() gives
        // the quest.
        return player() == null ? -1 : player().getQuests().findQuest("主线剧情").getStage();
    }

    protected static MapScene map() {
        return (MapScene) game.stateManager.getAt(MapScene.MAP_KEY_HASH);
    }

    protected static boolean active(int tag) {
        GameScene page = game.stateManager.getAt(tag);
        return page != null && page.active;
    }

    /** A party made by the game's own code: the hero at a place and a main-story stage with this task and hint. */
    protected static PlayerData party(String scene, int stage, int x, int y, String task, String hint) {
        PlayerData p = new PlayerData(8);
        Quest quest = new Quest();
        // names, name and the one-slot targets and progress arrays all use the main-story name, so
        // stage() finds this quest.
        quest.names = new String[] {"主线剧情"};
        quest.targets = new int[] {1};
        quest.progress = new int[] {0};
        quest.name = "主线剧情";
        quest.description = task;
        quest.hint = hint;
        quest.setStage(stage);
        p.getQuests().addQuest(quest);
        p.setMapName(scene);
        p.setMapX(x);
        p.setMapY(y);
        return p;
    }

    /** Writes the party to record 1 of the store "main" with the game's own save code. */
    protected static void save(PlayerData p) throws Exception {
        ByteWriter w = new ByteWriter();
        p.saveState(w);
        RecordStoreWrapper store = new RecordStoreWrapper("main");
        // Record ids start at 1, so an empty store gets its first record added and a filled one
        // has record 1 overwritten.
        if (store.getRecordCount() < 1) {
            store.writeRecord(w);
        } else {
            store.updateRecord(1, w);
        }
        store.close();
    }

    /** Saves the hero at a place and a main-story stage, at full HP, with or without Little Red Hood. */
    protected static void save(String scene, int stage, int x, int y, boolean withRedHood) throws Exception {
        PlayerData p = party(scene, stage, x, y, "", "");
        p.setHp(p.getMaxHp());
        p.getPartners()[0].setState(withRedHood ? 1 : 0);
        save(p);
    }

    /** Chooses this row of the pause menu. */
    protected static void menu(int row) throws Exception {
        // Soft-left opens the pause menu. Rows count from 0, and row 2 is the Load that load()
        // uses.
        press(SOFT_LEFT);
        waitFor(MainMenuScreen.screenId, 3000);
        for (int i = 0; i < row; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** Loads record 1 through the title's Continue (first time) or the pause menu's Load. */
    protected static void load(final String scene) throws Exception {
        load();
        // Loading replaces the map page, so this waits for a map with the saved name that is also
        // active.
        waitUntil("the saved scene", 10000, () -> map() != null && scene.equals(map().mapName) && map().active);
    }

    protected static void load() throws Exception {
        // While the title page is still in the manager, Continue is its second row. After that,
        // only the pause menu can load.
        if (game.stateManager.getAt(MainInterfaceScreen.screenId) != null) {
            press(DOWN);
            press(FIRE);
        } else {
            menu(2);
        }
    }

    /**
     * One action at a time: each onGameThread call overwrites it.
     */
    private static Runnable action;

    /** A page that runs the test's action on the game thread at a key press, then hides itself till the next one. */
    private static final GameScene RUNNER = new GameScene(0x7e58) {
        public void onKeyPressed() {
            // Hides before running, so the runner does not keep taking keys even when the action
            // throws or opens pages.
            setVisible(false);
            action.run();
        }

        public void paint(Graphics g) {
        }

        public void onKeyHeld() {
        }

        public void onKeyReleased() {
        }

        public void onRemove() {
        }
    };

    /** Runs the action on the game thread at its next key event, as the game's own scripts run. */
    protected static void onGameThread(Runnable run) throws Exception {
        action = run;
        if (game.stateManager.getAt(RUNNER.tag) == null) {
            game.stateManager.add(RUNNER);
        }
        RUNNER.setVisible(true);
        // The runner must be active before the key, or the key would reach the map instead.
        waitUntil("the runner", 2000, () -> RUNNER.active);
        // Returns after the key's 240 ms. Callers wait for the action's effect themselves.
        press('#');
    }

    protected static Display display() {
        return Display.getDisplay(game.midlet);
    }

    /** The texts of the string items of the form on screen (none when no form is up). */
    protected static List<String> formTexts() {
        List<String> texts = new ArrayList<String>();
        Displayable d = display().getCurrent();
        // When no Form is current, the loop ends at once and the list is empty.
        for (int i = 0; d instanceof Form && i < ((Form) d).size(); i++) {
            if (((Form) d).get(i) instanceof StringItem) {
                texts.add(((StringItem) ((Form) d).get(i)).getText());
            }
        }
        return texts;
    }

    protected static String formText() {
        String text = "";
        for (String t : formTexts()) {
            text += t;
        }
        return text;
    }

    /** Waits until a string item of the form on screen shows this text. */
    protected static void waitForText(String what, final String text) throws Exception {
        waitUntil(what, 10000, () -> {
            for (String t : formTexts()) {
                if (t.indexOf(text) >= 0) {
                    return true;
                }
            }
            return false;
        });
    }

    protected static Vector commands() throws Exception {
        // getCommands is not public MIDP API; it is reached by reflection on the emulator's
        // Displayable.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        return (Vector) commands.invoke(display().getCurrent());
    }

    protected static boolean hasCommand(String label) throws Exception {
        for (Object c : commands()) {
            if (((Command) c).getLabel().equals(label)) {
                return true;
            }
        }
        return false;
    }

    /** Chooses the form's command with this label, as the phone's soft key does. */
    protected static void command(String label) throws Exception {
        Displayable d = display().getCurrent();
        for (Object c : commands()) {
            if (((Command) c).getLabel().equals(label)) {
                ((CommandListener) field(d, "listener")).commandAction((Command) c, d);
                return;
            }
        }
        // Fails the test when no command has this label.
        throw new AssertionError("no command " + label);
    }
}
