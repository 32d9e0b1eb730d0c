package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Opened from the property page for one party member. Mode 0 lists the member's five equipment
 * slots and changes the piece in the chosen slot; mode 1 lists the member's skills with the
 * description of the selected one. Up and down choose a row, left and right scroll the
 * description, back closes the panel.
 */
public final class EquipmentPanel extends GameScene {
    /**
     * The row index doubles as the Equipment kind and as the index into the member's equips array.
     * This order must therefore stay weapon, hat, clothes, ring, shoes.
     */
    private static final String[] slotNames = {"武器", "帽子", "衣服", "戒指", "鞋子"};
    private PlayerData player;
    private Combatant member;
    private int mode;
    private Vector skills;
    private int selectedIndex = 0;
    private int scrollOffset = 0;
    private int visibleRows = 5;
    private int width = 150;
    private int rowHeight = Screen.fontHeight + 6;
    /**
     * This is a title strip of 30, then the rows, three description lines and 20 of margin. With a
     * 12-pixel font, rowHeight is 18 and height is 30 + 90 + 36 + 20 = 176.
     */
    private int height = 30 + visibleRows * rowHeight + 3 * Screen.fontHeight + 20;
    /**
     * Shift binds looser than minus, so this centres the panel. On a 240-wide screen, (240 - 150)
     * >> 1 = 45.
     */
    private int left = Screen.width - width >> 1;
    private int top = Screen.height - height >> 1;
    private TextScroller description = new TextScroller();

    /**
     * memberIndex counts as the property page does: the hero first, then each partner whose state
     * is 1.
     */
    public EquipmentPanel(PlayerData player, int memberIndex, int mode) {
        super("EquipmentPanel".hashCode());
        this.player = player;
        this.mode = mode;
        Vector members = new Vector();
        members.addElement(player);
        Partner[] partners = player.getPartners();
        for (int i = 0; i < partners.length; i++) {
            if (partners[i].getState() == 1) {
                members.addElement(partners[i]);
            }
        }
        // An index past the last active member falls back to the hero.
        if (memberIndex >= members.size()) {
            memberIndex = 0;
        }
        this.member = (Combatant) members.elementAt(memberIndex);
        // skills is loaded only in mode 1. rowCount and showDescription read it only in that mode.
        if (mode == 1) {
            this.skills = member.getEnabledSkills();
        }
        // TextScroller draws the rows that fit in its height less 10 pixels.
        description.setBounds(left + 12, top + 30 + visibleRows * rowHeight + 4, width - 20, 3 * Screen.fontHeight + 10);
        showDescription();
    }

    private int rowCount() {
        return mode == 0 ? slotNames.length : skills.size();
    }

    private void showDescription() {
        if (mode == 1 && skills.size() > 0) {
            description.setText(((Skill) skills.elementAt(selectedIndex)).getDescription(), Screen.font, null);
        } else if (mode == 0 && member.getEquips()[selectedIndex] != null) {
            description.setText(member.getEquips()[selectedIndex].getDescription(), Screen.font, null);
        } else {
            description.setText(" ", Screen.font, null);
        }
    }

    public final void paint(Graphics g) {
        g.setColor(16308896);
        g.fillRect(left, top, width, height);
        PanelDialog.drawFrame(g, left, top, height);
        g.setColor(0);
        g.drawString(member.getName() + (mode == 0 ? "：更换装备" : "：查看技能"), Screen.width >> 1, top + 10, 17);
        int rowY = top + 30;
        // Mode 0 always has five rows, so this text can only show for a member with no skills.
        if (rowCount() == 0) {
            g.drawString("没有技能", Screen.width >> 1, rowY + 3, 17);
        }
        for (int i = scrollOffset; i < rowCount() && i < scrollOffset + visibleRows; i++) {
            PanelDrawer.drawPanel(g, left + 10, rowY, width - 20, rowHeight - 2, 5, 5, i == selectedIndex ? 0xD89100 : 0xf1d8a0, 0xc75318, 0xE6B455);
            g.setColor(0);
            if (mode == 0) {
                Equipment piece = member.getEquips()[i];
                g.drawString(slotNames[i], left + 16, rowY + 2, 0);
                g.drawString(piece == null ? "无" : piece.getName(), left + width - 16, rowY + 2, 24);
            } else {
                g.drawString(((Skill) skills.elementAt(i)).getName(), Screen.width >> 1, rowY + 2, 17);
            }
            rowY += rowHeight;
        }
        description.paint(g, new int[] {0, 0, 0}, new int[] {199, 83, 24});
        g.setClip(0, 0, Screen.width, Screen.height);
    }

    public final void onKeyPressed() {
        if (Screen.isKeyDown(Screen.keySoftRight)) {
            stopLoop();
            return;
        }
        if (Screen.isKeyDown(Screen.keyUp) || Screen.isKeyDown(Screen.key2)) {
            if (selectedIndex > 0) {
                selectedIndex--;
            }
            if (selectedIndex < scrollOffset) {
                scrollOffset = selectedIndex;
            }
            showDescription();
            return;
        }
        if (Screen.isKeyDown(Screen.keyDown) || Screen.isKeyDown(Screen.key8)) {
            // With no skills, rowCount() - 1 is -1, so selectedIndex stays 0.
            if (selectedIndex < rowCount() - 1) {
                selectedIndex++;
            }
            // Keeps the selection inside the window. With 5 visible rows, moving to row 5 sets
            // scrollOffset to 1.
            if (selectedIndex >= scrollOffset + visibleRows) {
                scrollOffset = selectedIndex - visibleRows + 1;
            }
            showDescription();
            return;
        }
        // Left and right scroll the description a line at a time.
        if (Screen.isKeyDown(Screen.keyLeft)) {
            description.handleKey(1);
        } else if (Screen.isKeyDown(Screen.keyRight)) {
            description.handleKey(2);
        }
        if (mode == 0 && (Screen.isKeyDown(Screen.keyFire) || Screen.isKeyDown(Screen.key5) || Screen.isKeyDown(Screen.keySoftLeft))) {
            changeEquipment();
            showDescription();
        }
    }

    /**
     * Lists the bag's pieces for the selected slot that the member may wear, and equips the chosen
     * one through the EquipDialog preview, as the equipment page does.
     */
    private void changeEquipment() {
        Vector fitting = new Vector();
        StringBuffer names = new StringBuffer();
        Bag bag = player.getBag();
        for (int i = 0; i < bag.size(); i++) {
            Item item = (Item) bag.elementAt(i);
            // A piece fits when every bit of the member's type is in its wearer type. Type 4 with
            // wearer 14 passes (4 & 14 = 4); with wearer 8 it fails (4 & 8 = 0).
            if (item.getType() == 3 && item.getKind() == selectedIndex
                    && (member.getType() & ((Equipment) item).getWearerType()) == member.getType()) {
                fitting.addElement(item);
                names.append(item.getName()).append(";");
            }
        }
        // The panel stays hidden while the popups run, and every path below shows it again.
        setVisible(false);
        if (fitting.size() == 0) {
            showMessage("没有可以更换的装备");
            setVisible(true);
            return;
        }
        // Drops the trailing semicolon. fitting is non-empty here, so there is always one to
        // remove.
        names.delete(names.length() - 1, names.length());
        ChoiceDialog choice = new ChoiceDialog("SelectEquipment".hashCode());
        screen.add(choice);
        // The returned index follows the names order, which matches fitting. -1 means nothing was
        // chosen.
        int index = choice.showConfirm("选择装备", names.toString());
        screen.removeById(choice.tag);
        if (index != -1) {
            Equipment item = (Equipment) fitting.elementAt(index);
            // The level requirement is skipped when the player's isEventTwo flag is set.
            if (member.getLevel() < item.getRequiredLevel() && !player.isEventTwo()) {
                showMessage("等级不够");
            } else {
                EquipDialog equipDialog = new EquipDialog(member, player, item);
                screen.add(equipDialog);
                equipDialog.isSucceeded();
                screen.removeById(equipDialog.tag);
            }
        }
        setVisible(true);
    }

    private void showMessage(String text) {
        GameTipsPopup popup = new GameTipsPopup();
        screen.add(popup);
        popup.setText(text);
        screen.removeById(popup.tag);
    }

    public final void onKeyHeld() {
    }

    public final void onKeyReleased() {
    }

    public final void onRemove() {
    }
}
