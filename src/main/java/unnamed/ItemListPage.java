/*
 * Lets the player pick one usable item from the bag. The constructor keeps bag entries of kind 5,
 * 6 or 7, paint draws them five rows at a time inside a 176 by 208 panel centred on the screen,
 * and onKeyPressed moves the selection or ends the loop. getSelectedItem blocks in runLoop until
 * stopLoop is called, then returns currentItem: the confirmed item, or null after the right soft
 * key. When no item qualifies, the constructor returns before loading images and currentItem stays
 * null, so paint stops the loop as soon as it runs and getSelectedItem returns null.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemListPage extends GameScene {

	/**
	 * Index into items of the highlighted row; onKeyPressed clamps it to 0 through items.size() -
	 * 1.
	 */
	private int selectedIndex = 0;

	/**
	 * paint always draws exactly five rows, so this count must stay 5 for the window arithmetic in
	 * onKeyPressed to match what is drawn.
	 */
	private int visibleRows;

	private final int panelX = (Screen.width - 176) >> 1;

	private final int panelY = (Screen.height - 208) >> 1;

	/**
	 * Row and detail width is the panel width less four wide characters, which leaves two on each
	 * side to match listX's offset of two wide characters.
	 */
	private final int panelWidth = 176 - (Screen.fontWidthWide << 2);

	private final int rowHeight;

	private final int rowGap;

	private final int listX;

	private final int listY;

	private final int rowOneEnd;

	private final int rowTwoY;

	private final int rowTwoEnd;

	private final int rowThreeY;

	private final int rowThreeEnd;

	private final int rowFourY;

	private final int rowFourEnd;

	private final int rowFiveY;

	private final int rowFiveEnd;

	private final int detailY;

	private final int detailTextY;

	private int textScrollX;

	private int textStartX;

	private int scrollStep;

	private int arrowUpY;

	private int arrowDownY;

	private static int pageId = "WarDrugPage".hashCode();

	private SpriteSheet okCancelButtons;

	private SpriteSheet arrowImage;

	private int okButtonX;

	private int cancelButtonX;

	private int buttonY;

	private int cornerRadius;

	private Vector items;

	/**
	 * The window runs from firstVisibleIndex to lastVisibleIndex and is always visibleRows long,
	 * even when the list is shorter.
	 */
	private int firstVisibleIndex;

	private int lastVisibleIndex;

	private int arrowBobOffset;

	private boolean bobDirectionDown;

	private Consumable currentItem;

	{
		scrollStep = 2;
		rowHeight = Screen.fontHeight + 2;
		rowGap = Screen.fontHeight >> 1;
		listX = panelX + (Screen.fontWidthWide << 1);
		listY = panelY + Screen.fontHeight;
		// Each rowNEnd is the row top plus half the spare height above the font, minus one, and
		// drawItemRow puts text one pixel below it. For example, fontHeight 16 gives rowHeight 18
		// and (18 - 16) >> 1 = 1, so rowOneEnd equals listY, text starts at listY + 1, and rows
		// are 18 + 8 = 26 apart.
		rowOneEnd = listY + ((rowHeight - Screen.fontHeight) >> 1) - 1;
		rowTwoY = listY + rowHeight + rowGap;
		rowTwoEnd = rowTwoY + ((rowHeight - Screen.fontHeight) >> 1) - 1;
		rowThreeY = rowTwoY + rowHeight + rowGap;
		rowThreeEnd = rowThreeY + ((rowHeight - Screen.fontHeight) >> 1) - 1;
		rowFourY = rowThreeY + rowHeight + rowGap;
		rowFourEnd = rowFourY + ((rowHeight - Screen.fontHeight) >> 1) - 1;
		rowFiveY = rowFourY + rowHeight + rowGap;
		rowFiveEnd = rowFiveY + ((rowHeight - Screen.fontHeight) >> 1) - 1;
		// The detail panel sits below the fifth row after a double gap.
		detailY = rowFiveY + rowHeight + (rowGap << 1) - 1;
		detailTextY = detailY + 1;
		okButtonX = panelX;
		cornerRadius = 5;
		arrowBobOffset = 0;
		bobDirectionDown = true;
		visibleRows = 5;
	}

	public ItemListPage(PlayerData player) {
		super(pageId);
		// Items are cast to Item here but to Consumable below, so every listed element must satisfy
		// both types.
		Vector obj = player.getBag();
		items = new Vector();

		for (int i = 0; i < obj.size(); i++) {
			Item item = (Item) obj.elementAt(i);
			// transformation stones are never listed here
			if (item.getName().equals("变身石")) {
				continue;
			}
			switch (item.getKind()) {
			case 5:
			case 6:
			case 7:
				this.items.addElement(item);
				break;
			}
		}

		if (this.items.size() == 0)
			return;
		try {
			Image okCancel = ResourceLoader.loadImage("/image", "okAndCancel.png");

			okCancelButtons = new SpriteSheet();
			okCancelButtons.addGrid(okCancel, okCancel.getWidth(), okCancel.getHeight() >> 1);
			okCancel = ResourceLoader.loadImage("/image", "arrow_1.png");

			arrowImage = new SpriteSheet();
			arrowImage.addGrid(okCancel, okCancel.getWidth() >> 2, okCancel.getHeight());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The scroll arrows sit one pixel above the first row and one pixel below the fifth.
		arrowUpY = listY - arrowImage.getFrameHeight() - 1;
		arrowDownY = rowFiveY + rowHeight + 1;
		selectedIndex = 0;
		// OK goes at the panel's bottom-left corner and Cancel at its bottom-right; each button
		// frame is half the okAndCancel image height.
		cancelButtonX = panelX + 176 - okCancelButtons.getFrameWidth();
		buttonY = panelY + 208 - okCancelButtons.getFrameHeight();
		// textStartX is the screen centre. It centres the row labels and arrows and is where the
		// description ticker restarts.
		textScrollX = textStartX = Screen.width >> 1;
		firstVisibleIndex = 0;
		selectedIndex = 0;
		lastVisibleIndex = firstVisibleIndex + visibleRows - 1;
		currentItem = (Consumable) this.items.elementAt(selectedIndex);
	}

	public final Consumable getSelectedItem() {
		runLoop();
		return currentItem;
	}

	public final void paint(Graphics g) {
		if (currentItem == null) {
			stopLoop();
			return;
		}
		PanelDrawer.drawPanel(g, panelX, panelY, 176, 208, cornerRadius, cornerRadius, 15849632, 13062936, 15119445);
		drawItemRow(g, firstVisibleIndex, listY, rowOneEnd);
		drawItemRow(g, firstVisibleIndex + 1, rowTwoY, rowTwoEnd);
		drawItemRow(g, firstVisibleIndex + 2, rowThreeY, rowThreeEnd);
		drawItemRow(g, firstVisibleIndex + 3, rowFourY, rowFourEnd);
		drawItemRow(g, firstVisibleIndex + 4, rowFiveY, rowFiveEnd);

		// The arrow offset sweeps from 0 up to 6 and back, one pixel per paint, which makes the
		// arrows bob.
		if (bobDirectionDown) {
			arrowBobOffset++;
			if (arrowBobOffset >= 6) {
				bobDirectionDown = !bobDirectionDown;
			}
		} else {
			arrowBobOffset--;
			if (arrowBobOffset <= 0) {
				bobDirectionDown = !bobDirectionDown;
			}
		}

		// The up arrow appears only when items are hidden above, and the down arrow only when
		// items remain past lastVisibleIndex.
		if (firstVisibleIndex > 0) {
			arrowImage.drawFrame(g, 0, textStartX - (arrowImage.getFrameWidth() >> 1), arrowUpY - arrowBobOffset, 0);
		}
		if (lastVisibleIndex < items.size() - 1) {
			arrowImage.drawFrame(g, 1, textStartX - (arrowImage.getFrameWidth() >> 1), arrowDownY + arrowBobOffset, 0);
		}

		PanelDrawer.drawPanel(g, listX, detailY, panelWidth, rowHeight, cornerRadius, cornerRadius, 14192896, 16767236,
				7612435);
		// Clipping to the detail panel keeps the scrolling text inside it; the full-screen clip is
		// restored before the buttons are drawn.
		g.clipRect(listX + 2, detailY, panelWidth - 2, rowHeight);
		g.drawString(currentItem.getDescription(), textScrollX, detailTextY, 0);
		g.setClip(0, 0, Screen.width, Screen.height);

		// scroll the description and wrap once it has fully passed
		textScrollX -= scrollStep;
		// The ticker restarts once it has moved left by the text's width. For example, a 60-pixel
		// description restarts after 30 paints at scrollStep 2.
		if (textScrollX <= textStartX - Screen.font.stringWidth(currentItem.getDescription())) {
			textScrollX = textStartX;
		}

		okCancelButtons.drawFrame(g, 0, okButtonX, buttonY, 0);
		okCancelButtons.drawFrame(g, 1, cancelButtonX, buttonY, 0);
	}

	/**
	 * For indices past the end of the list, elementAt throws and the row is left blank, which
	 * covers lists shorter than five.
	 */
	private void drawItemRow(Graphics g, int rowIndex, int rowY, int rowBottom) {
		int bgColor = 0xFFFFFF;
		// The selected row gets its own background colour.
		if (rowIndex == selectedIndex) {
			bgColor = 65280;
		}
		Consumable rowItem = null;
		try {
			rowItem = (Consumable) items.elementAt(rowIndex);
		} catch (IndexOutOfBoundsException ex) {
			rowItem = null;
		}
		if (rowItem == null) {
			return;
		}
		PanelDrawer.drawPanel(g, listX, rowY, panelWidth, rowHeight, cornerRadius, cornerRadius, bgColor, 3840, 0);
		g.drawString(rowItem.getName() + " X " + rowItem.getQuantity(), textStartX, rowBottom + 1, Graphics.HCENTER | Graphics.TOP);
	}

	public final void onKeyPressed() {
		if (Screen.isKeyDown(Screen.keyDown) || Screen.isKeyDown(Screen.key8)) {
			selectedIndex++;
			if (selectedIndex >= items.size()) {
				selectedIndex = items.size() - 1;
			}
			// The window scrolls down only when the selection steps just past its bottom edge.
			// With 8 items and rows 0 to 4 shown, moving from 4 to 5 sets firstVisibleIndex to 1
			// and lastVisibleIndex to 5. At the last item the clamp leaves selectedIndex unchanged
			// and the window stays put.
			if (selectedIndex >= visibleRows && lastVisibleIndex == selectedIndex - 1) {
				firstVisibleIndex = selectedIndex - visibleRows + 1;
			}
			lastVisibleIndex = firstVisibleIndex + visibleRows - 1;
			// Each move restarts the description ticker for the newly selected item.
			textScrollX = textStartX;
			currentItem = (Consumable) items.elementAt(selectedIndex);
			return;
		}

		if (Screen.isKeyDown(Screen.keyUp) || Screen.isKeyDown(Screen.key2)) {
			selectedIndex--;
			if (selectedIndex <= 0) {
				selectedIndex = 0;
			}
			// Moving up onto or past the top row pulls the window up so that the selection becomes
			// its first row.
			if (selectedIndex <= firstVisibleIndex) {
				firstVisibleIndex = selectedIndex;
			}
			lastVisibleIndex = firstVisibleIndex + visibleRows - 1;
			textScrollX = textStartX;
			currentItem = (Consumable) items.elementAt(selectedIndex);
			return;
		}

		// The confirm keys keep the selection. The right soft key clears currentItem, so
		// getSelectedItem returns null.
		if (Screen.isKeyDown(Screen.keyFire) || Screen.isKeyDown(Screen.key5) || Screen.isKeyDown(Screen.keySoftLeft)) {
			currentItem = (Consumable) items.elementAt(selectedIndex);
			stopLoop();
		}
		if (Screen.isKeyDown(Screen.keySoftRight)) {
			currentItem = null;
			stopLoop();
		}
	}

	public final void onKeyHeld() {
	}

	public final void onKeyReleased() {
	}

	/**
	 * Releases arrowImage where it was loaded; it stays null when the list was empty, since no
	 * images were loaded then.
	 */
	public final void onRemove() {
		okCancelButtons = null;
		if (arrowImage != null) arrowImage.release();
		arrowImage = null;
		items.removeAllElements();
		items = null;
		currentItem = null;
	}

}
