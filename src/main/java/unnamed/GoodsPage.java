/*
 * Lists the owner's bag items, leaving out type 3, as a window of rows under a coin count, with a
 * scrolling description of the selected item. The first paint builds the item list and the list of
 * people who can use items. After that, paint draws as many rows as itemCount allows, starting at
 * index top, and rebuilds the list whenever drawing runs past its end. onKeyPressed moves cursor
 * and the window. On confirm it opens a use/sell menu, sends special items to tip popups, and
 * otherwise runs UseDrugPanel or TradeDialog, then reloads the list. Each popup is added to screen
 * and removed once its call returns, while this page and its scene are hidden.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 物品页面：列出背包中的物品，并处理物品的使用与出售。
 */
public final class GoodsPage extends DialogPage {

    private PlayerData character;

    //可以使用物品的人物列表（主角及伙伴）
    private Vector users = new Vector();
    /**
     * The list panel sits at an offset from the dialog base. Each row is three cells of width1,
     * width2 and width3 at x1, x2 and x3 with 3-pixel gaps, and rows y1 to y4 are itemHeight plus
     * space apart.
     */
    private int x = baseX + 8;
    private int y = baseY + 34;
    private int arc = 5;
    private int width = 160;
    private int height = 150;
    private int space = 6;
    private int width1 = 25 - 4;
    private int width2 = 100 - 21;
    private int width3 = 60 - 22;
    private int itemHeight = (Screen.fontHeight + 2);
    private int x1 = x + 8;
    private int x2 = x1 + width1 + 3;
    private int x3 = x2 + width2 + 3;

    private int y1 = y + 12;
    private int y2 = y1 + itemHeight + space;
    private int y3 = y2 + itemHeight + space;
    private int y4 = y3 + itemHeight + space;
    /**
     * Bag items on show, rebuilt by reloadItems; itemCount holds the same count.
     */
    private Vector itemList;

    private int itemCount;
    /**
     * List index of the item drawn in the first row.
     */
    private int top = 0;
    private int bottom = 0;
    private Item last;
    /**
     * Index in itemList of the selected item.
     */
    private int cursor = 0;
    private int pageSize = 4;
    /**
     * textX is the current x of the scrolling description. It moves left by step each paint and
     * returns to textStartX, half the screen width, once the whole string has passed.
     */
    private int textX;
    private int textY;
    private int textStartX;
    private int step = 2;
    private int descX = x + 4;
    private int descY = y + 120;

    public GoodsPage(PanelDialog dialog, PlayerData owner) {
        super("GoodsPage".hashCode(), 6, dialog);
        this.character = owner;
        this.screen = dialog.screen;
    }

    //绘制物品页面，包括金钱、物品列表及选中物品的滚动描述
    public final void paint(Graphics g) {
        // The first paint after the page is shown builds the item list, the list of people who can
        // use items, and the description scroll start; initialized stays true so this runs once.
        if (!this.initialized) {
            this.initialized = true;
            reloadItems();
            // The owner is always first, followed by partners whose state is non-zero; this order
            // is also the order of names in the role menu.
            users.addElement(character);
            for (int i = 0; i < character.getPartners().length; i++) {
                if (character.getPartners()[i].getState() != 0) {
                    users.addElement(character.getPartners()[i]);
                }
            }
            top = 0;
            // bottom is set here only when at least three items exist.
            if (itemList.size() >= 3) {
                bottom = 3;
            }
            textY = descY + 1;
            textStartX = Screen.width >> 1;
            textX = textStartX;
        }
        PanelDrawer.drawPanel(g, x, y, width, height, arc, arc, 0xf1d8a0, 0xc75318,
                0xe6b455);
        try {
            // Rows drawn follow itemCount: one to three rows for small lists, four otherwise. With
            // no items only the coin header is drawn, and the method returns before the
            // description, which needs a selected item.
            switch (itemCount) {
                case 0:
                    buttonIcons.drawFrame(g, 0, labelX, labelY, 0);
                    buttonIcons.drawFrame(g, 1, valueX, labelY, 0);
                    DialogPage.goodsIcon.drawFrame(g, 6, labelX + 35, labelY - 2, 0);
                    // Coins are right-aligned at valueX, allowing 10 pixels per digit; e.g. 350
                    // coins start at valueX - 30.
                    numberFont.drawText(g, character.getCoins() + "", valueX - 10 * (character.getCoins() + "").length(),
                            labelY - 2);
                    return;
                case 1:
                    paintRow(g);
                    break;
                case 2:
                    paintRow(g);
                    paintRow2(g);
                    break;
                case 3:
                    paintRow(g);
                    paintRow2(g);
                    paintRow3(g);
                    break;
                default:
                    paintRow(g);
                    paintRow2(g);
                    paintRow3(g);
                    // The fourth row is coloured like the others, with 0 when it holds the
                    // selected item.
                    int color = rowColor(top + 3);
                    if (itemList.elementAt(cursor).equals(itemList.elementAt(top + 3))) {
                        color = 0;
                    }
                    PanelDrawer.drawPanel(g, x1, y4, width1, itemHeight, arc, arc, color,
                            0xc75318,
                            0xe6b455);
                    PanelDrawer.drawPanel(g, x2, y4, width2, itemHeight, arc, arc, color,
                            0xc75318,
                            0xe6b455);
                    PanelDrawer.drawPanel(g, x3, y4, width3, itemHeight, arc, arc, color,
                            0xc75318,
                            0xe6b455);
                    drawItem(g, x1, x2, x3, y4, top + 3);
                    break;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // When top or cursor points past a list that has shrunk, drawing throws; the list is
            // rebuilt and this frame is skipped.
            reloadItems();
            return;
        }
        buttonIcons.drawFrame(g, 0, labelX, labelY, 0);
        buttonIcons.drawFrame(g, 1, valueX, labelY, 0);
        DialogPage.goodsIcon.drawFrame(g, 6, labelX + 35, labelY - 2, 0);
        numberFont.drawText(g, character.getCoins() + "", valueX - 10 * (character.getCoins() + "").length(), labelY - 2);
        String s = ((Consumable) itemList.elementAt(cursor)).getDescription();
        PanelDrawer.drawPanel(g, descX, descY, 153, itemHeight, arc,
                arc, 0xd89100, 0xffd904, 0x742813);
        // The description is clipped to its 152-pixel box so it can slide under the panel edges;
        // the full-screen clip is restored afterwards.
        g.clipRect(descX, descY, 152, itemHeight);
        g.drawString(s, textX, textY, 0);
        g.setClip(0, 0, Screen.width, Screen.height);
        textX -= step;
        // The text restarts once its right end has moved left of textStartX; e.g. a 100-pixel
        // string with textStartX 120 restarts when textX reaches 20.
        if (textX <= textStartX - Screen.font.stringWidth(s)) {
            textX = textStartX;
        }
    }

    //绘制一行物品：图标、名称和数量
    private void drawItem(Graphics g, int x1, int x2, int x3, int y, int index) {
        // last is overwritten by every drawn row, so onKeyPressed reloads it from the cursor before it
        // uses it.
        last = (Item) itemList.elementAt(index);

        // Kind 8 items use icon frame 7, all others frame 5.
        if (last.getKind() == 8) {
            DialogPage.goodsIcon.drawFrame(g, 7, x1 + 3, y + 3, 0);
        } else {
            goodsIcon.drawFrame(g, 5, x1 + 3, y + 3, 0);
        }
        // dy centres the text vertically in the row; name and quantity are centred in their cells.
        int dy = y + (itemHeight >> 1) - (Screen.fontHeight >> 1);
        g.drawString(last.getName(), x2 + (width2 >> 1), dy, g.HCENTER | g.TOP);
        g.drawString(last.getQuantity() + "", x3 + (width3 >> 1), dy, g.HCENTER | g.TOP);

    }

    //返回指定行的背景颜色，选中行或越界时返回0x00
    private int rowColor(int index) {
        // Returns the normal fill colour, or 0 when the row holds the selected item or the index
        // lies outside the list.
        int color = 0xf1d8a0;
        try {
            if (itemList.elementAt(cursor).equals(itemList.elementAt(index)))
                color = 0x00;
        } catch (ArrayIndexOutOfBoundsException e) {
            color = 0x00;
        }
        return color;
    }

    //绘制第一行物品
    private void paintRow(Graphics g) {
        int s = rowColor(top);
        PanelDrawer.drawPanel(g, x1, y1, width1, itemHeight, arc, arc, s, 0xc75318,
                0xe6b455);
        PanelDrawer.drawPanel(g, x2, y1, width2, itemHeight, arc, arc, s, 0xc75318,
                0xe6b455);
        PanelDrawer.drawPanel(g, x3, y1, width3, itemHeight, arc, arc, s, 0xc75318,
                0xe6b455);
        drawItem(g, x1, x2, x3, y1, top);
    }

    //绘制第二行物品
    private void paintRow2(Graphics g) {
        int s = rowColor(top + 1);
        if (itemList.elementAt(cursor).equals(itemList.elementAt(top + 1))) {
            s = 0;
        }

        PanelDrawer.drawPanel(g, x1, y2, width1, itemHeight, arc, arc, s, 0xc75318,
                0xe6b455);
        PanelDrawer.drawPanel(g, x2, y2, width2, itemHeight, arc, arc, s, 0xc75318,
                0xe6b455);
        PanelDrawer.drawPanel(g, x3, y2, width3, itemHeight, arc, arc, s, 0xc75318,
                0xe6b455);
        drawItem(g, x1, x2, x3, y2, top + 1);
    }

    //绘制第三行物品
    private void paintRow3(Graphics g) {
        int s = rowColor(top + 2);
        if (itemList.elementAt(cursor).equals(itemList.elementAt(top + 2))) {
            s = 0;
        }
        PanelDrawer.drawPanel(g, x1, y3, width1, itemHeight, arc, arc, s, 0xc75318,
                0xe6b455);
        PanelDrawer.drawPanel(g, x2, y3, width2, itemHeight, arc, arc, s, 0xc75318,
                0xe6b455);
        PanelDrawer.drawPanel(g, x3, y3, width3, itemHeight, arc, arc, s, 0xc75318,
                0xe6b455);
        drawItem(g, x1, x2, x3, y3, top + 2);
    }

    //处理按键：上下移动光标，确认键弹出使用/出售菜单
    public final void onKeyPressed() {
        if (Screen.isKeyDown(Screen.keyDown)
                || Screen.isKeyDown(Screen.key8)) {
            if (itemList.size() == 0) {
                return;
            }
            // Down clamps the cursor at the last item. When the cursor leaves the four-row window,
            // top follows so the cursor becomes the bottom row; e.g. cursor 5 gives top 2, showing
            // rows 2 to 5.
            cursor++;
            if (cursor >= itemList.size()) {
                cursor = itemList.size() - 1;
            }
            if (cursor >= pageSize) {
                top = cursor - pageSize + 1;
            }
            bottom = top + pageSize - 1;
            // Resetting textX restarts the description scroll for the newly selected item.
            textX = textStartX;
            last = (Item) itemList.elementAt(cursor);
            return;
        }
        if (Screen.isKeyDown(Screen.keyUp) || Screen.isKeyDown(Screen.key2)) {

            if (itemList.size() == 0) {
                return;
            }

            // Up clamps at 0 and pulls top back to the cursor when the cursor moves above the
            // window.
            cursor--;
            if (cursor <= 0) {
                cursor = 0;
            }
            if (cursor <= top) {
                top = cursor;
            }
            bottom = top + pageSize - 1;
            textX = textStartX;
            last = (Item) itemList.elementAt(cursor);
            return;
        }
        if (Screen.isKeyDown(Screen.keyFire) || Screen.isKeyDown(Screen.key5)
                || Screen.isKeyDown(Screen.keySoftLeft)) {
            // Both the scene and this page stay hidden while popups run; every early return shows
            // them again.
            scene.setVisible(false);
            setVisible(false);
            // With no items a tip is shown instead of the menu.
            if (itemCount == 0) {
                GameTipsPopup tipsPopup = new GameTipsPopup();
                screen.add(tipsPopup);
                tipsPopup.setText("暂时没有物品可以使用。");
                screen.removeById(tipsPopup.tag);
                scene.setVisible(true);
                setVisible(true);
                return;
            }

            ChoiceDialog menu = new ChoiceDialog("SelectUseSell".hashCode());
            screen.add(menu);
            // Index 0 means use and 1 means sell, following the order of the two labels; any other
            // value skips both switch branches and just restores the page.
            int selectUse = menu.showChoices("使用物品;淘汰出售");
            screen.removeById("SelectUseSell".hashCode());

            last = (Item) itemList.elementAt(cursor);
            String friendlyTip = "";
            // Items named 飞毯 or 变身石, and every kind 8 item, can be neither used here nor sold;
            // each gets a tip matching the chosen action.
            if (last.getName().equals("飞毯")) {
                GameTipsPopup tipsPopup = new GameTipsPopup();
                screen.add(tipsPopup);
                if (selectUse == 0) {
                    friendlyTip = "在迷宫非战斗状态下按9键使用。";
                    tipsPopup.setText(friendlyTip);
                } else {
                    friendlyTip = "该物品不能出售。";
                    tipsPopup.setText(friendlyTip);
                }
                screen.removeById(tipsPopup.tag);
                setVisible(true);
                scene.setVisible(true);
                return;
            } else if (last.getName().equals("变身石")) {
                GameTipsPopup tipsPopup = new GameTipsPopup();
                screen.add(tipsPopup);

                if (selectUse == 0) {
                    friendlyTip = "变身石只能在战斗中使用。";
                    tipsPopup.setText(friendlyTip);
                } else {
                    friendlyTip = "变身石不能出售。";
                    tipsPopup.setText(friendlyTip);
                }

                screen.removeById(tipsPopup.tag);
                setVisible(true);
                scene.setVisible(true);
                return;
            }
            if (last.getKind() == 8) {
                GameTipsPopup tipsPopup = new GameTipsPopup();
                screen.add(tipsPopup);

                if (selectUse == 0) {
                    friendlyTip = "该物品不能主动使用。";
                    tipsPopup.setText(friendlyTip);
                } else {
                    friendlyTip = "该物品不能出售。";
                    tipsPopup.setText(friendlyTip);
                }

                screen.removeById(tipsPopup.tag);

                scene.setVisible(true);

                setVisible(true);
                return;
            }

            switch (selectUse) {
                case 0:
                    // Kind 6 items go straight to UseDrugPanel with the whole user list; other
                    // kinds first ask which person should get them.
                    if (last.getKind() == 6) {
                        UseDrugPanel pnlUseDrug = new UseDrugPanel(users);
                        screen.add(pnlUseDrug);
                        pnlUseDrug.setItem((Consumable) last);
                        pnlUseDrug.runLoop();
                        screen.removeById(pnlUseDrug.tag);

                        reloadItems();
                    } else {
                        int selectRole = 0;
                        Vector newList = new Vector();
                        StringBuffer roleNames = new StringBuffer("");

                        // Names are joined with ';' and no trailing separator, e.g. A;B;C. The
                        // returned index maps back into users because both lists keep the same
                        // order.
                        for (int k = 0; k < users.size(); k++) {
                            Combatant person = (Combatant) users.elementAt(k);

                            newList.addElement(person);
                            if (k == users.size() - 1) {
                                roleNames.append(person.getName());
                            } else {
                                roleNames.append(person.getName() + ";");
                            }
                        }
                        ChoiceDialog roles = new ChoiceDialog("SelectRole".hashCode());
                        screen.add(roles);
                        selectRole = roles.showConfirm("选择人物", roleNames.toString());
                        screen.removeById(roles.tag);

                        // A result of -1 from the role menu skips using the item.
                        if (selectRole != -1) {
                            Vector selects = new Vector();

                            selects.addElement(users.elementAt(selectRole));
                            UseDrugPanel pnlUseDrug = new UseDrugPanel(selects);
                            screen.add(pnlUseDrug);
                            pnlUseDrug.setItem((Consumable) itemList.elementAt(cursor));
                            pnlUseDrug.runLoop();
                            screen.removeById(UseDrugPanel.USE_DRUG_ID);

                            reloadItems();

                        }
                    }
                    scene.setVisible(true);
                    break;
                case 1:
                    // The sell dialog gets the owner and the selected item, and the list is
                    // reloaded only when isCompleted reports a finished trade.
                    TradeDialog trade = new TradeDialog(character, true);
                    screen.add(trade);
                    trade.open(last);
                    boolean isSold = trade.isCompleted();
                    screen.removeById(TradeDialog.TYPE_ID);
                    if (isSold) {
                        reloadItems();
                    }
                    scene.setVisible(true);
                    break;
            }
            // Whatever the choice, the page and scene are visible again before the base handler
            // runs.
            scene.setVisible(true);
            setVisible(true);
        }
        // Keys other than up and down, which return early, also reach DialogPage's handler.
        super.onKeyPressed();
    }

    //重新读取人物背包中类型不为3的物品，并修正光标位置
    private void reloadItems() {
        // Rebuilds itemList from the bag, skipping type 3, then steps cursor and window back by
        // one when the cursor now lies past the end; e.g. selling the last of 5 items with cursor
        // 4 and top 1 gives cursor 3 and top 0.
        Bag src = character.getBag();
        itemList = new Vector();
        itemCount = 0;
        for (int i = 0; i < src.size(); i++) {
            Item item = (Item) src.elementAt(i);
            if (item.getType() == 3) {
                continue;
            }

            itemList.addElement(item);
            itemCount++;
        }
        if (cursor >= itemCount) {
            cursor--;
            bottom--;
            top--;

            if (top < 0)
                top = 0;
        }
        // A shorter list also pulls the window up when it would run past the last item.
        if (top > 0 && top + pageSize > itemCount) {
            top--;
            bottom--;
        }

    }

    public final void onKeyHeld() {
    }

    public final void onKeyReleased() {
    }
}
