/*
 * Runs a target picker: getSelection starts the scene loop, and key presses move an arrow through
 * the given units until confirm or cancel calls stopLoop. The chosen index is returned, or -1
 * after cancel. The arrow image and the side it sits on are fixed in the constructor from the
 * first target's side, so loadImages must have run before construction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ArrowSelector extends GameScene {
    /**
     * Scene id taken from the string's hash and passed to the superclass.
     */
    public static final int MENU_ID = "selectMenu".hashCode();
    private int selectedIndex = 0;
    /**
     * Stays true unless cancel is pressed.
     */
    private boolean confirmed = true;
    private static Image arrowLeftImage;
    private static Image arrowRightImage;
    private Image currentArrow;
    /**
     * Horizontal distance from the unit's position to the arrow: +24 for side 0, -24 otherwise.
     */
    private int arrowOffset;
    private UnitView[] actors;
    private UnitView activeUnit;

    public static void loadImages() {
        arrowLeftImage = ResourceLoader.loadImage("/war", "arrowLeft.png");
        arrowRightImage = ResourceLoader.loadImage("/war", "arrowRight.png");
    }

    public static void unloadImages() {
        arrowLeftImage = null;
        arrowRightImage = null;
    }

    /**
     * Reads the index once runLoop has returned; when confirmed is false, the result is -1 however
     * the index was left.
     */
    public final int getSelection() {
        runLoop();
        if (!this.confirmed) {
            this.selectedIndex = -1;
        }
        return this.selectedIndex;
    }

    public ArrowSelector(UnitView[] targets, AnimatedSprite sprite, UnitView activeUnit) {
        super(MENU_ID);
        this.actors = targets;
        this.activeUnit = activeUnit;
        // targets must be non-empty; element 0 is read here and selectedIndex starts at 0.
        if (targets[0].side == 0) {
            this.currentArrow = arrowLeftImage;
            this.arrowOffset = 24;
        } else {
            this.currentArrow = arrowRightImage;
            this.arrowOffset = -24;
        }
    }

    public final void paint(Graphics graphics) {
        // The arrow is drawn 18 pixels above the unit's position and shifted sideways by
        // arrowOffset; anchor 0 places it by its top-left corner.
        graphics.drawImage(this.currentArrow, this.actors[this.selectedIndex].posX + this.arrowOffset, this.actors[this.selectedIndex].posY - 18, 0);
        // For a side-0 target the status shown is the acting unit's, not the highlighted
        // unit's.
        if (this.actors[this.selectedIndex].side == 0) {
            WarMenu.paintUnitStatus(graphics, this.activeUnit);
        } else {
            WarMenu.paintUnitStatus(graphics, this.actors[this.selectedIndex]);
        }
    }

    public final void onKeyPressed() {
        // Up/2 and down/8 wrap around: from 0 up goes to length-1, from the last down goes
        // to 0.
        if (Screen.isKeyDown(Screen.key2) || Screen.isKeyDown(Screen.keyUp)) {
            if (this.selectedIndex > 0) {
                this.selectedIndex--;
            } else {
                this.selectedIndex = this.actors.length - 1;
            }
        } else if (Screen.isKeyDown(Screen.key8) || Screen.isKeyDown(Screen.keyDown)) {
            if (this.selectedIndex < this.actors.length - 1) {
                this.selectedIndex++;
            } else {
                this.selectedIndex = 0;
            }
        } else if (Screen.isKeyDown(Screen.keyFire) || Screen.isKeyDown(Screen.key5) || Screen.isKeyDown(Screen.keySoftLeft)) {
            stopLoop();
        } else if (Screen.isKeyDown(Screen.keyCancel)) {
            // Cancel clears the flag so getSelection reports -1.
            this.confirmed = false;
            stopLoop();
        }
    }

    public final void onKeyHeld() {
    }

    public final void onKeyReleased() {
    }

    public final void onRemove() {
    }
}
