/*
 * Base for all items, holding name, prices, bonus, kind, catalog index, quantity and a type fixed
 * at construction; subclasses supply the description and a copy.
 */
package unnamed;

/**
 * 物品抽象基类：定义物品的名称、类型、种类、数量等通用属性。
 */
public abstract class Item {

    //物品种类
    protected int kind;
    protected int catalogIndex;
    protected String name;
    protected int buyPrice;
    protected int sellPrice;
    protected int bonus;
    //物品类型，构造时指定
    private int itemType;
    //物品数量
    protected int quantity;

    public Item(int type) {
        itemType = type;
    }

    public final int getBuyPrice() {
        return buyPrice;

    }

    public final int getSellPrice() {
        return sellPrice;

    }

    //获取物品的描述信息
    public abstract String getDescription();

    //设置物品数量，限制在0至99之间
    public final void setQuantity(int quantity) {
        // Clamps into 0 to 99; e.g. 120 becomes 99 and -3 becomes 0.
        if (quantity >= 99) {
            this.quantity = 99;
        } else if (quantity <= 0) {
            this.quantity = 0;
        } else {
            this.quantity = quantity;
        }
    }

    public final void setCatalogIndex(int catalogIndex) {
        this.catalogIndex = catalogIndex;

    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getQuantity() {
        return quantity;
    }

    public final String getName() {
        return name;
    }


    public final int getType() {
        return itemType;
    }

    public final int getKind() {
        return kind;
    }

    //复制一个相同的物品
    public abstract Item copy();
}
