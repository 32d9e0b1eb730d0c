package com.easy.fairytale.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.*;

/** The pause menu's status pages, the task page, the flying carpet, the shops. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PagesTest extends GameHarness {

    /** Writes record 1 with the game's own save code: a party at the given stage, place, coins and bag. */
    static void save(String scene, int stage, int x, int y, int coins, String[] items) throws Exception {
        PlayerData p = party(scene, stage, x, y, "去商店", "找矮人");
        p.setCoins(coins);
        p.setHp(10);
        for (int i = 0; i < items.length; i++) {
            Item it = new Equipment().findByName(items[i]);
            p.getBag().add(it != null ? it : new Consumable().createFromId(items[i]));
        }
        save(p);
    }

    static Item held(String name) {
        return player().getBag().find(name);
    }

    static GameScene shownMap() throws Exception {
        return waitFor(MapScene.MAP_KEY_HASH, 10000);
    }

    /** Waits for the tip popup, returns its text and lets it close. */
    static String tip() throws Exception {
        GameScene popup = waitFor(GameTipsPopup.GAME_TIPS_ID, 5000);
        // Only the first line of the tip is returned.
        String text = ((String[]) field(popup, "tipLines"))[0];
        press(FIRE);
        waitUntil("the tip to close", 8000, () -> game.stateManager.getAt(GameTipsPopup.GAME_TIPS_ID) == null);
        return text;
    }

    @Test
    public void a_statusPagesEquipUseAndSell() throws Exception {
        toTitle(false);
        // 130 coins plus 60 for the basket gives 190. d_ then pays 120 for the gun, leaving 70,
        // too few for a second one.
        save("村庄", 18, 220, 140, 130, new String[] {"火药枪", "竹篮子", "山泉", "蓝莓", "飞毯", "啤酒", "果汁"});
        // Continue is the title's second row.
        press(DOWN);
        press(FIRE);
        shownMap();
        PlayerData p = player();
        int attack = p.getSpirit();
        press(SOFT_LEFT);
        waitFor(MainMenuScreen.screenId, 3000);
        press(FIRE);
        GameScene dialog = waitFor(PanelDialog.screenId, 5000);
        // equipment page: right switches the tab, 8 the list row; equip the gun on the hero
        press(RIGHT);
        press('8');
        // '8' moves the list to row 1.
        assertEquals(1, field(field(game.stateManager.getAt(PanelDialog.screenId), "currentPanel"), "selectedIndex"));
        press('2');
        press(FIRE);
        waitFor("SelectsHardWareAction".hashCode(), 3000);
        press(SOFT_LEFT);
        waitFor("SelectRole".hashCode(), 3000);
        press(SOFT_LEFT);
        GameScene equip = waitFor("ShowDialog".hashCode(), 3000);
        press(FIRE);
        waitFor(PanelDialog.screenId, 3000);
        assertTrue((Boolean) field(equip, "success"));
        assertEquals("火药枪", p.getEquips()[0].getName());
        assertNull(held("火药枪"));
        assertTrue(p.getSpirit() > attack);
        // the basket is left: sell it (60 coins)
        press(FIRE);
        waitFor("SelectsHardWareAction".hashCode(), 3000);
        press(DOWN);
        press(SOFT_LEFT);
        waitFor(TradeDialog.TYPE_ID, 3000);
        press(FIRE);
        assertEquals("成功出售", tip());
        assertEquals(190, p.getCoins());
        assertNull(held("竹篮子"));
        assertTrue((Boolean) field(field(dialog, "currentPanel"), "enabled"));
        // goods page: five rows, scrolled down one; the blueberry on the second row heals the hero
        press('6');
        for (int i = 0; i < 4; i++) {
            press(DOWN);
        }
        for (int i = 0; i < 3; i++) {
            press(UP);
        }
        press(FIRE);
        waitFor("SelectUseSell".hashCode(), 3000);
        press(SOFT_LEFT);
        waitFor("SelectRole".hashCode(), 3000);
        press(SOFT_LEFT);
        // Read before confirming. The HP below is this gain added to 10, capped at the maximum.
        int growth = (Integer) field(waitFor(UseDrugPanel.USE_DRUG_ID, 3000), "hpTargetA");
        press(FIRE);
        waitFor(PanelDialog.screenId, 3000);
        assertEquals(Math.min(10 + growth, p.getMaxHp()), p.getHp());
        assertNull(held("蓝莓"));
        Object goods = field(dialog, "currentPanel");
        // Once the blueberry is gone, the list is back at its top.
        assertEquals(0, field(goods, "top"));
        assertTrue((Boolean) field(goods, "visible"));
        press(SOFT_RIGHT);
        assertTrue(shownMap().active);
    }

    @Test
    public void b_taskPageListsTheQuest() throws Exception {
        // b_ through d_ go on from the map a_ left open; '7' opens the task page.
        press('7');
        GameScene page = waitFor("TaskPage".hashCode(), 3000);
        String text = (String) field(field(page, "text"), "text");
        // The text starts with the task and hint that save() gave the quest.
        assertTrue(text, text.startsWith("去商店提示：找矮人"));
        assertTrue(text, text.endsWith("（进行中）"));
        press(SOFT_RIGHT);
        assertTrue(shownMap().active);
    }

    @Test
    public void c_carpetOutsideTheMazeSaysWhereItWorks() throws Exception {
        press('9');
        assertEquals("飞毯只能在迷宫里使用哦", tip());
        // Outside a maze the carpet is not used up.
        assertNotNull(held("飞毯"));
    }

    @Test
    public void d_shopBuysWhileCoinsLastThenRefuses() throws Exception {
        // the equipment dwarf stands 30 pixels north of the hero
        press(FIRE);
        waitFor(PanelDialog.screenId, 5000);
        press(FIRE);
        waitFor(TradeDialog.TYPE_ID, 3000);
        press(FIRE);
        tip();
        assertEquals(70, player().getCoins());
        assertNotNull(held("火药枪"));
        press(FIRE);
        waitFor(TradeDialog.TYPE_ID, 3000);
        press(FIRE);
        assertEquals("金额不足", tip());
        assertEquals(70, player().getCoins());
        assertEquals(1, held("火药枪").getQuantity());
        // One back closes the trade, the second closes the shop.
        press(SOFT_RIGHT);
        press(SOFT_RIGHT);
        assertTrue(shownMap().active);
    }

    @Test
    public void e_oneCarpetOfTwoIsUsedUpInAMazeAndFliesToTheCityWall() throws Exception {
        // Two carpets stack as one item with quantity 2.
        save("迷宫02", 30, 100, 100, 0, new String[] {"飞毯", "飞毯"});
        // The title page is gone by now, so row 2 of the pause menu loads.
        menu(2);
        waitUntil("the maze", 10000, () -> "迷宫02".equals(((MapScene) shownMap()).mapName) && shownMap().active);
        assertEquals(2, held("飞毯").getQuantity());
        press('9');
        waitUntil("the city wall", 10000, () -> "城墙".equals(((MapScene) shownMap()).mapName));
        assertEquals(1, held("飞毯").getQuantity());
    }

    @Test
    public void f_teamPageRestsAPartnerAndBackLeavesItBe() throws Exception {
        PlayerData p = party("猪猪家", 38, 248, 100, "", "");
        p.getPartners()[0].setState(1);
        save(p);
        menu(2);
        waitUntil("the pig home", 10000, () -> "猪猪家".equals(((MapScene) shownMap()).mapName) && shownMap().active);
        menu(0);
        waitFor(PanelDialog.screenId, 5000);
        press('6');
        press('6');
        press('6');
        press(DOWN);
        press(SOFT_LEFT);
        // Resting sets the partner's state to 2, and backing out does not undo it.
        assertEquals(2, player().getPartners()[0].getState());
        press(SOFT_RIGHT);
        assertTrue(shownMap().active);
        assertEquals(2, player().getPartners()[0].getState());
    }

    @Test
    public void g_statusPageShowsTheSecondPartnerWhileTheFirstRests() throws Exception {
        // Partner 0 is still resting from f_; partner 1 is set to 1 on the test thread.
        player().getPartners()[1].setState(1);
        menu(0);
        GameScene page = (GameScene) field(waitFor(PanelDialog.screenId, 5000), "currentPanel");
        press(DOWN);
        assertEquals("白雪", ((Combatant) field(page, "currentRole")).getName());
        Throwable[] thrown = new Throwable[1];
        // Painting runs on the game thread. A throw there would not reach the test, so it is
        // caught and kept in the array.
        onGameThread(() -> {
            try {
                page.paint(Image.createImage(240, 320).getGraphics());
            } catch (RuntimeException e) {
                thrown[0] = e;
            }
        });
        assertNull(thrown[0]);
        press(SOFT_RIGHT);
        assertTrue(shownMap().active);
    }
}
