package com.easy.fairytale.main;

import java.lang.reflect.Method;
import java.util.Vector;
import javax.microedition.lcdui.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.samsung.util.SMS;
import unnamed.*;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveContinueTest extends GameHarness {

    static String pages() throws Exception {
        Object objs = field(game.stateManager, "objects");
        StringBuilder b = new StringBuilder();
        int n = (Integer) objs.getClass().getMethod("size").invoke(objs);
        for (int i = 0; i < n; i++) { Object pg = objs.getClass().getMethod("valueAt", int.class).invoke(objs, i); b.append(pg.getClass().getSimpleName()).append(((GameScene) pg).active ? "* " : " "); }
        Displayable d = Display.getDisplay(game.midlet).getCurrent();
        if (d != game) b.append(" [" + d + "]");
        return b.toString();
    }
    static void dump(String at) throws Exception {
        PlayerData d = StoryScene.gameData;
        System.out.println("== " + at + " " + pages());
        if (d != null) {
            System.out.println("   name2=" + d.getName2() + " hero=" + d.getHero().getX() + "," + d.getHero().getY()
                + " stage=" + ((Quest) d.getQuests().getQuest("主线剧情")).getStage() + " items=" + d.getItems2().size() + " ev1=" + d.isEventOne());
        }
    }
    static boolean mapActive() {
        GameScene m = game.stateManager.getAt(MapScene.MAP_KEY_HASH);
        return m != null && m.active && game.stateManager.getAt(GameTipsPopup.GAME_TIPS_ID) == null;
    }

    @Test
    public void explore() throws Exception {
        toTitle(false);
        press(DOWN);
        press(FIRE);
        waitUntil("game", 10000, () -> StoryScene.gameData != null);
        for (int i = 0; i < 400 && !mapActive(); i++) {
            press(FIRE);
        }
        dump("control");
        hold(RIGHT, 500);
        dump("walked");
        press(SOFT_LEFT);
        Thread.sleep(500);
        dump("menu");
        press(DOWN);
        SMS.allowSendForTest(true);
        press(FIRE);
        for (int i = 0; i < 20; i++) { Thread.sleep(500); dump("save " + i); if (!(Display.getDisplay(game.midlet).getCurrent() == game)) break; }
        command("确定");
        for (int i = 0; i < 10; i++) { Thread.sleep(500); dump("paid " + i); if (game.stateManager.getAt(GameTipsPopup.GAME_TIPS_ID) != null) press(FIRE); }
        SMS.allowSendForTest(false);
        System.out.println("records: " + new RecordStoreWrapper("main").getRecordCount());
    }

    private static void command(String label) throws Exception {
        Displayable d = Display.getDisplay(game.midlet).getCurrent();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector) commands.invoke(d)) {
            if (((Command) c).getLabel().equals(label)) {
                ((CommandListener) field(d, "listener")).commandAction((Command) c, d);
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }
}
