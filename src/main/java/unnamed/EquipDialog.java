/*
 * Shows a centred panel of ten numbers for a character and, on confirm, moves an equipment item
 * from the bag into that character's slot. The constructor builds every display string up front:
 * the character's own stats when no item is given, the item's bonuses when its slot is empty, or
 * the difference from the worn item otherwise. paint only lays those strings out. onKeyPressed
 * decides the outcome and calls stopLoop, which ends the runLoop started by isSucceeded, so the
 * caller gets success as the return value. onRemove frees the label images loaded in the
 * constructor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EquipDialog extends GameScene {
	private PlayerData player;
	private Combatant hero;
	/**
	 * Ten display strings that line up by index with the ten frames of labelSheet; paint shows a
	 * null or empty entry as "0".
	 */
	private String[] valueTexts;
	/**
	 * Label images cut from attributeWord.png into ten equal-height horizontal strips, one for
	 * each row index.
	 */
	private SpriteSheet labelSheet;
	/**
	 * Scene id that every instance passes to GameScene, set once in the static block from the hash
	 * of a fixed string.
	 */
	private static int showDialogId;
	private int left;
	private int top;
	private int width;
	private int height;
	private int labelX;
	private int firstRowY;
	/**
	 * Has two uses: the right edge that left-column numbers align to, and the x of the
	 * right-column labels, both measured from left.
	 */
	private int valueX;
	/**
	 * Equal to firstRowY, so both columns start on the same line.
	 */
	private int secondRowY;
	private Equipment item;
	private SpriteSheet background;
	private int backgroundX;
	/**
	 * Frame of the shared list sprite drawn as the title; it stays 0 for character types that the
	 * constructor's switch doesn't list.
	 */
	private int nameFrame;
	private boolean success;

	public EquipDialog(Combatant hero, PlayerData playerData, Equipment item) {
		super(EquipDialog.showDialogId);
		this.labelX = 8;
		this.firstRowY = 37;
		this.valueX = 81;
		this.secondRowY = 37;
		this.nameFrame = 0;
		this.success = false;
		this.labelSheet = new SpriteSheet();
		final Image loadImage;
		// Each frame is the full image width and a tenth of its height, giving frames 0 to 9.
		this.labelSheet.addGrid(loadImage = ResourceLoader.loadImage("/image", "attributeWord.png"), loadImage.getWidth(), loadImage.getHeight() / 10);
		this.hero = hero;
		this.item = item;
		this.player = playerData;
		// 按角色类型选择标题帧
		switch (this.hero.getType()) {
			// Types 2, 4 and 8 map to frames 2, 1 and 0.
			case 2: {
				this.nameFrame = 2;
				break;
			}
			case 4: {
				this.nameFrame = 1;
				break;
			}
			case 8: {
				this.nameFrame = 0;
				break;
			}
		}
		this.valueTexts = new String[10];
		if (this.item == null) {
			// With no item the values are the character's current stats as plain numbers;
			// appending an empty string only turns the int into text.
			this.valueTexts[0] = new StringBuffer().append(this.hero.getHp()).append("").toString();
			this.valueTexts[1] = new StringBuffer().append(this.hero.getMp()).append("").toString();
			this.valueTexts[2] = new StringBuffer().append(this.hero.getSpirit()).append("").toString();
			this.valueTexts[3] = new StringBuffer().append(this.hero.getAgility()).append("").toString();
			this.valueTexts[4] = new StringBuffer().append(this.hero.getEvade()).append("").toString();
			this.valueTexts[5] = new StringBuffer().append(this.hero.getCritical()).append("").toString();
			this.valueTexts[6] = new StringBuffer().append(this.hero.getAttack()).append("").toString();
			this.valueTexts[7] = new StringBuffer().append(this.hero.getStrength()).append("").toString();
			this.valueTexts[8] = new StringBuffer().append(this.hero.getIntellect()).append("").toString();
			this.valueTexts[9] = new StringBuffer().append(this.hero.getDexterity()).append("").toString();
		} else {
			// 显示物品的属性加成；该部位已有装备时显示与其的差值
			final Equipment worn;
			// The item's kind also serves as its index into the equipment array.
			if ((worn = this.hero.getEquips()[this.item.getKind()]) == null) {
				String lifeText;
				// Only positive bonuses get a sign here, so zero shows as "0" and a negative value
				// such as -3 keeps its own minus.
				if (this.item.getLife() > 0) {
					lifeText = new StringBuffer().append("+").append(this.item.getLife()).toString();
				}
				else {
					lifeText = new StringBuffer().append(this.item.getLife()).append("").toString();
				}
				this.valueTexts[0] = lifeText;
				String magicText;
				if (this.item.getMagic() > 0) {
					magicText = new StringBuffer().append("+").append(this.item.getMagic()).toString();
				}
				else {
					magicText = new StringBuffer().append(this.item.getMagic()).append("").toString();
				}
				this.valueTexts[1] = magicText;
				String attackText;
				if (this.item.getAttackBonus() > 0) {
					attackText = new StringBuffer().append("+").append(this.item.getAttackBonus()).toString();
				}
				else {
					attackText = new StringBuffer().append(this.item.getAttackBonus()).append("").toString();
				}
				this.valueTexts[2] = attackText;
				String defenseText;
				if (this.item.getDefenseBonus() > 0) {
					defenseText = new StringBuffer().append("+").append(this.item.getDefenseBonus()).toString();
				}
				else {
					defenseText = new StringBuffer().append(this.item.getDefenseBonus()).append("").toString();
				}
				this.valueTexts[3] = defenseText;
				String speedText;
				if (this.item.getSpeed() > 0) {
					speedText = new StringBuffer().append("+").append(this.item.getSpeed()).toString();
				}
				else {
					speedText = new StringBuffer().append(this.item.getSpeed()).append("").toString();
				}
				this.valueTexts[4] = speedText;
				String hitText;
				if (this.item.getHit() > 0) {
					hitText = new StringBuffer().append("+").append(this.item.getHit()).toString();
				}
				else {
					hitText = new StringBuffer().append(this.item.getHit()).append("").toString();
				}
				this.valueTexts[5] = hitText;
				String strengthText;
				if (this.item.getStrength() > 0) {
					strengthText = new StringBuffer().append("+").append(this.item.getStrength()).toString();
				}
				else {
					strengthText = new StringBuffer().append(this.item.getStrength()).append("").toString();
				}
				this.valueTexts[6] = strengthText;
				String wisdomText;
				if (this.item.getWisdom() > 0) {
					wisdomText = new StringBuffer().append("+").append(this.item.getWisdom()).toString();
				}
				else {
					wisdomText = new StringBuffer().append(this.item.getWisdom()).append("").toString();
				}
				this.valueTexts[7] = wisdomText;
				String agilityText;
				if (this.item.getAgility() > 0) {
					agilityText = new StringBuffer().append("+").append(this.item.getAgility()).toString();
				}
				else {
					agilityText = new StringBuffer().append(this.item.getAgility()).append("").toString();
				}
				this.valueTexts[8] = agilityText;
				String luckText;
				if (this.item.getLuck() > 0) {
					luckText = new StringBuffer().append("+").append(this.item.getLuck()).toString();
				}
				else {
					luckText = new StringBuffer().append(this.item.getLuck()).append("").toString();
				}
				this.valueTexts[9] = luckText;
			}
			else {
				final int lifeChange;
				String lifeText;
				// In this branch zero counts as non-negative and shows as "+0"; for example, a new
				// life of 30 against a worn 45 gives "-15", while 50 against 45 gives "+5".
				if ((lifeChange = this.item.getLife() - worn.getLife()) < 0) {
					lifeText = new StringBuffer().append(lifeChange).append("").toString();
				}
				else {
					lifeText = new StringBuffer().append("+").append(lifeChange).toString();
				}
				this.valueTexts[0] = lifeText;
				final int magicChange;
				String magicText;
				if ((magicChange = this.item.getMagic() - worn.getMagic()) < 0) {
					magicText = new StringBuffer().append(magicChange).append("").toString();
				}
				else {
					magicText = new StringBuffer().append("+").append(magicChange).toString();
				}
				this.valueTexts[1] = magicText;
				final int attackChange;
				String attackText;
				if ((attackChange = this.item.getAttackBonus() - worn.getAttackBonus()) < 0) {
					attackText = new StringBuffer().append(attackChange).append("").toString();
				}
				else {
					attackText = new StringBuffer().append("+").append(attackChange).toString();
				}
				this.valueTexts[2] = attackText;
				final int defenseChange;
				String defenseText;
				if ((defenseChange = this.item.getDefenseBonus() - worn.getDefenseBonus()) < 0) {
					defenseText = new StringBuffer().append(defenseChange).append("").toString();
				}
				else {
					defenseText = new StringBuffer().append("+").append(defenseChange).toString();
				}
				this.valueTexts[3] = defenseText;
				final int speedChange;
				String speedText;
				if ((speedChange = this.item.getSpeed() - worn.getSpeed()) < 0) {
					speedText = new StringBuffer().append(speedChange).append("").toString();
				}
				else {
					speedText = new StringBuffer().append("+").append(speedChange).toString();
				}
				this.valueTexts[4] = speedText;
				final int hitChange;
				String hitText;
				if ((hitChange = this.item.getHit() - worn.getHit()) < 0) {
					hitText = new StringBuffer().append(hitChange).append("").toString();
				}
				else {
					hitText = new StringBuffer().append("+").append(hitChange).toString();
				}
				this.valueTexts[5] = hitText;
				final int strengthChange;
				String strengthText;
				if ((strengthChange = this.item.getStrength() - worn.getStrength()) < 0) {
					strengthText = new StringBuffer().append(strengthChange).append("").toString();
				}
				else {
					strengthText = new StringBuffer().append("+").append(strengthChange).toString();
				}
				this.valueTexts[6] = strengthText;
				final int wisdomChange;
				String wisdomText;
				if ((wisdomChange = this.item.getWisdom() - worn.getWisdom()) < 0) {
					wisdomText = new StringBuffer().append(wisdomChange).append("").toString();
				}
				else {
					wisdomText = new StringBuffer().append("+").append(wisdomChange).toString();
				}
				this.valueTexts[7] = wisdomText;
				final int agilityChange;
				String agilityText;
				if ((agilityChange = this.item.getAgility() - worn.getAgility()) < 0) {
					agilityText = new StringBuffer().append(agilityChange).append("").toString();
				}
				else {
					agilityText = new StringBuffer().append("+").append(agilityChange).toString();
				}
				this.valueTexts[8] = agilityText;
				final int luckChange;
				String luckText;
				if ((luckChange = this.item.getLuck() - worn.getLuck()) < 0) {
					luckText = new StringBuffer().append(luckChange).append("").toString();
				}
				else {
					luckText = new StringBuffer().append("+").append(luckChange).toString();
				}
				this.valueTexts[9] = luckText;
			}
		}
		this.width = 150;
		this.height = 155;
		// Shift binds more loosely than minus, so this is (screen width - 150) / 2; on a screen
		// 240 pixels wide, left is 45.
		this.left = Screen.width - this.width >> 1;
		this.top = Screen.height - this.height >> 1;
		// Background frame is centred on the screen, not on the panel, and is drawn at the frame
		// chosen by nameFrame.
		this.backgroundX = (Screen.width - (this.background = TitleMenu.listSprite).getFrameWidth() >> 1);
	}

	/**
	 * Blocks in the scene loop until onKeyPressed stops it, then reports whether the equip counted as a
	 * success.
	 */
	public final boolean isSucceeded() {
		this.runLoop();
		return this.success;
	}

	public final void paint(final Graphics graphics) {
		// The panel is filled first, and the frame and title are then drawn on top of it.
		graphics.setColor(16308896);
		graphics.fillRect(this.left, this.top, this.width, this.height);
		PanelDialog.drawFrame(graphics, this.left, this.top, this.height);
		this.background.drawFrame(graphics, this.nameFrame, this.backgroundX, this.top + 12, 0);
		int n = this.firstRowY;
		int n2 = this.secondRowY;
		// Indices 0 to 4 run down the left column and 5 to 9 down the right; each row moves down
		// by one label height plus 6 pixels.
		for (int i = 0; i < 10; ++i) {
			String s;
			if ((s = this.valueTexts[i]) == null || s.equals("")) {
				s = "0";
			}
			if (i < 5) {
				this.labelSheet.drawFrame(graphics, i, this.left + this.labelX, this.top + n, 0);
				// Numbers are right-aligned on the basis of 7 pixels per character: "+12" has 3
				// characters, so it starts at left + 81 - 25 = left + 56.
				DialogPage.numberFont.drawText(graphics, s, this.left + this.valueX - (4 + s.length() * 7), this.top + n);
				n += this.labelSheet.getFrameHeight() + 6;
			}
			else {
				this.labelSheet.drawFrame(graphics, i, this.left + this.valueX, this.top + n2, 0);
				// Right-column numbers end 7 pixels inside the panel's right edge, using the same
				// 7-pixel character width.
				DialogPage.numberFont.drawText(graphics, s, this.left + this.width - (7 + s.length() * 7), this.top + n2);
				n2 += this.labelSheet.getFrameHeight() + 6;
			}
		}
		graphics.setColor(0);
		if (this.item != null) {
			// The confirm caption depends on whether an item is being equipped or stats are only
			// being viewed.
			Screen.drawText(graphics, "\u88c5\u5907", this.left + this.labelX, this.top + this.height - (4 + Screen.fontHeight), 0);
		}
		else {
			Screen.drawText(graphics, "\u786e\u5b9a", this.left + this.labelX, this.top + this.height - (4 + Screen.fontHeight), 0);
		}
		// The cancel caption sits two wide characters plus labelX in from the right edge.
		Screen.drawText(graphics, "\u53d6\u6d88", this.left + this.width - (this.labelX + (Screen.fontWidthWide << 1)), this.top + this.height - (4 + Screen.fontHeight), 0);
	}

	public final void onKeyPressed() {
		// Cancel is checked first, so it wins even when a confirm key is down at the same moment.
		if (Screen.isKeyDown(Screen.keyCancel)) {
			this.success = false;
			this.stopLoop();
			return;
		}
		// Fire, key 5 and the left soft key all confirm; any other key leaves the dialog open.
		if (!Screen.isKeyDown(Screen.keyFire) && !Screen.isKeyDown(Screen.key5) && !Screen.isKeyDown(Screen.keySoftLeft)) {
			return;
		}
		if (this.item != null) {
			Equipment worn = null;
			int slot = 0;
			// Kinds 0 to 4 each select the slot with the same index.
			switch (this.item.getKind()) {
				case 0: {
					worn = this.hero.getEquips()[0];
					slot = 0;
					break;
				}
				case 1: {
					worn = this.hero.getEquips()[1];
					slot = 1;
					break;
				}
				case 2: {
					worn = this.hero.getEquips()[2];
					slot = 2;
					break;
				}
				case 3: {
					worn = this.hero.getEquips()[3];
					slot = 3;
					break;
				}
				case 4: {
					worn = this.hero.getEquips()[4];
					slot = 4;
					break;
				}
			}
			// 原装备放回背包
			if (worn != null) {
				// This has to happen before the slot is overwritten below, because the slot holds
				// the only reference the dialog has to the old item.
				this.player.getBag().add(worn);
			}
			// A single-unit copy goes into the slot while the bag entry loses one from its stack;
			// when the stack reaches zero, the bag entry itself is removed.
			final Equipment clone;
			(clone = (Equipment)this.item.copy()).setQuantity(1);
			this.item.setQuantity(this.item.getQuantity() - 1);
			if (this.item.getQuantity() <= 0) {
				this.player.getBag().removeElement(this.item);
			}
			this.hero.getEquips()[slot] = clone;
			if (this.hero.getEquips()[slot] == clone) {
				this.success = true;
			}
			else {
				this.success = false;
			}
		}
		else {
			// Confirming the stats-only view closes the dialog but reports no success.
			this.success = false;
		}
		// Ends runLoop, so isSucceeded returns whatever value success was given above.
		this.stopLoop();
	}
	
	public final void onKeyHeld() {
	}
	
	public final void onKeyReleased() {
	}
	
	public final void onRemove() {
		// Only the label sheet is released; the background is the shared TitleMenu.listSprite and
		// is left as it is.
		this.labelSheet.release();
		this.labelSheet = null;
	}
	
	static {
		EquipDialog.showDialogId = "ShowDialog".hashCode();
	}
}
