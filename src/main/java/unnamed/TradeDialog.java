/*
 * Quantity dialog for trading one item with the player's coins and bag. open sets the quantity cap
 * and then blocks in the scene loop; held keys step the quantity, and a confirming press moves
 * coins and bag contents by the last drawn total before stopLoop ends the loop. Cancel ends it
 * with nothing changed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Modal quantity dialog for one item; the selling flag picks which price getter and which inventory
 * update is used, and the player's coins change only when a trade is confirmed.
 */
public final class TradeDialog extends GameScene {
	private int dialogX;
	private int dialogY;
	private int dialogWidth;
	private int dialogHeight;
	
	private PlayerData player;
	private Item item; 
	private int quantity = 1;
	private int total = 0;
    /**
     * Scene id that callers use to remove the dialog from the screen once open returns.
     */
    public static int TYPE_ID="SellDialog".hashCode();
	/**
	 * Set true by a confirmed sale and false by cancel; a purchase leaves it unchanged.
	 */
	private boolean completed = false;
	private boolean changed = false;

	private boolean selling;
	private int maxQuantity = 0;
	/**
	 * Bag entry with the same name as the item being bought; null means a purchase adds a new item
	 * to the bag.
	 */
	private Item ownedItem;
	
	private int itemNameX;
    private int itemNameY;
    private int quantityX;
    private int quantityY;
	private int priceBoxX;
	private int priceBoxY;
	private int totalLabelX;
	private int totalLabelY;
    private int totalX;
    private int totalY;
	private int coinLabelX;
	private int coinLabelY;
    private int coinX;
    private int coinY;
	private int leftButtonX;
	private int rightButtonX;
	private int buttonY;

	public TradeDialog(PlayerData p, boolean sell) {
		super(TYPE_ID);
		
		dialogWidth = 128;
		dialogHeight = 139;
		// Centres the dialog: the subtraction binds before the shift, so a 240 px wide screen
		// gives dialogX = (240 - 128) >> 1 = 56.
		dialogX = Screen.width - dialogWidth >> 1;
		dialogY = Screen.height - dialogHeight >> 1;
		quantityX = dialogX + 33;
		quantityY = dialogY + 43;
		priceBoxX = dialogX + 83;
		priceBoxY = dialogY + 41;
		totalLabelX = dialogX + 17;
		totalLabelY = dialogY + 67 + 1;
		totalX = totalLabelX + Screen.font.stringWidth("总价：");
		totalY = totalLabelY;
		coinLabelX = totalLabelX;
		coinLabelY = dialogY + 98;
		coinX = coinLabelX + Screen.font.stringWidth("金币：");
		coinY = coinLabelY;
		leftButtonX = dialogX + 4;
		rightButtonX = (dialogX + dialogWidth) - (4 + DialogPage.buttonIcons.getFrameWidth());
		buttonY = (dialogY + dialogHeight) - (4 + DialogPage.buttonIcons.getFrameHeight());

		player = p;
		selling = sell;
	}

	public final boolean isCompleted() {
		return completed;
	}

	public final void open(Item item) {
		this.item = item;
		this.itemNameX = (Screen.width - Screen.font.stringWidth(this.item.getName())) / 2 + 1;
		this.itemNameY = dialogY + 11 + 1;
		
		// When selling is true the cap is the stack held in the item passed in, so the trade can
		// never take more than that stack.
		if (selling) {
			maxQuantity = this.item.getQuantity();
		} else {
			// These two items are capped at one and skip the bag lookup, so ownedItem stays null
			// and a purchase adds a new entry.
			if (this.item.getName().equals("小哨子") || this.item.getName().equals("食谱")) {
				maxQuantity = 1;
				runLoop();
				return;
			}
			
			ownedItem = player.getBag().find(item.getName());
			
			if (ownedItem == null) {
				maxQuantity = 99;
			} else {
				// The bag holds at most 99 per item: owning 95 leaves a cap of 4, and a full stack
				// gives cap 0 with quantity 0.
				maxQuantity = 99 - ownedItem.getQuantity();
				
				if (maxQuantity == 0)
					quantity = 0;
			}
		}
		// runLoop returns only after onKeyPressed calls stopLoop, so everything after open runs once the
		// dialog has closed.
		runLoop();
	}
	
	@Override
	public final void paint(Graphics g) {
		int posY = dialogY + 11;
		PanelDialog.drawFrame(g, dialogX, dialogY, dialogHeight);
		
		// Four boxes 23 px tall and 27 px apart, at dialogY + 11, 38, 65 and 92; the quantity line
		// and price box sit in the second one.
		for (int i = 0; i < 4; i++) {
			PanelDrawer.drawPanel(g, dialogX + 11, posY, 107, 23, 5, 5, 0xcbad73, 0xcb9641, 0x3a1a06);
			posY += 27;
		}
		
		g.setColor(0);
        g.drawString(item.getName(), itemNameX, itemNameY, 0);
        g.setColor(0xffffff);
		
        if (selling) {
        	DialogPage.numberFont.drawText(g, new StringBuffer().append(quantity).append("/").append(maxQuantity).toString(), quantityX, quantityY);
			PanelDrawer.drawPanel(g, priceBoxX, priceBoxY, 32, 16, 5, 5, 0xfbbdab, 0xcb9641, 0x742813);
			// The price text is centred in the 32 px box by adding half of 32 minus the text
			// width.
			DialogPage.numberFont.drawText(g, new StringBuffer().append(item.getSellPrice()).append("").toString(), priceBoxX + (32 - Screen.font.stringWidth(new StringBuffer().append(item.getSellPrice()).append("").toString()) >> 1), quantityY);
		} else {
	        DialogPage.numberFont.drawText(g, new StringBuffer().append(quantity).append("/").append(maxQuantity).toString(), quantityX, quantityY);
			PanelDrawer.drawPanel(g, priceBoxX, priceBoxY, 32, 16, 5, 5, 0xfbbdab, 0xcb9641, 0x742813);
			DialogPage.numberFont.drawText(g, new StringBuffer().append(item.getBuyPrice()).append("").toString(), priceBoxX + (32 - Screen.font.stringWidth(new StringBuffer().append(item.getBuyPrice()).append("").toString()) >> 1), quantityY);
		}

		g.setColor(0);
		g.drawString("总价：", totalLabelX, totalLabelY, 0);
		g.setColor(0xffffff);
		
		if (selling) {
			// The total is recomputed on every repaint, so onKeyPressed always uses the total for the
			// quantity last drawn.
			total = quantity * item.getSellPrice();
		} else {
			total = quantity * item.getBuyPrice();
		}
		
		DialogPage.numberFont.drawText(g, new StringBuffer().append(total).append("").toString(), totalX, totalY);
		g.setColor(0);
		g.drawString("金币：", coinLabelX, coinLabelY, 0);
		DialogPage.numberFont.drawText(g, new StringBuffer().append(player.getCoins()).append("").toString(), coinX, coinY);
		DialogPage.buttonIcons.drawFrame(g, 0, leftButtonX, buttonY, 0);
		DialogPage.buttonIcons.drawFrame(g, 1, rightButtonX, buttonY, 0);
	}

	@Override
	public final void onKeyPressed() {
		if (Screen.isKeyDown(Screen.keySoftRight)) {
			completed = false;
			changed = false;
			
			stopLoop();
			return;
		}
		
		if (Screen.isKeyDown(Screen.keyFire) || Screen.isKeyDown(Screen.keySoftLeft) || Screen.isKeyDown(Screen.key5)) {
			
			if (selling) {
				// Sale: coins rise by the total, and the stack is removed when all of it is sold,
				// otherwise reduced on the bag entry found by name.
				player.setCoins(total + player.getCoins());
				
				if (quantity == item.getQuantity()) {
					player.getBag().removeElement(item);
				} else {
					Item existItem;
					
					(existItem = player.getBag().find(item.getName())).setQuantity(existItem.getQuantity() - quantity);
				}
				
				completed = true;
				
				setVisible(false);
				showMessage("成功出售");
			} else {
				// Buying more than the coins allow shows a message and keeps the dialog open with
				// nothing changed.
				if (player.getCoins() - total < 0) {
					setVisible(false);
					showMessage("金额不足");
					setVisible(true);
					return;
				}
				
				player.setCoins(player.getCoins() - total);
				
				if (ownedItem == null) {
					Item i = null;
					
					// Type 3 builds an equipment entry and type 4 a consumable from the item's
					// name, so the bag gets its own instance holding the bought quantity.
					if (item.getType() == 3) {
						i = (new Equipment()).findByName(item.getName());
					} else if (item.getType() == 4) {
						i = (new Consumable()).createFromId(item.getName());
					}

					i.setQuantity(quantity);
					player.getBag().add(i);
				} else {
					ownedItem.setQuantity(ownedItem.getQuantity() + quantity);
				}
				
				changed = true;
				setVisible(false);
				
				// A zero quantity means the stack was full: the total is 0, so coins and stack are
				// unchanged, and the dialog stays open.
				if (quantity != 0) {
					showMessage("你的人分享");
				} else if (quantity == 0) {
					showMessage("物品已满");
					setVisible(true);
					return;
				}
			}
			setVisible(true);
			stopLoop();
		}
	}

	@Override
	public final void onKeyHeld() {
		// Left or up lowers the quantity to a floor of 1, skipped when the cap is 0 so the
		// quantity cannot rise above it.
		if (!Screen.isKeyDown(Screen.keyLeft) && !Screen.isKeyDown(Screen.keyUp)) {
			if (Screen.isKeyDown(Screen.keyRight) || Screen.isKeyDown(Screen.keyDown)) {
				// The quantity stops at maxQuantity; when selling is false, one step is undone if
				// the cost of the new quantity is more than the coins held.
				quantity = (quantity + 1) >= maxQuantity ? maxQuantity : quantity + 1;
				// With a price of 30 and 100 coins, stepping from 3 to 4 costs 120, so the
				// quantity goes back to 3.
				if (!selling && quantity * item.getBuyPrice() > player.getCoins())
					quantity--;
			}
		} else if (maxQuantity != 0)
			quantity = (quantity - 1) <= 0 ? 1 : quantity - 1;
	}

	@Override
	public final void onKeyReleased() {
		
	}

	@Override
	public final void onRemove() {
		
	}

	private void showMessage(String s) {
		GameTipsPopup pop = new GameTipsPopup();
		screen.add(pop);
		pop.setText(s);
		screen.removeById(pop.tag);
	}
}
