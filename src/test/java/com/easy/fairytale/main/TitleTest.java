package com.easy.fairytale.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.AnimatedSprite;
import unnamed.GameScene;
import unnamed.GameTipsPopup;
import unnamed.LogoScreen;
import unnamed.MainInterfaceScreen;
import unnamed.MessageListener;
import unnamed.MidiPlayer;
import unnamed.ResourceLoader;

/** The start with sound on, the title menu, help and about. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleTest extends GameHarness {

    @Test
    public void a_logosThenPromptThenTitleWithMusic() throws Exception {
        // The first logo must appear within 5 s of the start.
        waitFor(LogoScreen.LOGO_ID, 5000);
        toTitle(true);
        assertNull(game.stateManager.getAt(LogoScreen.LOGO_ID));
        assertTrue(MainInterfaceScreen.playBgm);
        // The private player of bgm is read to confirm the tune is actually playing.
        Player player = (Player) field(MainInterfaceScreen.bgm, "player");
        assertEquals(Player.STARTED, player.getState());
    }

    @Test
    public void b_sixOptionsCycleWithTheDirectionKeys() throws Exception {
        GameScene menu = game.stateManager.getAt(MainInterfaceScreen.screenId);
        // Six options cycle: DOWN from 0 gives 1 to 5 and then wraps to 0, hence i % 6.
        for (int i = 1; i <= 6; i++) {
            press(DOWN);
            assertEquals(i % 6, ((Integer) field(menu, "selectedIndex")).intValue());
        }
        // '8' acts as DOWN (0 to 1). Two UPs then wrap 1 to 0 to 5, and DOWN wraps 5 back to 0.
        press('8');
        assertEquals(1, ((Integer) field(menu, "selectedIndex")).intValue());
        press(UP);
        press(UP);
        assertEquals(5, ((Integer) field(menu, "selectedIndex")).intValue());
        press(DOWN);
        assertEquals(0, ((Integer) field(menu, "selectedIndex")).intValue());
    }

    @Test
    public void c_helpAndAboutOpenAndCloseBackToTheMenu() throws Exception {
        // Visits options 2 and then 4. The UP presses at the end of each round return the menu to
        // 0.
        for (int option = 2; option <= 4; option += 2) {
            for (int i = 0; i < option; i++) {
                press(DOWN);
            }
            press(FIRE);
            GameScene popup = waitFor(GameTipsPopup.GAME_TIPS_ID, 3000);
            String[] lines = (String[]) field(popup, "tipLines");
            assertNotNull(lines);
            // The closing FIRE is pressed only once the popup's text has been fully shown.
            waitUntil("the popup's text", 5000, () -> Boolean.TRUE.equals(field(popup, "textShown")));
            press(FIRE);
            waitUntil("the popup to close", 3000, () -> game.stateManager.getAt(GameTipsPopup.GAME_TIPS_ID) == null);
            GameScene menu = waitFor(MainInterfaceScreen.screenId, 3000);
            // The menu keeps its selection after the popup closes.
            assertEquals(option, ((Integer) field(menu, "selectedIndex")).intValue());
            for (int i = 0; i < option; i++) {
                press(UP);
            }
        }
    }

    @Test
    public void d_spriteFileReadByAnimatedSprite() throws Exception {
        AnimatedSprite arrow = ResourceLoader.loadSprite("/image", "mainArrow.sprite", "mainArrow.png");
        assertEquals(2, arrow.getFrameCount());
        arrow.setPosition(30, 40);
        assertEquals(30, arrow.getLeft());
        assertEquals(10, arrow.getWidth());
        // With two frames, two nextFrame calls wrap back to frame 0.
        arrow.nextFrame();
        arrow.nextFrame();
        assertEquals(0, arrow.getFrame());
        AnimatedSprite choice = ResourceLoader.loadSprite("/image", "choiceItem.sprite", "choiceItem.png");
        // Sequences 0 to 5 exist, and index 6 must throw.
        choice.setSequence(5);
        try {
            choice.setSequence(6);
            throw new AssertionError("a seventh option");
        } catch (IndexOutOfBoundsException expected) {
        }
        assertEquals(100, choice.frameSet.getFrameWidth());
    }

    @Test
    public void e_aLogoWithoutItsImageStillPaints() throws Exception {
        // A logo whose image files are missing must still paint without throwing.
        new LogoScreen("none.png", "none.png").paint(Image.createImage(240, 320).getGraphics());
    }

    @Test
    public void f_aTunePlayedOnceTellsItsListenerWhenItEnds() throws Exception {
        MidiPlayer tune = new MidiPlayer(1);
        final int[] ended = {-1};
        tune.setListener(new MessageListener() {
            public void onMessage(Object message) {
            }

            public void onEvent(int id, Object event) {
                ended[0] = id;
            }
        });
        tune.load("/music", "fail.mid", 1, true);
        // "endOfMedia" is the MMAPI end-of-media event. A tune played once reports id 0 to its
        // listener.
        tune.playerUpdate(null, "endOfMedia", null);
        assertEquals(0, ended[0]);
        tune.onRemove();
    }
}
