/*
 * Runs a timed key-matching game on a 3 x 3 grid of green ovals. The sprite appears in one of nine
 * slots, numbered row by row from 1 at top-left to 9 at bottom-right, and the player must press
 * the keypad digit with that number. A wrong key, or no key within 3000 ms, adds a miss and moves
 * the sprite; a right key only moves it. Three misses or 18000 ms end the loop, and play reports
 * whether fewer than three misses were made.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class  WhackGame extends GameScene {

    private AnimatedSprite sprite;
    /**
     * Scene id from String.hashCode, the same value on every run.
     */
    public static final int screenId = "TouchWolf".hashCode();
    /**
     * Top-left corner of a 176 x 208 board centred on the screen.
     */
    private final int originX = (Screen.width - 176) >> 1;
    private final int originY = (Screen.height - 208) >> 1;
    /**
     * Time the current slot was shown; reset on each spawn.
     */
    private long startTime;
    private long sessionStartTime;
    private int currentSlot;
    private int missCount;

    /**
     * Slot centres: columns at 35, 92 and 150 px and rows at 35, 104 and 173 px from the board
     * origin.
     */
    private final int leftColumnX = originX + 35;
    private final int midColumnX = originX + 92;
    private final int rightColumnX = originX + 150;
    private final int topRowY = originY + 35;
    private final int midRowY = originY + 104;
    private final int bottomRowY = originY + 173;

    private int previousSlot = 0;

    public WhackGame() {
        super(screenId);
        this.sprite = ResourceLoader.loadSprite("/npc", "dhlMove.sprite", "dhlMove.png");
        this.startTime = System.currentTimeMillis();
        this.sessionStartTime = this.startTime;
        this.spawnMole();
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Screen.width, Screen.height);
        g.setColor(0xFFFFFF);
        PanelDrawer.drawPanel(g, originX, originY, 176, 208, 5, 5, 14192896, 16767236, 7612435);
        g.setColor(0x00FF00);
        // A start angle of 360 with an arc of 360 fills a whole 57 x 66 ellipse for each slot.
        g.fillArc(this.leftColumnX - 33, this.topRowY - 33, 57, 66, 360, 360);
        g.fillArc(this.midColumnX - 33, this.topRowY - 33, 57, 66, 360, 360);
        g.fillArc(this.rightColumnX - 33, this.topRowY - 33, 57, 66, 360, 360);
        g.fillArc(this.leftColumnX - 33, this.midRowY - 33, 57, 66, 360, 360);
        g.fillArc(this.midColumnX - 33, this.midRowY - 33, 57, 66, 360, 360);
        g.fillArc(this.rightColumnX - 33, this.midRowY - 33, 57, 66, 360, 360);
        g.fillArc(this.leftColumnX - 33, this.bottomRowY - 33, 57, 66, 360, 360);
        g.fillArc(this.midColumnX - 33, this.bottomRowY - 33, 57, 66, 360, 360);
        g.fillArc(this.rightColumnX - 33, this.bottomRowY - 33, 57, 66, 360, 360);
        this.sprite.paint(g, 0, 0);
        
        // A slot left 3000 ms without a key press counts as a miss. The sprite still moves even
        // when this third miss has just stopped the loop.
        if (System.currentTimeMillis() - this.startTime > 3000L) {
            this.missCount++;
            if (this.missCount >= 3) this.stopLoop();
            this.startTime = System.currentTimeMillis();
            this.spawnMole();
        }
        // sessionStartTime is set only in the constructor, so this limits the whole session to 18000
        // ms.
        if (System.currentTimeMillis() - this.sessionStartTime >= 18000L) {
            this.stopLoop();
        }
    }

    private void spawnMole() {
        // previousSlot starts at 0, which is never picked, so the first pick is never rejected.
        do {
            // Re-rolls until the slot differs from the previous one, so the sprite never stays in
            // place.
            this.currentSlot = RandomUtil.randomRange(1, 10);
        } while (this.currentSlot == this.previousSlot);

        this.previousSlot = this.currentSlot;

        switch (this.currentSlot) {
            case 1: this.sprite.setPosition(this.leftColumnX, this.topRowY); break;
            case 2: this.sprite.setPosition(this.midColumnX, this.topRowY); break;
            case 3: this.sprite.setPosition(this.rightColumnX, this.topRowY); break;
            case 4: this.sprite.setPosition(this.leftColumnX, this.midRowY); break;
            case 5: this.sprite.setPosition(this.midColumnX, this.midRowY); break;
            case 6: this.sprite.setPosition(this.rightColumnX, this.midRowY); break;
            case 7: this.sprite.setPosition(this.leftColumnX, this.bottomRowY); break;
            case 8: this.sprite.setPosition(this.midColumnX, this.bottomRowY); break;
            case 9: this.sprite.setPosition(this.rightColumnX, this.bottomRowY); break;
            // Any other value puts the sprite on slot 1's spot, and onKeyPressed then expects key
            // 1.
            default: this.sprite.setPosition(this.leftColumnX, this.topRowY); break;
        }
    }

    public final boolean play() {
        this.runLoop();
        // True when fewer than three misses were made by the time the loop ended.
        return this.missCount < 3;
    }

    /**
     * Every key press is judged against the current slot, so a non-digit key also counts as a
     * miss. Unless that makes a third miss, the timer restarts and a new slot is chosen, even
     * after a wrong key.
     */
    public final void onKeyPressed() {
        switch (this.currentSlot) {
            case 1: if (!Screen.isKeyDown(Screen.key1)) this.missCount++; break;
            case 2: if (!Screen.isKeyDown(Screen.key2)) this.missCount++; break;
            case 3: if (!Screen.isKeyDown(Screen.key3)) this.missCount++; break;
            case 4: if (!Screen.isKeyDown(Screen.key4)) this.missCount++; break;
            case 5: if (!Screen.isKeyDown(Screen.key5)) this.missCount++; break;
            case 6: if (!Screen.isKeyDown(Screen.key6)) this.missCount++; break;
            case 7: if (!Screen.isKeyDown(Screen.key7)) this.missCount++; break;
            case 8: if (!Screen.isKeyDown(Screen.key8)) this.missCount++; break;
            case 9: if (!Screen.isKeyDown(Screen.key9)) this.missCount++; break;
            default: if (!Screen.isKeyDown(Screen.key1)) this.missCount++; break;
        }

        if (this.missCount >= 3) {
            this.stopLoop();
        } else {
            this.startTime = System.currentTimeMillis();
            this.spawnMole();
        }
    }

    public final void onKeyHeld() {}

    public final void onKeyReleased() {}

    public final void onRemove() {}
}
