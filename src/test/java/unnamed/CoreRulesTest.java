package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/** The rules the start rests on: the shipped device config, the key mapping and the page manager. */
public class CoreRulesTest {

    @Test
    public void shippedConfigSetsScreenAndKeys() {
        assertTrue(new Screen().loadHeader("/config/Nokia_N73.inf"));
        assertEquals(240, Screen.width);
        assertEquals(320, Screen.height);
        assertEquals(240, Screen.screenWidth);
        assertEquals(1, Screen.fontSize);
        assertFalse(new Screen().loadHeader("/240-320/koonsky.png"));
    }

    @Test
    public void keysActAsTheirCallersExpect() {
        new Screen().loadHeader("/config/Nokia_N73.inf");
        int[][] codeAndNames = {
            {-1, Screen.KEY_UP}, {'2', Screen.KEY_UP_ALT}, {-2, Screen.KEY_NEXT}, {'8', Screen.KEY_DOWN_ALT},
            {-3, Screen.KEY_LEFT}, {-4, Screen.KEY_RIGHT}, {-5, Screen.KEY_FIRE}, {'5', Screen.KEY_SELECT},
            {-6, Screen.KEY_OK}, {-6, Screen.KEY_MENU}, {-7, Screen.KEY_BACK},
            {-7, Screen.KEY_CANCEL}, {'7', Screen.KEY_TASK}, {'9', Screen.key9}, {'0', Screen.key0},
        };
        for (int i = 0; i < codeAndNames.length; i++) {
            Screen.pressKey(codeAndNames[i][0]);
            assertTrue("key " + codeAndNames[i][0], Screen.isKeyDown(codeAndNames[i][1]));
            Screen.releaseKey(codeAndNames[i][0]);
            assertFalse(Screen.anyKeyPressed());
        }
        Screen.pressKey(-5);
        assertFalse(Screen.isKeyDown(Screen.KEY_OK));
        Screen.releaseKey(-5);
        Screen.pressKey(12345);
        assertFalse(Screen.anyKeyPressed());
    }

    static class Page extends GameScene {
        String calls = "";

        Page(int tag) {
            super(tag);
        }

        public void paint(Graphics g) {
        }

        public void tick() {
            calls += "tick ";
        }

        public void refresh() {
            calls += "refresh ";
        }

        public void onShow() {
            calls += "onShow ";
        }

        public void onHide() {
            calls += "onHide ";
        }
    }

    @Test
    public void pagesAreKeyedByTagAndRemovedThroughPending() {
        ObjectManager manager = new ObjectManager();
        Page page = new Page(7);
        assertTrue(manager.add(page));
        assertSame(manager, page.screen);
        assertFalse(manager.add(new Page(7)));
        assertSame(page, manager.getAt(7));

        manager.removeById(7);
        assertNull(manager.getAt(7));
        assertEquals("", page.calls);
        manager.clearPending();
        assertEquals("onHide ", page.calls);
        assertNull(manager.takeAt(7));
    }

    @Test
    public void heldKeysRefreshAndReleasedKeysShow() {
        ObjectManager manager = new ObjectManager();
        Page page = new Page(1);
        manager.add(page);
        manager.update();
        assertEquals("", page.calls);
        page.sync();
        manager.update();
        manager.postUpdate();
        manager.tickAll();
        assertEquals("tick refresh onShow ", page.calls);
    }
}
