/*
 * Shows a centred panel with one row per party member, each row having an HP bar and an MP bar, to
 * preview how a recovery item will fill them. setItem works out the amount each of the first three
 * members would regain. Each paint then moves a per-member step one point closer to that amount,
 * so the bars grow frame by frame. Confirming applies the item, removes it from the bag and stops
 * the loop; cancelling stops without changes. Once used is set, paint draws nothing.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Preview of a recovery item on up to three party members, with bars that grow one point per frame
 * toward the restored amount before the item is applied.
 */
public final class UseDrugPanel extends GameScene {
    /**
     * Scene id taken from the string's hash.
     */
    public static int USE_DRUG_ID = "ShowUseDrug".hashCode();
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Bar size in pixels; fills are scaled to barLength.
     */
    private int barLength = 50;
    private int barHeight = 5;
    private Vector entries;
    private int iconFrame;
    /**
     * Preview amounts in raw points for entries 0, 1 and 2; the step fields below climb toward
     * them.
     */
    private int hpTargetA;
    private int hpTargetB;
    private int hpTargetC;
    private int mpTargetA;
    private int mpTargetB;
    private int mpTargetC;
    /**
     * Amounts currently added to the bars, starting at 0 and growing by one per paint.
     */
    private int hpStepA;
    private int hpStepB;
    private int hpStepC;
    private int mpStepA;
    private int mpStepB;
    private int mpStepC;
    private Consumable item;
    /**
     * Set on confirm; after that, paint draws nothing.
     */
    private boolean used = false;

    public UseDrugPanel(Vector members) {
        super(USE_DRUG_ID);
        this.entries = members;
        this.width = 131;
        // Height is 20 pixels of padding, 18 per member and 7 between members; three members give
        // 88. x and y centre the panel on the screen.
        this.height = ((this.entries.size() - 1) * 7) + 20 + (this.entries.size() * 18);
        this.x = (Screen.width - this.width) / 2;
        this.y = (Screen.height - this.height) / 2;
    }

    /**
     * Must be called before the first paint or onKeyPressed, since both read the item. Only the first
     * three entries get targets; more are drawn but never animate.
     */
    public final void setItem(Consumable item) {
        this.item = item;
        for (int i = 0; i < this.entries.size(); i++) {
            Combatant mm = (Combatant) this.entries.elementAt(i);
            // Restored amount in raw points, as paint adds the step to the current value before it
            // scales the sum to the 50-pixel bar.
            int p1 = this.item.calcHpRestore(mm.getMaxHp());
            int p2 = this.item.calcMpRestore(mm.getMaxMp());
            // Members at 0 HP or below preview no gain.
            if (mm.getHp() <= 0) {
                p1 = 0;
                p2 = 0;
            }
            switch (i) {
                case 0:
                    // Kind 7 previews a third of max HP even for a member at 0 HP, and leaves the
                    // MP target at its earlier value.
                    if (this.item.getKind() == 7) {
                        this.hpTargetA = mm.getMaxHp() / 3;
                        break;
                    } else {
                        this.hpTargetA = p1;
                        this.mpTargetA = p2;
                        break;
                    }
                case 1:
                    if (this.item.getKind() == 7) {
                        this.hpTargetB = mm.getMaxHp() / 3;
                        break;
                    } else {
                        this.hpTargetB = p1;
                        this.mpTargetB = p2;
                        break;
                    }
                case 2:
                    if (this.item.getKind() == 7) {
                        this.hpTargetC = mm.getMaxHp() / 3;
                        break;
                    } else {
                        this.hpTargetC = p1;
                        this.mpTargetC = p2;
                        break;
                    }
                default:
                    break;
            }
        }
    }

    public final void paint(Graphics g) {
        if (!this.used) {
            int iconY = this.y + 10;
            int barY = (this.y + 10) + 3;
            // Each step grows by one per paint and stops at its target, and a target of 0 or less
            // is reached at once; a target of 3 gives 1, 2, 3, 3 over four paints.
            this.hpStepA = this.hpStepA + 1 >= this.hpTargetA ? this.hpTargetA : this.hpStepA + 1;
            this.hpStepB = this.hpStepB + 1 >= this.hpTargetB ? this.hpTargetB : this.hpStepB + 1;
            this.hpStepC = this.hpStepC + 1 >= this.hpTargetC ? this.hpTargetC : this.hpStepC + 1;
            this.mpStepA = this.mpStepA + 1 >= this.mpTargetA ? this.mpTargetA : this.mpStepA + 1;
            this.mpStepB = this.mpStepB + 1 >= this.mpTargetB ? this.mpTargetB : this.mpStepB + 1;
            this.mpStepC = this.mpStepC + 1 >= this.mpTargetC ? this.mpTargetC : this.mpStepC + 1;
            g.setColor(16308896);
            g.fillRect(this.x, this.y, this.width, this.height);
            PanelDialog.drawFrame(g, this.x, this.y, this.height);
            for (int i = 0; i < this.entries.size(); i++) {
                Combatant mm = (Combatant) this.entries.elementAt(i);
                // Picks the frame in the shared list sprite by member type: type 2 uses frame 2,
                // type 8 frame 0, any other type frame 1.
                switch (mm.getType()) {
                    case 2:
                        this.iconFrame = 2;
                        break;
                    case 8:
                        this.iconFrame = 0;
                        break;
                    default:
                        this.iconFrame = 1;
                        break;
                }
                TitleMenu.listSprite.drawFrame(g, this.iconFrame, this.x + 10, iconY + 2, 0);
                int w = 0;
                int w2 = 0;
                switch (i) {
                    case 0:
                        // Width is the current value plus the step, scaled to 50 pixels and capped
                        // at 50; 40 HP plus a step of 20 out of 100 gives 30. Rows after the third
                        // keep widths of 0, so only their outlines show.
                        w = ((mm.getHp() + this.hpStepA) * this.barLength) / mm.getMaxHp() >= this.barLength ? this.barLength : ((mm.getHp() + this.hpStepA) * this.barLength) / mm.getMaxHp();
                        w2 = ((mm.getMp() + this.mpStepA) * this.barLength) / mm.getMaxMp() >= this.barLength ? this.barLength : ((mm.getMp() + this.mpStepA) * this.barLength) / mm.getMaxMp();
                        break;
                    case 1:
                        w = ((mm.getHp() + this.hpStepB) * this.barLength) / mm.getMaxHp() >= this.barLength ? this.barLength : ((mm.getHp() + this.hpStepB) * this.barLength) / mm.getMaxHp();
                        w2 = ((mm.getMp() + this.mpStepB) * this.barLength) / mm.getMaxMp() >= this.barLength ? this.barLength : ((mm.getMp() + this.mpStepB) * this.barLength) / mm.getMaxMp();
                        break;
                    case 2:
                        w = ((mm.getHp() + this.hpStepC) * this.barLength) / mm.getMaxHp() >= this.barLength ? this.barLength : ((mm.getHp() + this.hpStepC) * this.barLength) / mm.getMaxHp();
                        w2 = ((mm.getMp() + this.mpStepC) * this.barLength) / mm.getMaxMp() >= this.barLength ? this.barLength : ((mm.getMp() + this.mpStepC) * this.barLength) / mm.getMaxMp();
                        break;
                }
                g.setColor(16711680);
                // The HP fill is drawn on top and the MP fill 8 pixels lower; the outlines come
                // after the fills so they frame them.
                g.fillRect(this.x + 68, barY, w, this.barHeight);
                g.setColor(49149);
                g.fillRect(this.x + 68, barY + 8, w2, this.barHeight);
                g.setColor(0);
                g.drawRect(this.x + 68, barY, this.barLength, this.barHeight);
                g.drawRect(this.x + 68, 8 + barY, this.barLength, this.barHeight);
                // Next row: icons move down 25 pixels, bars 24.
                iconY += 25;
                barY += 24;
            }
        }
    }

    public final void onKeyPressed() {
        // Fire, the left soft key and 5 confirm.
        if (Screen.isKeyDown(Screen.keyFire) || Screen.isKeyDown(Screen.keySoftLeft) || Screen.isKeyDown(Screen.key5)) {
            int i;
            Combatant m;
            switch (this.item.getKind()) {
                // Kind 5 heals only the first entry, and only if alive; kind 6 heals every entry,
                // alive or not; kind 7 adds a third of max HP and of max MP to the first
                // entry.
                case 5:
                    m = (Combatant) this.entries.elementAt(0);
                    if (m.getHp() > 0) {
                        m.setHp(m.getHp() + this.item.calcHpRestore(m.getMaxHp()));
                        m.setMp(m.getMp() + this.item.calcMpRestore(m.getMaxMp()));
                        break;
                    }
                    break;
                case 6:
                    for (i = 0; i < this.entries.size(); i++) {
                        m = (Combatant) this.entries.elementAt(i);
                        m.setHp(m.getHp() + this.item.calcHpRestore(m.getMaxHp()));
                        m.setMp(m.getMp() + this.item.calcMpRestore(m.getMaxMp()));
                    }
                    break;
                case 7:
                    m = (Combatant) this.entries.elementAt(0);
                    m.setHp(m.getHp() + m.getMaxHp() / 3);
                    m.setMp(m.getMp() + m.getMaxMp() / 3);
                    break;
            }
            // A kind outside 5 to 7 changes nobody, but the item is still marked used and consumed
            // from the bag.
            this.used = true;
            StoryScene.gameData.getBag().consume(this.item);
            stopLoop();
        } else if (Screen.isKeyDown(Screen.keyCancel)) {
            // Cancel leaves members and bag as they were.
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
