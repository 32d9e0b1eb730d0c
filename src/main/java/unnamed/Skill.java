/*
 * Defines battle skills and a registry, built in the static block, holding one instance per name
 * that findSkill looks up. A skill's stored numbers drive getMpCost. advance runs a per-frame
 * state machine: the caster animation, the effect animation over the targets, applyToTargets to
 * pay MP and compute HP changes, then floating numbers, ending in state 6, which isFinished
 * reports. Because every caster uses the same instance, reset must clear state and tick before
 * each use. The effect sprite is loaded by update, and advance waits in state 1 until that sprite
 * exists.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Skill implements Updatable{
	/**
	 * Keyed by display name. findSkill casts whatever it holds to Skill, so every value put here
	 * must be a Skill, and one object serves every caster of that name.
	 */
	public static SynchronizedMap skills;
	static {
		skills = new SynchronizedMap();
		skills.put("普通攻击", new NormalAttack());
		skills.put("使用药品", new UseMedicineSkill());
		// Arguments are name, description, type, range, threshold, power and mode. mode is either
		// a base MP cost or a negative cost code read by getMpCost.
		skills.put("制裁之书", new Skill("制裁之书", "初始1000点群体伤害，消耗魔法值30%，威力随人物等级提升。", 1, 8, 1, 500, -1));
		skills.put("含情脉脉", new Skill("含情脉脉", "初始1000点群体伤害，消耗魔法值30%，威力随人物等级提升。", 1, 8, 1, 500, -1));
		skills.put("魔力冲击", new Skill("魔力冲击", "初始800点群体伤害，消耗魔法值25%，威力随人物等级提升。", 1, 4, 1, 800, -2));
		skills.put("暴走矮人", new Skill("暴走矮人", "初始800点群体伤害，消耗魔法值25%，威力随人物等级提升。", 1, 2, 1, 800, -2));
		skills.put("爆炸陷阱", new Skill("爆炸陷阱", "初始120点单体伤害，基础消耗魔法值14，威力和消耗随人物等级提升。", 0, 8, 1, 120, 14));
		skills.put("爆裂轰炸", new Skill("爆裂轰炸", "初始300点单体伤害，基础消耗魔法值42，威力和消耗随人物等级提升。", 0, 8, 5, 300, 42));
		skills.put("湮灭黑洞", new Skill("湮灭黑洞", "初始800点群体伤害，基础消耗魔法值78，威力和消耗随人物等级提升。", 1, 8, 14, 700, 78));
		skills.put("小蘑菇", new Skill("小蘑菇", "初始80点单体伤害，基础消耗魔法值15，威力和消耗随人物等级提升。", 0, 4, 1, 80, 15));
		skills.put("魔力闪光", new Skill("魔力闪光", "初始270点群体伤害，基础消耗魔法值55，威力和消耗随人物等级提升。", 1, 4, 5, 270, 55));
		skills.put("梦幻糖果", new Skill("梦幻糖果", "初始600点群体伤害，基础耗蓝93，威力和消耗随人物等级提升。", 1, 4, 14, 600, 93));
		skills.put("心心相映", new Skill("心心相映", "初始恢复我方单人90点生命，基础消耗魔法值19点,威力和消耗随人物等级提升。", 0, 2, 1, 90, 19));
		skills.put("打扫卫生", new Skill("打扫卫生", "初始300点群体伤害，基础消耗魔法值36点,威力和消耗随人物等级提升。", 1, 2, 5, 300, 36));
		skills.put("爱心彩虹", new Skill("爱心彩虹", "初始恢复我方全体550点生命，基础消耗魔法值52点,威力和消耗随人物等级提升。", 1, 2, 14, 550, 52));
	}
	/**
	 * Neither font is assigned here. Both must be set before advance reaches state 5 or 7, which
	 * draw with them.
	 */
	public static BitmapFont font;
	public static BitmapFont numberFont;
	private boolean enabled = true;
	protected int type = 0;
	protected String name;
	protected String description;
	protected int threshold;
	protected int range;
	protected int power;
	protected int mode;
	protected AnimatedSprite sprite;
	
	public Skill(){}
	/**
	 * Step of advance: 0 starts the cast, 1 plays the caster animation, 2 switches to the effect,
	 * 3 plays the effect over the targets, 4 applies results, 5 and 7 show floating numbers, and 6
	 * means finished.
	 */
	protected int state = 0;
	
	public Skill(String name, String description, int type, int range, int threshold, int power, int mode) {
		this.name = name;
		this.description = description;
		this.range = range;
		this.threshold = threshold;
		this.power = power;
		this.mode = mode;
		this.type = type;
	}
	
	public static Skill findSkill(String name) {
		return (Skill) skills.get(name);
	}
	
	public final int getMpCost(Combatant unit) {
		switch (mode) {
		// Negative modes are cost codes rather than base costs. -2 costs a quarter of getMaxMp()
		// and -1 costs a third, so both scale with the attacker's maximum MP.
		case -2:
			return unit.getMaxMp() >> 2;
		case -1:
			return unit.getMaxMp() / 3;
		default:
			// Subtraction binds before the shift, so this is 2*(level-threshold)+mode. For 爆炸陷阱
			// (threshold 1, mode 14) at level 5 it gives 8+14=22, and at level 1 it is just 14.
			return (unit.getLevel() - threshold << 1) + mode;
		}
	}

	/**
	 * Needed before each cast because the instance is shared. If tick were not cleared, a second
	 * use would skip the number display at once.
	 */
	public final void reset() {
		tick = 0;
		state = 0;
	}
	
	/**
	 * Plays the effect alone, without advance, and marks the skill finished once the sprite's
	 * frame index wraps back to 0 after a full loop.
	 */
	public final void draw(Graphics g, int x, int y) {
		sprite.left = x;
		sprite.top = y;
		sprite.paint(g, 0, 0);
		sprite.nextFrame();
		if (sprite.getFrame() == 0)
			state = 6;
	}

	/**
	 * Frame counter for the number displays in states 5 and 7. Only reset clears it.
	 */
	private int tick; 
	public void advance(Graphics g, Object attackerO, Object[] defendersO) {
		UnitView attacker = (UnitView) attackerO;
		UnitView[] defenders = (UnitView[])defendersO;
		switch (state) {
			case 0: {
				UnitView.unitSprite.setPosition(attacker.unit.getSprite().getX(), attacker.unit.getSprite().getY());
				UnitView.unitSprite.paint(g, 0, 0);
				UnitView.unitSprite.nextFrame();
				attacker.mode = 1;
				attacker.unit.getSprite().setSequence(2);
				attacker.unit.getSprite().setFrame(0);
				attacker.unit.getSprite().paint(g, 0, 0);
				// Passes this skill as the Updatable. update() is what loads sprite, and state 1
				// does not move on until sprite is non-null.
				new BackgroundRunner(this);
				state = 1;
				break;
			}
			case 1: {
				UnitView.unitSprite.setPosition(attacker.unit.getSprite().getX(), attacker.unit.getSprite().getY());
				UnitView.unitSprite.paint(g, 0, 0);
				UnitView.unitSprite.nextFrame();
				attacker.unit.getSprite().nextFrame();
				attacker.unit.getSprite().paint(g, 0, 0);
				// Leaving state 1 needs both the loaded effect and the caster animation wrapping
				// back to frame 0.
				if (sprite != null)
					if (attacker.unit.getSprite().getFrame() == 0) {
						state = 2;
					}
				break;
			}
			case 2: {
				UnitView.unitSprite.setPosition(attacker.unit.getSprite().getX(), attacker.unit.getSprite().getY());
				UnitView.unitSprite.paint(g, 0, 0);
				UnitView.unitSprite.nextFrame();
				attacker.unit.getSprite().setSequence(0);
				sprite.setFrame(0);
				state = 3;
				break;
			}
			case 3: {
				UnitView.unitSprite.setPosition(attacker.unit.getSprite().getX(), attacker.unit.getSprite().getY());
				UnitView.unitSprite.paint(g, 0, 0);
				UnitView.unitSprite.nextFrame();
				sprite.nextFrame();
				// During the last two frames of the effect, each defender on the other side from
				// the attacker is animated and offset 4 pixels from its home spot: left for side
				// 0, right otherwise.
				if (sprite.getFrame() > sprite.getFrameCount() - 3)
					for (int i = 0; i < defenders.length; i++)
						if (attacker.side != defenders[i].side) {
							defenders[i].mode = 1;
							defenders[i].unit.getSprite().nextFrame();
							if (defenders[i].side == 0) {
								defenders[i].unit.getSprite().setPosition(defenders[i].posX - 4, defenders[i].posY);
							} else {
								defenders[i].unit.getSprite().setPosition(defenders[i].posX + 4, defenders[i].posY);
							}
						}
				// Wrapping to frame 0 ends the effect. Modes and home positions are restored for
				// all defenders before results are applied.
				if (sprite.getFrame()==0) {
					attacker.mode = 0;
					for (int i = 0; i < defenders.length; i++) {
						defenders[i].mode = 0;
						defenders[i].unit.getSprite().setPosition(defenders[i].posX, defenders[i].posY);
					}
					state = 4;
				} else
					for (int i = 0; i < defenders.length; i++) {
						// The effect is drawn over every defender, including any on the attacker's
						// side.
						sprite.setPosition(defenders[i].unit.getSprite().getX(), defenders[i].unit.getSprite().getY());
						sprite.paint(g, 0, 0);
					}
				break;
			}
			case 4: {
				// Result 0 picks the short damage display and 1 the longer heal display.
				switch (applyToTargets(attackerO, defendersO)) {
				case 0:
					state = 5;
					break;
				case 1:
					state = 7;
					break;
				default:
					state = 8;
					break;
				}
				break;
			}
			case 5: {
				if (tick < 10) {
					// Numbers rise 4 pixels per tick, from 30 to 66 pixels above the defender over
					// 10 ticks.
					for (int i = 0; i < defenders.length; i++)
						numberFont.drawText(g,  "" + defenders[i].hpChange, defenders[i].posX - 20, defenders[i].posY - 30 - (tick << 2));						
					tick++;
				} else {
					// Dropping the sprite makes state 1 of the next cast wait for update to load
					// it again. 使用药品 keeps its sprite, matching update, which skips that name.
					if (!name.equals("使用药品")) sprite = null;
					state = 6;
				}
				break;
			}
			case 7: {
				// Slower display: numbers rise 1 pixel per tick for 40 ticks.
				if (tick < 40) {
					for (int i = 0; i < defenders.length; i++) {
						// A defender with both changes set shows two stacked numbers, with hpChange
						// above mpChange.
						if (defenders[i].hpChange != 0 && defenders[i].mpChange != 0) {
							numberFont.drawText(g,  "" + defenders[i].hpChange, defenders[i].posX - 20, defenders[i].posY - 40 - tick);
							font.drawText(g,  "" + defenders[i].mpChange, defenders[i].posX - 20, defenders[i].posY - 30 - tick);
						} else if (defenders[i].hpChange != 0) {
							font.drawText(g,  "" + defenders[i].hpChange, defenders[i].posX - 20, defenders[i].posY - 30 - tick);
						} else if (defenders[i].mpChange != 0) {
							font.drawText(g,  "" + defenders[i].mpChange, defenders[i].posX - 20, defenders[i].posY - 30 - tick);
						}
					}
					tick++;
				} else {
					if (!name.equals("使用药品")) sprite = null;
					state = 6;
				}
				break;
			}
		}
	}
	
	public int applyToTargets(Object attacker, Object[] defenders) {
		UnitView attackerView = (UnitView) attacker;
		UnitView[] defenderViews = (UnitView[])defenders;
		// Only side 1 pays MP. If it cannot afford the cost, no target is touched and 0 is
		// returned, so hpChange keeps its earlier values for the state 5 display. Side 0 casts
		// without paying.
		if (attackerView.side == 1)
			if (getMpCost(attackerView.unit) > attackerView.unit.getMp())
				return 0;
			else 
				attackerView.unit.setMp(attackerView.unit.getMp() - getMpCost(attackerView.unit));
			// The two healing skills write heal amounts into hpChange and return 1, so advance uses
			// the 40-tick display in state 7. Every other skill returns 0 and uses the 10-tick
			// display in state 5.
			if (name.equals("心心相映") || name.equals("爱心彩虹")) {
				for (int i = 0; i < defenderViews.length; i++)
					defenderViews[i].hpChange = attackerView.unit.heal(this, defenderViews[i].unit);
				return 1;
			}
			for (int i = 0; i < defenderViews.length; i++) {
				defenderViews[i].hpChange = attackerView.unit.attack(this, defenderViews[i].unit);
			}
			return 0;
	}

	public final boolean isFinished() {
		if (state == 6)
			return true;
		return false;
	}
	
	/**
	 * 1 marks the two healing skills, the same names for which applyToTargets fills hpChange from
	 * heal and returns 1.
	 */
	public int getTargetType() {
		if (name.equals("心心相映") || name.equals("爱心彩虹"))
			return 1;
		return 0;
	}
	
	

	public final int getPower() {
		return power;
	}

	public final String getDescription() {
		return description;
	}

	public final int getType() {
		return type;
	}

	public final int getThreshold() {
		return threshold;
	}

	public final String getName() {
		return name;
	}

	public final int getRange() {
		return range;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Loads the effect sprite chosen by name, while 使用药品 keeps whatever sprite it has. The names
	 * 我咬, 第一美 and 第二美 have sprites here but no entry in the static map.
	 */
	public final void update() {
		if (name.equals("使用药品")) return;
		sprite = null;
		String sprN = null;
		String imgN = null;
		if (sprite == null) {
			if (name.equals("爆炸陷阱")) {
				sprN = "/skills/gongshou_0.sprite";
				imgN = "/skills/gongshou_0.png";
			} else if (name.equals("爆裂轰炸")) {
				sprN = "/skills/gongshou_1.sprite";
				imgN = "/skills/gongshou_1.png";
			} else if (name.equals("湮灭黑洞")) {
				sprN = "/skills/gongshou_2.sprite";
				imgN = "/skills/gongshou_2.png";
			} else if (name.equals("制裁之书")) {
				sprN = "/skills/gongshou_3.sprite";
				imgN = "/skills/gongshou_3.png";
			} else if (name.equals("含情脉脉")) {
				sprN = "/skills/zhanshi_0.sprite";
				imgN = "/skills/zhanshi_0.png";
			} else if (name.equals("小蘑菇")) {
				sprN = "/skills/fashi_0.sprite";
				imgN = "/skills/fashi_0.png";
			} else if (name.equals("魔力闪光")) {
				sprN = "/skills/fashi_1.sprite";
				imgN = "/skills/fashi_1.png";
			} else if (name.equals("梦幻糖果")) {
				sprN = "/skills/fashi_2.sprite";
				imgN = "/skills/fashi_2.png";
			} else if (name.equals("魔力冲击")) {
				sprN = "/skills/fashi_3.sprite";
				imgN = "/skills/fashi_3.png";
			} else if (name.equals("心心相映")) {
				sprN = "/skills/mushi_0.sprite";
				imgN = "/skills/zhanshi_0.png";
			} else if (name.equals("打扫卫生")) {
				sprN = "/skills/mushi_1.sprite";
				imgN = "/skills/mushi_1.png";
			} else if (name.equals("爱心彩虹")) {
				sprN = "/skills/mushi_3.sprite";
				imgN = "/skills/zhanshi_0.png";
			} else if (name.equals("暴走矮人")) {
				sprN = "/skills/mushi_2.sprite";
				imgN = "/skills/mushi_2.png";
			} else if (name.equals("我咬")) {
				sprN = "/skills/dhl_0.sprite";
				imgN = "/skills/dhl_0.png";
			} else if (name.equals("第一美")) {
				sprN = "/skills/king_0.sprite";
				imgN = "/skills/king_0.png";
			} else if (name.equals("第二美")) {
				sprN = "/skills/king_1.sprite";
				imgN = "/skills/king_1.png";
			}
			sprite = loadAnimation(sprN, imgN);
		}
	}
	/**
	 * Reads the image and the sprite data from resources. On IOException it logs both names and
	 * returns null, which leaves sprite null and keeps advance waiting in state 1.
	 */
	private AnimatedSprite loadAnimation(String filename, String image) {
		try {
			Image img = Image.createImage(image);
			ByteStreamReader bsr = new ByteStreamReader(this.getClass()
					.getResourceAsStream(filename));
			return new AnimatedSprite(bsr, img);
		} catch (IOException e) {
			System.out.println("（" + filename + "：" + image + "）初始化错误。");
		}
		return null;
		
	}
}
