/*
 * Lists the player's equipment, meaning the bag items whose type is 3, in a table of up to four
 * visible rows. The table shows the coin total and a scrolling description line for the selected
 * item. Each paint rebuilds the item list from the bag, clamps the selection and scroll position,
 * and then draws. Key presses move the selection, or open a chain of modal dialogs to equip the
 * item on an eligible party member or to sell it. onKeyPressed reads the items Vector that
 * loadItems creates, so paint must have run at least once before key input is handled.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class EquipmentPage extends DialogPage {

    public EquipmentPage(PanelDialog panelDialog, PlayerData playerData) {
        // The page id is the hash code of a fixed string, so any code that looks the page up by id
        // must hash the same text.
        super("HardwarePage".hashCode(), 2, panelDialog);
        screen = panelDialog.screen;
        this.role = playerData;
    }

    public final void paint(Graphics g) {
                // The first paint also fills wearers: the player and each partner whose state is
                // not 0. That list is built once and is not refreshed later, unlike items.
                if (!initialized) {
                    initialized = true;
                    loadItems();
                    wearers.addElement(role);
                    for (int i = 0; i < role.getPartners().length; i++) {
                        if (role.getPartners()[i].getState() != 0) {
                            wearers.addElement(role.getPartners()[i]);
                        }
                    }
                    scrollOffset = 0;
                    // The description marquee restarts at half the screen width, for example at x
                    // = 120 on a 240-pixel screen.
                    textStartX = Screen.width >> 1;
                    textX = textStartX;
                }
                // The list is reloaded on every frame, so items equipped or sold through the
                // dialogs disappear from the table on the next paint.
                loadItems();
                // The selection and scroll offset move back by one step when the list has shrunk,
                // for example after the last item is sold.
                if (selectedIndex >= itemCount) {
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = 0;
                    }
                }
                if (scrollOffset + visibleRows - 1 >= itemCount) {
                    scrollOffset--;
                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                    }
                }
                PanelDrawer.drawPanel(g, left, top, boxWidth, boxHeight, cornerSize, cornerSize, 0xf1d8a0, 0xc75318, 0xE6B455);
                // The number of drawn rows follows itemCount. Counts 1 to 3 draw that many rows,
                // and any larger count draws all four slots starting at scrollOffset.
                switch (itemCount) {
                    case 0:
                        buttonIcons.drawFrame(g, 0, labelX, labelY, 0);
                        buttonIcons.drawFrame(g, 1, valueX, labelY, 0);
                        goodsIcon.drawFrame(g, 6, labelX + 35, labelY - 2, 0);
                        numberFont.drawText(g, new StringBuffer().append(role.getCoins()).append("").toString(), valueX - 10 * new StringBuffer().append(role.getCoins()).append("").toString().length(), labelY - 2);
                        // The early return for an empty list skips the description panel, which
                        // would otherwise read items.elementAt(selectedIndex) from an empty
                        // Vector.
                        return;
                    case 1:
                        drawFirstRow(g);
                        break;
                    case 2:
                        drawFirstRow(g);
                        drawSecondRow(g);
                        break;
                    case 3:
                        drawFirstRow(g);
                        drawSecondRow(g);
                        drawThirdRow(g);
                        break;
                    default:
                        drawFirstRow(g);
                        drawSecondRow(g);
                        drawThirdRow(g);
                        PanelDrawer.drawPanel(g, col1X, row4Y, col1Width, rowHeight, cornerSize, cornerSize, rowColor(scrollOffset + 3), 0xc75318, 0xE6B455);
                        PanelDrawer.drawPanel(g, col2X, row4Y, col2Width, rowHeight, cornerSize, cornerSize, rowColor(scrollOffset + 3), 0xc75318, 0xE6B455);
                        PanelDrawer.drawPanel(g, col3X, row4Y, col3Width, rowHeight, cornerSize, cornerSize, rowColor(scrollOffset + 3), 0xc75318, 0xE6B455);
                        drawItemRow(g, col1X, col2X, col3X, row4Y, scrollOffset + 3);
                        break;
                }
                buttonIcons.drawFrame(g, 0, labelX, labelY, 0);
                buttonIcons.drawFrame(g, 1, valueX, labelY, 0);
                goodsIcon.drawFrame(g, 6, labelX + 35, labelY - 2, 0);
                // The coin text ends near valueX because it is shifted left by 10 pixels per
                // digit. For example, 1234 coins has 4 digits and starts 40 pixels left of valueX.
                numberFont.drawText(g, new StringBuffer().append(role.getCoins()).append("").toString(), valueX - 10 * new StringBuffer().append(role.getCoins()).append("").toString().length(), labelY - 2);
                String description = ((Equipment) items.elementAt(selectedIndex)).getDescription();
                PanelDrawer.drawPanel(g, listX, listY, 153, rowHeight, cornerSize, cornerSize, 0xD89100, 0xffd904, 0x742813);
                int width = Screen.font.stringWidth(description);
                // The clip keeps the scrolling description inside the 153-pixel panel. The full
                // clip is restored right after so later drawing is not cut off.
                g.clipRect(listX + 1, listY, 152, rowHeight);
                g.drawString(description, textX, textY, 0);
                g.setClip(0, 0, Screen.width, Screen.height);
                // The text moves left by scrollStep pixels per paint and jumps back once textX +
                // width <= textStartX. With textStartX 120 and a 100-pixel description, it resets
                // when textX reaches 20.
                textX -= scrollStep;
                if (textX <= textStartX - width) {
                    textX = textStartX;
                }

    }


    /**
     * Fills one table row. col1 gets the icon frame chosen by the item's kind, and col2 and col3
     * get the name and quantity, each centred in its column.
     */
    private void drawItemRow(Graphics g, int col1, int col2, int col3, int row, int index) {
        //绘制色块内容
        Equipment item = (Equipment) items.elementAt(index);
        DialogPage.goodsIcon.drawFrame(g, item.getKind(), col1 + 3, row + 2, 0);
        // The y position centres the font inside the row. With rowHeight 16 and fontHeight 14, row
        // + 8 - 7 puts the text 1 pixel below the row top, before the extra 2 pixels.
        int rowTextY = row + (rowHeight >> 1) - (Screen.fontHeight >> 1);
        // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so the x passed is the column's midpoint.
        g.drawString(item.getName(), col2 + (col2Width >> 1), rowTextY + 2, 17);
        g.drawString(new StringBuffer().append(item.getQuantity()).append("").toString(), col3 + (col3Width >> 1), rowTextY + 2, 17);
    }

    /**
     * A row is filled with 0 (black) when its item equals the selected item, and with the normal
     * light fill otherwise. The test uses equals on the elements rather than the indices.
     */
    private int rowColor(int index) {
        int color = 0xf1d8a0;
        if ( items.elementAt(selectedIndex).equals( items.elementAt(index)))
                color = 0;
        return color;

    }

    private void drawFirstRow(Graphics g) {
        PanelDrawer.drawPanel(g, col1X, row1Y, col1Width, rowHeight, cornerSize, cornerSize, rowColor(scrollOffset), 0xc75318, 0xE6B455);
        PanelDrawer.drawPanel(g, col2X, row1Y, col2Width, rowHeight, cornerSize, cornerSize, rowColor(scrollOffset), 0xc75318, 0xE6B455);
        PanelDrawer.drawPanel(g, col3X, row1Y, col3Width, rowHeight, cornerSize, cornerSize, rowColor(scrollOffset), 0xc75318, 0xE6B455);
        drawItemRow(g, col1X, col2X, col3X, row1Y, scrollOffset);
    }

    private void drawSecondRow(Graphics g) {
        PanelDrawer.drawPanel(g, col1X, row2Y, col1Width, rowHeight, cornerSize, cornerSize, rowColor(scrollOffset + 1), 0xc75318, 0xE6B455);
        PanelDrawer.drawPanel(g, col2X, row2Y, col2Width, rowHeight, cornerSize, cornerSize, rowColor(scrollOffset + 1), 0xc75318, 0xE6B455);
        PanelDrawer.drawPanel(g, col3X, row2Y, col3Width, rowHeight, cornerSize, cornerSize, rowColor(scrollOffset + 1), 0xc75318, 0xE6B455);
        drawItemRow(g, col1X, col2X, col3X, row2Y, scrollOffset + 1);

    }

    private void drawThirdRow(Graphics g) {
        PanelDrawer.drawPanel(g, col1X, row3Y, col1Width, rowHeight, cornerSize, cornerSize, rowColor(scrollOffset + 2), 0xc75318, 0xE6B455);
        PanelDrawer.drawPanel(g, col2X, row3Y, col2Width, rowHeight, cornerSize, cornerSize, rowColor(scrollOffset + 2), 0xc75318, 0xE6B455);
        PanelDrawer.drawPanel(g, col3X, row3Y, col3Width, rowHeight, cornerSize, cornerSize, rowColor(scrollOffset + 2), 0xc75318, 0xE6B455);
        drawItemRow(g, col1X, col2X, col3X, row3Y, scrollOffset + 2);
    }

    /**
     * Builds a fresh Vector of every bag entry whose type is 3, keeping bag order, and stores the
     * count in itemCount.
     */
    private void loadItems() {
        Bag material = role.getBag();
        items = new Vector();
        int num = 0;
        //将所有的装备取出来
        for (int k = 0; k < material.size(); k++) {
            Item item = (Item) material.elementAt(k);
            if (item.getType() == 3) {
                items.addElement(item);
                num++;
            }
        }
        itemCount = num;
    }

    public final void onKeyHeld() {
    }

    public final void onKeyPressed() {

                // Moving down stops at the last item. Once the selection passes the fourth row,
                // the window follows it: selectedIndex 5 with 4 visible rows gives scrollOffset 2,
                // showing items 2 to 5.
                if (Screen.isKeyDown(Screen.keyDown) || Screen.isKeyDown(Screen.key8)) {
                    selectedIndex++;
                    if (selectedIndex >= items.size()) {
                        selectedIndex  = items.size() -1;
                    }
                    if (selectedIndex >= visibleRows) {
                        scrollOffset = selectedIndex - visibleRows + 1;
                    }
                    // Each selection change restarts the marquee so the new description is read
                    // from its start.
                    textX = textStartX;
                    return;
                } else if (Screen.isKeyDown(Screen.keyUp) || Screen.isKeyDown(Screen.key2)) {
                    selectedIndex--;
                    if (selectedIndex <= 0) {
                        selectedIndex = 0;
                    }
                    // Moving up past the top visible row scrolls the window so the selected item
                    // becomes the first row.
                    if (selectedIndex <= scrollOffset) {
                        scrollOffset = selectedIndex;
                    }
                    textX = textStartX;
                    return;
                } else if (Screen.isKeyDown(Screen.keyFire) || Screen.isKeyDown(Screen.key5) || Screen.isKeyDown(Screen.keySoftLeft)) {
                    //点击OK
                    scene.setVisible(false);
                    setVisible(false);
                    // With no equipment, only a tip is shown and the page is restored before any
                    // dialog opens.
                    if (itemCount == 0) {
                        GameTipsPopup tipsPopup = new GameTipsPopup();
                        screen.add(tipsPopup);
                        tipsPopup.setText("暂时没有道具可以使用。");
                        screen.removeById(tipsPopup.tag);
                        scene.setVisible(true);
                        setVisible(true);
                        return;
                    }
                    // The page is disabled for the length of the dialog chain and re-enabled on
                    // each return path.
                    enabled = false;
                    Vector roleList = new Vector();
                    roleList.addElement(role);
                    for (int i = 0; i < role.getPartners().length; i++) {
                        if (role.getPartners()[i].getState() != 0) {
                            roleList.addElement(role.getPartners()[i]);
                        }
                    }
                    ChoiceDialog choiceDialog = new ChoiceDialog("SelectsHardWareAction".hashCode());
                    screen.add(choiceDialog);
                    // Each dialog is added, asked for its answer, and removed in sequence. The
                    // options are separated by semicolons, and index 0 leads to equipping while
                    // index 1 leads to selling.
                    int action = choiceDialog.showChoices("装备使用;淘汰出售");
                    screen.removeById(choiceDialog.tag);
                    selectedItem = (Equipment) items.elementAt(selectedIndex);
                    switch (action) {
                        case 0:
                            StringBuffer roles = new StringBuffer("");
                            Vector memberList = new Vector();
                            for (int j = 0; j < wearers.size(); j++) {
                                Combatant member = (Combatant) wearers.elementAt(j);
                                // A member qualifies when all of its type bits are set in the
                                // item's wearer mask. Type 2 against mask 6 gives 2 & 6 == 2, so
                                // it qualifies; against mask 5 it gives 0, so it does not.
                                if (((member.getType() & this.selectedItem.getWearerType()) == member.getType())) {
                                    memberList.addElement(member);
                                    roles.append(new StringBuffer().append(member.getName()).append(";").toString());
                                }
                            }
                            // An empty name string means no wearer qualified, so a message
                            // replaces the role picker.
                            if (roles.toString().equals("")) {
                                String info = "该物品暂时没有人可以使用";
                                showMessage(info);
                                enabled = true;
                                scene.setVisible(true);
                                setVisible(true);
                                return;
                            }
                            // The trailing ';' left by the loop is removed so the picker does not
                            // get an empty last option.
                            roles.delete(roles.length() - 1, roles.length());
                            ChoiceDialog choiceDialog4 = new ChoiceDialog("SelectRole".hashCode());
                            screen.add(choiceDialog4);
                            int roleIndex = choiceDialog4.showConfirm("选择人物", roles.toString());
                            screen.removeById(choiceDialog4.tag);
                            // A result of -1 from the role picker is treated as a cancel and
                            // restores the page unchanged.
                            if (roleIndex == -1) {
                                enabled = true;
                                scene.setVisible(true);
                                setVisible(true);
                                return;
                            }
                            // roleIndex maps straight into memberList because names were appended
                            // in the same order as members.
                            Combatant wearer = (Combatant) memberList.elementAt(roleIndex);
                            int level = wearer.getLevel();
                            if (level < selectedItem.getRequiredLevel()) {
                                // The level requirement is enforced only while role.isEventTwo()
                                // is false. Otherwise the item can be equipped below its required
                                // level.
                                if (!role.isEventTwo()) {
                                    String warning = "等级不够";
                                    showMessage(warning);
                                    enabled = true;
                                    scene.setVisible(true);
                                    setVisible(true);
                                    return;
                                }
                            }
                            EquipDialog equipDialog = new EquipDialog(wearer, role, selectedItem);
                            screen.add(equipDialog);
                            equipDialog.isSucceeded();
                            screen.removeById(equipDialog.tag);
                            enabled = true;
                            break;
                        case 1:
                            // Items with a sell price of zero or less cannot be sold. Stage 15 of
                            // the quest looked up by that name also blocks selling, and only then
                            // is the trade dialog opened.
                            if (selectedItem.getSellPrice() <= 0) {
                                String info2 = "该物品不能被出售";
                                showMessage(info2);
                                break;
                            } else if (role.getQuests().findQuest("主线剧情").getStage() == 15) {
                                String info3 = "此处装备不能出售";
                                showMessage(info3);
                            } else {
                                TradeDialog tradeDialog = new TradeDialog(role, true);
                                screen.add(tradeDialog);
                                tradeDialog.open( selectedItem);
                                screen.removeById(tradeDialog.tag);
                            }
                            break;
                    }
                    enabled = true;
                    scene.setVisible(true);
                    setVisible(true);
                }
                // The base key handling runs after the confirm branch and for other keys. The up
                // and down branches return before reaching it.
                super.onKeyPressed();

    }

    private void showMessage(String warning) {
        GameTipsPopup gameTipsPopup = new GameTipsPopup();
        screen.add(gameTipsPopup);
        gameTipsPopup.setText(warning);
        // The popup is removed by the shared GAME_TIPS_ID constant rather than by the instance's
        // tag.
        screen.removeById(GameTipsPopup.GAME_TIPS_ID);
    }

    public final void onKeyReleased() {
    }

    private PlayerData role;
    /**
     * Candidate wearers: the player plus each partner whose state was not 0 at first paint.
     */
    private Vector wearers = new Vector();
    private int left = (DialogPage.baseX + 8);
    private int top = (DialogPage.baseY + 34);
    private int cornerSize = 5;
    private int boxWidth = 160;
    private int boxHeight = 150;
    private int col1Width = 21;
    private int col2Width = 79;
    private int col3Width = 38;
    private int rowHeight = Screen.fontHeight + 2;
    /**
     * Columns sit 3 pixels apart: col2X is col1X + 21 + 3 and col3X is col2X + 79 + 3. Rows are
     * spaced rowHeight + 6 apart.
     */
    private int col1X = (left + 8);
    private int col2X = col1X + col1Width + 3;
    private int col3X = col2X + col2Width + 3;
    private int row1Y = top + 12;
    private int row2Y = row1Y + rowHeight + 6;
    private int row3Y = row2Y + rowHeight + 6;
    private int row4Y = row3Y + rowHeight + 6;
    private Vector items;
    private int itemCount;
    private int scrollOffset = 0;
    private Equipment selectedItem;
    private int selectedIndex = 0;
    /**
     * Matches the four row slots drawn by paint. The scroll arithmetic in onKeyPressed and paint
     * relies on this value.
     */
    private int visibleRows = 4;
    private int listX = left + 4;
    private int listY = top + 121;
    private int textX;
    private int textY = listY + 1;
    private int textStartX;
    /**
     * Pixels the description moves left on each paint.
     */
    private int scrollStep = 2;
}
