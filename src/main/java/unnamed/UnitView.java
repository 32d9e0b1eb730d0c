package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One place on the battle field: its side (0 = the monsters' column, 1 = the party's), the unit
 * standing in it, and the numbers and gauge that belong to that place.
 */
public final class UnitView {

    /**
     * The cast aura drawn under a unit while it uses a skill; one sprite shared by every place.
     */
    public static AnimatedSprite unitSprite;

    public int side;

    /**
     * 2 while the place is empty or its unit has fallen.
     */
    public int status = 2;

    public Combatant unit;

    public int posX;
    public int posY;

    /**
     * HP and MP change shown over the unit after an action.
     */
    public int hpChange;
    public int mpChange;

    /**
     * 1 while an action moves the unit's sprite, 0 when the place draws it idle.
     */
    public int mode = 0;

    /**
     * Action gauge and the value it must reach.
     */
    public int counter = 0;
    public int threshold;

    public UnitView(int side, int index) {
        this.side = side;
        // The first place built loads the shared cast sprite. It then stays loaded until
        // releaseResources.
        if (unitSprite == null) {
            unitSprite = ResourceLoader.loadSprite("/skills", "cast.sprite", "cast.png");
        }
    }

    /**
     * After this call, the next UnitView constructed loads the cast sprite again.
     */
    public static void releaseResources() {
        if (unitSprite != null) {
            unitSprite.release();
        }
        unitSprite = null;
    }

    /**
     * Puts a unit in this place (null empties it) and moves its battle sprite here.
     */
    public void setUnit(Combatant unit) {
        this.unit = unit;
        // An occupied place always starts at status 0, whatever status it had before.
        this.status = unit == null ? 2 : 0;
        if (unit != null && unit.getSprite() != null) {
            unit.getSprite().setPosition(posX, posY);
        }
    }

    /**
     * An idle unit stands in its place and plays its current sequence; while an action moves it,
     * the sprite is drawn where the action put it.
     */
    public void draw(Graphics g) {
        if (unit == null) {
            return;
        }
        AnimatedSprite sprite = unit.getSprite();
        if (mode == 0) {
            // An idle unit is put back at its place on every frame, which undoes any position an
            // action left.
            sprite.setPosition(posX, posY);
            sprite.nextFrame();
        }
        sprite.paint(g, 0, 0);
    }
}
