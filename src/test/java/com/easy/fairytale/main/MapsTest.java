package com.easy.fairytale.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.*;

/** Walking and exits, the 27 scenes, a chest, Snow White's keys in the dungeon, the lawn's story and the whack-the-wolf game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapsTest extends GameHarness {

    /**
     * Twenty-seven names. b_ expects each to open with its own controller class.
     */
    static final String[] SCENES = {"村庄", "小草坪", "民居", "蘑菇林", "猪猪家", "外婆家", "城门", "月光小道", "迷雾森林",
        "黑森林", "小树林", "卧室", "皇宫", "地牢", "大房间", "城墙", "迷宫01", "迷宫02", "迷宫03", "迷宫04", "迷宫05", "迷宫06",
        "迷宫07", "迷宫08", "迷宫09", "迷宫10", "迷宫11"};

    static AnimatedSprite hero() {
        return StoryScene.gameData.getMapSprite();
    }

    /** Holds a direction until the hero stops moving (or the check holds); returns whether the check held. */
    static boolean walk(int key, Check until) throws Exception {
        game.keyPressed(key);
        try {
            // Starting at -1 keeps the first poll from counting as standing still.
            int lastX = -1, lastY = -1, still = 0;
            for (int i = 0; i < 400 && still < 6; i++) {
                if (until != null && until.ok()) {
                    return true;
                }
                Thread.sleep(20);
                still = hero().getX() == lastX && hero().getY() == lastY ? still + 1 : 0;
                lastX = hero().getX();
                lastY = hero().getY();
            }
            return until != null && until.ok();
        } finally {
            game.keyReleased(key);
            Thread.sleep(200);
        }
    }

    /** Closes a tip popup and returns its text. */
    static String tip() throws Exception {
        GameScene popup = waitFor(GameTipsPopup.GAME_TIPS_ID, 5000);
        // Joins every tip line, unlike PagesTest's tip, which reads only the first.
        String text = String.join("", (String[]) field(popup, "tipLines"));
        press(FIRE);
        // Waits until the popup is gone, not just inactive, so the next key reaches the map.
        waitUntil("the tip to close", 5000, () -> game.stateManager.getAt(GameTipsPopup.GAME_TIPS_ID) == null);
        return text;
    }

    @Test
    public void a_theHeroWalksIsBlockedByAnNpcAndAWallAndLeavesByAnExitAtTheNextEntry() throws Exception {
        // Tests run in name order and share one game. Only this first one passes through the
        // title; the later ones load through the pause menu.
        toTitle(false);
        // the village at stage 18, below the fighting dwarf at (220, 110)
        save("村庄", 18, 220, 140, false);
        load("村庄");
        // north: the dwarf at (220, 110) turns him aside (never overlapped), and the 小草坪 exit (zone 0) opens the lawn at entry 1
        final boolean[] through = {false};
        assertTrue(walk(UP, () -> {
            MapScene map = map();
            // Records whether the hero ever came within 12 pixels of the dwarf on both axes, which
            // would mean he walked through it.
            through[0] |= map != null && "村庄".equals(map.mapName) && Math.abs(hero().getX() - 220) < 12 && Math.abs(hero().getY() - 110) < 12;
            return map != null && "小草坪".equals(map.mapName);
        }));
        assertTrue(!through[0]);
        waitUntil("control", 3000, () -> map().active);
        assertEquals(1, StoryScene.entryIndex);
        assertTrue(Math.abs(hero().getX() - map().zoneCenterX(1)) <= 6 && Math.abs(hero().getY() - map().zoneCenterY(1)) <= 6);
        // west: the wall stops him, and the map has scrolled to its left edge
        int y = hero().getY(), scroll = map().offsetX;
        walk('4', null);
        assertEquals(y, hero().getY());
        assertTrue("stopped by the west wall at " + hero().getX(), hero().getX() >= 14 && hero().getX() < 20);
        assertTrue("the map scrolls", scroll < 0 && map().offsetX == 0);
    }

    @Test
    public void b_everySceneOfOpenSceneOpensOnItsOwnMap() throws Exception {
        // a stage that no scene plays, so each scene only opens
        save("村庄", 26, 220, 140, false);
        load("村庄");
        Set<String> scripts = new HashSet<String>();
        for (final String name : SCENES) {
            onGameThread(() -> {
                // Entry 0 is set before opening, on the game thread, so every scene places the
                // hero at its first entry.
                StoryScene.entryIndex = 0;
                game.openScene(name, game.stateManager);
            });
            waitUntil(name, 10000, () -> map() != null && name.equals(map().mapName) && map().active);
            assertTrue(name, map().solidRects.size() > 0 && map().zoneRects.size() > 0);
            assertTrue(name, map().entities.contains(hero()));
            scripts.add(field(map(), "controller").getClass().getName());
        }
        // Distinct class names show that each scene got a controller of its own.
        assertEquals(SCENES.length, scripts.size());
    }

    @Test
    public void c_aChestGivesItsItemsOnce() throws Exception {
        // the lawn's chest at (25, 144), the hero at the west entry beside it
        save("小草坪", 18, 48, 168, false);
        load("小草坪");
        MapArea chest = null;
        for (Object o : map().entities) {
            chest = o instanceof MapArea ? (MapArea) o : chest;
        }
        assertNotNull(chest);
        press(FIRE);
        assertEquals("获得棒棒糖X2", tip());
        assertEquals(2, StoryScene.gameData.getBag().find("棒棒糖").getQuantity());
        assertTrue(!map().entities.contains(chest));
        // A second fire on the empty spot must give no tip and no more items.
        press(FIRE);
        Thread.sleep(300);
        assertNull(game.stateManager.getAt(GameTipsPopup.GAME_TIPS_ID));
        assertEquals(2, StoryScene.gameData.getBag().find("棒棒糖").getQuantity());
        // the lawn entered again places no chest
        walk(LEFT, () -> map() != null && !"小草坪".equals(map().mapName));
        walk(RIGHT, () -> map() != null && "小草坪".equals(map().mapName));
        waitUntil("the lawn", 3000, () -> map().active);
        for (Object o : map().entities) {
            // The chest stood at x 25, so no MapArea may sit there after re-entering.
            assertTrue(!(o instanceof MapArea) || ((MapArea) o).getX() != 25);
        }
    }

    @Test
    public void c_theDungeonKeysMoveSnowWhiteAsTheyMoveTheHero() throws Exception {
        save("地牢", 23, 162, 112, false);
        load("地牢");
        AnimatedSprite princess = player().getPartners()[1].getMapSprite();
        int x = princess.getX(), y = princess.getY();
        // up from her cell's middle (down leads to the door's rescue offer), then left
        hold(UP, 300);
        assertTrue(princess.getY() < y);
        hold('4', 300);
        assertTrue(princess.getX() < x);
    }

    @Test
    public void d_theLawnsStagesLeadToThePigHomeWhereTheWhackGameIsLostByIdleKeys() throws Exception {
        save("小草坪", 27, 160, 200, false);
        load();
        final List<String> seen = new ArrayList<String>();
        // Fire is pressed on every poll to push the dialogue on. Each change of map or stage is
        // logged once, in order.
        waitUntil("the whack game", 60000, () -> {
            String at = (map() == null ? "" : map().mapName) + " " + stage();
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(at)) {
                seen.add(at);
            }
            if (active(WhackGame.screenId)) {
                return true;
            }
            press(FIRE);
            return false;
        });
        // 27 on the lawn, 28 in the pigs' house, 29 back on the lawn, 31 in the house: in that order
        int a = seen.indexOf("猪猪家 28"), b = seen.indexOf("小草坪 29"), c = seen.indexOf("猪猪家 31");
        assertTrue(seen.toString(), seen.get(0).equals("小草坪 27") && 0 < a && a < b && b < c);
        // With no keys pressed the misses pile up until the game closes.
        waitUntil("three misses", 15000, () -> !active(WhackGame.screenId));
        assertTrue(tip().startsWith("由于你的操作失误"));
        waitUntil("the game-over page", 5000, () -> map() == null || !map().active);
        // Losing leaves the stage at 31.
        assertEquals(31, stage());
    }

    @Test
    public void e_theWhackGameIsWonByTheDigitOfEachHoleTheWolfShowsIn() throws Exception {
        // the game-over page, closed by a key other than fire, leads back to the title
        press(SOFT_RIGHT);
        waitFor(MainInterfaceScreen.screenId, 5000);
        // Unlike d_, this save has Little Red Hood in the party.
        save("猪猪家", 31, 160, 200, true);
        load();
        waitUntil("the whack game", 30000, () -> {
            press(FIRE);
            return active(WhackGame.screenId);
        });
        GameScene whack = game.stateManager.getAt(WhackGame.screenId);
        AnimatedSprite wolf = (AnimatedSprite) field(whack, "sprite");
        // The board is 176 by 208, centred on screen; for example, a 240-wide screen gives left =
        // (240 - 176) >> 1 = 32.
        int left = (Screen.width - 176) >> 1, top = (Screen.height - 208) >> 1;
        while (active(WhackGame.screenId)) {
            // Three 60-pixel columns and three 70-pixel rows. The key is '1' + row * 3 + column,
            // so a wolf at (left + 70, top + 150) is column 1, row 2, key '8'.
            int column = wolf.getX() - left < 60 ? 0 : wolf.getX() - left < 120 ? 1 : 2;
            int row = wolf.getY() - top < 70 ? 0 : wolf.getY() - top < 140 ? 1 : 2;
            press('1' + row * 3 + column);
        }
        assertTrue(tip().startsWith("成功阻止大灰狼进入小猪家"));
        assertEquals(32, stage());
    }

    @Test
    public void f_theDarknessBufferDrawsTheNewColumnOnItsOwnRowsAfterADiagonalScroll() throws Exception {
        // 16-pixel tiles, frame 0 red and frame 1 blue, in rows of red and blue
        Image image = Image.createImage(16, 32);
        Graphics g = image.getGraphics();
        g.setColor(0xFF0000);
        g.fillRect(0, 0, 16, 16);
        g.setColor(0x0000FF);
        g.fillRect(0, 16, 16, 16);
        SpriteSheet sheet = new SpriteSheet();
        sheet.addGrid(image, 16, 16);
        TileLayer[] layers = {new TileLayer(40, 40, sheet), new TileLayer(40, 40, sheet)};
        for (int c = 0; c < 40; c++) {
            for (int r = 0; r < 40; r++) {
                // Tile values 1 and 2 alternate by row, so each row has a single colour all the
                // way across.
                layers[0].setTile(c, r, (short) (r % 2 + 1));
            }
        }
        // TileBuffer is not public, so its first declared constructor is opened by reflection.
        Constructor<?> make = Class.forName("unnamed.TileBuffer").getDeclaredConstructors()[0];
        make.setAccessible(true);
        Object buffer = make.newInstance(sheet, 16, 16);
        for (String name : new String[] {"scrollTo", "updateView"}) {
            Method m = buffer.getClass().getMethod(name, TileLayer[].class, int.class, int.class, int.class);
            m.setAccessible(true);
            // one tile right and one down at once
            m.invoke(buffer, layers, name.equals("scrollTo") ? 0 : -16, name.equals("scrollTo") ? 0 : -16, 2);
        }
        Image drawn = (Image) field(buffer, "bufferImage");
        int[] newColumn = new int[1], column = new int[1];
        // Samples the middle of each 16-pixel row in the new right column and in the column beside
        // it. A row shift in the new column would swap red and blue.
        for (int y = 8; y < drawn.getHeight(); y += 16) {
            drawn.getRGB(newColumn, 0, 1, drawn.getWidth() - 8, y, 1, 1);
            drawn.getRGB(column, 0, 1, drawn.getWidth() - 24, y, 1, 1);
            assertEquals("row at " + y, column[0], newColumn[0]);
        }
    }

    @Test
    public void g_theChestTableIsReleasedSpotBySpot() throws Exception {
        MapArea table = new MapArea();
        MapArea[] spots = (MapArea[]) field(table, "areas");
        MapArea spot = spots[0];
        spot.startRoute();
        table.release();
        assertNull(spot.getRoute());
        assertNull(spots[30]);
    }
}
