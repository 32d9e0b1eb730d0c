/*
 * Defines the items offered in the pay menu. buildItemList picks which item ids to offer from a
 * player's bonus values and event flags. createItem builds each item's fixed type, name, quantity,
 * description and icon code from a switch on id. applyTo grants that item's effect to a
 * PlayerData. The id is the only link between createItem and applyTo, so their two switches must
 * be kept in step when an id is added. One-off unlocks are offered only while the matching player
 * flag is unset, and applyTo sets that flag, so they drop out of a rebuilt list.
 */
package unnamed;

import java.util.Vector;

/**
 * <p>
 * 游戏道具类
 * </p>
 */

public final class GameItem {
	/** 道具编号 */
	private int id;
	/** 道具类型 */
	private int type;
	/** 道具名称 */
	private String name;
	private String description;//描述
	/**
	 * How many units the item grants. For bag items, applyTo copies it into the new bag entry and
	 * uses it in the 99 cap check. It is zero for one-off unlocks.
	 */
	private int quantity;
	/**
	 * A single-character code that PayDialog.purchaseItem passes to the payment call. The only
	 * constructor overwrites this default.
	 */
	private String iconCode = "0";
	
	/**
	 * Private, so instances are created only through createItem.
	 */
	private GameItem(int id, int type, String name, int quantity,
			String description, boolean alwaysUse, String iconCode) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.quantity = quantity;
		this.description = description;
		this.iconCode = iconCode;
	}
	
	/**
	 * Type code, 2 or 4 in this catalogue, which is forwarded to the payment call.
	 */
	public final int getType() {
		return type;
	}
	
	public final String getDescription() {
		return description;
	}
	
	public final String getName() {
		return name;
	}
	
	/**
	 * Returns null for a null player, otherwise a new Vector of freshly created items in display
	 * order. Seven ids are always added, so the list never has fewer than five items, which
	 * PayDialog's fixed rows need. Example: attackBonus 2, defenseBonus 1 and every event flag
	 * true give ids 1, 5, 6, 14, 10, 11, 12, 13, eight items.
	 */
	public static Vector buildItemList(PlayerData player) {
		if (player == null) {
			return null;
		}
		Vector items = new Vector();

		// Ids 0 and 1 are offered only while the bonus is exactly 1; applyTo raises it to 2.
		if (player.getAttackBonus() == 1) {
            items.addElement(createItem(0));
        }
        if (player.getDefenseBonus() == 1) {
            items.addElement(createItem(1));
        }
        if (!player.isEventTwo()) {
            items.addElement(createItem(3));
        }
        if (!player.isEventOne()) {
            items.addElement(createItem(4));
        }
        items.addElement(createItem(5));
        items.addElement(createItem(6));
        if (!player.isEventFour()) {
            items.addElement(createItem(7));
        }
        if (!player.isEventFive()) {
            items.addElement(createItem(8));
        }
        if (!player.isEventSix()) {
            items.addElement(createItem(9));
        }
    
        // Id 14 is added before the potion ids 10 to 13, so list order differs from id order.
        items.addElement(createItem(14));
        items.addElement(createItem(10));
        items.addElement(createItem(11));
        items.addElement(createItem(12));
        items.addElement(createItem(13));
		return items;
	}
	
	/**
	 * Returns null for any id without a case, such as 2, negatives or anything above 18. Every
	 * call allocates a new GameItem.
	 */
	public static GameItem createItem(int id) {
		GameItem item = null;
		switch (id) {
		case 0:
			item = new GameItem(id, 2, "魔力草莓", 0, "每次战斗后双倍经验", true, "2");
			break;
		case 1:
			item = new GameItem(id, 2, "芝麻开门", 0, "每次战斗后双倍金钱", true, "3");
			break;
		case 3:
			item = new GameItem(3, 2, "无边魔力", 0, "取消装备等级限制", true, "8");
			break;
		case 4:
			item = new GameItem(4, 2, "随地存档", 0, "开启随地存档", true, "4");
			break;
		case 5:
			// The quantity 2000 only feeds the description text shown to the player. applyTo adds
			// its own constant 2000 to the coins, so changing one does not change the other.
			item = new GameItem(5, 2, "购买金币", 2000, "获取2000游戏币", false, "a");
			break;
		case 6:
			item = new GameItem(6, 2, "变身石", 8, "获取变身石18颗，"
					+ "可以让雷亚斯进行变身，"
					+ "变身后雷亚斯能力值为原来的两倍，"
					+ "战斗结束后变身效果消失", false, "9");
			break;
		case 7:
			item = new GameItem(7, 4, "银色战车", 0, "获取隐藏装备银色战车", true, "7");
			break;
		case 8:
			item = new GameItem(8, 4, "白色魔镜", 0, "获取隐藏装备白色魔镜", true, "5");
			break;
		case 9:
			item = new GameItem(9, 4, "紫色隐者", 0, "获取隐藏装备紫之隐者", true, "6");
			break;
		case 10:
			item = new GameItem(10, 2, "小活力瓶", 8, "获取小活力瓶8瓶，"
					+ "(在战斗中,轮到自身回合,当自身掉血量大于自身血量的30%时自动使用此物品)",
					false, "b");
			break;
		case 11:
			item = new GameItem(11, 2, "小精力剂", 8, "获取小精力瓶8瓶，"
					+ "每(在战斗中,轮到自身回合,当自身消耗魔力大于自身魔力的30%时自动使用此物品)",
					false, "c");
			break;
		case 12:
			item = new GameItem(12, 2, "大活力瓶", 4, "获取大活力瓶4瓶，"
					+ "(在战斗中,轮到自身回合,当自身掉血量大于自身血量的50%时自动使用此物品)",
					false, "d");
			break;
		case 13:
			item = new GameItem(13, 2, "大精力剂", 4, "获取大精力瓶4瓶，"
					+ "(在战斗中,轮到自身回合,当自身消耗魔力大于自身魔力的50%时自动使用此物品)。",
					false, "e");
			break;
		case 14:
			item = new GameItem(14, 2, "飞毯", 1, "获取飞毯快速穿越迷宫，"
					+ "该物品只能在某些特定场合按9键使用", false, "f");
			break;
		case 15:
			item = new GameItem(15, 2, "阿司匹林", 0, "救治白雪公主的药品", true, "i");
			break;
		case 16:
			item = new GameItem(16, 2, "开锁", 0, "学习开锁技能开启地图上的宝箱", true, "g");
			break;
		case 17:
			item = new GameItem(17, 2, "神人相助", 0, "神秘人物将出现帮助白雪从大牢中出逃", true, "h");
			break;
		case 18:
			item = new GameItem(18, 2, "全体复活", 0, "获取原地复活，"
					+ "全体队员复活后继续战斗并得到双倍能力的奖励，"
					+ "战斗结束后奖励消失", true, "1");
			break;
		default:
			break;
		}
		return item;
	}
	
	/**
	 * Grants the item's effect and returns false only when a potion (ids 10 to 13) would push an
	 * existing bag stack above 99. Every other id returns true, including ids with no case, which
	 * do nothing.
	 */
	public final boolean applyTo(PlayerData player) {
		switch (id) {
		case 0:
			player.setAttackBonus(2);
			break;
		case 1:
			player.setDefenseBonus(2);
			break;
		case 3:
			player.markEventTwo(true);
			break;
		case 4:
			player.markEventOne(true);
			break;
		case 5:
			player.setCoins(player.getCoins() + 2000);
			break;
		case 6:
			// Builds a bag entry from the consumable definition looked up by name, then overrides
			// its quantity with this item's quantity (8).
			Consumable itemDef = new Consumable();

			Item item1 = itemDef.createFromId("变身石");
			item1.setQuantity(quantity);
			player.getBag().add(item1);
			break;
		case 7:
			// Adds five named equipment pieces to the bag, then sets the flag that keeps id 7 out
			// of later lists.
			Equipment item2 = new Equipment();
			item1 = item2.findByName("水枪");
			player.getBag().add(item1);
			item1 = item2.findByName("勇者头盔");
			player.getBag().add(item1);
			item1 = item2.findByName("燕尾服");
			player.getBag().add(item1);
			item1 = item2.findByName("勇者指环");
			player.getBag().add(item1);
			item1 = item2.findByName("溜冰鞋");
			player.getBag().add(item1);
			player.markEventFour(true);
			break;
		case 8:
			// Same pattern as id 7, with its own five pieces and the flag that hides id 8.
			item2 = new Equipment();
			item1 = item2.findByName("守护魔杖");
			player.getBag().add(item1);
			item1 = item2.findByName("水晶皇冠");
			player.getBag().add(item1);
			item1 = item2.findByName("星光长裙");
			player.getBag().add(item1);
			item1 = item2.findByName("冰晶指环");
			player.getBag().add(item1);
			item1 = item2.findByName("水晶长靴");
			player.getBag().add(item1);
			player.markEventFive(true);
			break;
		case 9:
			// Same pattern again; this flag hides id 9.
			item2 = new Equipment();
			item1 = item2.findByName("水晶篮");
			player.getBag().add(item1);
			item1 = item2.findByName("智者草帽");
			player.getBag().add(item1);
			item1 = item2.findByName("精灵披风");
			player.getBag().add(item1);
			item1 = item2.findByName("智者指环");
			player.getBag().add(item1);
			item1 = item2.findByName("智者长靴");
			player.getBag().add(item1);
			player.markEventSix(true);
			break;
		case 10:
			// Cap check example: an existing stack of 95 plus quantity 8 is 103, which is over 99,
			// so nothing is added and false is returned. With no existing stack the add always
			// proceeds.
			item1 = player.getBag().find("小活力瓶");
            if (item1 != null) {
                if (item1.getQuantity() + quantity > 99) {
                    return false;
                }
            }
            itemDef = new Consumable();
			item1 = itemDef.createFromId("小活力瓶");
			item1.setQuantity(quantity);
			player.getBag().add(item1);
			break;
		case 11:
			item1 = player.getBag().find("小精力剂");
            if (item1 != null) {
                if (item1.getQuantity() + quantity > 99) {
                    return false;
                }
            }
            itemDef = new Consumable();
			item1 = itemDef.createFromId("小精力剂");
			item1.setQuantity(quantity);
			player.getBag().add(item1);
			break;
		case 12:
			item1 = player.getBag().find("大活力瓶");
            if (item1 != null) {
                if (item1.getQuantity() + quantity > 99) {
                    return false;
                }
            }
            itemDef = new Consumable();
			item1 = itemDef.createFromId("大活力瓶");
			item1.setQuantity(quantity);
			player.getBag().add(item1);
			break;
		case 13:
			item1 = player.getBag().find("大精力剂");
            if (item1 != null) {
                if (item1.getQuantity() + quantity > 99) {
                    return false;
                }
            }
			itemDef = new Consumable();
			item1 = itemDef.createFromId("大精力剂");
			item1.setQuantity(quantity);
			player.getBag().add(item1);
			break;
		case 14:
			itemDef = new Consumable();
			item1 = itemDef.createFromId("飞毯");
			item1.setQuantity(quantity);
			player.getBag().add(item1);
			break;
		case 16:
			// Id 16 has an effect here, but buildItemList never offers it.
			player.markEventThree(true);
			break;
		default:
			break;
		}

		return true;
	}
	
	public final String getIconCode() {
		return iconCode;
	}
	
}
