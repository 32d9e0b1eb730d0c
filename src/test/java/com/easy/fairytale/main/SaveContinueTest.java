package com.easy.fairytale.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.TreeMap;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.samsung.util.SMS;

import unnamed.Equipment;
import unnamed.GameTipsPopup;
import unnamed.Item;
import unnamed.MainInterfaceScreen;
import unnamed.MapArea;
import unnamed.PlayerData;
import unnamed.RecordStoreWrapper;

/** Saves go to record 1 of the store "main"; Continue and the pause menu's Load bring the game back. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveContinueTest extends GameHarness {

    /**
     * The store is opened and closed on each call, so the count reflects the latest save.
     */
    static int records() {
        RecordStoreWrapper store = new RecordStoreWrapper("main");
        int n = store.getRecordCount();
        store.close();
        return n;
    }

    /** The hero is under the player's control: the map is up and no popup is open. */
    static boolean inControl() {
        return map() != null && map().active && game.stateManager.getAt(GameTipsPopup.GAME_TIPS_ID) == null;
    }

    /**
     * Bag entries are summed by name and sorted by the TreeMap, so two states compare equal
     * whatever the bag order. Chests are counted as MapArea entities on the map.
     */
    static String state() {
        PlayerData p = player();
        TreeMap<String, Integer> bag = new TreeMap<>();
        for (int i = 0; i < p.getBag().size(); i++) {
            Item it = (Item) p.getBag().elementAt(i);
            bag.merge(it.getName(), it.getQuantity(), Integer::sum);
        }
        int chests = 0;
        for (Object o : map().entities) {
            chests += o instanceof MapArea ? 1 : 0;
        }
        Equipment clothes = p.getEquips()[2];
        return p.getMapName() + " " + p.getMapSprite().getX() + "," + p.getMapSprite().getY() + " stage " + stage() + " lv " + p.getLevel()
            + " hp " + p.getHp() + "/" + p.getMaxHp() + " clothes " + (clothes == null ? null : clothes.getName())
            + " partner " + p.getPartners()[0].getState() + " coins " + p.getCoins() + " paidSave " + p.isEventOne()
            + " bag " + bag + " chests " + chests;
    }

    /** Closes the tip popups that follow one another until the hero is back under control. */
    static void untilInControl() throws Exception {
        // FIRE is pressed only while a popup is open, so no stray press reaches the map.
        waitUntil("control", 20000, () -> {
            if (game.stateManager.getAt(GameTipsPopup.GAME_TIPS_ID) != null) {
                press(FIRE);
            }
            return inControl();
        });
    }

    static void quitAndContinue() throws Exception {
        // Option 4 of the pause menu quits to the title and drops the player. DOWN then FIRE
        // choose Continue.
        menu(4);
        waitFor(MainInterfaceScreen.screenId, 5000);
        assertNull(player());
        press(DOWN);
        press(FIRE);
        waitUntil("the saved game", 10000, () -> player() != null && inControl());
    }

    @Test
    public void a_continueWithNoSaveStartsANewGame() throws Exception {
        toTitle(false);
        // Test a must run on an empty store: with no record, Continue starts a new game.
        assertEquals(0, records());
        press(DOWN);
        press(FIRE);
        waitUntil("a new game", 10000, () -> player() != null && "民居".equals(player().getMapName()));
        assertEquals(1, stage());
        assertEquals(0, player().getBag().size());
    }

    @Test
    public void b_thePauseMenusSaveComesBackThroughContinueAndLoad() throws Exception {
        waitUntil("the opening to end", 240000, () -> {
            press(FIRE);
            return inControl();
        });
        hold(RIGHT, 400);
        // Sends are allowed only around the paid offer, which is why the saved state has paidSave
        // true.
        menu(1);
        SMS.allowSendForTest(true);
        try {
            waitUntil("the save-anywhere offer", 5000, () -> display().getCurrent() != game);
            command("确定");
            untilInControl();
        } finally {
            SMS.allowSendForTest(false);
        }
        assertEquals(1, records());
        PlayerData saved = player();
        String before = state();
        assertTrue(before, before.startsWith("民居 ") && before.contains("stage 15") && before.contains("paidSave true"));

        quitAndContinue();
        // Continue builds a new PlayerData and does not keep the old one.
        assertNotSame(saved, player());
        assertEquals(before, state());

        // Walking away first means an equal state after Load can only have come from the save.
        hold(LEFT, 400);
        PlayerData continued = player();
        menu(2);
        // Waiting for a different player object proves the load replaced it.
        waitUntil("the load", 10000, () -> player() != continued && inControl());
        assertEquals(before, state());
    }

    @Test
    public void c_theVillageSaveStoneKeepsAnOpenedChestAndTheEquippedParty() throws Exception {
        // a save in the village above a chest, in clothes that raise the hero's HP, at full HP
        PlayerData p = party("村庄", 18, 117, 226, "", "");
        p.getEquips()[2] = (Equipment) new Equipment().findByName("乞丐装");
        p.setHp(p.getMaxHp());
        save(p);
        menu(2);
        waitUntil("the load", 10000, () -> "村庄".equals(player().getMapName()) && inControl());
        // The clothes count toward max HP, so the hero is saved at 90 of 90 with four chests on
        // the map.
        assertEquals("村庄 117,226 stage 18 lv 1 hp 90/90 clothes 乞丐装 partner 0 coins 0 paidSave false bag {} chests 4", state());

        // the chest below holds two spring waters; the save stone stands up to the right
        press(FIRE);
        untilInControl();
        walkRightTo(170);
        press(UP);
        waitUntil("the save stone", 10000, () -> {
            press(FIRE);
            // The save stone's prompt is keyed by the hash code of this name.
            return game.stateManager.getAt("ShiFouCunDang".hashCode()) != null;
        });
        press(SOFT_LEFT);
        untilInControl();
        String saved = state();
        // The opened chest leaves the map (4 to 3) and its two items go to the bag.
        assertTrue(saved, saved.endsWith(" stage 18 lv 1 hp 90/90 clothes 乞丐装 partner 0 coins 0 paidSave false bag {山泉=2} chests 3"));

        quitAndContinue();
        assertEquals(saved, state());
    }

    static void walkRightTo(int x) throws Exception {
        // The key is held down until x is reached and released in finally, so it never stays stuck
        // down.
        game.keyPressed(RIGHT);
        try {
            waitUntil("the hero at " + x, 5000, () -> player().getMapSprite().getX() >= x);
        } finally {
            game.keyReleased(RIGHT);
        }
        Thread.sleep(120);
    }
}
