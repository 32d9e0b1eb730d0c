/*
 * Holds a fighter's stats, level, skills, equipment and sprites. The constructor fills base stats
 * by type, and growToLevel and levelUpWithExp then raise them per level for types 32, 2, 4 and 8.
 * refreshSkills rebuilds the skill list from name, type and level. Each derived getter starts from
 * a base field and, when equipment slots exist, adds one equipment value per filled slot; attack
 * and heal read these getters and change the other combatant's hp directly. setScale multiplies or
 * restores the base stats in place, and the two loaders build sprites from a resource stream plus
 * an image.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Base for combatants whose stats depend on type. Type 64 picks one of three stat tiers by name;
 * 2, 4 and 8 keep skills and five equipment slots; any other type becomes 32 with default stats.
 */
public abstract class Combatant {
	private int state=0;
	/**
	 * Stays 0 until the constructor sets it to 1; growToLevel reads it as the first level to grow
	 * from.
	 */
	private int level;
	private String name;
	private int exp;
	protected int baseMaxHp;
	protected int hp;
	protected int baseMaxMp;
	protected int mp;
	protected int baseAttack;
	protected int baseAgility;
	protected int baseStrength;
	protected int baseIntellect;
protected int baseDexterity;
	protected int spirit;
	protected int block;
	protected int critical;
	protected int hitRate;
	protected int evade;
	private Vector skills;
	private int type;
	/**
	 * Five slots for types 2, 4 and 8, null otherwise; every equipment-aware getter returns the
	 * bare base value when this is null.
	 */
	protected Equipment[] equips;
	private int status=0;
	private int rage;
	private MovingSprite mapSprite;
	private AnimatedSprite sprite;
	/**
	 * Divisor and multiplier used by setScale; 1 means unscaled.
	 */
	private int scale=1;
	public Combatant() {}
public Combatant(int type,String name,int extra) {
this.type=type;
this.name=name;
// Array layout for type 64 is attack, strength, agility, intellect, dexterity, hp, max mp,
// critical, evade, block. For the other types, slots 7 and 9 hold hitRate and critical instead.
int[] status;
switch(this.type) {
case 64:
	// The extra argument is overwritten here, so for type 64 only the name decides the tier.
	if(name.equals("大灰狼")) {
	 extra=1;
	}else if(name.equals("大灰狼1")) {
		extra=2;
	}else {
	 extra=3;
	}
if(extra==1) {
	status=new int[]{52, 30, 34, 40, 7, 1240, 0, 1, 32,1};
}else if(extra==2) {
	status=new int[]{103, 59, 68, 95, 14, 3580, 0, 1, 62,1};
}else {
	status=new int[]{349, 223, 228, 341, 34, 67976, 0, 1, 186,1};
}
baseAttack=status[0];
baseStrength=status[1];
baseAgility=status[2];
baseIntellect=status[3];
baseDexterity=status[4];
baseMaxHp=hp=status[5];
// Max mp and current mp start equal as well.
baseMaxMp=mp=status[6];
critical=status[7];
evade=status[8];
block=status[9];
break;
case 8:
	status=new int[]{9,3,7,7,7,80,35,3,10,0,1};
baseAttack=status[0];
baseStrength=status[1];
baseAgility=status[2];
baseIntellect=status[3];
baseDexterity=status[4];
baseMaxHp=hp=status[5];
baseMaxMp=mp=status[6];
critical=status[9];
evade=status[8];
hitRate=status[7];
break;
case 4:
	status=new int[]{8,5,5,9,5,75,40,4,11,0,1};
baseAttack=status[0];
baseStrength=status[1];
baseAgility=status[2];
baseIntellect=status[3];
baseDexterity=status[4];
baseMaxHp=hp=status[5];
baseMaxMp=mp=status[6];
critical=status[9];
evade=status[8];
hitRate=status[7];
break;
case 2:
	status=new int[]{6,8,6,6,8,70,45,2,8,0,1};
baseAttack=status[0];
baseStrength=status[1];
baseAgility=status[2];
baseIntellect=status[3];
baseDexterity=status[4];
baseMaxHp=hp=status[5];
baseMaxMp=mp=status[6];
critical=status[9];
evade=status[8];
hitRate=status[7];
break;
default:
//otherwise, load base stats
	status=new int[]{19,3,8,11,7,20,0,0,6,0,1};
baseAttack=status[0];
baseStrength=status[1];
baseAgility=status[2];
baseIntellect=status[3];
baseDexterity=status[4];
baseMaxHp=hp=status[5];
baseMaxMp=mp=status[6];
critical=status[9];
evade=status[8];
hitRate=status[7];
// Any unlisted type is stored as 32 before growToLevel, so the growth branch for 32 runs.
this.type=0x20;
// level is still 0 here, so this runs one growth step: baseMaxHp 20 becomes 24, attack 19 becomes
// 25, evade 6 becomes 10, and hp is refilled to 24.
growToLevel(1);
break;
}
if(name.equals("大灰狼1")) { name="大灰狼"; }
// Set after the switch, so the default case's growToLevel(1) still saw level 0.
level=1;
if(name==null||name.equals("")) {
this.name="未知怪物";
}
exp=0;
// refreshSkills and getEnabledSkills need skills to be non-null, which holds only for types 2, 4, 8
// and 64.
if(this.type==2||this.type==4||this.type==8) {
	skills=new Vector();
	equips=new Equipment[5];
} else {		
// Types 32 and 64 get no equipment slots, so their stat getters return base values only.
equips=null;
if(this.type==64) {
	skills=new Vector();
}
}
}
public final void growToLevel(int newLevel) {
int i;
if(newLevel>30||newLevel<=0) {
//levels outside 1..30 are ignored
return;
}
// Each loop pass is one step from the current level up to newLevel. If newLevel is not above
// level, no stats change, but hp is still refilled and level is still set, even downward; other
// types only take the new level.
switch(type) {
case 32:
	for(i=level;i<newLevel;i++) {
		baseMaxHp+=baseMaxHp/5;
		baseAttack+=6;
		baseIntellect+=4;
		baseDexterity++;
		baseStrength+=5;
		baseAgility+=4;
		evade+=4;
	}
	hp=baseMaxHp;
break;
case 4:
case 2:
case 8:
	for(i=level;i<newLevel;i++) {
		// Hp and mp each grow 15% per level with integer division: 80 becomes 92, then 105.
		baseMaxHp+=(baseMaxHp*15)/100;
		baseMaxMp+=(baseMaxMp*15)/100;
		evade+=2;
		baseAttack+=4;
		baseIntellect+=3;
		baseDexterity+=1;
		baseStrength+=3;
		// i is 2, 5, 8 and so on on these passes, so hitRate rises once every three levels.
		if(i%3==2) {
			hitRate+=1;
		}
		baseAgility+=2;
	}
	// The refill uses the equipment-inclusive maxima, and refreshSkills needs the skills list that
	// only these types are given.
	hp=getMaxHp();
	mp=getMaxMp();
	refreshSkills(this);
break;
} 
level=newLevel;
}
public final int attack(Skill skill,Combatant other) {
// Damage is (strength + dexterity) times power percent, minus the target's agility, floored at 1.
// Strength 8, dexterity 8, power 150 and target base agility 6 give 24 - 3 = 21.
int damage=(getStrength()+getDexterity())*skill.getPower()/100;
damage-=other.getAgility();
if(damage<1) { damage=1; }
// The target loses the damage directly, so hp can go negative until getHp clamps it.
other.hp-=damage;
return damage;
}
public final int heal(Skill skill,Combatant target) {
// Targets at 0 hp or below cannot be healed. The returned value is the full amount, taken before
// the cap below.
if(target.getHp()<=0) { return 0; }
int i=(getStrength()+getDexterity())*skill.getPower()/100;
target.hp+=i;
if(target.hp>target.getMaxHp()) { target.hp=target.getMaxHp(); }
return i;
}
public final int getExpToNext() {
return GameSettings.levelToExp(level);
}
public final int levelUpWithExp() {
int levels=0;
// Each pass spends one level's requirement from exp and grows one level. It stops at level 30 or
// when exp falls short, and returns the count of levels gained.
while(true) {
int lvlExp=GameSettings.levelToExp(level);
if(exp>=lvlExp&&level<30) {
exp-=lvlExp;
growToLevel(level+1);
levels++;
} else {
return levels;
}
}
}
public final String getName() {
return name;
}
public final int getEvade() {
// The floor at 0 applies to the base value only, before equipment speed is added.
int evade=this.evade;
if(evade<0) {
evade=0;
}
//check the equips vector
if(equips==null) { return evade; }
// Equipment values pair with stats as each getter calls them: speed to evade, hit to critical,
// magic to max mp, life to max hp, attack bonus to spirit, luck to dexterity, strength to attack,
// wisdom to strength, agility to intellect and defense bonus to agility.
for(int i=0;i<equips.length;i++) {
if(equips[i]!=null) {
evade+=equips[i].getSpeed();
}
}
return evade;
}
public final int getCritical() {
int critical=this.critical;
if(equips==null) { return critical; }
for(int i=0;i<equips.length;i++) {
if(equips[i]!=null) {
critical+=equips[i].getHit();
}
}
return critical;
}
public final Vector getEnabledSkills() {
Vector enabled=new Vector();
for(int i=0;i<skills.size();i++) {
Skill skill=(Skill)skills.elementAt(i);
if(skill.isEnabled()) {
enabled.addElement(skill);
}
}
return enabled;
}
public final Vector getSkills() {
// Returns the field itself, so changes made by callers affect this combatant's list.
return skills;
}
public final int getMaxMp() {
int maxMp=baseMaxMp;
if(equips==null) { return maxMp; }
for(int i=0;i<equips.length;i++) {
if(equips[i]!=null) {
maxMp+=equips[i].getMagic();
}
}
return maxMp;
}
public final int getHp() {
// Clamping writes back to hp, so a read also repairs values that attack or setScale left out of
// range.
if(hp<0) { hp=0; }
if(hp>getMaxHp()) { hp=getMaxHp(); }
return hp;
}
public final int getLevel() {
return level;
}
public final int getMaxHp() {
int baseMaxHp=this.baseMaxHp;
if(equips==null) { return baseMaxHp; }
for(int i=0;i<equips.length;i++) {
if(equips[i]!=null) {
baseMaxHp+=equips[i].getLife();
}
}
return baseMaxHp;
}
public final int getSpirit() {
// Half of attack plus intellect, with the equipment attack bonuses then added on top.
int spirit=(getAttack()+getIntellect())>>1;
if(equips==null) { return spirit; }
for(int i=0;i<equips.length;i++) {
if(equips[i]!=null) {
spirit+=equips[i].getAttackBonus();
}
}
return spirit;
}
public final int getScale() {
return scale;
}
/**
 * Mp is kept within 0..getMaxMp(), which includes equipment.
 */
public final int getMp() {
if(mp<0) {
mp=0;
}
int maxMp = getMaxMp();
if(mp>maxMp) {
mp=maxMp;
}
return mp;
}
public final int getDexterity() {
int baseDexterity=this.baseDexterity;
if(equips==null) { return baseDexterity; }
for(int i=0;i<equips.length;i++) {
if(equips[i]!=null) {
baseDexterity+=equips[i].getLuck();
}
}
return baseDexterity;
}
public final int getAttack() {
int baseAttack=this.baseAttack;
if(equips==null) { return baseAttack; }
for(int i=0;i<equips.length;i++) {
if(equips[i]!=null) {
baseAttack+=equips[i].getStrength();
}
}
return baseAttack;
}
public final int getStrength() {
int baseStrength=this.baseStrength;
if(equips==null) { return baseStrength; }
for(int i=0;i<equips.length;i++) {
if(equips[i]!=null) {
baseStrength+=equips[i].getWisdom();
}
}
return baseStrength;
}
public static void refreshSkills(Combatant mon) {
// Starts from an empty list, so the result is rebuilt entirely from name, the sound and music
// flags, type and level.
mon.skills.removeAllElements();
if(mon.name.equals(GameSettings.characterNames[0])) {
	mon.skills.addElement(Skill.findSkill("制裁之书"));
	mon.skills.addElement(Skill.findSkill("含情脉脉"));
}
if(mon.name.equals(GameSettings.characterNames[2])) {
	// The third character's skill depends on the sound flag, and the second character's skill
	// depends on the music flag.
	if(GameSettings.soundEnabled) {
		mon.skills.addElement(Skill.findSkill("暴走矮人"));
	}
}
if(mon.name.equals(GameSettings.characterNames[1])) {
	if(GameSettings.musicEnabled) {
    mon.skills.addElement(Skill.findSkill("魔力冲击"));
}
}
//skills after the first six are learned by type and level
for(int i=6;i<Skill.skills.size();i++) {
Skill skill=(Skill)Skill.skills.valueAt(i);
// For example, a type 4 combatant at level 5 gets every such skill whose range is 4 and whose
// threshold is 5 or less.
if(skill.getRange()==mon.type&&skill.getThreshold()<=mon.level) {
mon.skills.addElement(skill);
}
}
}
public final int getIntellect() {
int baseIntellect=this.baseIntellect;
if(equips==null) { return baseIntellect; }
for(int i=0;i<equips.length;i++) {
if(equips[i]!=null) {
baseIntellect+=equips[i].getAgility();
}
}
return baseIntellect;
}
public final int getAgility() {
// Base agility counts at half, so 7 gives 3 before equipment is added.
int baseAgility=this.baseAgility>>1;
if(equips==null) { return baseAgility; }
for(int i=0;i<equips.length;i++) {
if(equips[i]!=null) {
baseAgility+=equips[i].getDefenseBonus();
}
}
return baseAgility;
}
public final int getType() {
return type;
}
public final int getState() {
return state;
}
public final int getExp() {
return exp;
}
public final Equipment[] getEquips() {
return equips;
}
public final MovingSprite getMapSprite() {
return mapSprite;
}
public final int getRage() {
return rage;
}
public final AnimatedSprite getSprite() {
return sprite;
}
public final void setEvade(int evade) {
this.evade=evade;
}
public final void setBaseIntellect(int baseIntellect) {
this.baseIntellect=baseIntellect;
}
public final void setSpirit(int spirit) {
this.spirit=spirit;
}
public final void setExp(int exp) {
// Exp is capped at the current level's requirement, so one call banks at most enough for the next
// level-up.
if(exp>GameSettings.levelToExp(level)) {
this.exp=GameSettings.levelToExp(level);
} else {
this.exp=exp;
}	
}
public final void setHitRate(int hitRate) {
this.hitRate=hitRate;
}
public final void setType(int type) {
this.type=type;
}
public final void setBlock(int block) {
this.block=block;
}
public final void setState(int state) {
this.state=state;
}
public final void setCritical(int critical) {
this.critical=critical;
}
public final void setStatus(int status) {
this.status=status;
}
public final void setHp(int hp) {
// Only the upper bound is enforced here; negative hp is kept until getHp clamps it.
if(hp>getMaxHp()) {
this.hp=getMaxHp();
} else {
this.hp = hp;
}
}
public final void setLevel(int level) {
this.level=level;
}
public final void setRage(int rage) {
this.rage=rage;
}
public final void setBaseDexterity(int baseDexterity) {
this.baseDexterity=baseDexterity;
}
public final void setBaseStrength(int baseStrength) {
this.baseStrength=baseStrength;
}
public final void setBaseMaxMp(int baseMaxMp) {
this.baseMaxMp=baseMaxMp;
}
public final void setMp(int mp) {
if(mp>getMaxMp()) {
this.mp=getMaxMp();
} else if(mp<0) {
this.mp=0;
} else {
this.mp=mp;
}
}
public final void setBaseMaxHp(int baseMaxHp) {
this.baseMaxHp=baseMaxHp;
}
public final void setBaseAttack(int baseAttack) {
this.baseAttack=baseAttack;
}
public final void setBaseAgility(int baseAgility) {
this.baseAgility=baseAgility;
}
protected final AnimatedSprite loadSprite(String resPath,
String imgPath) {
Image img;
AnimatedSprite spr;
try {
// The loader's image cache is tried first. On a miss, the image is created from the path and
// stored in the cache so later calls reuse it.
img=GameSettings.loader.getImage(imgPath);
if(img==null) {
img=Image.createImage(imgPath);
GameSettings.loader.cache.put(imgPath,img);
}
// Animation data comes from a class resource. Any failure in either step prints a message and
// returns null, so callers must handle a null sprite.
ByteStreamReader read=new ByteStreamReader(
this.getClass().getResourceAsStream(resPath));
spr=new AnimatedSprite(read,img);
return spr;
} catch(Exception e) {
System.out.println(resPath+":"+imgPath+"初始化出现错误。");
return null;
}
}
public final void setMapSprite(MovingSprite mapSprite) {
this.mapSprite = mapSprite;
//map direction anims
if(this.mapSprite!=null) {
// Directions 0 to 3 map to the animations with the same index.
this.mapSprite.setDirectionAnim((byte)0,0);
this.mapSprite.setDirectionAnim((byte)1,1);
this.mapSprite.setDirectionAnim((byte)2,2);
this.mapSprite.setDirectionAnim((byte)3,3);
}
}
public final void setSprite(AnimatedSprite sprite) {
this.sprite = sprite;
}
protected final AnimatedSprite loadSpriteUncached(String resPath,
String imgPath) {
Image img;
AnimatedSprite spr;
try {
// Unlike loadSprite, this always creates a new image and leaves the loader's cache untouched.
img=Image.createImage(imgPath);
ByteStreamReader read=new ByteStreamReader(
this.getClass().getResourceAsStream(resPath));
spr=new AnimatedSprite(read,img);
return spr;
} catch(Exception e) {
System.out.println(resPath+":"+imgPath+"初始化出现错误。");
return null;
}
}
public final void setName(String name) {
this.name=name;
}
public final boolean canGrow() {
// Only living combatants below level 30 can grow.
if(getHp()>0&&level<30) {
return true;
}
return false;
}
/**
 * Rescales the base stats by newScale / scale; equipment bonuses stay as they are. Integer
 * division drops remainders: 75 at scale 2 back to 1 gives 37. Returning
 * to scale 1 also refills hp and mp.
 */
public final void setScale(int newScale) {
// Going from 1 to 1 returns early, skipping the hp and mp refill that the restore branch does.
if(newScale==1&&scale==1) { return; }
if(newScale<=1) {
baseMaxHp=(baseMaxHp/scale);
baseMaxMp=(baseMaxMp/scale);
baseAttack=(baseAttack/scale);
baseAgility=(baseAgility/scale);
baseStrength=(baseStrength/scale);
baseIntellect=(baseIntellect/scale);
baseDexterity=(baseDexterity/scale);
// spirit is taken from getSpirit, which is computed from attack, intellect and equipment rather
// than from the spirit field.
spirit=(getSpirit()/scale);
block=(block/scale);
critical=(critical/scale);
hitRate=(hitRate/scale);
evade=(evade/scale);
setHp(getMaxHp());
setMp(getMaxMp());
scale=1;
} else {
// Dividing by the old scale first restores the unscaled value before multiplying: 75 at scale 2
// moved to 3 gives 37 * 3 = 111. Hp and mp keep their current values here.
baseMaxHp=(baseMaxHp/scale*newScale);
baseMaxMp=(baseMaxMp/scale*newScale);
baseAttack=(baseAttack/scale*newScale);
baseAgility=(baseAgility/scale*newScale);
baseStrength=(baseStrength/scale*newScale);
baseIntellect=(baseIntellect/scale*newScale);
baseDexterity=(baseDexterity/scale*newScale);
spirit=(getSpirit()/scale*newScale);
block=(block/scale*newScale);
critical=(critical/scale*newScale);
hitRate=(hitRate/scale*newScale);
evade=(evade/scale*newScale);
scale=newScale;
}
}
}
