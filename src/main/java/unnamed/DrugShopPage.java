/*
 * Shows a shop list built from every consumable whose sell price is positive, each given a
 * quantity of 99, through a window of four rows over that list. The constructor fixes the layout.
 * On its first call paint builds the list; on every call it draws the rows, the coin total and a
 * description line that scrolls a little each frame. onKeyPressed moves the selection, keeps it
 * inside the window and hands the chosen item to a TradeDialog. selectedIndex and scrollOffset are
 * shared by paint and onKeyPressed, and paint must run once before any key is handled, since the
 * list is only created there.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Drug shop list: shows every item with a positive sell price, stocked at 99, four rows at a time, with
 * a scrolling description line.
 */
public final class DrugShopPage extends DialogPage
{
  private PlayerData player;

  private int panelX;

  private int panelY;

  private int borderSize;

  private int panelWidth;

  private int panelHeight;

  private int iconWidth;

  private int nameWidth;

  private int countWidth;

  private int rowHeight;

  private int iconX;

  private int nameX;

  private int countX;

  private int row1Y;

  private int row2Y;

  private int row3Y;

  private int row4Y;

  private Vector items;

  private int scrollOffset;

  private Item selectedItem;

  private int selectedIndex;

  private int visibleRows;

  private int textX;

  private int textY;

  private int textResetX;

  private int scrollSpeed;

  private int detailX;

  private int detailY;

  public DrugShopPage(PanelDialog dialog, PlayerData player)
  {
    super("ShopDrugsPage".hashCode(), 6, dialog);
    this.panelX = (this.baseX + 8);
    this.panelY = (this.baseY + 34);
    this.borderSize = 5;
    this.panelWidth = 160;
    this.panelHeight = 150;
    this.iconWidth = 21;
    this.nameWidth = 79;
    this.countWidth = 38;
    // Each row is two pixels taller than the font, so a 12 px font gives 14 px rows.
    this.rowHeight = (Screen.fontHeight + 2);
    // The three columns sit side by side with 3 px gaps: nameX is iconX + 24 and countX is nameX +
    // 82, so together they span 144 px from iconX.
    this.iconX = (this.panelX + 8);
    this.nameX = (this.iconX + this.iconWidth + 3);
    this.countX = (this.nameX + this.nameWidth + 3);
    // Rows start 12 px below the panel top and sit rowHeight + 6 apart; with 14 px rows they fall
    // at panelY + 12, 32, 52 and 72.
    this.row1Y = (this.panelY + 12);
    this.row2Y = (this.row1Y + this.rowHeight + 6);
    this.row3Y = (this.row2Y + this.rowHeight + 6);
    this.row4Y = (this.row3Y + this.rowHeight + 6);
    this.scrollOffset = 0;
    this.selectedIndex = 0;
    // visibleRows must match the four rows paint draws, because onKeyPressed uses it to keep the
    // selection inside the window.
    this.visibleRows = 4;
    this.scrollSpeed = 2;
    this.detailX = (this.iconX + 4);
    this.detailY = (this.panelY + 120);
    this.player = player;
    this.screen = dialog.screen;
  }

  public final void paint(Graphics g)
  {
    // the item list is built on the first paint
    if (!this.initialized)
    {
      this.initialized = true;
      this.items = new Vector();
      for (int n = 0; n < Consumable.getAll().length; n++)
      {
        Item item = Consumable.copyItem(n);
        // Items with a sell price of zero or less are left out, and the rest are shown with a
        // stock of 99.
        if (item.getSellPrice() > 0)
        {
          item.setQuantity(99);
          this.items.addElement(item);
        }
      }
      this.scrollOffset = 0;
      this.textY = (this.detailY + 1);
      // The description starts at the screen's horizontal middle, so on a 240 px wide screen it
      // begins at x 120.
      this.textResetX = (Screen.width >> 1);
      this.textX = this.textResetX;
    }
    PanelDrawer.drawPanel(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, this.borderSize, this.borderSize, 15849632, 13062936, 15119445);
    // The rows show items scrollOffset to scrollOffset + 3, so paint needs at least four items and
    // scrollOffset no higher than size - 4; the row holding the selected item gets background 0
    // and the others 15849632.
    int j = rowBackground(this.scrollOffset);
    PanelDrawer.drawPanel(g, this.iconX, this.row1Y, this.iconWidth, this.rowHeight, this.borderSize, this.borderSize, j, 13062936, 15119445);
    PanelDrawer.drawPanel(g, this.nameX, this.row1Y, this.nameWidth, this.rowHeight, this.borderSize, this.borderSize, j, 13062936, 15119445);
    PanelDrawer.drawPanel(g, this.countX, this.row1Y, this.countWidth, this.rowHeight, this.borderSize, this.borderSize, j, 13062936, 15119445);
    drawRow(g, this.iconX, this.nameX, this.countX, this.row1Y, this.scrollOffset);
    j = rowBackground(this.scrollOffset + 1);
    if (this.items.elementAt(this.selectedIndex).equals(this.items.elementAt(this.scrollOffset + 1)))
      j = 0;
    PanelDrawer.drawPanel(g, this.iconX, this.row2Y, this.iconWidth, this.rowHeight, this.borderSize, this.borderSize, j, 13062936, 15119445);
    PanelDrawer.drawPanel(g, this.nameX, this.row2Y, this.nameWidth, this.rowHeight, this.borderSize, this.borderSize, j, 13062936, 15119445);
    PanelDrawer.drawPanel(g, this.countX, this.row2Y, this.countWidth, this.rowHeight, this.borderSize, this.borderSize, j, 13062936, 15119445);
    drawRow(g, this.iconX, this.nameX, this.countX, this.row2Y, this.scrollOffset + 1);
    j = rowBackground(this.scrollOffset + 2);
    if (this.items.elementAt(this.selectedIndex).equals(this.items.elementAt(this.scrollOffset + 2)))
      j = 0;
    PanelDrawer.drawPanel(g, this.iconX, this.row3Y, this.iconWidth, this.rowHeight, this.borderSize, this.borderSize, j, 13062936, 15119445);
    PanelDrawer.drawPanel(g, this.nameX, this.row3Y, this.nameWidth, this.rowHeight, this.borderSize, this.borderSize, j, 13062936, 15119445);
    PanelDrawer.drawPanel(g, this.countX, this.row3Y, this.countWidth, this.rowHeight, this.borderSize, this.borderSize, j, 13062936, 15119445);
    drawRow(g, this.iconX, this.nameX, this.countX, this.row3Y, this.scrollOffset + 2);
    j = rowBackground(this.scrollOffset + 3);
    if (this.items.elementAt(this.selectedIndex).equals(this.items.elementAt(this.scrollOffset + 3)))
      j = 0;
    PanelDrawer.drawPanel(g, this.iconX, this.row4Y, this.iconWidth, this.rowHeight, this.borderSize, this.borderSize, j, 13062936, 15119445);
    PanelDrawer.drawPanel(g, this.nameX, this.row4Y, this.nameWidth, this.rowHeight, this.borderSize, this.borderSize, j, 13062936, 15119445);
    PanelDrawer.drawPanel(g, this.countX, this.row4Y, this.countWidth, this.rowHeight, this.borderSize, this.borderSize, j, 13062936, 15119445);
    drawRow(g, this.iconX, this.nameX, this.countX, this.row4Y, this.scrollOffset + 3);
    this.buttonIcons.drawFrame(g, 0, this.labelX, this.labelY, 0);
    this.buttonIcons.drawFrame(g, 1, this.valueX, this.labelY, 0);
    DialogPage.goodsIcon.drawFrame(g, 6, this.labelX + 35, this.labelY - 2, 0);
    // Coins are right-aligned at valueX, counting 10 px per digit: 250 coins have 3 digits, so the
    // text starts at valueX - 30.
    int m = (this.player.getCoins() + "").length() * 10;
    this.numberFont.drawText(g, this.player.getCoins() + "", this.valueX - m, this.labelY - 2);
    // The description comes from the selected item, whichever rows are drawn.
    String str = ((Consumable)this.items.elementAt(this.selectedIndex)).getDescription();
    PanelDrawer.drawPanel(g, this.detailX, this.detailY, 153, this.rowHeight, this.borderSize, this.borderSize, 14192896, 16767236, 7612435);
    // The clip hides text that scrolls past the detail box, and it is then set back to the whole
    // screen for later drawing.
    g.clipRect(this.detailX, this.detailY, 152, this.rowHeight);
    g.drawString(str, this.textX, this.textY, 0);
    g.setClip(0, 0, Screen.width, Screen.height);
    // scroll the description text and restart once it has left the box
    this.textX -= this.scrollSpeed;
    // The text restarts once its right end reaches textResetX: with a reset x of 120 and a 200 px
    // string, textX drops 2 px per frame and resets at -80, after 100 frames.
    if (this.textX <= this.textResetX - Screen.font.stringWidth(str))
      this.textX = this.textResetX;
  }

  /**
   * Draws one row's icon, name and count for the item at index and leaves that item in
   * selectedItem, so after paint selectedItem holds the fourth row's item until onKeyPressed sets
   * it again.
   */
  private void drawRow(Graphics g, int iconX, int nameX, int countX, int y, int index)
  {
    this.selectedItem = ((Item)this.items.elementAt(index));
    // Items of kind 8 use icon frame 7, and all others use frame 5.
    if (this.selectedItem.getKind() == 8)
      DialogPage.goodsIcon.drawFrame(g, 7, iconX + 3, y + 3, 0);
    else
      DialogPage.goodsIcon.drawFrame(g, 5, iconX + 3, y + 3, 0);
    // The text is centred vertically in the row: with a 14 px row and a 12 px font, y moves down 1
    // + 7 - 6 = 2 px.
    y = y + 1 + (this.rowHeight >> 1) - (Screen.fontHeight >> 1);
    // Anchor 17 is Graphics.TOP | Graphics.HCENTER, which centres the name and the count on their
    // columns.
    g.drawString(this.selectedItem.getName(), nameX + (this.nameWidth >> 1), y, 17);
    g.drawString(this.selectedItem.getQuantity() + "", countX + (this.countWidth >> 1), y, 17);
  }

  /**
   * Returns 0 for a row whose item equals the selected item and 15849632 otherwise; items are
   * matched with equals, not by index.
   */
  private int rowBackground(int index)
  {
    int i = 15849632;
    if (this.items.elementAt(this.selectedIndex).equals(this.items.elementAt(index)))
      i = 0;
    return i;
  }

  public final void onKeyPressed()
  {
    if ((Screen.isKeyDown(Screen.keyDown)) || (Screen.isKeyDown(Screen.key8)))
    {
      // Down moves one item and stops at the last one. Past the fourth item it moves the window so
      // the selection sits on the bottom row: selectedIndex 5 gives scrollOffset 2, so the window
      // shows items 2 to 5.
      this.selectedIndex++;
      if (this.selectedIndex >= this.items.size())
        this.selectedIndex = (this.items.size() - 1);
      if (this.selectedIndex >= this.visibleRows)
        this.scrollOffset = (this.selectedIndex - this.visibleRows + 1);
      // Resetting textX starts the new item's description again from the middle of the screen.
      this.textX = this.textResetX;
      this.selectedItem = ((Item)this.items.elementAt(this.selectedIndex));
      // Up and down return here without calling super.onKeyPressed.
      return;
    }
    else if ((Screen.isKeyDown(Screen.keyUp)) || (Screen.isKeyDown(Screen.key2)))
    {
      // Up stops at item 0, and when the selection reaches or passes the window's top it moves the
      // window so the selection becomes the top row.
      this.selectedIndex -= 1;
      if (this.selectedIndex <= 0)
        this.selectedIndex = 0;
      if (this.selectedIndex <= this.scrollOffset)
        this.scrollOffset = this.selectedIndex;
      this.textX = this.textResetX;
      this.selectedItem = ((Item)this.items.elementAt(this.selectedIndex));
      return;
    }
    // Fire, 5 and the left soft key hide the scene and this page, then add a TradeDialog and open
    // it on the selected item; once open returns, the dialog is removed by its type id and both
    // are shown again.
    if ((Screen.isKeyDown(Screen.keyFire)) || (Screen.isKeyDown(Screen.key5)) || (Screen.isKeyDown(Screen.keySoftLeft)))
    {
      this.selectedItem = ((Item)this.items.elementAt(this.selectedIndex));
      this.scene.setVisible(false);
      setVisible(false);
      TradeDialog sellDialog = new TradeDialog(this.player, false);
      this.screen.add(sellDialog);
      sellDialog.open(this.selectedItem);
      this.screen.removeById(TradeDialog.TYPE_ID);
      setVisible(true);
      this.scene.setVisible(true);
    }
    // Cancel closes the page, and super.onKeyPressed then runs for every key that got past the up
    // and down branches, including after a trade.
    if (Screen.isKeyDown(Screen.keyCancel))
    {
      close();
    }
    super.onKeyPressed();
  }

  public final void onKeyReleased()
  {
  }

  public final void onKeyHeld()
  {
  }
}
