/*
 * Defines a fixed table of item spots on named maps, each with a list of items, a position, a
 * story-stage requirement, a hostile flag and a cleared flag. The public constructor fills the
 * shared static table, and every spot draws with one sprite loaded when the class initialises.
 * collectAreas picks the spots to place on the current map, setCleared marks one as done, and
 * readState and writeState restore and save the cleared flags as one boolean per slot in table
 * order. release empties the table, so the constructor must run again before any static method is
 * used.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class MapArea extends MovingSprite {

    private String name;
    private boolean hostile;
    private boolean cleared;
    private Vector items;
    /**
     * Minimum stage of the main quest, checked in collectAreas, at which this spot appears.
     */
    private int requiredLevel = -1;
    /**
     * Shared by all instances and null until the public constructor runs, so collectAreas,
     * readState and writeState throw NullPointerException before that.
     */
    private static MapArea[] areas;
    /**
     * Loaded once at class initialisation and passed to every spot, so all spots share one sprite
     * object.
     */
    private static AnimatedSprite sprite = ResourceLoader.loadSprite("/npc", "baoxiang.sprite", "baoxiang.png");

    /**
     * Builds all 31 slots; the instance being constructed only triggers this and is not itself
     * placed in the table. Each item comes from the Consumable factory by id, and items with no
     * setQuantity call keep the quantity that factory gives.
     */
    public MapArea() {
        super(sprite);
        Consumable itemDef = new Consumable();
        Vector vector = new Vector();
        Item item = null;
        areas = new MapArea[31];
        vector.addElement(itemDef.createFromId("牛角面包"));
        // Each spot gets its own freshly created Vector, because the vector is stored by reference
        // in the spot and later returned by getItems.
        areas[0] = createArea("迷宫01", -1, false, false, vector, 26, 57);
        vector = new Vector();
        vector.addElement(itemDef.createFromId("牛角面包"));
        areas[1] = createArea("迷宫05", -1, false, false, vector, 26, 57);
        vector = new Vector();
        vector.addElement(itemDef.createFromId("牛角面包"));
        areas[2] = createArea("迷宫03", -1, false, false, vector, 26, 57);
        vector = new Vector();
        item = itemDef.createFromId("变身石");
        item.setQuantity(2);
        vector.addElement(item);
        areas[3] = createArea("迷宫07", -1, true, false, vector, 26, 57);
        vector = new Vector();
        item = itemDef.createFromId("变身石");
        item.setQuantity(2);
        vector.addElement(item);
        areas[4] = createArea("迷宫09", -1, true, false, vector, 26, 57);
        vector = new Vector();
        item = itemDef.createFromId("果汁");
        item.setQuantity(2);
        vector.addElement(item);
        areas[5] = createArea("大房间", 24, false, false, vector, 105, 234);
        vector = new Vector();
        item = itemDef.createFromId("果汁");
        item.setQuantity(2);
        vector.addElement(item);
        areas[6] = createArea("大房间", 24, false, false, vector, 190, 58);
        vector = new Vector();
        item = itemDef.createFromId("果汁");
        item.setQuantity(2);
        vector.addElement(item);
        areas[7] = createArea("大房间", 24, false, false, vector, 198, 276);
        vector = new Vector();
        item = itemDef.createFromId("蓝莓");
        item.setQuantity(5);
        vector.addElement(item);
        areas[8] = createArea("村庄", -1, false, false, vector, 42, 249);
        vector = new Vector();
        item = itemDef.createFromId("山泉");
        item.setQuantity(2);
        vector.addElement(item);
        areas[9] = createArea("村庄", -1, false, false, vector, 117, 256);
        vector = new Vector();
        item = itemDef.createFromId("飞毯");
        item.setQuantity(1);
        vector.addElement(item);
        areas[10] = createArea("村庄", -1, false, false, vector, 270, 149);
        vector = new Vector();
        item = itemDef.createFromId("小活力瓶");
        item.setQuantity(3);
        vector.addElement(item);
        areas[11] = createArea("村庄", -1, true, false, vector, 215, 226);
        vector = new Vector();
        item = itemDef.createFromId("棒棒糖");
        item.setQuantity(2);
        vector.addElement(item);
        areas[12] = createArea("小草坪", -1, false, false, vector, 25, 144);
        vector = new Vector();
        item = itemDef.createFromId("山泉");
        item.setQuantity(2);
        vector.addElement(item);
        areas[13] = createArea("小草坪", -1, false, false, vector, 219, 223);
        vector = new Vector();
        item = itemDef.createFromId("大活力瓶");
        item.setQuantity(1);
        vector.addElement(item);
        // Slot 13 is filled a second time here, so the spot created just above is replaced; slot
        // 15 is overwritten the same way further down.
        areas[13] = createArea("猪猪家", -1, true, false, vector, 24, 177);
        vector = new Vector();
        item = itemDef.createFromId("棒棒糖");
        item.setQuantity(2);
        vector.addElement(item);
        areas[14] = createArea("蘑菇林", -1, false, false, vector, 172, 138);
        vector = new Vector();
        item = itemDef.createFromId("啤酒");
        item.setQuantity(2);
        vector.addElement(item);
        areas[15] = createArea("蘑菇林", -1, false, false, vector, 177, 210);
        vector = new Vector();
        item = itemDef.createFromId("变身石");
        item.setQuantity(3);
        vector.addElement(item);
        areas[15] = createArea("外婆家", -1, true, false, vector, 120, 53);
        vector = new Vector();
        item = itemDef.createFromId("啤酒");
        item.setQuantity(2);
        vector.addElement(item);
        areas[16] = createArea("小树林", -1, false, false, vector, 80, 248);
        vector = new Vector();
        item = itemDef.createFromId("啤酒");
        item.setQuantity(2);
        vector.addElement(item);
        areas[17] = createArea("小树林", -1, false, false, vector, 157, 57);
        vector = new Vector();
        item = itemDef.createFromId("小精力剂");
        item.setQuantity(1);
        vector.addElement(item);
        areas[18] = createArea("小树林", -1, true, false, vector, 211, 162);
        vector = new Vector();
        item = itemDef.createFromId("小姜饼");
        item.setQuantity(1);
        vector.addElement(item);
        areas[19] = createArea("黑森林", -1, false, false, vector, 68, 68);
        vector = new Vector();
        item = itemDef.createFromId("食谱");
        item.setQuantity(1);
        vector.addElement(item);
        areas[20] = createArea("黑森林", -1, false, false, vector, 93, 254);
        vector = new Vector();
        item = itemDef.createFromId("大精力剂");
        item.setQuantity(1);
        vector.addElement(item);
        areas[21] = createArea("黑森林", -1, true, false, vector, 271, 243);
        vector = new Vector();
        item = itemDef.createFromId("小哨子");
        item.setQuantity(1);
        vector.addElement(item);
        areas[22] = createArea("迷雾森林", -1, false, false, vector, 85, 159);
        vector = new Vector();
        item = itemDef.createFromId("食谱");
        item.setQuantity(1);
        vector.addElement(item);
        areas[23] = createArea("迷雾森林", -1, false, false, vector, 118, 247);
        vector = new Vector();
        item = itemDef.createFromId("大精力剂");
        item.setQuantity(1);
        vector.addElement(item);
        areas[24] = createArea("迷雾森林", -1, true, false, vector, 145, 104);
        vector = new Vector();
        item = itemDef.createFromId("小哨子");
        item.setQuantity(1);
        vector.addElement(item);
        areas[25] = createArea("月光小道", -1, false, false, vector, 36, 40);
        vector = new Vector();
        item = itemDef.createFromId("食谱");
        item.setQuantity(1);
        vector.addElement(item);
        areas[26] = createArea("月光小道", -1, false, false, vector, 19, 168);
        vector = new Vector();
        item = itemDef.createFromId("食谱");
        item.setQuantity(1);
        vector.addElement(item);
        areas[27] = createArea("月光小道", -1, false, false, vector, 171, 39);
        vector = new Vector();
        item = itemDef.createFromId("大精力剂");
        item.setQuantity(2);
        vector.addElement(item);
        areas[28] = createArea("月光小道", -1, true, false, vector, 156, 152);
        vector = new Vector();
        item = itemDef.createFromId("蓝莓");
        item.setQuantity(5);
        vector.addElement(item);
        areas[29] = createArea("地牢", -1, false, false, vector, 102, 79);
        vector = new Vector();
        item = itemDef.createFromId("山泉");
        item.setQuantity(5);
        vector.addElement(item);
        areas[30] = createArea("地牢", -1, false, false, vector, 215, 79);
    }

    private MapArea(AnimatedSprite sprite) {
        super(sprite);
    }

    /**
     * Creates a spot at pixel position x, y with cleared set to false; the items vector is stored
     * by reference.
     */
    private static MapArea createArea(String name, int requiredLevel, boolean hostile, boolean flags, Vector items, int x, int y) {
        MapArea instance = new MapArea(sprite);
        instance.name = name;
        instance.requiredLevel = requiredLevel;
        instance.hostile = hostile;
        instance.cleared = false;
        instance.items = items;
        instance.left = x;
        instance.top = y;
        return instance;
    }

    /**
     * Adds uncleared spots for the player's current map whose required story progress is met.
     * Spots for one map must sit next to each other, because the scan stops at the first
     * slot of another map after a match.
     */
    public static void collectAreas(Vector entities, PlayerData playerData) {
        int count = 0;
        for (int i = 0; i < areas.length; i++) {
            // A required level of -1 makes the story check pass for any story stage of zero or
            // above.
            if (areas[i].name.equals(playerData.getMapName()) && playerData.getQuests().findQuest("主线剧情").getStage() >= areas[i].requiredLevel && areas[i].cleared == false) {
                count++;
                entities.addElement(areas[i]);
            } else if (count != 0 && !areas[i].name.equals(playerData.getMapName())) {
                return;
            }
        }

    }

    /**
     * Reads the flags in the same slot order writeState writes them, so the table order defines
     * the save format. If reading fails midway, slots already read keep the new values and the
     * rest keep their current ones.
     */
    public static void readState(ByteStreamReader byteStreamReader) {
        try {
            for (int i = 0; i < areas.length; i++) {
                areas[i].cleared = byteStreamReader.readBoolean();
            }

        } catch (IOException ioexception) {
            return;
        }
    }

    /**
     * Writes exactly one boolean per slot; a write failure is printed and the remaining slots are
     * not written.
     */
    public static void writeState(ByteWriter byteWriter) {
        try {
            for (int i = 0; i < areas.length; i++) {
                byteWriter.writeBoolean(areas[i].cleared);
            }

        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }

    public final boolean isHostile() {
        return hostile;
    }

    /**
     * Returns the stored vector itself, so changes made by the caller alter this spot's items.
     */
    public final Vector getItems() {
        return items;
    }

    /**
     * A cleared spot is no longer returned by collectAreas, and its flag is saved by writeState.
     */
    public final void setCleared(boolean cleared) {
        this.cleared = true;
    }

    /**
     * Acts on the whole static table, not only this instance. Every slot must be non-null, so a
     * second call before the constructor rebuilds the table throws NullPointerException.
     */
    public final void release() {
        for (int i = 0; i < areas.length; i++) {
            areas[i].clearRoute();
            areas[i] = null;
        }

    }
}
