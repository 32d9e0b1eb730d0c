package com.easy.fairytale.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.samsung.util.SMS;
import com.sun.net.httpserver.HttpServer;

import portal.PortalServer;
import unnamed.GameScene;
import unnamed.GameTipsPopup;
import unnamed.MainInterfaceScreen;
import unnamed.PayDialog;
import unnamed.PlayerData;

/** The portal from the title menu, the mall list and its payments. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PayAndPortalTest extends GameHarness {
    /**
     * Shared by the tests in name order: started in a, used again as the gateway in b, stopped
     * after the class.
     */
    private static HttpServer portal;

    private static String portalUrl(int port) {
        return "http://127.0.0.1:" + port + "/portal";
    }

    @AfterClass
    public static void stopPortal() {
        portal.stop(0);
    }

    @Test
    public void a_titleOptionThreeShowsThePortalsAnswerAndGivesTheTitleBack() throws Exception {
        // Port 0 lets the system pick a free port, and the URL is built from the port actually
        // bound.
        portal = PortalServer.start(0);
        System.setProperty("Portal-URL", portalUrl(portal.getAddress().getPort()));
        toTitle(false);
        openPortal();
        waitForText("the portal's answer", "游戏编号：055001");
        command("返回");
        waitUntil("the title back", 5000, () -> display().getCurrent() == game);
        assertTrue(waitFor(MainInterfaceScreen.screenId, 3000).active);
    }

    @Test
    public void b_aHangingRequestIsCutByTheWatchdogAndRetriedInTheOtherMode() throws Exception {
        // The static timeout is cut to 300 ms so the watchdog fires quickly, and the finally block
        // sets it to 10000 ms for the tests that follow.
        Field timeout = Class.forName("unnamed.ConnectionManager").getDeclaredField("timeout");
        timeout.setAccessible(true);
        timeout.setLong(null, 300L);
        // The loopback socket completes connections into its backlog of 5 but never accepts or
        // answers, so the request hangs until the watchdog cuts it.
        try (ServerSocket hanging = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // Mode 0 goes to a server that takes the request and never answers; mode 1 to the portal.
            System.setProperty("Portal-URL", portalUrl(hanging.getLocalPort()));
            System.setProperty("Portal-Gateway", portalUrl(portal.getAddress().getPort()));
            openPortal();
            waitForText("the answer through the other mode", "游戏编号：055001");
            command("返回");
            waitUntil("the title back", 5000, () -> display().getCurrent() == game);
        } finally {
            timeout.setLong(null, 10000L);
        }
    }

    @Test
    public void c_theMallListScrollsAndAnUnpaidPurchaseChangesNothing() throws Exception {
        // Option 3, where openPortal leaves the menu, wraps up three times to option 0, a new
        // game. FIRE and '0' are then pressed through the opening for up to 180 s until the mall
        // list is up.
        for (int i = 0; i < 3; i++) {
            press(UP);
        }
        press(FIRE);
        waitUntil("the mall list", 180000, () -> {
            if (game.stateManager.getAt(PayDialog.SCREEN_ID) != null) {
                return true;
            }
            press(FIRE);
            press('0');
            return false;
        });
        GameScene list = waitFor(PayDialog.SCREEN_ID, 3000);
        int size = ((Vector) field(list, "items")).size();
        // From index 0, size DOWN presses stop at the last item without wrapping. The list shows
        // five rows, so with 8 items the first visible row is 3.
        for (int i = 0; i < size; i++) {
            press(DOWN);
        }
        assertEquals(size - 1, ((Integer) field(list, "selectedIndex")).intValue());
        assertEquals(size - 5, ((Integer) field(list, "firstVisibleIndex")).intValue());
        for (int i = 0; i < size; i++) {
            press(UP);
        }
        assertEquals(0, ((Integer) field(list, "firstVisibleIndex")).intValue());

        PlayerData player = (PlayerData) field(list, "player");
        int coins = player.getCoins();
        // This relies on the selection being at 0 after the UP presses above.
        selectSaveAnywhere(list);
        press(FIRE);
        waitForText("the price", "资费2元");
        command("确定");
        // Sending stays refused without SMS.allowSendForTest, so coins, the paid flag and the list
        // must not change.
        waitForText("the unpaid answer", "短信发送失败");
        command("返回");
        waitUntil("the list back", 5000, () -> display().getCurrent() == game && list.active);
        assertFalse(player.isEventOne());
        assertEquals(coins, player.getCoins());
        assertEquals(size, ((Vector) field(list, "items")).size());
    }

    @Test
    public void d_aPurchaseTheTestLetsThroughAppliesTheItemAndBackClosesTheList() throws Exception {
        // This continues from c: the list is still open with the save-anywhere item selected.
        GameScene list = waitFor(PayDialog.SCREEN_ID, 3000);
        PlayerData player = (PlayerData) field(list, "player");
        int size = ((Vector) field(list, "items")).size();
        // The finally block turns sending back off, so later tests again see refused sends.
        SMS.allowSendForTest(true);
        try {
            press(FIRE);
            waitForText("the price", "资费2元");
            command("确定");
            GameScene tips = waitFor(GameTipsPopup.GAME_TIPS_ID, 5000);
            assertTrue(((String[]) field(tips, "tipLines"))[0].startsWith("本次发送成功，消费2元。"));
        } finally {
            SMS.allowSendForTest(false);
        }
        assertTrue(player.isEventOne());
        waitUntil("the popup's text", 5000, () -> Boolean.TRUE.equals(field(tips(), "textShown")));
        press(FIRE);
        // The bought item leaves the rebuilt list.
        waitUntil("the list rebuilt", 5000, () -> ((Vector) field(list, "items")).size() == size - 1);
        // The back key closes the list without offering a purchase.
        waitFor(PayDialog.SCREEN_ID, 3000);
        press(SOFT_RIGHT);
        waitUntil("the list to close", 3000, () -> game.stateManager.getAt(PayDialog.SCREEN_ID) == null);
        assertTrue(display().getCurrent() == game);
    }

    private static GameScene tips() {
        return game.stateManager.getAt(GameTipsPopup.GAME_TIPS_ID);
    }

    private static void selectSaveAnywhere(GameScene list) throws Exception {
        Vector items = (Vector) field(list, "items");
        // One DOWN per index passed, starting from index 0. The item must be in the list, or
        // elementAt throws.
        for (int i = 0; !"随地存档".equals(((unnamed.GameItem) items.elementAt(i)).getName()); i++) {
            press(DOWN);
        }
    }

    private static void openPortal() throws Exception {
        GameScene menu = waitFor(MainInterfaceScreen.screenId, 3000);
        // The menu wraps, so the loop ends at option 3 from any start.
        while (((Integer) field(menu, "selectedIndex")).intValue() != 3) {
            press(DOWN);
        }
        press(FIRE);
    }
}
