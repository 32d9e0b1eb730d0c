package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/** The rules the start rests on: the shipped device config, the key mapping and the page manager. */
public class CoreRulesTest {

    @Test
    public void shippedConfigSetsScreenAndKeys() {
        // loadHeader returns true for the device config and false for a file that is not one.
        assertTrue(new Screen().loadHeader("/config/Nokia_N73.inf"));
        assertEquals(240, Screen.width);
        assertEquals(320, Screen.height);
        assertEquals(240, Screen.width);
        assertEquals(1, Screen.fontSize);
        assertFalse(new Screen().loadHeader("/240-320/koonsky.png"));
    }

    @Test
    public void keysActAsTheirCallersExpect() {
        new Screen().loadHeader("/config/Nokia_N73.inf");
        // Pairs of raw key code and game key. -6 is both soft left and menu, and -7 is both soft
        // right and cancel.
        int[][] codeAndNames = {
            {-1, Screen.keyUp}, {'2', Screen.key2}, {-2, Screen.keyDown}, {'8', Screen.key8},
            {-3, Screen.keyLeft}, {-4, Screen.keyRight}, {-5, Screen.keyFire}, {'5', Screen.key5},
            {-6, Screen.keySoftLeft}, {-6, Screen.keyMenu}, {-7, Screen.keySoftRight},
            {-7, Screen.keyCancel}, {'7', Screen.key7}, {'9', Screen.key9}, {'0', Screen.key0},
        };
        for (int i = 0; i < codeAndNames.length; i++) {
            Screen.pressKey(codeAndNames[i][0]);
            assertTrue("key " + codeAndNames[i][0], Screen.isKeyDown(codeAndNames[i][1]));
            Screen.releaseKey(codeAndNames[i][0]);
            // Releasing the key clears every game key.
            assertFalse(Screen.anyKeyPressed());
        }
        Screen.pressKey(-5);
        // FIRE (-5) must not also set soft left.
        assertFalse(Screen.isKeyDown(Screen.keySoftLeft));
        Screen.releaseKey(-5);
        // An unmapped code sets no key.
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

        public void onKeyPressed() {
            calls += "onKeyPressed ";
        }

        public void onKeyHeld() {
            calls += "onKeyHeld ";
        }

        public void onKeyReleased() {
            calls += "onKeyReleased ";
        }

        public void onRemove() {
            calls += "onRemove ";
        }
    }

    @Test
    public void pagesAreKeyedByTagAndRemovedThroughPending() {
        ObjectManager manager = new ObjectManager();
        Page page = new Page(7);
        // A second page with the same tag is refused, and the first keeps its place.
        assertTrue(manager.add(page));
        assertSame(manager, page.screen);
        assertFalse(manager.add(new Page(7)));
        assertSame(page, manager.getAt(7));

        // removeById hides the page at once, but onRemove runs only at clearPending.
        manager.removeById(7);
        assertNull(manager.getAt(7));
        assertEquals("", page.calls);
        manager.clearPending();
        assertEquals("onRemove ", page.calls);
        assertNull(manager.takeAt(7));
    }

    @Test
    public void keyPassesReachPagesOnceActive() {
        ObjectManager manager = new ObjectManager();
        Page page = new Page(1);
        manager.add(page);
        // A newly added page gets no key calls until sync makes it active.
        manager.onKeyPressed();
        assertEquals("", page.calls);
        page.sync();
        manager.onKeyPressed();
        manager.onKeyHeld();
        manager.onKeyReleased();
        assertEquals("onKeyPressed onKeyHeld onKeyReleased ", page.calls);
    }

    @Test
    public void aClearedMoverRunsItsNewKeyframes() {
        SpriteMover mover = new SpriteMover(1);
        mover.add(new Keyframe(0, 0, 5, 5, 0, 0));
        mover.add(new Keyframe(10, 0, 5, 5, 0, 0));
        mover.start();
        while (!mover.isFinished()) {
            mover.advance();
        }
        // After clear, the first added keyframe sets the current position, and one advance reaches
        // the next keyframe.
        mover.clear();
        mover.add(new Keyframe(50, 60, 5, 5, 0, 0));
        mover.add(new Keyframe(50, 70, 5, 5, 0, 0));
        assertEquals(50, mover.curX);
        assertEquals(60, mover.curY);
        mover.start();
        mover.advance();
        assertEquals(70, mover.curY);
    }

    private static ByteStreamReader layer(int... tiles) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // left, top, 2 by 1 tiles, then x, y and tile of each cell
        out.writeShort(0); out.writeShort(0); out.writeShort(2); out.writeShort(1); out.writeShort(2);
        for (int i = 0; i < 2; i++) {
            out.writeShort(i * 16); out.writeShort(0); out.write(tiles[i]);
        }
        return new ByteStreamReader(bytes.toByteArray());
    }

    @Test
    public void layerObjectsShareOnlyEqualGridsAndSpriteBoundsFollowModeOneFrames() throws Exception {
        SpriteSheet sheet = new SpriteSheet();
        sheet.addRegions(null, 1, new int[][] {{0, 0, 16, 16}});
        Vector grids = new Vector();
        // Layers share a grid only when their cells match in order: (1,2) and (2,1) give two
        // grids, and (1,2) again reuses the first.
        new TileLayerObject(sheet, layer(1, 2), grids);
        new TileLayerObject(sheet, layer(2, 1), grids);
        assertEquals(2, grids.size());
        new TileLayerObject(sheet, layer(1, 2), grids);
        assertEquals(2, grids.size());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // one region; animations 0 and 1 with no parts and bounds 10 and 20 wide; one mode 1
        // sequence showing animation 0, then 1
        int[] data = {1397772888, 1, 0, 0, 8, 8, 2, 0, 1, 0, 0, 10, 10, 0, 1, 2, 3, 20, 30, 1, 2};
        for (int i = 0; i < data.length; i++) {
            out.writeInt(data[i]);
        }
        out.writeByte(1);
        out.writeInt(0); out.writeInt(0); out.writeInt(0); out.writeInt(1); out.writeInt(0);
        AnimatedSprite sprite = new AnimatedSprite(new ByteStreamReader(bytes.toByteArray()), null);
        // The bounds follow the shown frame: 10 wide on frame 0, 20 by 30 with left 2 on frame 1.
        assertEquals(10, sprite.getWidth());
        sprite.setFrame(1);
        assertEquals(20, sprite.getWidth());
        assertEquals(30, sprite.getHeight());
        assertEquals(2, sprite.getLeft());
    }
}
