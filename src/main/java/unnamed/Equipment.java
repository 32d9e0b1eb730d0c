/*
 * Holds a fixed catalogue of wearable items with stat bonuses, built once in a static block, along
 * with each item's data and the text shown for it. The static block fills the shared array through
 * create, which maps a long argument list onto the fields. findByName looks an entry up by name
 * and returns a copy made by copy, so callers can change their item without touching the
 * catalogue. getDescription builds a one-line Chinese summary from the getters, and getAll exposes
 * the shared array directly.
 */
package unnamed;

public final class Equipment extends Item
{
    /**
     * In the catalogue, only the entries passed type 0 set this above zero.
     */
    private int attackBonus;
    private int defenseBonus;
    private int life;
    private int speed;
    private int magic;
    private int agility;
    private int hit;
    private int wisdom;
    private int strength;
    private int luck;
    /**
     * Every catalogue entry sets this to -1. getDescription never shows it, and copy carries it
     * over.
     */
    private int quality;
    /**
     * Shown first by getDescription. Within most catalogue groups the values step 1, 5, 10, 15,
     * 20, 25, 30.
     */
    private int requiredLevel;
    /**
     * The type of creature that can wear this item.
     * 8 (雷亚斯), 4 (小红帽), 2 (白雪); any other value fits all.
     */
    private int wearerType;
    
    /**
     * This is the shared catalogue. getAll hands out this array itself, so changing an entry
     * changes it for every caller.
     */
    private static Equipment[] items;
    
    /**
     * Runs once when the class loads. The array size must match the number of create calls: one
     * call too many throws ArrayIndexOutOfBoundsException, and one too few leaves a null slot that
     * findByName would hit with a NullPointerException.
     */
    static 
    {
        // 武器
        items = new Equipment[69];
        // Because the calls run in order, i always equals the catalogIndex passed, so
        // items[n].catalogIndex is n for every entry from 0 to 68.
        int i = 0;
        // After name the arguments run: type, wearerType, attack, strength, wisdom, agility,
        // defense, luck, hit, life, magic, speed, quality, requiredLevel, buyPrice, sellPrice.
        // Here that gives attack 14, strength 6, wisdom 20, agility 4 and hit 60 at level 1, with
        // buy price 120 and sell price 60.
        items[i++] = create( 0, "火药枪", (byte) 0,  8,  14,  6, 20,  4,  0,  0, 60,  0,  0,  0, -1,  1,  120,   60);
        items[i++] = create( 1, "短口火枪", (byte) 0,  8,  27, 18, 31, 12,  0,  0, 66,  0,  0,  0, -1,  5,  300,  150);
        items[i++] = create( 2, "精致火枪", (byte) 0,  8,  51, 30, 45, 20,  0,  0, 72,  0,  0,  0, -1, 10,  700,  350);
        items[i++] = create( 3, "连发火枪", (byte) 0,  8,  97, 42, 57, 28,  0,  0, 78,  0,  0,  0, -1, 15, 1300,  650);
        items[i++] = create( 4, "暴风长枪", (byte) 0,  8, 184, 54, 69, 36,  0,  0, 84,  0,  0,  0, -1, 20, 2000, 1000);
        items[i++] = create( 5, "狙击枪", (byte) 0,  8, 350, 66, 81, 44,  0,  0, 90,  0,  0,  0, -1, 25, 3000, 1500);
        // Every level-30 entry in the catalogue has 0 as both its buy and sell price.
        items[i++] = create( 6, "水枪", (byte) 0,  8, 665, 78, 91, 52,  0,  0, 96,  0,  0,  0, -1, 30,    0,    0);
        // 武器
        items[i++] = create( 7, "竹篮子", (byte) 0,  4,  11,  8, 22, 10,  0,  0, 60,  0,  0,  0, -1,  1,  120,   60);
        items[i++] = create( 8, "花篮", (byte) 0,  4,  21, 14, 32, 14,  0,  0, 64,  0,  0,  0, -1,  5,  300,  150);
        items[i++] = create( 9, "精致花篮", (byte) 0,  4,  40, 20, 47, 18,  0,  0, 68,  0,  0,  0, -1, 10,  700,  250);
        items[i++] = create(10, "松饼蓝", (byte) 0,  4,  76, 26, 59, 22,  0,  0, 72,  0,  0,  0, -1, 15, 1300,  650);
        items[i++] = create(11, "彩虹篮", (byte) 0,  4, 144, 32, 71, 26,  0,  0, 76,  0,  0,  0, -1, 20, 2000, 1000);
        items[i++] = create(12, "魔法篮", (byte) 0,  4, 274, 38, 82, 30,  0,  0, 80,  0,  0,  0, -1, 25, 3000, 1500);
        items[i++] = create(13, "水晶篮", (byte) 0,  4, 521, 44, 92, 34,  0,  0, 84,  0,  0,  0, -1, 30,    0,    0);
        // 武器
        items[i++] = create(14, "魔法棒", (byte) 0,  2,   8,  4, 23,  2,  0,  0, 60,  0,  0,  0, -1,  1,  120,   60);
        items[i++] = create(15, "星星棒", (byte) 0,  2,  15, 10, 36,  6,  0,  0, 63,  0,  0,  0, -1,  5,  300,  150);
        items[i++] = create(16, "宝石杖", (byte) 0,  2,  29, 16, 48, 10,  0,  0, 66,  0,  0,  0, -1, 10,  700,  350);
        items[i++] = create(17, "水晶魔杖", (byte) 0,  2,  55, 22, 60, 14,  0,  0, 69,  0,  0,  0, -1, 15, 1300,  650);
        items[i++] = create(18, "精灵杖", (byte) 0,  2, 105, 28, 72, 18,  0,  0, 72,  0,  0,  0, -1, 20, 2000, 1000);
        items[i++] = create(19, "预言杖", (byte) 0,  2, 200, 34, 84, 22,  0,  0, 75,  0,  0,  0, -1, 25, 3000, 1500);
        items[i++] = create(20, "守护魔杖", (byte) 0,  2, 380, 40, 92, 26,  0,  0, 78,  0,  0,  0, -1, 30,    0,    0);
        
        // 衣服
        items[i++] = create(21, "乞丐装", (byte) 2,  8,   0,  0,  0,  0,  6,  0,  0, 10,  5,  0, -1,  1,  120,   60);
        items[i++] = create(22, "冒险服", (byte) 2,  8,   0,  0,  0,  0, 12,  0,  0, 20, 10,  0, -1,  5,  300,  150);
        items[i++] = create(23, "猎手装", (byte) 2,  8,   0,  0,  0,  0, 12,  0,  0, 20, 10,  0, -1, 10,  700,  350);
        items[i++] = create(24, "火焰之影", (byte) 2,  8,   0,  0,  0,  0, 24,  0,  0, 40, 30,  0, -1, 15, 1300,  650);
        items[i++] = create(25, "寂静之服", (byte) 2,  8,   0,  0,  0,  0, 30,  0,  0, 50, 40,  0, -1, 20, 2000, 1000);
        items[i++] = create(26, "影子之服", (byte) 2,  8,   0,  0,  0,  0, 36,  0,  0, 60, 50,  0, -1, 25, 3000, 1500);
        items[i++] = create(27, "燕尾服", (byte) 2,  8,   0,  0,  0,  0, 42,  0,  0, 70, 60,  0, -1, 30,    0,    0);
        // 衣服
        items[i++] = create(28, "披风", (byte) 2,  4,   0,  0,  0,  0,  3,  0,  0, 10, 10,  0, -1,  1,  120,   60);
        items[i++] = create(29, "彩虹披风", (byte) 2,  4,   0,  0,  0,  0,  6,  0,  0, 20, 20,  0, -1,  5,  300,  150);
        items[i++] = create(30, "护身披风", (byte) 2,  4,   0,  0,  0,  0,  9,  0,  0, 30, 30,  0, -1, 10,  700,  350);
        items[i++] = create(31, "天青披风", (byte) 2,  4,   0,  0,  0,  0, 12,  0,  0, 40, 40,  0, -1, 15, 1300,  650);
        items[i++] = create(32, "镇月披风", (byte) 2,  4,   0,  0,  0,  0, 15,  0,  0, 50, 50,  0, -1, 20, 2000, 1000);
        items[i++] = create(33, "钢玉披风", (byte) 2,  4,   0,  0,  0,  0, 18,  0,  0, 60, 60,  0, -1, 25, 3000, 1500);
        items[i++] = create(34, "精灵披风", (byte) 2,  4,   0,  0,  0,  0, 21,  0,  0, 70, 70,  0, -1, 30,    0,    0);
        // 衣服
        items[i++] = create(35, "百合裙", (byte) 2,  2,   0,  0,  0,  0,  5,  0,  0,  5, 15,  0, -1,  1,  120,   60);
        items[i++] = create(36, "柔丝裙", (byte) 2,  2,   0,  0,  0,  0,  8,  0,  0, 10, 25,  0, -1,  5,  300,  150);
        items[i++] = create(37, "玫瑰裙", (byte) 2,  2,   0,  0,  0,  0, 11,  0,  0, 20, 35,  0, -1, 10,  700,  350);
        items[i++] = create(38, "月光裙", (byte) 2,  2,   0,  0,  0,  0, 14,  0,  0, 30, 45,  0, -1, 15, 1300,  650);
        items[i++] = create(39, "精灵长裙", (byte) 2,  2,   0,  0,  0,  0, 17,  0,  0, 40, 55,  0, -1, 20, 2000, 1000);
        items[i++] = create(40, "圣女长裙", (byte) 2,  2,   0,  0,  0,  0, 20,  0,  0, 50, 65,  0, -1, 25, 3000, 1500);
        items[i++] = create(41, "星光长裙", (byte) 2,  2,   0,  0,  0,  0, 23,  0,  0, 60, 75,  0, -1, 30,    0,    0);
        
        // 鞋子
        items[i++] = create(42, "草鞋", (byte) 4, 14,   0,  0,  0,  2,  1,  0,  0,  0,  0,  3, -1,  1,  120,   60);
        items[i++] = create(43, "软布鞋", (byte) 4, 14,   0,  0,  0,  2,  1,  0,  0,  0,  0,  3, -1,  5,  300,  150);
        items[i++] = create(44, "木屐", (byte) 4, 14,   0,  0,  0, 10,  7,  0,  0,  0,  0, 19, -1, 10,  700,  350);
        items[i++] = create(45, "彩虹鞋", (byte) 4, 14,   0,  0,  0, 14,  9,  0,  0,  0,  0, 27, -1, 15, 1300,  650);
        items[i++] = create(46, "雪地靴", (byte) 4, 14,   0,  0,  0, 18, 11,  0,  0,  0,  0, 35, -1, 20, 2000, 1000);
        items[i++] = create(47, "马靴", (byte) 4, 14,   0,  0,  0, 22, 13,  0,  0,  0,  0, 43, -1, 25, 3000, 1500);
        items[i++] = create(48, "溜冰鞋", (byte) 4,  8,   0,  0,  0, 26, 15,  0,  0,  0,  0, 51, -1, 30,    0,    0);
        // 鞋子
        items[i++] = create(49, "智者长靴", (byte) 4,  4,   0,  0,  0, 24, 14,  0,  0,  0,  0, 47, -1, 30,    0,    0);
        items[i++] = create(50, "水晶长靴", (byte) 4,  2,   0,  0,  0, 25, 13,  0,  0,  0,  0, 49, -1, 30,    0,    0);
        
        // 饰品
        items[i++] = create(51, "银指环", (byte) 3, 14,   0,  0,  0,  0,  0,  4,  0,  5,  5,  0, -1,  1,  120,   60);
        items[i++] = create(52, "水晶指环", (byte) 3, 14,   0,  0,  0,  0,  0,  8,  0, 10, 10,  0, -1,  5,  300,  150);
        items[i++] = create(53, "闪电指环", (byte) 3, 14,   0,  0,  0,  0,  0, 12,  0, 20, 20,  0, -1, 10,  700,  350);
        items[i++] = create(54, "星光指环", (byte) 3, 14,   0,  0,  0,  0,  0, 12,  0, 20, 20,  0, -1, 15, 1300,  650);
        items[i++] = create(55, "爱心指环", (byte) 3, 14,   0,  0,  0,  0,  0, 20,  0, 40, 40,  0, -1, 20, 2000, 1000);
        items[i++] = create(56, "骷髅指环", (byte) 3, 14,   0,  0,  0,  0,  0, 24,  0, 50, 50,  0, -1, 25, 3000, 1500);
        items[i++] = create(57, "勇者指环", (byte) 3,  8,   0,  0,  0,  0,  0, 28,  0, 60, 60,  0, -1, 30,    0,    0);
        items[i++] = create(58, "智者指环", (byte) 3,  4,   0,  0,  0,  0,  0, 26,  0, 55, 55,  0, -1, 30,    0,    0);
        items[i++] = create(59, "冰晶指环", (byte) 3,  2,   0,  0,  0,  0,  0, 38,  0, 60, 60,  0, -1, 30,    0,    0);
        
        // 帽子
        items[i++] = create(60, "头巾", (byte) 1, 14,   0,  0,  0,  0,  3,  4,  0,  0,  0,  0, -1,  1,  120,   60);
        items[i++] = create(61, "果皮帽", (byte) 1, 14,   0,  0,  0,  0,  8,  8,  0,  0,  0,  0, -1,  5,  300,  150);
        items[i++] = create(62, "太阳帽", (byte) 1, 14,   0,  0,  0,  0, 13, 12,  0,  0,  0,  0, -1, 10,  700,  250);
        items[i++] = create(63, "鸭舌帽", (byte) 1, 14,   0,  0,  0,  0, 18, 16,  0,  0,  0,  0, -1, 15, 1300,  650);
        items[i++] = create(64, "彩虹帽", (byte) 1, 14,   0,  0,  0,  0, 23, 20,  0,  0,  0,  0, -1, 20, 2000, 1000);
        items[i++] = create(65, "棒球帽", (byte) 1, 14,   0,  0,  0,  0, 28, 24,  0,  0,  0,  0, -1, 25, 3000, 1500);
        items[i++] = create(66, "勇者头盔", (byte) 1,  8,   0,  0,  0,  0, 33, 28,  0,  0,  0,  0, -1, 30,    0,    0);
        // 帽子
        items[i++] = create(67, "智者草帽", (byte) 1,  4,   0,  0,  0,  0, 30, 30,  0,  0,  0,  0, -1, 30,    0,    0);
        items[i++] = create(68, "水晶皇冠", (byte) 1,  2,   0,  0,  0,  0, 30, 32,  0,  0,  0,  0, -1, 30,    0,    0);
    }
    
    /**
     * Creates a catalogue entry with an amount of 1.
     */
    private static Equipment create(
            final int catalogIndex,
            final String name,
            final byte type,
            final int wearerType,
            final int attack,
            final int strength,
            final int wisdom,
            final int agility,
            final int defense,
            final int luck,
            final int hit,
            final int life,
            final int magic,
            final int speed,
            final int quality,
            final int requiredLevel,
            final int buyPrice,
            final int sellPrice)
    {
        // The trailing buyPrice and sellPrice arguments go into the inherited price fields.
        // The item's own attack and defense bonuses go into attackBonus and defenseBonus.
        Equipment it;
        (it = new Equipment()).catalogIndex = catalogIndex;
        // Fields are set in a different order from the parameter list. Since every stat is an int,
        // a swapped argument compiles without error, so check each pairing by name when adding a
        // stat.
        it.speed = speed;
        it.requiredLevel = requiredLevel;
        it.name = name;
        it.kind = type;
        it.wearerType = wearerType;
        it.attackBonus = attack;
        it.wisdom = wisdom;
        it.defenseBonus = defense;
        it.strength = strength;
        it.agility = agility;
        it.luck = luck;
        it.hit = hit;
        it.life = life;
        it.magic = magic;
        it.quality = quality;
        it.quantity = 1;
        it.buyPrice = buyPrice;
        it.sellPrice = sellPrice;
        return it;
    }
    
    /**
     * Used by create and copy. A bare instance keeps every stat at 0 until those methods fill it
     * in.
     */
    public Equipment()
    {
        // Every Equipment passes the fixed kind 3 to Item.
        super(3);
    }
    
    public final Item copy()
    {
        // Copies each field one at a time, including the inherited quantity, prices and bonus. A
        // field added to Equipment or Item must be added here too, or copies will lose it.
        final Equipment dst;
        (dst = new Equipment()).catalogIndex = this.catalogIndex;
        dst.speed = this.speed;
        dst.requiredLevel = this.requiredLevel;
        dst.name = this.name;
        dst.kind = this.kind;
        dst.wearerType = this.wearerType;
        dst.attackBonus = attackBonus;
        dst.wisdom = wisdom;
        dst.defenseBonus = defenseBonus;
        dst.strength = strength;
        dst.agility = agility;
        dst.luck = luck;
        dst.hit = hit;
        dst.life = life;
        dst.magic = magic;
        dst.quality = quality;
        dst.quantity = quantity;
        dst.buyPrice = buyPrice;
        dst.sellPrice = sellPrice;
        // bonus is copied even though create never sets it, so a value given to an item survives
        // later copies.
        dst.bonus = bonus;
        return dst;
    }
    
    /**
     * Searches only the static catalogue, not this instance, so any Equipment can serve as the
     * lookup object. The first entry whose name equals s wins, and a null or unknown s gives null.
     * For example, findByName("火药枪") returns a new item with catalogIndex 0 and quantity 1.
     */
    public final Item findByName(final String s)
    {
        int index = -1;
        
        for (int i = 0; i < Equipment.items.length; i++)
        {
            if (Equipment.items[i].name.equals(s))
            {
                index = i;
                break;
            }
        }
        if (index == -1)
        {
            return null;
        }
        // Returning a copy keeps callers from editing the shared entry that getAll also exposes.
        return Equipment.items[index].copy();
    }
    
    /**
     * The level and wearer parts are always appended, so the text always ends in a comma for the
     * delete below to remove. For item 0 the result is 使用等级：1，适用：雷亚斯，攻击+14，命中+60，力量+6，智力+20，敏捷+4。
     */
    public final String getDescription()
    {
        final StringBuffer sb;
        (sb = new StringBuffer()).append("使用等级：" + this.getRequiredLevel() + "，");
        if (this.getWearerType() == 8)
        {
            sb.append("适用：雷亚斯，");
        }
        else if (this.getWearerType() == 4)
        {
            sb.append("适用：小红帽，");
        }
        else if (this.getWearerType() == 2)
        {
            sb.append("适用：白雪，");
        }
        else
        {
            sb.append("适用：全部，");
        }
        // Each bonus is added only when above zero, in the fixed order life, magic, attack,
        // defense, speed, hit, strength, wisdom, agility, luck, which differs from the field
        // order.
        if (this.getLife() > 0)
        {
            sb.append("生命+" + this.getLife() + "，");
        }
        if (this.getMagic() > 0)
        {
            sb.append("魔力+" + this.getMagic() + "，");
        }
        if (this.getAttackBonus() > 0)
        {
            sb.append("攻击+" + this.getAttackBonus() + "，");
        }
        if (this.getDefenseBonus() > 0)
        {
            sb.append("防御+" + this.getDefenseBonus() + "，");
        }
        if (this.getSpeed() > 0)
        {
            sb.append("速度+" + this.getSpeed() + "，");
        }
        if (this.getHit() > 0)
        {
            sb.append("命中+" + this.getHit() + "，");
        }
        if (this.getStrength() > 0)
        {
            sb.append("力量+" + this.getStrength() + "，");
        }
        if (this.getWisdom() > 0)
        {
            sb.append("智力+" + this.getWisdom() + "，");
        }
        if (this.getAgility() > 0)
        {
            sb.append("敏捷+" + this.getAgility() + "，");
        }
        if (this.getLuck() > 0)
        {
            sb.append("幸运+" + this.getLuck() + "，");
        }
        // Replace the trailing comma with a full stop.
        sb.delete(sb.length() - 1, sb.length());
        sb.append("。");
        return sb.toString();
    }

    public final int getAttackBonus()
    {
        return this.attackBonus;
    }

    public final int getAgility()
    {
        return this.agility;
    }

    public final int getDefenseBonus()
    {
        return this.defenseBonus;
    }

    public final int getHit()
    {
        return this.hit;
    }

    public final int getLife()
    {
        return this.life;
    }

    public final int getRequiredLevel()
    {
        return this.requiredLevel;
    }

    /**
     * Returns the live array, not a copy: writing to it or to its entries changes what findByName
     * copies afterwards.
     */
    public static Equipment[] getAll()
    {
        return items;
    }

    public final int getLuck()
    {
        return this.luck;
    }

    public final int getWisdom()
    {
        return this.wisdom;
    }

    public final int getSpeed()
    {
        return this.speed;
    }

    public final int getMagic()
    {
        return this.magic;
    }

    public final int getStrength()
    {
        return this.strength;
    }

    public final int getWearerType()
    {
        return this.wearerType;
    }
}
