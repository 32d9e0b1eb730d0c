/*
 * Shows a party member's status page. A left panel holds the member's name frame and face
 * portrait; a right panel holds the level and the HP, MP and experience bars. The first paint
 * loads art, lays out positions and builds the member list: the hero first, then partners in state
 * 1. refreshCurrentRole turns the selected member into cached strings, text positions and bar
 * widths, which every later paint only draws. Arrow keys change the member; confirm opens a choice
 * leading to an attribute, equipment or skill screen. While the quest stage read at construction
 * lies from 21 to 25, index 1 is always shown.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PropertyPage extends DialogPage {
    /**
     * Members to page through; rebuilt on first paint with the hero at index 0, which the confirm
     * handler casts back to PlayerData.
     */
    private Vector targets = new Vector();
    private int selectedIndex;
    private Combatant currentRole;
    private int panelWidth = 78;
    private int panelHeight = 150;
    /**
     * Left panel origin, offset from the inherited base position; the right panel at x3 starts 4
     * pixels past the left panel's right edge.
     */
    private int x2 = (baseX + 8);
    private int y2 = (baseY + 26) + 8;
    private int x3 = ((this.x2 + this.panelWidth) + 2) + 2;
    /**
     * Level box, inset 6 pixels inside the right panel.
     */
    private int x4 = this.x3 + 6;
    private int y4 = this.y2 + 6;
    private int levelBoxWidth = 66;
    private int levelBoxHeight = 20;
    private int nameTextX = this.x2 + 2;
    private int nameTextY = this.y2 + 4;
    private int nameX;
    private int nameY;
    private int arrowX;
    private int arrowY;
    private int faceX;
    private int faceY;
    private Image currentFace;
    private Image[] faceImages;
    private SpriteSheet nameSprite;
    private SpriteSheet barSprite;
    private SpriteSheet arrowSprite;
    private SpriteSheet attrIconSprite;
    private int hpIconY;
    private int hpTextY;
    private int hpBarY;
    private int barWidth1;
    private int mpIconY;
    private int mpTextY;
    private int mpBarY;
    private int barWidth2;
    private int expIconY;
    private int expTextY;
    private int expBarY;
    private int barWidth3;
    private int barX;
    /**
     * Horizontal centre of the right panel; the level and value strings are centred on it.
     */
    private int statsCenterX = this.x3 + (this.panelWidth >> 1);
    private int iconX;
    private String hpText;
    private String mpText;
    private String expText;
    private int hpTextLength;
    private int mpTextLength;
    private int expTextLength;
    private int hpTextX;
    private int mpTextX;
    private int expTextX;
    /**
     * Corner radius used for every panel.
     */
    private int radius = 5;
    /**
     * Which of the three portraits and name frames to show; refreshCurrentRole sets it by matching
     * the member's name.
     */
    private int faceIndex = 0;
    private PlayerData hero;
    /**
     * Stage of the quest found by name, read once in the constructor; stages 21 to 25 pin the
     * selection to index 1.
     */
    private int mainStoryIndex = 0;

    public PropertyPage(PanelDialog scene, PlayerData hero) {
        super("PropertyPage".hashCode(), 0, scene);
        this.screen = scene.screen;
        this.hero = hero;
        // Assumes the hero's quest list contains this quest; the stage is not read again, so
        // changes made while the page is open are not seen.
        this.mainStoryIndex = hero.getQuests().findQuest("主线剧情").getStage();
    }

    public final void paint(Graphics g) {
        // Lazy setup on the first paint, guarded by the initialized flag, so resources load only when
        // the page is first drawn.
        if (!this.initialized) {
            this.initialized = true;
            this.faceImages = new Image[3];
            try {
                Image bar = ResourceLoader.loadImage("/image", "attIco.png");
                this.barSprite = new SpriteSheet();
                this.barSprite.addGrid(bar, 58, 11);
                Image tmp = ResourceLoader.loadImage("/image", "att3.png");
                this.attrIconSprite = new SpriteSheet();
                this.attrIconSprite.addGrid(tmp, 37, 20);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.nameSprite = TitleMenu.listSprite;
            this.arrowSprite = TitleMenu.arrowSprite;
            // The name frame is centred in the left panel, and the arrow pair sits just to its
            // right at its vertical middle.
            this.nameX = (this.x2 + (this.panelWidth >> 1)) - (this.nameSprite.getFrameWidth() >> 1);
            this.nameY = this.nameTextY + 5;
            this.arrowX = this.nameX + this.nameSprite.getFrameWidth();
            this.arrowY = this.nameY + (this.nameSprite.getFrameHeight() >> 1);
            this.faceX = (this.x2 + this.panelWidth) - 63;
            this.faceY = (this.y2 + this.panelHeight) - 95;
            // The three stat rows stack downward: icon, then text one pixel above the icon's
            // bottom, then the bar 11 pixels below the text; the next icon starts right under the
            // bar.
            this.hpIconY = (this.y4 + this.levelBoxHeight) + 1;
            this.hpTextY = (this.hpIconY + this.attrIconSprite.getFrameHeight()) - 1;
            this.hpBarY = this.hpTextY + 11;
            this.mpIconY = this.hpBarY + this.barSprite.getFrameHeight();
            this.mpTextY = (this.mpIconY + this.attrIconSprite.getFrameHeight()) - 1;
            this.mpBarY = this.mpTextY + 11;
            this.expIconY = this.mpBarY + this.barSprite.getFrameHeight();
            this.expTextY = (this.expIconY + this.attrIconSprite.getFrameHeight()) - 1;
            this.expBarY = this.expTextY + 11;
            // Icons sit twice the wide-font width to the left of the right panel's centre.
            this.iconX = (this.x3 + (this.panelWidth >> 1)) - (Screen.fontWidthWide << 1);
            this.barX = this.statsCenterX - (this.barSprite.getFrameWidth() >> 1);
            this.targets = new Vector();
            this.targets.addElement(this.hero);
            // Partners whose state is not 1 are left out; if anything here throws, a message is
            // printed and the list keeps only the hero.
            try {
                Partner[] parts = this.hero.getPartners();
                for (int i = 0; i < parts.length; i++) {
                    if (parts[i].getState() == 1) {
                        this.targets.addElement(parts[i]);
                    }
                }
            } catch (Exception ero) {
                System.out.println("PropertyPage:主角对象不能为空");
            }
            this.selectedIndex = 0;
            if (this.mainStoryIndex >= 21 && this.mainStoryIndex <= 25) {
                this.selectedIndex = 1;
            }
            refreshCurrentRole();
        }
        PanelDrawer.drawPanel(g, this.x2, this.y2, this.panelWidth, this.panelHeight, this.radius, this.radius, 16768426, 770871, 15119445);
        this.nameSprite.drawFrame(g, this.faceIndex, this.nameX, this.nameY, 0);
        // The up and down arrows appear only when there is another member to switch to; the
        // inherited arrowOffset shifts them in opposite directions.
        if (this.targets.size() > 1) {
            blink();
            this.arrowSprite.drawFrame(g, 0, this.arrowX, this.arrowY - arrowOffset, 0);
            this.arrowSprite.drawFrame(g, 1, this.arrowX, (this.arrowY + this.arrowSprite.getFrameHeight()) + arrowOffset, 0);
        }
        // The portrait is clipped to the left panel's inner width; afterwards the clip is reset to
        // the full screen for the rest of the paint.
        g.clipRect(this.nameTextX, this.faceY, this.panelWidth - 10, this.currentFace.getHeight());
        g.drawImage(this.currentFace, this.faceX, this.faceY, 0);
        g.setClip(0, 0, Screen.width, Screen.height);
        g.setColor(0);
        // Inside the 21..25 range the frame height comes from face slot 2, otherwise from the slot
        // of the member shown, which refreshCurrentRole has loaded.
        if (this.mainStoryIndex < 21 || this.mainStoryIndex > 25) {
            g.drawRect(this.faceX, this.faceY, 54, this.faceImages[this.faceIndex].getHeight());
        } else {
            g.drawRect(this.faceX, this.faceY, 54, this.faceImages[2].getHeight());
        }
        PanelDrawer.drawPanel(g, this.x3, this.y2, this.panelWidth, this.panelHeight, this.radius, this.radius, 16768426, 770871, 15119445);
        PanelDrawer.drawPanel(g, this.x4, this.y4, this.levelBoxWidth, this.levelBoxHeight, this.radius, this.radius, 16768426, 770871, 15119445);
        // Anchor 17 is HCENTER|TOP, so the level text is centred on statsCenterX.
        g.setColor(13344516);
        g.drawString(new StringBuffer().append("等级：").append(this.currentRole.getLevel()).toString(), this.statsCenterX, this.y4 + 2, 17);
        this.attrIconSprite.drawFrame(g, 0, this.iconX, this.hpIconY, 0);
        this.numberFont.drawText(g, this.hpText, this.hpTextX, this.hpTextY);
        g.setColor(11085601);
        // Each bar draws its coloured fill at the computed width first, then the bar frame over
        // it.
        g.fillRect(this.barX, this.hpBarY, this.barWidth1, this.barSprite.getFrameHeight());
        this.barSprite.drawFrame(g, 0, this.barX, this.hpBarY, 0);
        this.attrIconSprite.drawFrame(g, 1, this.iconX, this.mpIconY, 0);
        this.numberFont.drawText(g, this.mpText, this.mpTextX, this.mpTextY);
        g.setColor(2982124);
        g.fillRect(this.barX, this.mpBarY, this.barWidth2, this.barSprite.getFrameHeight());
        this.barSprite.drawFrame(g, 1, this.barX, this.mpBarY, 0);
        this.attrIconSprite.drawFrame(g, 2, this.iconX, this.expIconY, 0);
        this.numberFont.drawText(g, this.expText, this.expTextX, this.expTextY);
        g.setColor(3577652);
        g.fillRect(this.barX, this.expBarY, this.barWidth3, this.barSprite.getFrameHeight());
        this.barSprite.drawFrame(g, 2, this.barX, this.expBarY, 0);
        // Button hints come from the inherited icon sheet and are drawn at the inherited label
        // positions.
        this.buttonIcons.drawFrame(g, 0, this.labelX, this.labelY, 0);
        this.buttonIcons.drawFrame(g, 1, this.valueX, this.labelY, 0);
    }

    /**
     * Turns selectedIndex into currentRole and into the cached strings and widths that paint uses.
     * It must run after the bar sprite is loaded, because the widths depend on its frame width.
     */
    private void refreshCurrentRole() {
        // In stages 21 to 25, every call resets the index to 1, so the arrow keys cannot move away
        // from it; the list must then hold at least two members.
        if (this.mainStoryIndex >= 21 && this.mainStoryIndex <= 25) {
            this.selectedIndex = 1;
        }
        this.currentRole = (Combatant) this.targets.elementAt(this.selectedIndex);
        // Steps forward, wrapping at the end, until it reaches a member whose state is 1; at least
        // one member must be in that state for the loop to end.
        while (this.currentRole.getState() != 1) {
            this.selectedIndex++;
            if (this.selectedIndex >= this.targets.size()) {
                this.selectedIndex = 0;
            }
            this.currentRole = (Combatant) this.targets.elementAt(this.selectedIndex);
        }
        // If the name matches none of the three, faceIndex keeps its previous value.
        if (this.currentRole.getName().equals(GameSettings.characterNames[0])) {
            this.faceIndex = 0;
        }
        if (this.currentRole.getName().equals(GameSettings.characterNames[1])) {
            this.faceIndex = 1;
        }
        if (this.currentRole.getName().equals(GameSettings.characterNames[2])) {
            this.faceIndex = 2;
        }
        // Each portrait slot loads once and then stays cached in faceImages.
        if (this.faceImages[this.faceIndex] == null) {
            this.faceImages[this.faceIndex] = ResourceLoader.loadImage("/master", new StringBuffer().append(this.faceIndex).append("_Face.png").toString());
        }
        this.currentFace = this.faceImages[this.faceIndex];
        this.hpText = new StringBuffer().append(this.currentRole.getHp()).append("/").append(this.currentRole.getMaxHp()).toString();
        this.hpTextLength = this.hpText.length();
        // Text is centred by moving left 4 pixels per character; for example, "120/300" has 7
        // characters and starts 28 pixels left of centre.
        this.hpTextX = this.statsCenterX - (this.hpTextLength << 2);
        // The fill width scales current over maximum to the bar frame width, and integer division
        // rounds down; for example, 30 of 120 on a 58-wide frame gives 14. Maximum HP, and maximum
        // MP below, must be above 0.
        this.barWidth1 = (this.currentRole.getHp() * this.barSprite.getFrameWidth()) / this.currentRole.getMaxHp();
        this.mpText = new StringBuffer().append(this.currentRole.getMp()).append("/").append(this.currentRole.getMaxMp()).toString();
        this.mpTextLength = this.mpText.length();
        this.mpTextX = this.statsCenterX - (this.mpTextLength << 2);
        this.barWidth2 = (this.currentRole.getMp() * this.barSprite.getFrameWidth()) / this.currentRole.getMaxMp();
        this.expText = null;
        // Level 30 is treated as the cap, and no experience target is read for it.
        if (this.currentRole.getLevel() != 30) {
            this.expText = new StringBuffer().append(this.currentRole.getExp()).append("/").append(this.currentRole.getExpToNext()).toString();
            this.expTextLength = this.expText.length();
            this.expTextX = this.statsCenterX - (this.expTextLength << 2);
            this.barWidth3 = (this.currentRole.getExp() * this.barSprite.getFrameWidth()) / this.currentRole.getExpToNext();
            return;
        }
        // maximum level: the experience bar is shown full
        this.expText = "0/0";
        this.expTextLength = this.expText.length();
        this.expTextX = this.statsCenterX - (this.expTextLength << 2);
        this.barWidth3 = this.barSprite.getFrameWidth();
    }

    public final void onKeyPressed() {
        // Left/up steps back and right/down steps forward, both wrapping; confirm opens the choice
        // menu. super.onKeyPressed runs only when neither arrow was pressed.
        if (!Screen.isKeyDown(Screen.keyLeft) && !Screen.isKeyDown(Screen.keyUp)) {
            if (!Screen.isKeyDown(Screen.keyRight) && !Screen.isKeyDown(Screen.keyDown)) {
                if (Screen.isKeyDown(Screen.keyFire) || Screen.isKeyDown(Screen.key5) || Screen.isKeyDown(Screen.keySoftLeft)) {
                    // This page and its parent scene are both hidden while the choice and the
                    // chosen screen run, and both are shown again afterwards, whatever was chosen.
                    this.scene.setVisible(false);
                    setVisible(false);
                    ChoiceDialog selectDialog = new ChoiceDialog("RoleRemark".hashCode());
                    this.screen.add(selectDialog);
                    // Cases 0 to 2 below follow the order of the three options in this string; any
                    // other result opens nothing.
                    int choice = selectDialog.showChoices("详细属性;更换装备;查看技能");
                    this.screen.removeById(selectDialog.tag);
                    switch (choice) {
                        case 0:
                            // The detail view gets the shown member and the hero, who sits at
                            // index 0.
                            EquipDialog equipDetail = new EquipDialog((Combatant) this.targets.elementAt(this.selectedIndex), (PlayerData) this.targets.elementAt(0), null);
                            this.screen.add(equipDetail);
                            equipDetail.runLoop();
                            this.screen.removeById(equipDetail.tag);
                            break;
                        case 1:
                            // The equipment and skill screens both take the hero and the list
                            // index of the shown member; the last argument, 0 or 1, picks between
                            // them.
                            EquipmentPanel equipChange = new EquipmentPanel((PlayerData) this.targets.elementAt(0), this.selectedIndex, 0);
                            this.screen.add(equipChange);
                            equipChange.runLoop();
                            this.screen.removeById(equipChange.tag);
                            break;
                        case 2:
                            EquipmentPanel skillList = new EquipmentPanel((PlayerData) this.targets.elementAt(0), this.selectedIndex, 1);
                            this.screen.add(skillList);
                            skillList.runLoop();
                            this.screen.removeById(skillList.tag);
                            break;
                    }
                    this.scene.setVisible(true);
                    setVisible(true);
                }
                super.onKeyPressed();
                return;
            }
            // A forward step wraps from the last member to 0.
            this.selectedIndex++;
            if (this.selectedIndex >= this.targets.size()) {
                this.selectedIndex = 0;
            }
            refreshCurrentRole();
            return;
        }
        // A backward step wraps from 0 to the last member.
        this.selectedIndex--;
        if (this.selectedIndex < 0) {
            this.selectedIndex = this.targets.size() - 1;
        }
        refreshCurrentRole();
    }

    public final void onKeyHeld() {
    }

    public final void onKeyReleased() {
    }
}
