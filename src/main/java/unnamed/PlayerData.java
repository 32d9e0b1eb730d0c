package unnamed;

import java.io.IOException;

/**
 * Save-game state for the player: two partners, items, quests, coins, score, six one-way event
 * flags and war mode. loadState and saveState must keep exactly the same field order.
 */
public final class PlayerData extends Combatant {
    private int attackBonus = 1;
    private int defenseBonus = 1;
    private Bag bag;
    /**
     * Fixed at two partners. Load, save and both level scans index 0 and 1.
     */
    private Partner[] partners = new Partner[2];
    private MapArea chests;
    private QuestLog quests = new QuestLog(4);
    private int coins = 0;
    private int score = 0;
    private String mapName;
    private int mapX;
    private int mapY;
    private boolean eventOne = false;
    private boolean eventTwo = false;
    private boolean eventThree = false;
    private boolean eventFour = false;
    private boolean eventFive = false;
    private boolean eventSix = false;
    private boolean warMode = false;

    public PlayerData(int startLevel) {
        super(8, GameSettings.characterNames[0], 1);
        this.bag = new Bag(99);
        this.chests = new MapArea();
        this.coins = 0;
        this.score = 0;
        // Both special skills start disabled and are only switched on by setWarMode(true).
        setMapSprite(new MovingSprite(loadSpriteUncached("/master/0_move.sprite", "/master/0_move.png")));
        Skill skill = (Skill) Skill.skills.get("制裁之书");
        skill.setEnabled(false);
        getSkills().addElement(skill);
        skill = (Skill) Skill.skills.get("含情脉脉");
        skill.setEnabled(false);
        getSkills().addElement(skill);
        setRage(6);
        setState(1);
        // The partners start in state 0, so getMaxLevel and getMinLevel skip them until their
        // state becomes 1.
        this.partners[0] = new Partner(4, GameSettings.characterNames[1]);
        this.partners[0].setState(0);
        this.partners[0].getSkills().addElement(Skill.skills.get("小蘑菇"));
        this.partners[0].setRage(8);
        this.partners[1] = new Partner(2, GameSettings.characterNames[2]);
        this.partners[1].setState(0);
        this.partners[1].getSkills().addElement(Skill.skills.get("心心相映"));
        this.partners[1].setRage(9);
    }

    public final void initQuests() {
        this.quests.findQuest("主线剧情");
    }

    public final void resetPartners() {
        this.partners[1].getMapSprite().release();
        this.partners[1].setMapSprite(null);
        this.partners[1].setSprite(null);
    }

    /**
     * Highest level among the player and partners in state 1, or 0 when none is in state 1.
     */
    public final int getMaxLevel() {
        int maxLevel = 0;
        if (getState() == 1) {
            maxLevel = getLevel();
        }
        for (int i = 0; i < this.partners.length; i++) {
            if (this.partners[i].getState() == 1 && maxLevel < this.partners[i].getLevel()) {
                maxLevel = this.partners[i].getLevel();
            }
        }
        return maxLevel;
    }

    /**
     * Lowest level among the player and partners in state 1. With none in state 1 it returns 30.
     */
    public final int getMinLevel() {
        int minLevel = 30;
        if (getState() == 1) {
            minLevel = getLevel();
        }
        for (int i = 0; i < this.partners.length; i++) {
            if (this.partners[i].getState() == 1 && minLevel > this.partners[i].getLevel()) {
                minLevel = this.partners[i].getLevel();
            }
        }
        return minLevel;
    }

    /**
     * Reads fields in the order saveState writes them: settings, player, mapX/mapY, direction,
     * mapName, coins, score, bonuses, six flags, items, two partners, quests, map state. Changing
     * the order breaks existing saves.
     */
    public final void loadState(ByteStreamReader reader) throws IOException {
        GameSettings.readSettings(reader);
        loadActor(reader, this);
        this.mapX = reader.readInt();
        this.mapY = reader.readInt();
        getMapSprite().setSequence(reader.readInt());
        this.mapName = reader.readUTF();
        this.coins = reader.readInt();
        this.score = reader.readInt();
        this.attackBonus = reader.readInt();
        this.defenseBonus = reader.readInt();
        this.eventOne = reader.readBoolean();
        this.eventTwo = reader.readBoolean();
        this.eventThree = reader.readBoolean();
        this.eventFour = reader.readBoolean();
        this.eventFive = reader.readBoolean();
        this.eventSix = reader.readBoolean();
        int itemCount = reader.readInt();
        for (int i = 0; i < itemCount; i++) {
            int kind = reader.readInt();
            String itemName = reader.readUTF();
            int count = reader.readInt();
            // Kinds 3 and 4 are looked up by registry id, and any other kind is skipped. Its three
            // fields have already been read, so the stream stays aligned.
            switch (kind) {
                case 3: {
                    Item item = new Equipment().findByName(itemName);
                    item.setQuantity(count);
                    this.bag.add(item);
                    break;
                }
                case 4: {
                    Item item = new Consumable().createFromId(itemName);
                    item.setQuantity(count);
                    this.bag.add(item);
                    break;
                }
                default:
                    break;
            }
        }
        for (int i = 0; i < 2; i++) {
            loadActor(reader, this.partners[i]);
        }
        // Quest errors are printed and the map state is still read after them.
        try {
            int questCount = reader.readInt();
            for (int i = 0; i < questCount; i++) {
                int kind = reader.readInt();
                Quest quest = null;
                if (kind == 2) {
                    quest = new Quest();
                }
                quest.name = reader.readUTF();
                quest.setStage(reader.readInt());
                quest.description = reader.readUTF();
                quest.hint = reader.readUTF();
                quest.readExtra(reader);
                this.quests.addQuest(quest);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("errorID:" + 0);
        }
        MapArea.readState(reader);
    }

    /**
     * Mirrors saveActor field by field. Each equip entry is a slot index followed by a registry
     * id, and skills are refreshed after equips are placed. Errors are printed, and the actor
     * keeps whatever was read before the failure.
     */
    private void loadActor(ByteStreamReader reader, Combatant actor) {
        try {
            actor.setName(reader.readUTF());
            actor.setLevel(reader.readInt());
            actor.setExp(reader.readInt());
            actor.setBaseMaxHp(reader.readInt());
            actor.hp = reader.readInt();
            actor.setBaseMaxMp(reader.readInt());
            actor.mp = reader.readInt();
            actor.setBaseAttack(reader.readInt());
            actor.setBaseAgility(reader.readInt());
            actor.setBaseStrength(reader.readInt());
            actor.setBaseIntellect(reader.readInt());
            actor.setBaseDexterity(reader.readInt());
            actor.setSpirit(reader.readInt());
            actor.setBlock(reader.readInt());
            actor.setCritical(reader.readInt());
            actor.setHitRate(reader.readInt());
            actor.setType(reader.readInt());
            actor.setEvade(reader.readInt());
            actor.setState(reader.readInt());
            int equipCount = reader.readInt();
            for (int slot = 0; slot < equipCount; slot++) {
                int index = reader.readInt();
                String regId = reader.readUTF();
                actor.equips[index] = (Equipment) new Equipment().findByName(regId);
            }
            refreshSkills(actor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void saveState(ByteWriter writer) throws IOException {
        GameSettings.writeSettings(writer);
        saveActor(writer, this);
        writer.writeInt(this.mapX);
        writer.writeInt(this.mapY);
        writer.writeInt(getMapSprite().getSequence());
        writer.writeUTF(this.mapName);
        writer.writeInt(this.coins);
        writer.writeInt(this.score);
        writer.writeInt(this.attackBonus);
        writer.writeInt(this.defenseBonus);
        writer.writeBoolean(this.eventOne);
        writer.writeBoolean(this.eventTwo);
        writer.writeBoolean(this.eventThree);
        writer.writeBoolean(this.eventFour);
        writer.writeBoolean(this.eventFive);
        writer.writeBoolean(this.eventSix);
        // Each item is written as kind, registry id and count, which is what the loader's switch
        // expects.
        writer.writeInt(this.bag.size());
        for (int i = 0; i < this.bag.size(); i++) {
            Item item = (Item) this.bag.elementAt(i);
            writer.writeInt(item.getType());
            writer.writeUTF(item.getName());
            writer.writeInt(item.getQuantity());
        }
        for (int i = 0; i < 2; i++) {
            saveActor(writer, this.partners[i]);
        }
        this.quests.save(writer);
        MapArea.writeState(writer);
    }

    private static void saveActor(ByteWriter writer, Combatant actor) throws IOException {
        writer.writeUTF(actor.getName());
        writer.writeInt(actor.getLevel());
        writer.writeInt(actor.getExp());
        writer.writeInt(actor.baseMaxHp);
        writer.writeInt(actor.hp);
        writer.writeInt(actor.baseMaxMp);
        writer.writeInt(actor.mp);
        writer.writeInt(actor.baseAttack);
        writer.writeInt(actor.baseAgility);
        writer.writeInt(actor.baseStrength);
        writer.writeInt(actor.baseIntellect);
        writer.writeInt(actor.baseDexterity);
        writer.writeInt(actor.spirit);
        writer.writeInt(actor.block);
        writer.writeInt(actor.critical);
        writer.writeInt(actor.hitRate);
        writer.writeInt(actor.getType());
        writer.writeInt(actor.evade);
        writer.writeInt(actor.getState());
        // With no equip array, a count of 0 is written so the loader reads no entries.
        if (actor.getEquips() == null) {
            writer.writeInt(0);
            return;
        }
        // Only the five slots are scanned. The count goes first and is followed only by the
        // occupied slots, e.g. filled slots 0 and 3 write 2, 0, id, 3, id.
        int equipCount = 0;
        for (int slot = 0; slot < 5; slot++) {
            if (actor.equips[slot] != null) {
                equipCount++;
            }
        }
        writer.writeInt(equipCount);
        for (int slot = 0; slot < 5; slot++) {
            if (actor.equips[slot] != null) {
                writer.writeInt(slot);
                writer.writeUTF(actor.equips[slot].getName());
            }
        }
    }

    /**
     * Entering war mode doubles the listed stats and leaving it halves them, so each true must be
     * paired with one false. For example, 7 becomes 14 and then 7 again, but a halving without a
     * prior doubling turns 7 into 3.
     */
    public final void setWarMode(boolean warMode, boolean isAnTuSheng) {
        this.warMode = warMode;
        if (this.warMode) {
            if (isAnTuSheng) {
                setSprite(loadSprite("/war/anTuSheng_war.sprite", "/war/anTuSheng_war.png"));
            } else {
                setSprite(loadSprite("/war/baiMa_war.sprite", "/war/baiMa_war.png"));
            }
            this.baseMaxHp <<= 1;
            this.baseMaxMp <<= 1;
            this.hp <<= 1;
            this.mp <<= 1;
            this.baseAttack <<= 1;
            this.baseAgility <<= 1;
            this.baseStrength <<= 1;
            this.baseIntellect <<= 1;
            this.baseDexterity <<= 1;
            this.spirit <<= 1;
            this.block <<= 1;
            this.critical <<= 1;
            this.hitRate <<= 1;
            this.evade <<= 1;
            // In war mode only the form's signature skill stays enabled, and that skill sets type
            // 8 and its own rage value.
            for (int i = 0; i < getSkills().size(); i++) {
                Skill skill = (Skill) getSkills().elementAt(i);
                if (isAnTuSheng && skill.getName().equals("制裁之书")) {
                    skill.setEnabled(true);
                    setType(8);
                    setRage(7);
                } else if (!isAnTuSheng && skill.getName().equals("含情脉脉")) {
                    skill.setEnabled(true);
                    setType(8);
                    setRage(10);
                } else {
                    skill.setEnabled(false);
                }
            }
        } else {
            setSprite(loadSprite("/war/0_war.sprite", "/war/0_war.png"));
            this.baseMaxHp >>= 1;
            this.baseMaxMp >>= 1;
            this.hp >>= 1;
            this.mp >>= 1;
            this.baseAttack >>= 1;
            this.baseAgility >>= 1;
            this.baseStrength >>= 1;
            this.baseIntellect >>= 1;
            this.baseDexterity >>= 1;
            this.spirit >>= 1;
            this.block >>= 1;
            this.critical >>= 1;
            this.hitRate >>= 1;
            this.evade >>= 1;
            // Leaving war mode turns the two form skills off, turns every other skill back on and
            // restores rage 6.
            for (int i = 0; i < getSkills().size(); i++) {
                Skill skill = (Skill) getSkills().elementAt(i);
                if (skill.getName().equals("制裁之书") || skill.getName().equals("含情脉脉")) {
                    skill.setEnabled(false);
                } else {
                    skill.setEnabled(true);
                }
            }
            setType(8);
            setRage(6);
        }
    }

    public final boolean isWarMode() {
        return this.warMode;
    }

    public final void setMapName(String name) {
        this.mapName = name;
    }

    /**
     * Clamps coins to the range 0 to 999999.
     */
    public final void setCoins(int amount) {
        if (amount <= 0) {
            this.coins = 0;
        } else if (amount > 999999) {
            this.coins = 999999;
        } else {
            this.coins = amount;
        }
    }

    public final void setMapX(int x) {
        this.mapX = x;
    }

    public final void setMapY(int y) {
        this.mapY = y;
    }

    public final String getMapName() {
        return this.mapName;
    }

    public final int getCoins() {
        return this.coins;
    }

    public final int getMapX() {
        return this.mapX;
    }

    public final int getMapY() {
        return this.mapY;
    }

    public final Bag getBag() {
        return this.bag;
    }

    public final QuestLog getQuests() {
        return this.quests;
    }

    public final Partner[] getPartners() {
        return this.partners;
    }

    public final boolean isEventFive() {
        return this.eventFive;
    }

    public final void markEventFive(boolean flag) {
        this.eventFive = true;
    }

    public final boolean isEventFour() {
        return this.eventFour;
    }

    public final void markEventFour(boolean flag) {
        this.eventFour = true;
    }

    public final boolean isEventSix() {
        return this.eventSix;
    }

    public final void markEventSix(boolean flag) {
        this.eventSix = true;
    }

    public final int getAttackBonus() {
        return this.attackBonus;
    }

    public final void setAttackBonus(int bonus) {
        this.attackBonus = 2;
    }

    public final int getDefenseBonus() {
        return this.defenseBonus;
    }

    public final void setDefenseBonus(int bonus) {
        this.defenseBonus = 2;
    }

    public final boolean isEventTwo() {
        return this.eventTwo;
    }

    public final void markEventTwo(boolean flag) {
        this.eventTwo = true;
    }

    public final boolean isEventOne() {
        return this.eventOne;
    }

    public final void markEventOne(boolean flag) {
        this.eventOne = true;
    }

    public final boolean isEventThree() {
        return this.eventThree;
    }

    public final void markEventThree(boolean flag) {
        this.eventThree = true;
    }

    public final void initPartnerOne() {
        this.partners[0].setMapSprite(new MovingSprite(loadSpriteUncached("/master/1_move.sprite", "/master/1_move.png")));
    }

    public final void initPartnerTwo() {
        this.partners[1].setMapSprite(new MovingSprite(loadSpriteUncached("/master/2_move.sprite", "/master/2_move.png")));
    }
}
