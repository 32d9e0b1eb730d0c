/*
 * A battle command menu. It draws six icons from one sprite in a row 26 pixels apart, an animated
 * cursor over the chosen icon and that icon's label centred below. getSelection runs the scene
 * loop until a confirm key and returns index 0–5. Choosing entry 5 first runs a drug shop in a
 * nested TitleMenu and returns -1. paintUnitStatus is static and needs loadResources to have
 * filled the shared fightHeadSprite first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class WarMenu extends GameScene
{

    public static final int warMenuId = "warMenu".hashCode();
    private AnimatedSprite menuSprite;
    private int selectedIndex = 0;
    /**
     * Subtraction binds tighter than the shift, so this is (width - 120) / 2; on a 240-pixel
     * screen the row starts at x = 60.
     */
    private int menuLeft = Screen.width - 120 >> 1;
    private UnitView unit;
    private PlayerData hero;
    private static AnimatedSprite fightHeadSprite;

    /**
     * Must run before paintUnitStatus, which uses fightHeadSprite with no null check;
     * releaseResources frees it again.
     */
    public static void loadResources()
    {
        fightHeadSprite = ResourceLoader.loadSprite("/fightHead", "name.sprite", "name.png");
    }

    public static void releaseResources()
    {
        fightHeadSprite.release();
        fightHeadSprite = null;
    }
    /**
     * The cursor's frame is kept here between paints, because each paint redraws the same sprite
     * with other sequences first.
     */
    private int frame = 0;
    private final int centerX = Screen.width >> 1;
    private int textY;
    private int menuTop;

    public WarMenu(AnimatedSprite menuSprite, UnitView unit, PlayerData hero)
    {
        super(warMenuId);
        this.menuSprite = menuSprite;
        this.unit = unit;
        this.hero = hero;
        // Two fifths of the height: a 320-pixel screen gives menuTop 128, and the label sits one
        // pixel below a font line under it.
        menuTop = (Screen.height / 5) << 1;
        textY = menuTop + Screen.fontHeight + 1;
    }

    public final int getSelection()
    {
        // Blocks until onKeyPressed calls stopLoop, so the returned index is the confirmed choice, or -1
        // after a visit to the shop.
        runLoop();
        return selectedIndex;
    }

    public final void paint(Graphics g)
    {
        int i;
        // Sequences 0–5 are the six icons; on exit i is 6, which the cursor then uses.
        for (i = 0; i < 6; i++)
        {
            menuSprite.setSequence(i);
            menuSprite.setPosition(menuLeft + (i * 26), menuTop);
            menuSprite.paint(g, 0, 0);
        }

        // sequence 6 is the selection cursor drawn over the current entry
        menuSprite.setSequence(i);
        menuSprite.setPosition(menuLeft + (selectedIndex * 26) + 1, menuTop + 1);
        menuSprite.setFrame(frame);
        menuSprite.nextFrame();
        // Stores the advanced frame so the next paint continues the cursor animation from it.
        frame = menuSprite.getFrame();
        menuSprite.paint(g, 0, 0);
        paintUnitStatus(g, unit);
        g.setColor(0xffffff);
        // After a shop visit the index is -1, which matches no case, so no label is drawn.
        switch (selectedIndex)
        {
            case 0:
                g.drawString("攻击", centerX, textY, 17);
                return;
            case 1:
                g.drawString("技能", centerX, textY, 17);
                return;
            case 2:
                g.drawString("变身", centerX, textY, 17);
                return;
            case 3:
                g.drawString("药品", centerX, textY, 17);
                return;
            case 4:
                g.drawString("逃跑", centerX, textY, 17);
                return;
            case 5:
                g.drawString("商城", centerX, textY, 17);
                break;
        }
    }

    public static void paintUnitStatus(Graphics g, UnitView unit)
    {
        if (unit == null)
        {
            return;
        }
        // Stays 0 when the name matches none of the three character names, so the first name plate
        // is shown.
        int index = 0;
        if (unit.unit.getName().equals(GameSettings.characterNames[0]))
        {
            index = 0;
        }
        if (unit.unit.getName().equals(GameSettings.characterNames[1]))
        {
            index = 1;
        }
        if (unit.unit.getName().equals(GameSettings.characterNames[2]))
        {
            index = 2;
        }
        fightHeadSprite.setSequence(index);
        fightHeadSprite.setPosition(10, 10);
        fightHeadSprite.paint(g, 0, 0);
        int hpWidth = 0;
        int mpWidth = 0;
        // The zero checks prevent division by zero; HP 50 of 100 gives 50 * 39 / 100 = 19 pixels
        // of a 39-pixel bar.
        if (unit.unit.getMaxHp() > 0)
        {
            hpWidth = unit.unit.getHp() * 39 / unit.unit.getMaxHp();
        }
        if (unit.unit.getMaxMp() > 0)
        {
            // MP never exceeds getMaxMp, so the bar stays within the 39-pixel outline.
            mpWidth = unit.unit.getMp() * 39 / unit.unit.getMaxMp();
        }

        g.setColor(0xff0000);
        g.fillRect(51, 38, hpWidth, 4);
        g.setColor(0x8899ff);
        g.fillRect(51, 57, mpWidth, 4);
        // The outlines are drawn after the fills so they stay visible on top of the bars.
        g.setColor(0x000000);
        g.drawRect(51, 38, 39, 4);
        g.drawRect(51, 57, 39, 4);
        // draw the unit's portrait frame, then restore its animation state and position
        int frame = unit.unit.getSprite().getFrame();
        int sequence = unit.unit.getSprite().getSequence();
        unit.unit.getSprite().setSequence(0);
        unit.unit.getSprite().setFrame(0);
        unit.unit.getSprite().setPosition(0, 0);
        unit.unit.getSprite().paint(g, 35, 70);
        unit.unit.getSprite().setSequence(sequence);
        unit.unit.getSprite().setFrame(frame);
        // The sprite goes back to the unit's field position so its normal drawing elsewhere is
        // unchanged.
        unit.unit.getSprite().setPosition(unit.posX, unit.posY);
    }

    public final void onKeyPressed()
    {
        if (Screen.isKeyDown(Screen.keyLeft) || Screen.isKeyDown(Screen.key4))
        {
            if (selectedIndex > 0)
            {
                selectedIndex--;
            }
            else
            {
                // Left from the first entry wraps to the last.
                selectedIndex = 5;
            }
            // entry 2 is skipped unless the acting unit is the hero
            if (selectedIndex == 2 && !unit.unit.equals(hero))
            {
                selectedIndex = 1;
            }
        }
        if (Screen.isKeyDown(Screen.keyRight) || Screen.isKeyDown(Screen.key6))
        {
            if (selectedIndex < 5)
            {
                selectedIndex++;
            }
            else
            {
                selectedIndex = 0;
            }
            // Going right skips entry 2 for non-hero units, just as going left does.
            if (selectedIndex == 2 && !unit.unit.equals(hero))
            {
                selectedIndex = 3;
            }
        }
        // Fire, key 5 and the left soft key each confirm the current entry.
        if (Screen.isKeyDown(Screen.keyFire) || Screen.isKeyDown(Screen.key5) || Screen.isKeyDown(Screen.keySoftLeft))
        {
            if (selectedIndex == 5)
            {
                // Hides the menu while the shop runs; titleMenu.runLoop blocks until the shop
                // ends, and the menu is then removed by its tag.
                setVisible(false);
                TitleMenu titleMenu = new TitleMenu(true, null);
                screen.add(titleMenu);
                titleMenu.addPage(new DrugShopPage(titleMenu, hero));
                titleMenu.runLoop();
                screen.removeById(titleMenu.tag);
                // -1 tells the caller of getSelection that no battle command was chosen.
                selectedIndex = -1;
            }
            // Ends the loop started in getSelection, for the shop entry as for every other entry.
            stopLoop();
        }
    }

    public final void onKeyHeld()
    {
    }

    public final void onKeyReleased()
    {
    }

    public final void onRemove()
    {
    }
}
