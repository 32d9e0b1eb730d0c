/*
 * Shop page inside a panel dialog that lists items to buy four rows at a time, with a highlighted
 * selection, a scrolling description of the selected item and the player's coins. The item list is
 * built lazily on the first paint from the page index. Key presses move the selection and the
 * scroll window, and confirming opens a buying TradeDialog that runs until closed before this page
 * is shown again.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopPage extends DialogPage {
	private PlayerData player;
	
	private Vector items = new Vector();
	
	private int pageType;
	private int listX = baseX + 8;
	private int listY = baseY + 34;
	private int cornerRadius = 5;
	private int listWidth = 160;
	private int listHeight = 150;
	private int iconColumnWidth = 21;
	private int nameColumnWidth = 79;
	private int priceColumnWidth = 38;
	private int rowHeight = Screen.fontHeight + 2;
	/**
	 * Columns sit 3 px apart: the name column starts 24 px and the price column 106 px right of
	 * the icon column.
	 */
	private int iconColumnX = listX + 8;
	private int nameColumnX = iconColumnX + iconColumnWidth + 3;
	private int priceColumnX = nameColumnX + nameColumnWidth + 3;
	/**
	 * The four rows start at row0Y and are rowHeight + 6 apart; detailY is the fourth row, so
	 * visibleRows must stay 4 to match.
	 */
	private int row0Y = listY + 12;
	private int row1Y = row0Y + rowHeight + 6;
	private int row2Y = row1Y + rowHeight + 6;
	private int detailY = row2Y + rowHeight + 6;
	private int itemCount;

	private int scrollOffset = 0;
	private int selectedIndex = 0;
	private int visibleRows = 4;
	private int scrollTextX;
	private int scrollTextStartX;
	private int scrollSpeed = 2;
	private SpriteSheet itemImage;
	public ShopPage(PanelDialog panel, PlayerData p, int index) {
		// The page index is kept as pageType and normalised on the first paint.
		super("HardwareShopPage".hashCode(), index, panel);

		this.pageType = index;
		player = p;
	}

	public final void paint(Graphics g) {
		if (!initialized) {
			initialized = true;
			
			// Odd indexes and those above 18 fall back to 10; even indexes below 10 match no case
			// and leave the list empty.
			if (pageType % 2 != 0 || pageType > 18) {
				pageType = 10;
			}
			
			items.removeAllElements();
			
			// Pages 10, 12 and 14 take 12 equipment entries each, page 16 takes 11 consumables and
			// page 18 takes 18 equipment entries.
			switch (pageType) {
				case 10: 
					for (int i = 0; i < 6; i++) {
						items.addElement(Equipment.getAll()[i]);
					}
					for (int j = 21; j < 27; j++) {
						items.addElement(Equipment.getAll()[j]);
					}
					break;

				case 12: 
					for (int k = 7; k < 13; k++) {
						items.addElement(Equipment.getAll()[k]);
					}
					for (int l = 28; l < 34; l++) {
						items.addElement(Equipment.getAll()[l]);
					}
					break;

				case 14: 
					for (int i1 = 14; i1 < 20; i1++) {
						items.addElement(Equipment.getAll()[i1]);
					}
					for (int j1 = 35; j1 < 41; j1++) {
						items.addElement(Equipment.getAll()[j1]);
					}
					break;

				case 16:
					for (int k1 = 0; k1 < 11; k1++) {
						items.addElement(Consumable.getAll()[k1]);
					}
					break;

				case 18:
					for (int l1 = 42; l1 < 48; l1++) {
						items.addElement(Equipment.getAll()[l1]);
					}
					for (int i2 = 51; i2 < 57; i2++) {
						items.addElement(Equipment.getAll()[i2]);
					}
					for (int j2 = 60; j2 < 66; j2++) {
						items.addElement(Equipment.getAll()[j2]);
					}
					break;
				default:
					break;
			}
			
			itemCount = items.size();
			scrollOffset = 0;
			// The description marquee starts at mid-screen and moves left by scrollSpeed pixels
			// per paint.
			scrollTextStartX = Screen.width >> 1;
			scrollTextX = scrollTextStartX;
			
			Image i = ResourceLoader.loadImage("/image", "u_33.png");
			itemImage = new SpriteSheet();
			itemImage.addGrid(i, 26, 13);
		}
		
		PanelDrawer.drawPanel(g, listX, listY, listWidth, listHeight, cornerRadius, cornerRadius, 0xf1d8a0, 0xc75318, 0xe6b455);
		
		// With fewer than four items only that many rows are drawn; with none, paint stops here
		// because there is no selected item to describe.
		switch (itemCount) {
			case 0:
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
				// The selection logic keeps scrollOffset at most itemCount - 4, so index
				// scrollOffset + 3 is always in range.
				int color = rowColor(scrollOffset + 3);
				PanelDrawer.drawPanel(g, iconColumnX, detailY, iconColumnWidth, rowHeight, cornerRadius, cornerRadius, color, 0xc75318, 0xe6b455);
				PanelDrawer.drawPanel(g, nameColumnX, detailY, nameColumnWidth, rowHeight, cornerRadius, cornerRadius, color, 0xc75318, 0xe6b455);
				PanelDrawer.drawPanel(g, priceColumnX, detailY, priceColumnWidth, rowHeight, cornerRadius, cornerRadius, color, 0xc75318, 0xe6b455);
				drawRow(g, iconColumnX, nameColumnX, priceColumnX, detailY, scrollOffset + 3);
				break;
		}
		
		itemImage.drawFrame(g, 2, labelX + 3, labelY, 0);
		itemImage.drawFrame(g, 1, valueX, labelY, 0);
		DialogPage.goodsIcon.drawFrame(g, 6, baseX + 40, baseY + 192, 0);
		String s = new StringBuffer().append(player.getCoins()).append("").toString();
		// Right-aligns the coin count by treating each character as 12 px wide: 500 coins gives 3
		// characters and x = baseX + 176 - 71.
		DialogPage.numberFont.drawText(g, s, baseX + 176 - (s.length() * 12 + 35), baseY + 192);
		String description = ((Item)items.elementAt(selectedIndex)).getDescription();
		PanelDrawer.drawPanel(g, listX + 4, listY + 120, 153, rowHeight, cornerRadius, cornerRadius, 0xd89100, 0xffd904, 0x742813);
		int descriptionWidth = Screen.font.stringWidth(description);
		// Clipped to the description box; the clip is reset to the full screen right after so
		// later drawing is not cut off.
		g.clipRect(listX + 5, listY + 120 + 2, 152, rowHeight);
		g.drawString(description, scrollTextX, listY + 120 + 1, 0);
		g.setClip(0, 0, Screen.width, Screen.height);
		scrollTextX -= scrollSpeed;
		
		// Once the text has moved its own width left of the start it jumps back: with a 100 px
		// description, that takes 50 paints.
		if (scrollTextX <= scrollTextStartX - descriptionWidth) {
			scrollTextX = scrollTextStartX;
		}
	}

	public final void onKeyPressed() {
		if (Screen.isKeyDown(Screen.keyRight) || Screen.isKeyDown(Screen.keyDown)) {
			selectedIndex++;
			
			if (selectedIndex >= items.size()) {
				selectedIndex = items.size() - 1;
			}
			
			// Scrolls so the selection is the bottom visible row: selecting index 5 gives
			// scrollOffset 2 and shows items 2 to 5.
			if (selectedIndex >= visibleRows) {
				scrollOffset = (selectedIndex - visibleRows) + 1;
			}
			
			scrollTextX = scrollTextStartX;
			return;
		}
		
		if (Screen.isKeyDown(Screen.keyLeft) || Screen.isKeyDown(Screen.keyUp)) {
			selectedIndex--;
			
			if (selectedIndex <= 0) {
				selectedIndex = 0;
			}
			
			// Moving above the top visible row makes the selection the new top row.
			if (selectedIndex <= scrollOffset) {
				scrollOffset = selectedIndex;
			}
			
			scrollTextX = scrollTextStartX;
			return;
		}
		
		if (Screen.isKeyDown(Screen.keySoftRight)) {
			close();
		}
		
		if (Screen.isKeyDown(Screen.keySoftLeft) || Screen.isKeyDown(Screen.keyFire) || Screen.isKeyDown(Screen.key5)) {
			Item item = (Item) items.elementAt(selectedIndex);
			
			// This page is hidden while the dialog runs; open returns only after the dialog has
			// closed, so it is then removed and the page shown again.
			scene.setVisible(false);
			TradeDialog tradeDialog = new TradeDialog(player, false);
			scene.screen.add(tradeDialog);
			tradeDialog.open(item);
			scene.screen.removeById(TradeDialog.TYPE_ID);
			scene.setVisible(true);
		}
	}

	public final void onKeyHeld() {
		
	}

	public final void onKeyReleased() {

	}
	
	private void drawRow(Graphics g, int x1, int x2, int x3, int y, int index) {
		Item item = (Item) items.elementAt(index);
		DialogPage.goodsIcon.drawFrame(g, item.getKind(), x1 + 3, y + 3, 0);
		// Centres text vertically in the row; with rowHeight = fontHeight + 2 and a 12 px font,
		// textY is y + 2. Anchor 17 is HCENTER | TOP, so text is centred on each column.
		int textY = y + 1 + (rowHeight >> 1) - (Screen.fontHeight >> 1);
		g.drawString(item.getName(), x2 + (nameColumnWidth >> 1), textY, 17);
		g.drawString(new StringBuffer().append(item.getBuyPrice()).append("").toString(), x3 + (priceColumnWidth >> 1), textY, 17);
	}

	/**
	 * The selected row is filled black and the others get the normal row colour; items are
	 * compared with equals.
	 */
	private int rowColor(int index) {
		int color = 0xf1d8a0;
		if (items.elementAt(selectedIndex).equals(items.elementAt(index)))
			color = 0;
		return color;
	}

	private void drawFirstRow(Graphics g) {
		int color = rowColor(scrollOffset);
		PanelDrawer.drawPanel(g, iconColumnX, row0Y, iconColumnWidth, rowHeight, cornerRadius, cornerRadius, color, 0xc75318, 0xe6b455);
		PanelDrawer.drawPanel(g, nameColumnX, row0Y, nameColumnWidth, rowHeight, cornerRadius, cornerRadius, color, 0xc75318, 0xe6b455);
		PanelDrawer.drawPanel(g, priceColumnX, row0Y, priceColumnWidth, rowHeight, cornerRadius, cornerRadius, color, 0xc75318, 0xe6b455);
		drawRow(g, iconColumnX, nameColumnX, priceColumnX, row0Y, scrollOffset);
	}

	private void drawSecondRow(Graphics g) {
		int color = rowColor(scrollOffset + 1);
		PanelDrawer.drawPanel(g, iconColumnX, row1Y, iconColumnWidth, rowHeight, cornerRadius, cornerRadius, color, 0xc75318, 0xe6b455);
		PanelDrawer.drawPanel(g, nameColumnX, row1Y, nameColumnWidth, rowHeight, cornerRadius, cornerRadius, color, 0xc75318, 0xe6b455);
		PanelDrawer.drawPanel(g, priceColumnX, row1Y, priceColumnWidth, rowHeight, cornerRadius, cornerRadius, color, 0xc75318, 0xe6b455);
		drawRow(g, iconColumnX, nameColumnX, priceColumnX, row1Y, scrollOffset + 1);
	}

	private void drawThirdRow(Graphics g) {
		int color = rowColor(scrollOffset + 2);
		PanelDrawer.drawPanel(g, iconColumnX, row2Y, iconColumnWidth, rowHeight, cornerRadius, cornerRadius, color, 0xc75318, 0xe6b455);
		PanelDrawer.drawPanel(g, nameColumnX, row2Y, nameColumnWidth, rowHeight, cornerRadius, cornerRadius, color, 0xc75318, 0xe6b455);
		PanelDrawer.drawPanel(g, priceColumnX, row2Y, priceColumnWidth, rowHeight, cornerRadius, cornerRadius, color, 0xc75318, 0xe6b455);
		drawRow(g, iconColumnX, nameColumnX, priceColumnX, row2Y, scrollOffset + 2);
	}
}
