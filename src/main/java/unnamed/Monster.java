/*
 * Builds an enemy combatant. Unless its id is 64, it is levelled to the player's minimum level, or
 * to a random level between minimum and maximum when the two differ. Its name then picks a battle
 * sprite and a rage value, and boss names also get skills.
 */
package unnamed;

public final class Monster extends Combatant {

    public Monster() {
    }

    public Monster(int id, String entityName, PlayerData playerData) {
        super(id, entityName, playerData.getLevel());

        // Id 64 keeps the player's current level, which was passed to the superclass constructor.
        if (id != 64) {
            int minLevel = playerData.getMinLevel();
            int maxLevel = playerData.getMaxLevel();

            if (minLevel == maxLevel) {
                growToLevel(minLevel);
            } else {
                growToLevel(RandomUtil.randomRange(minLevel, maxLevel));
            }
        }

        if (entityName.equals("大灰狼") || entityName.equals("大灰狼1")) {
            // These two names use the uncached sprite loader; the rest use loadSprite.
            setSprite(loadSpriteUncached("/war/wolf_war.sprite", "/war/wolf_war.png"));
            getSkills().addElement(new Skill("我咬", "", 1, 64, 14, 120, 1));
            setRage(4);
        } else if (entityName.equals("皇后")) {
            setSprite(loadSpriteUncached("/war/king_war.sprite", "/war/king_war.png"));
            getSkills().addElement(new Skill("第一美", "", 1, 64, 14, 340, 1));
            getSkills().addElement(new Skill("第二美", "", 0, 64, 14, 420, 1));
            setRage(11);
        } else if (entityName.equals("怪物A")) {
            setSprite(loadSprite("/war/a_war.sprite", "/war/a_war.png"));
            setRage(2);
        } else if (entityName.equals("怪物B")) {
            setSprite(loadSprite("/war/b_war.sprite", "/war/b_war.png"));
            setRage(3);
        } else if (entityName.equals("怪物C")) {
            setSprite(loadSprite("/war/c_war.sprite", "/war/c_war.png"));
            setRage(1);
        } else if (entityName.equals("怪物D")) {
            setSprite(loadSprite("/war/d_war.sprite", "/war/d_war.png"));
            setRage(0);
        } else if (entityName.equals("卫兵")) {
            setSprite(loadSprite("/war/wb_war.sprite", "/war/wb_war.png"));
            // Names not listed get neither a sprite nor a rage value here.
            setRage(5);
        }
    }
}
