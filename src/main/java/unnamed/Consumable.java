/*
 * Builds a fixed catalogue of twenty consumable items in a static block, with a description string
 * stored at the same index as each item. Callers get new copies of catalogue entries by index
 * (copyItem) or by name (createFromId), and copyItem relies on copy() to clone the template. Name
 * lookups go through a linear search over ITEMS, and descriptions are found the same way.
 * calcHpRestore and calcMpRestore turn a stored restore value into an amount, reading some
 * specific values as percentages of the maximum.
 */
package unnamed;

public final class Consumable extends Item {

	/**
	 * DESCRIPTIONS runs parallel to ITEMS: the text at each index belongs to the item at that same
	 * index, and both hold 20 slots, one per INDEX_ constant.
	 */
	private static String[] DESCRIPTIONS = new String[20];
	public static final int INDEX_LAN_BERRY = 0;
	public static final int INDEX_CANDY = 1;
	public static final int INDEX_HAMBURGER = 2;
	public static final int INDEX_HONEY_CAKE = 3;
	public static final int INDEX_CROISSANT = 4;
	public static final int INDEX_SPRING = 5;
	public static final int INDEX_BEER = 6;
	public static final int INDEX_JUICE = 7;
	public static final int INDEX_GINGERBREAD = 8;
	public static final int INDEX_CINNAMON_BREAD = 9;
	public static final int INDEX_FENGHUANG = 10;
	public static final int INDEX_WHISTLE = 11;
	public static final int INDEX_RECIPE = 12;
	public static final int INDEX_LITTLE_HP = 13;
	public static final int INDEX_LITTLE_MP = 14;
	public static final int INDEX_LARGE_HP = 15;
	public static final int INDEX_LARGE_MP = 16;
	public static final int INDEX_CHANGE_STONE = 17;
	public static final int INDEX_FLYING_CARPET = 18;
	public static final int INDEX_FRUIT_SALAD = 19;
	
	/**
	 * The static block fills every slot from 0 to 19. indexOfId depends on this because it reads
	 * the name of each entry without a null check.
	 */
	private static Consumable[] ITEMS = new Consumable[20];
	static {
		// Arguments are index, name, kind, HP restore, MP restore, buy price, sell price; the index is
		// also stored as the item's catalogIndex.
		Consumable item = createItem(INDEX_LAN_BERRY, "蓝莓", 5, 75, 0, 40, 20);
		DESCRIPTIONS[INDEX_LAN_BERRY] = "恢复" + item.hpRestore + "点HP";
		ITEMS[INDEX_LAN_BERRY] = item;		

		item = createItem(INDEX_CANDY, "棒棒糖", 5, 150, 0, 120, 60);
		DESCRIPTIONS[INDEX_CANDY] = "恢复" + item.hpRestore + "点HP";
		ITEMS[INDEX_CANDY] = item;		

		item = createItem(INDEX_HAMBURGER, "汉堡", 5, 300, 0, 240, 120);
		DESCRIPTIONS[INDEX_HAMBURGER] = "恢复" + item.hpRestore + "点HP";
		ITEMS[INDEX_HAMBURGER] = item;		

		// The description says "%" here because 25 is one of the values calcHpRestore treats as a
		// percentage, unlike the flat 75, 150 and 300 above.
		item = createItem(INDEX_HONEY_CAKE, "蜂蜜蛋糕", 5, 25, 0, 500, 250);
		DESCRIPTIONS[INDEX_HONEY_CAKE] = "恢复" + item.hpRestore + "%HP";
		ITEMS[INDEX_HONEY_CAKE] = item;		
		
		item = createItem(INDEX_CROISSANT, "牛角面包", 5, 60, 0, 700, 350);
		DESCRIPTIONS[INDEX_CROISSANT] = "恢复" + item.hpRestore + "%HP";
		ITEMS[INDEX_CROISSANT] = item;		
		
		item = createItem(INDEX_SPRING, "山泉", 5, 0, 100, 60, 30);
		DESCRIPTIONS[INDEX_SPRING] = "恢复" + item.mpRestore + "点MP";
		ITEMS[INDEX_SPRING] = item;		
		
		item = createItem(INDEX_BEER, "啤酒", 5, 0, 200, 160, 80);
		DESCRIPTIONS[INDEX_BEER] = "恢复" + item.mpRestore + "点MP";
		ITEMS[INDEX_BEER] = item;		
		
		item = createItem(INDEX_JUICE, "果汁", 5, 0, 300, 340, 170);
		DESCRIPTIONS[INDEX_JUICE] = "恢复" + item.mpRestore + "点MP";
		ITEMS[INDEX_JUICE] = item;		
		
		item = createItem(INDEX_GINGERBREAD, "小姜饼", 6, 25, 0, 600, 200);
		DESCRIPTIONS[INDEX_GINGERBREAD] = "全体恢复" + item.hpRestore + "%HP";
		ITEMS[INDEX_GINGERBREAD] = item;		
		
		item = createItem(INDEX_CINNAMON_BREAD, "肉桂面包", 6, 300, 0, 1200, 600);
		DESCRIPTIONS[INDEX_CINNAMON_BREAD] = "全体恢复" + item.hpRestore + "点HP";
		ITEMS[INDEX_CINNAMON_BREAD] = item;		
		
		item = createItem(INDEX_FENGHUANG, "凤凰之羽", 7, 30, 0, 600, 300);
		DESCRIPTIONS[INDEX_FENGHUANG] = "复活并恢复" + item.hpRestore + "%HP与MP";
		ITEMS[INDEX_FENGHUANG] = item;	
		
		item = createItem(INDEX_WHISTLE, "小哨子", 8, 0, 0, 4000, 0);
		DESCRIPTIONS[INDEX_WHISTLE] = "白雪特殊技能";
		ITEMS[INDEX_WHISTLE] = item;	
		
		item = createItem(INDEX_RECIPE, "食谱", 8, 0, 0, 4000, 0);
		DESCRIPTIONS[INDEX_RECIPE] = "小红帽特殊技能";
		ITEMS[INDEX_RECIPE] = item;	
		
		item = createItem(INDEX_LITTLE_HP, "小活力瓶", 8, 20, 0, 0, 0);
		DESCRIPTIONS[INDEX_LITTLE_HP] = "自动补充HP20%，不消耗战斗回合。(当自身掉血值大于自身血量的30%时自动使用)。";
		ITEMS[INDEX_LITTLE_HP] = item;	
		
		item = createItem(INDEX_LITTLE_MP, "小精力剂", 8, 0, 20, 0, 0);
		DESCRIPTIONS[INDEX_LITTLE_MP] = "自动补充MP20%，不消耗战斗回合。(当自身掉魔值大于自身魔法值的30%时自动使用)。";
		ITEMS[INDEX_LITTLE_MP] = item;	
		
		item = createItem(INDEX_LARGE_HP, "大活力瓶", 8, 40, 0, 0, 0);
		DESCRIPTIONS[INDEX_LARGE_HP] = "自动补充HP40%，不消耗战斗回合。(当自身掉血值大于自身血量的50%时自动使用)。";
		ITEMS[INDEX_LARGE_HP] = item;	
		
		item = createItem(INDEX_LARGE_MP, "大精力剂", 8, 0, 40, 0, 0);
		DESCRIPTIONS[INDEX_LARGE_MP] = "自动补充MP40%，不消耗战斗回合。(当自身掉魔值大于自身魔法值的50%时自动使用)。";
		ITEMS[INDEX_LARGE_MP] = item;	
		
		item = createItem(INDEX_CHANGE_STONE, "变身石", 8, 0, 0, 0, 0);
		DESCRIPTIONS[INDEX_CHANGE_STONE] = "战斗中使用可以变身为安徒生或者白马王子，所有能力翻倍，一次可以获得20颗。";
		ITEMS[INDEX_CHANGE_STONE] = item;	
		
		item = createItem(INDEX_FLYING_CARPET, "飞毯", 8, 0, 0, 0, 0);
		DESCRIPTIONS[INDEX_FLYING_CARPET] = "驾驶飞毯穿越怪物密集区域，不触发战斗，该物品只能在某些特定场合使用。";
		ITEMS[INDEX_FLYING_CARPET] = item;
		
		item = createItem(INDEX_FRUIT_SALAD, "水果莎拉", 6, 0, 40, 1000, 500);
		DESCRIPTIONS[INDEX_FRUIT_SALAD] = "全体恢复" + item.mpRestore + "%MP";
		ITEMS[INDEX_FRUIT_SALAD] = item;	
	}

	/**
	 * The catalogIndex argument is the item's position in ITEMS.
	 */
	private static Consumable createItem(int catalogIndex, String name, int kind, int hpRestore, int mpRestore, int buyPrice, int sellPrice) {
		final Consumable item = new Consumable();
		item.setCatalogIndex(catalogIndex);
		item.setName(name);
		item.kind = kind;
		item.hpRestore = hpRestore;
		item.mpRestore = mpRestore;
		item.buyPrice = buyPrice;
		item.sellPrice = sellPrice;
		// Catalogue prototypes start with quantity 1, and each copy() made from them inherits that
		// quantity.
		item.setQuantity(1);
		return item;
	}
	
	public Consumable() {
		super(4);
	}

	/**
	 * Copies field by field instead of calling createItem, so the copy keeps this item's current
	 * quantity instead of resetting it to 1.
	 */
	public final Item copy() {
		Consumable item = new Consumable();
		item.catalogIndex = this.catalogIndex;
		item.name = this.name;
		item.kind = this.kind;
		item.hpRestore = this.hpRestore;
		item.mpRestore = this.mpRestore;
		item.buyPrice = this.buyPrice;
		item.quantity = this.quantity;
		item.sellPrice = this.sellPrice;
		return item;
	}

	/**
	 * An unknown name makes indexOfId return -1, and copyItem then throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final Item createFromId(String id) {
		int index = indexOfId(id);
		return copyItem(index);
	}

	public static Item copyItem(int index) {
		// Hands out a fresh copy, so a caller changing the result does not alter the catalogue
		// prototype.
		return ITEMS[index].copy();
	}

	private int hpRestore;

	private int mpRestore;

	public final String getDescription() {
		// The description is chosen by this item's name, not by catalogIndex. If two items shared
		// a name, both would get the first match's text.
		int index = indexOfId(name);
		return DESCRIPTIONS[index];
	}
	
	/**
	 * Returns the first index whose name equals id, or -1 if there is none. A null id also gives
	 * -1, because String.equals(null) is false.
	 */
	private static int indexOfId(String id) {
		for (int i = 0; i < ITEMS.length; i++) {
			if (ITEMS[i].name.equals(id)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Only the values 20, 25, 30, 40 and 60 are read as percentages, and every other value is a
	 * flat amount. For example, honey cake (25) with maxHp 480 gives 480*25/100 = 120, and with
	 * maxHp 99 gives 2475/100 = 24 after integer truncation. Candy (150) always restores 150.
	 */
	public final int calcHpRestore(int maxHp) {
		//这些数值按百分比计算
		switch (hpRestore) {
		case 25:
		case 20:
		case 60:
		case 30:
		case 40:
			return maxHp * hpRestore / 100;
		}
		return hpRestore;
	}

	/**
	 * Returns the catalogue array itself, so writing to it changes what copyItem hands out later.
	 */
	public static Consumable[] getAll() {
		return ITEMS;
	}

	/**
	 * Uses the same percentage rule as calcHpRestore. Fruit salad (40) with maxMp 250 restores
	 * 100, while spring water (100) restores a flat 100.
	 */
	public final int calcMpRestore(int maxMp) {
		//这些数值按百分比计算
		switch (mpRestore) {
		case 25:
		case 20:
		case 60:
		case 30:
		case 40:
			return maxMp * mpRestore / 100;
		}
		return mpRestore;
	}

}
