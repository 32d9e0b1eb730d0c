/*
 * Shows a list of purchasable items from GameItem.buildItemList inside a fixed 176 by 208 panel
 * centred on screen. It has five visible rows, a scrolling description of the selected item, and
 * OK and Cancel sprites. onKeyPressed moves the selection and the visible window, starts a
 * purchase on fire, and leaves on the right soft key. purchaseItem applies the item and returns a
 * message only when the payment service reports success. The dialog then rebuilds the list so
 * one-off items that were bought drop out.
 */
package unnamed;

import java.util.Vector;

import com.easy.fairytale.main.FairyTaleGame;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PayDialog extends GameScene {

	/**
	 * 玩家对象
	 */
	private PlayerData player;
	/** 当前选中项 */
	private int selectedIndex = 0;
	/**
	 * paint draws the rows with five fixed drawItemRow calls, so this value and those calls must
	 * agree.
	 */
	private int visibleCount = 5;
	/**
	 * Centres the panel: on a 240-pixel-wide screen, (240 - 176) >> 1 = 32.
	 */
	private final int panelX = (Screen.width - 176) >> 1;
	private final int panelY = (Screen.height - 208) >> 1;
	/** 列表项宽度 */
	private final int slotWidth = 176 - (Screen.fontWidthWide << 2);
	private final int rowHeight = Screen.fontHeight + 2;
	private final int listX = panelX + (Screen.fontWidthWide << 1);
	private final int firstRowY = panelY + Screen.fontHeight;
	/**
	 * Text is centred vertically in the row, one pixel low; with rowHeight = fontHeight + 2 the
	 * offset is 1 + 1 = 2 pixels.
	 */
	private final int firstTextY = firstRowY + ((rowHeight - Screen.fontHeight) >> 1) + 1;
	/**
	 * Rows are spaced rowHeight + 2 apart. With a 12-pixel font each row starts 16 pixels below
	 * the previous one.
	 */
	private final int secondRowY = firstRowY + rowHeight + 2;
	private final int secondTextY = secondRowY + ((rowHeight - Screen.fontHeight) >> 1) + 1;
	private final int thirdRowY = secondRowY + rowHeight + 2;
	private final int thirdTextY = thirdRowY + ((rowHeight - Screen.fontHeight) >> 1) + 1;
	private final int fourthRowY = thirdRowY + rowHeight + 2;
	private final int fourthTextY = fourthRowY + ((rowHeight - Screen.fontHeight) >> 1) + 1;
	private final int fifthRowY = fourthRowY + rowHeight + 2;
	private final int fifthTextY = fifthRowY + ((rowHeight - Screen.fontHeight) >> 1) + 1;

	/**
	 * The description box sits one empty row below the fifth row.
	 */
	private final int scrollBoxY = fifthRowY + (rowHeight << 1) - 1;
	private final int scrollTextY = scrollBoxY + ((rowHeight - Screen.fontHeight) >> 1) + 1;

	/**
	 * Left x of the description text. paint moves it left by scrollSpeed each frame and resets it
	 * to centerX.
	 */
	private int scrollX;
	private int centerX;
	private int scrollSpeed = 2;

	/** 箭头 */
	private int arrowUpY;
	/** 箭头 */
	private int arrowDownY;

	/**
	 * Screen id taken from the hashCode of the class-name string.
	 */
	public static final int SCREEN_ID = "PayDialog".hashCode();
	/**
	 * 确定/取消按钮
	 */
	private SpriteSheet okCancelSprite;
	/** 箭头 */
	private SpriteSheet arrowSprite;

	private int okX = panelX;
	private int cancelX;
	private int buttonY;

	private int borderWidth = 5;
	private Vector items;
	/**
	 * Index of the item in the top row. lastVisibleIndex is recomputed from it after each change.
	 */
	private int firstVisibleIndex;
	private int lastVisibleIndex;

	/**
	 * Arrow offset that swings between 0 and 6, one pixel per paint.
	 */
	private int arrowBounce;
	private boolean bounceUp = true;

	private FairyTaleGame mainGame;

	private GameItem selectedItem;

	private static PaymentService paymentService;

	public PayDialog(PlayerData player, FairyTaleGame mainGame) {
		super(SCREEN_ID);
		this.mainGame = mainGame;
		paymentService = PaymentService.create(
				mainGame.midlet, "055001");
		this.player = player;
		// 读取并定义图像资源
		try {
			Image image;
			
			image = ResourceLoader.loadImage("/image", "okAndCancel.png");
			okCancelSprite = new SpriteSheet();
			// Two frames stacked vertically; paint draws frame 0 at the left button and frame 1 at
			// the right button.
			okCancelSprite.addGrid(image, image.getWidth(),
					image.getHeight() >> 1);

			image = ResourceLoader.loadImage("/image", "arrow_1.png");
			arrowSprite = new SpriteSheet();
			// Four frames side by side; paint uses frame 0 for the up arrow and frame 1 for the
			// down arrow.
			arrowSprite.addGrid(image, image.getWidth() >> 2, image.getHeight());
		} catch (Exception e) {
			e.printStackTrace();
		}

		arrowUpY = firstRowY - arrowSprite.getFrameHeight() - 1;
		arrowDownY = fifthRowY + rowHeight + 1;

		selectedIndex = 0;

		// Places the buttons in the panel's bottom corners, with Cancel's right edge on the
		// panel's right edge.
		cancelX = panelX + 176 - okCancelSprite.getFrameWidth();
		buttonY = panelY + 208 - okCancelSprite.getFrameHeight();

		centerX = Screen.width >> 1;
		arrowX = centerX - (arrowSprite.getFrameWidth() >> 1);
		scrollX = centerX;

		items = GameItem.buildItemList(player);
		firstVisibleIndex = 0;
		selectedIndex = 0;
		lastVisibleIndex = firstVisibleIndex + visibleCount - 1;
		selectedItem = (GameItem) items.elementAt(selectedIndex);
	}

	private int arrowX;

	/**
	 * Each call advances both the arrow bounce and the description scroll, so animation speed
	 * follows the paint rate.
	 */
	public final void paint(Graphics g) {
		// 绘制面板
		PanelDrawer.drawPanel(g, panelX, panelY, 176, 208,
				borderWidth, borderWidth, 0xf1d8a0, 0xc75318, 0xe6b455);

		drawItemRow(g, firstVisibleIndex, firstRowY, firstTextY);
		drawItemRow(g, firstVisibleIndex + 1, secondRowY, secondTextY);
		drawItemRow(g, firstVisibleIndex + 2, thirdRowY, thirdTextY);
		drawItemRow(g, firstVisibleIndex + 3, fourthRowY, fourthTextY);
		drawItemRow(g, firstVisibleIndex + 4, fifthRowY, fifthTextY);

		// 箭头上下跳动
		if (bounceUp) {
			arrowBounce++;
			if (arrowBounce >= 6) {
				bounceUp = !bounceUp;
			}
		} else {
			arrowBounce--;
			if (arrowBounce <= 0) {
				bounceUp = !bounceUp;
			}
		}

		// The up arrow shows only when items are hidden above, and the down arrow only when items
		// remain past the bottom row.
		if (firstVisibleIndex > 0) {
			arrowSprite.drawFrame(g, 0, arrowX,
					arrowUpY - arrowBounce, 0);
		}

		if (lastVisibleIndex < items.size() - 1) {
			arrowSprite.drawFrame(g, 1,
					arrowX, arrowDownY + arrowBounce, 0);
		}

		// 绘制滚动盒子
		PanelDrawer.drawPanel(g,
				listX,
				scrollBoxY,
				slotWidth,
				rowHeight,
				borderWidth, borderWidth, 0xd89100, 0xffd904, 0x742813);

		// Clips to the description box so the scrolling text is cut at its edges; the clip is
		// reset to the full screen right after drawing.
		g.clipRect(listX + 2,
				scrollBoxY, slotWidth - 2, rowHeight);

		g.drawString(selectedItem.getDescription(), scrollX, scrollTextY, 0);
		// 还原画笔区域
		g.setClip(0, 0, Screen.width, Screen.height);
		scrollX -= scrollSpeed;
		// Restarts once the text's right end reaches centre: a 100-pixel description with centerX
		// 120 restarts when scrollX is 20 or less.
		if (scrollX <= centerX - Screen.font.stringWidth(selectedItem
				.getDescription())) {
			scrollX = centerX;
		}

		okCancelSprite.drawFrame(g, 0, okX, buttonY,
				0);
		okCancelSprite.drawFrame(g, 1, cancelX, buttonY,
				0);
	}

	// 绘制菜单项
	private void drawItemRow(Graphics g, int rowIndex, int rowY, int textY) {
		int borderColor = 0xffffff;
		if (rowIndex == selectedIndex) {
			borderColor = 0x00ff00;
		}
		// 填充背景矩形
		PanelDrawer.drawPanel(g,
				listX, rowY, slotWidth, rowHeight, borderWidth, borderWidth,
				borderColor, 0xf00, 0x0);

		g.drawString(((GameItem) items.elementAt(rowIndex)).getName(),
				centerX, textY, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Each up or down move also resets the description scroll and refreshes selectedItem.
	 */
	public final void onKeyPressed() {
		// 向下移动
		if (Screen.isKeyDown(Screen.keyDown)
				|| Screen.isKeyDown(Screen.keyRight)) {
			selectedIndex++;
			if (selectedIndex >= items.size()) {
				// 锁定末项
				selectedIndex = items.size() - 1;
			}
			// 如果到达显示最多道具以上的道具个数
			if (selectedIndex >= visibleCount) {
				// 如果选择的是显示窗口的下一位道具
				if (lastVisibleIndex == selectedIndex - 1) {
					// The window scrolls only when the selection steps just past the bottom row.
					// With rows 0 to 4 shown, moving to 5 sets firstVisibleIndex to 5 - 5 + 1 = 1.
					firstVisibleIndex = selectedIndex - visibleCount + 1;
				}
			}
			lastVisibleIndex = firstVisibleIndex + visibleCount - 1;
			scrollX = centerX;
			selectedItem = (GameItem) items.elementAt(selectedIndex);
			return;
		}
		// 向上移动
		if (Screen.isKeyDown(Screen.keyUp)
				|| Screen.isKeyDown(Screen.keyLeft)) {
			selectedIndex--;
			if (selectedIndex <= 0) {
				// 锁定首页
				selectedIndex = 0;
			}
			// Moving to or above the top row makes the selection the new top row.
			if (selectedIndex <= firstVisibleIndex) {
				// 如果选中的隐藏的前一个话，显示向上移动
				firstVisibleIndex = selectedIndex;
			}
			lastVisibleIndex = firstVisibleIndex + visibleCount - 1;
			scrollX = centerX;
			selectedItem = (GameItem) items.elementAt(selectedIndex);
			return;
		}

		// 确认选项
		if (Screen.isKeyDown(Screen.keyFire)
				|| Screen.isKeyDown(Screen.keySoftLeft)
				|| Screen.isKeyDown(Screen.key5)) {
			// The dialog is hidden while the payment runs and shown again afterwards, whether or
			// not the purchase succeeded.
			setVisible(false);
			GameItem selectItem = (GameItem) items.elementAt(selectedIndex);
			String result = purchaseItem(selectItem, player, mainGame);
			if (result != null) {
				GameTipsPopup tipsPopup = new GameTipsPopup();
				screen.add(tipsPopup);
				tipsPopup.setText(result + "请注意保存进度。");
				screen.removeById(tipsPopup.tag);
				// Rebuilding the list drops one-off items whose flag applyTo has just set.
				items.removeAllElements();
				items = GameItem.buildItemList(player);
			}
			setVisible(true);
		}

		// 返回操作
		if (Screen.isKeyDown(Screen.keySoftRight)) {
			stopLoop();
			return;
		}
	}
	
	/**
	 * Static and self-contained: it recreates the service on each call. It returns null when pay
	 * returns false or throws, otherwise a message with the service's reported cost after applying
	 * the item.
	 */
	public static String purchaseItem(GameItem item, PlayerData player, 
			FairyTaleGame mainGame) {
		String result = null;
		paymentService = PaymentService.create(
				mainGame.midlet, "055001");
		paymentService.open();
		try {
			if (paymentService.pay(mainGame, item.getDescription(), 
					item.getIconCode(), item.getType(), false)) {
				result = "本次发送成功，消费" + paymentService.getCost() + "元。"; 
				item.applyTo(player);
			}
		} catch (Exception e) {
		}
		return result;
	}

	public final void onKeyHeld() {
	}

	public final void onKeyReleased() {
	}

	/**
	 * Drops references to the sprites, item list and game so they can be collected; arrowSprite is
	 * released before its reference is cleared.
	 */
	public final void onRemove() {
		okCancelSprite = null;
		arrowSprite.release();
		arrowSprite = null;
		items.removeAllElements();
		items = null;
		mainGame = null;
		selectedItem = null;
	}
}
