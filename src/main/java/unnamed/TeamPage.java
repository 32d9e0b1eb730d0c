/*
 * Paints the party as a scrolling table of up to four visible rows and lets the player toggle
 * which partners fight. paint builds the member list once: the party object first, then each
 * partner whose state is not 0. It then draws the rows from index scroll, highlighting the one at
 * cursor. onKeyPressed moves cursor and scroll and toggles the selected member between states 1
 * and 2. It refuses for type 8 members and, in main-line stages 22 to 25, whenever there are
 * exactly two members. The three drawRow methods and the fourth-row block differ only in the
 * member offset from scroll and the row y.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Screen to manage team members
public final class TeamPage extends DialogPage {
    private PlayerData party;
    private Combatant member;
    private Vector members = new Vector();
    /**
     * All layout is relative to the base position inherited from DialogPage.
     */
    private int left = baseX + 8;
    /**
     * The table starts 8 pixels right of and 34 pixels below the base inherited from DialogPage;
     * rowHeight is Screen.fontHeight + 2.
     */
    private int top = baseY + 34;
    private int pad = 5;
    private int width = 160;
    private int height = 150;
    private int slotWidth = 21;
    private int nameWidth = 79;
    private int statusWidth = 38;
    private int rowHeight = Screen.fontHeight + 2;
    // x positions of the three columns
    private int col1 = left + 8;
    /**
     * Each column starts 3 pixels after the previous one ends, so col2 is col1 + 24 and col3 is
     * col2 + 82.
     */
    private int col2 = col1 + slotWidth + 3;
    private int col3 = col2 + nameWidth + 3;
    // y positions of the four visible rows
    private int row0 = top + 12;
    /**
     * Rows are rowHeight + 6 apart, that is Screen.fontHeight + 8.
     */
    private int row1 = row0 + rowHeight + 6;
    private int row2 = row1 + rowHeight + 6;
    private int row3 = row2 + rowHeight + 6;
    private int scroll = 0;
    private int cursor = 0;
    private int visibleRows = 4;

    public TeamPage(PanelDialog dialog, PlayerData player) {
        // The page id is the hash of the string "TeamPage", and the page draws on the owning
        // dialog's screen.
        super("TeamPage".hashCode(), 8, dialog);
        this.party = player;
        screen = dialog.screen;
    }

    // Draw team members
    public final void paint(Graphics graphics) {
        // The list is built on the first paint only, so a partner whose state later leaves or
        // reaches 0 is not added or removed.
        if (!initialized) {
            initialized = true;
            members.addElement(party);

            for (int i = 0; i < party.getPartners().length; i++)
                if (party.getPartners()[i].getState() != 0)
                    members.addElement(party.getPartners()[i]);
            scroll = 0;
        }
        PanelDrawer.drawPanel(graphics, left, top, width, height, pad, pad, 15849632, 13062936, 15119445);
        // One row is drawn per member up to four; with more, the window shows members scroll to
        // scroll + 3, and scroll is kept in range by onKeyPressed.
        switch (members.size()) {
            case 0: // If no members
                return;
            case 1: // Leader only
                drawRow1(graphics);
                break;
            case 2: // Leader and 1 team mate
                drawRow1(graphics);
                drawRow2(graphics);
                break;
            case 3: // Leader and 2 team mates
                drawRow1(graphics);
                drawRow2(graphics);
                drawRow3(graphics);
                break;
            default: // Four or more members
                drawRow1(graphics);
                drawRow2(graphics);
                drawRow3(graphics);
                // Draw the fourth visible row
                PanelDrawer.drawPanel(graphics, col1, row3, slotWidth, rowHeight, pad, pad, (
                        (members.elementAt(cursor)).equals((members
                                .elementAt(scroll + 3)))) ? 0 : 15849632,
                        13062936, 15119445);
                PanelDrawer.drawPanel(graphics, col2, row3, nameWidth, rowHeight, pad, pad, ((members
                        .elementAt(cursor)).equals((members.elementAt(scroll +
                                3)))) ? 0 : 15849632,

                        13062936, 15119445);
                PanelDrawer.drawPanel(graphics, col3, row3, statusWidth, rowHeight, pad, pad, ((members
                        .elementAt(cursor)).equals((members.elementAt(scroll +
                                3)))) ? 0 : 15849632,

                        13062936, 15119445);
                drawMember(graphics, col1, col2, col3, row3, scroll + 3);
                break;
        }
        buttonIcons.drawFrame(graphics, 0, labelX, labelY, 0);
        buttonIcons.drawFrame(graphics, 1, valueX, labelY, 0);
    }

    private void drawMember(Graphics graphics, int nameX, int statusX, int actionX, int rowY, int index) {
        // The member is cast to Combatant, so every element, the party object included, is treated
        // as one.
        member = (Combatant) members.elementAt(index);
        DialogPage.goodsIcon.drawFrame(graphics, 8, nameX + 3, rowY + 3, 0);
        // Centres text vertically in the row: with fontHeight 12, rowHeight is 14 and textY is
        // rowY + 7 - 6 + 1 = rowY + 2.
        int textY = rowY + (rowHeight >> 1) - (Screen.fontHeight >> 1) + 1;
        // Draw the name and the status
        graphics.drawString(member.getName(), (statusX + (nameWidth >> 1)), textY, 17);
        // States 0 and 2 show the resting label and any other state shows the fighting label;
        // onKeyPressed toggles only between 1 and 2.
        switch (member.getState()) {
            case 0:
            case 2:
                // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so each label is centred in its
                // column, as the name is in the column passed as statusX (col2).
                graphics.drawString("休息", (actionX + (statusWidth >> 1)), textY, 17);
                return;
            default:
                graphics.drawString("出战", (actionX + (statusWidth >> 1)), textY, 17);
                return;
        }
    }

    private void drawRow1(Graphics graphics) {
        // Each cell of the row under the cursor gets 0 as its first colour argument instead of
        // 15849632; rows are matched to the cursor by equals on the member objects.
        PanelDrawer.drawPanel(graphics, col1, row0, slotWidth, rowHeight, pad, pad, (members
                .elementAt(cursor).equals(members.elementAt(scroll))) ? 0 : 15849632,

                13062936, 15119445);
        PanelDrawer.drawPanel(graphics, col2, row0, nameWidth, rowHeight, pad, pad, (
                members.elementAt(cursor).equals((members.elementAt(scroll)))) ? 0 : 15849632,

                13062936, 15119445);
        PanelDrawer.drawPanel(graphics, col3, row0, statusWidth, rowHeight, pad, pad, (
                members.elementAt(cursor).equals((members.elementAt(scroll)))) ? 0 : 15849632,

                13062936, 15119445);
        drawMember(graphics, col1, col2, col3, row0, scroll);
    }

    private void drawRow2(Graphics graphics) {
        PanelDrawer.drawPanel(graphics, col1, row1, slotWidth, rowHeight, pad, pad, (members
                .elementAt(cursor).equals(members.elementAt(scroll + 1))) ? 0 :
                15849632, 13062936, 15119445);
        PanelDrawer.drawPanel(graphics, col2, row1, nameWidth, rowHeight, pad, pad, (
                members.elementAt(cursor).equals((members.elementAt(scroll + 1)))) ? 0 : 15849632,

                13062936, 15119445);
        PanelDrawer.drawPanel(graphics, col3, row1, statusWidth, rowHeight, pad, pad, (
                members.elementAt(cursor).equals((members.elementAt(scroll + 1)))) ? 0 : 15849632,

                13062936, 15119445);
        drawMember(graphics, col1, col2, col3, row1, scroll + 1);
    }

    private void drawRow3(Graphics graphics) {
        PanelDrawer.drawPanel(graphics, col1, row2, slotWidth, rowHeight, pad, pad, (members
                .elementAt(cursor).equals(members.elementAt(scroll + 2))) ? 0 :
                15849632, 13062936, 15119445);
        PanelDrawer.drawPanel(graphics, col2, row2, nameWidth, rowHeight, pad, pad, (
                members.elementAt(cursor).equals((members.elementAt(scroll + 2)))) ? 0 : 15849632,

                13062936, 15119445);
        PanelDrawer.drawPanel(graphics, col3, row2, statusWidth, rowHeight, pad, pad, (
                members.elementAt(cursor).equals((members.elementAt(scroll + 2)))) ? 0 : 15849632,

                13062936, 15119445);
        drawMember(graphics, col1, col2, col3, row2, scroll + 2);
    }

    // Tick the input key
    public final void onKeyPressed() {
        if (Screen.isKeyDown(Screen.keyDown) || Screen.isKeyDown(Screen.keyRight)) {
            // Moving down stops at the last member, and past the fourth row it scrolls so that the
            // cursor is the bottom row; with six members and cursor 5, scroll becomes 2 and rows
            // show members 2 to 5.
            if (++cursor >= members.size()) cursor = members.size() - 1;
            if (cursor >= visibleRows) scroll = cursor - visibleRows + 1;
            // Navigation keys return before super.onKeyPressed; only the action keys and unhandled
            // keys reach it.
            return;
        } else if (Screen.isKeyDown(Screen.keyUp) || Screen.isKeyDown(Screen.keyLeft)) {
            // Moving up stops at 0, and the window scrolls so that the cursor becomes the top row
            // once it reaches scroll.
            if (--cursor <= 0) cursor = 0;
            if (cursor <= scroll) scroll = cursor;
            return;
        } else if (Screen.isKeyDown(Screen.keySoftLeft) || Screen.isKeyDown(Screen.keyFire) ||
                Screen.isKeyDown(Screen.keyMenu)) {
            member = (Combatant) members.elementAt(cursor);
            // The stage of the main-line quest, looked up by name, decides which refusal applies;
            // stages 22 to 25 block resting when there are exactly two members.
            int stage = party.getQuests().findQuest("主线剧情").getStage();
            // A type 8 member's state is never toggled here; only the message text depends on the
            // stage.
            if (member.getType() == 8) {
                // The scene and this page are hidden while the message shows and restored
                // afterwards in reverse order.
                scene.setVisible(false);
                setVisible(false);
                if (stage == 22 || stage == 23 || stage == 24 || stage == 25) {
                    showMessage("当前状态主角不能出战");
                } else {
                    showMessage("主角必须参与战斗");
                }
                setVisible(true);
                scene.setVisible(true);
            } else if (members.size() == 2 && (stage == 22 || stage == 23 || stage == 24 || stage == 25)) {
                scene.setVisible(false);
                setVisible(false);
                showMessage("当前状态白雪不能休息");
                setVisible(true);
                scene.setVisible(true);
            } else {
                // Any state other than 2 becomes 2, so a member in state 1 switches to 2 and one
                // in state 2 returns to 1.
                if (member.getState() == 2) {
                    member.setState(1);
                } else {
                    member.setState(2);
                }
            }
        }
        super.onKeyPressed();
    }

    private void showMessage(String text) {
        // A new popup is added to the screen, given its text, then removed again by its tag.
        GameTipsPopup popup = new GameTipsPopup();
        screen.add(popup);
        popup.setText(text);
        screen.removeById(popup.tag);
    }

    public final void onKeyHeld() {
    }

    public final void onKeyReleased() {
    }
}
