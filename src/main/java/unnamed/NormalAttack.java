/*
 * Plays a melee attack as a state machine stepped once per advance call, and works out its damage
 * in applyToTargets. State 0 starts the attack pose: type-8 units attack in place, while other
 * units walk toward the first target during state 1. State 2 runs the attack frames, knocks the
 * target back near the end, and resets both sprites when the frames wrap. State 4 and any other
 * state go to Skill.advance. applyToTargets records each target's HP loss in hpChange.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class NormalAttack extends Skill {
	/**
	 * 移动的步
	 */
	private int movstep = 1;
	
	/**
	 * 移动的距离系数
	 */
	private int motionx = 0;
	private int movstep1 = 1;
	private int motiony = 0;
	
	public NormalAttack() {
		range = 110;
		threshold = 1;
		name = "普通攻击";
	}
	
	public void advance(Graphics g, Object actor, Object[] targets) {
		UnitView npc = (UnitView) actor;
		UnitView[] targetViews = (UnitView[]) targets;
		UnitView target = targetViews[0];
		
		/**
		 * 攻击位移
		 */
		switch (state) {
		case 0:
			npc.mode = 1;
			npc.unit.getSprite().setSequence(1);
			
			switch (npc.unit.getType()) {
			case 8:
				npc.unit.getSprite().setFrame(1);
				state = 2;
				break;
			default:
				npc.unit.getSprite().setFrame(0);
				
				// Each step is a seventh of the x gap and a fifth of the y gap; stopping at step 5
				// covers five-sevenths of x and all of y, so a 70-pixel x gap ends 50 pixels
				// along.
				motionx = (target.posX - npc.posX) / 7;
				movstep = 1;
				motiony = (target.posY - npc.posY) / 5;
				movstep1 = 1;
				
				npc.unit.getSprite().setPosition(npc.posX + (motionx * movstep), npc.posY + (motiony * movstep1));
				state = 1;
				break;
			}
			break;
		case 1:
			// Positions for steps 1 to 5 are shown, and then the attack frames begin.
			if (movstep >= 6) {
				state = 2;
				npc.unit.getSprite().nextFrame();
			} else {
				npc.unit.getSprite().setPosition(npc.posX + (motionx * movstep), npc.posY + (motiony * movstep1));
				movstep++;
				movstep1++;
			}
			break;
		case 2:
			// 首帧
			if (npc.unit.getSprite().getFrame() == 0) {
				// Frame 0 here means the sequence has wrapped, so both units go back to their home
				// positions and mode 0.
				npc.unit.getSprite().setSequence(0);
				npc.unit.getSprite().setPosition(npc.posX, npc.posY);
				
				target.unit.getSprite().setSequence(0);
				target.unit.getSprite().nextFrame();
				target.unit.getSprite().setPosition(target.posX, target.posY);
				target.mode = 0;
				
				npc.mode = 0;
				
				state = 4;
			}
			npc.unit.getSprite().nextFrame();
			
			// 攻击动作接近结束时目标做受击后退
			if (npc.unit.getSprite().getFrame() > npc.unit.getSprite().getFrameCount() - 4) {
				target.mode = 1;
				target.unit.getSprite().setSequence(3);
				target.unit.getSprite().nextFrame();
				// The target is pushed 4 pixels left when side is 0 and 4 pixels right otherwise.
				if (target.side == 0) {
					target.unit.getSprite().setPosition(target.posX - 4, target.posY);
				} else {
					target.unit.getSprite().setPosition(target.posX + 4, target.posY);
				}
			}
			break;
		default:
			super.advance(g, actor, targets);
			break;
		}
	}

	public int applyToTargets(Object actor, Object[] targets) {
		UnitView npc = (UnitView) actor;
		UnitView[] targetViews = (UnitView[]) targets;
		
		for (int i = 0; i < targetViews.length; i++) {
			// hpChange first holds the target's HP so the damage dealt can be left in it
			// afterwards.
			targetViews[i].hpChange = targetViews[i].unit.getHp();
			Combatant attacker = npc.unit;
			Combatant defender = targetViews[i].unit;
			
			if (defender != null) {
				// RandomUtil.randomRange(10, 20) divides dexterity, so the bonus shrinks as the roll
				// grows; the result is integer division.
				int attack = attacker.getSpirit() + attacker.getDexterity() / RandomUtil.randomRange(10, 20);
				int damage = attack - defender.getAgility();
				if (damage < 1) {
					damage = 1;
				} else {
					// 暴击：伤害加倍
					int critChance = attacker.getDexterity() - defender.getDexterity() > 0
							? attacker.getDexterity() - defender.getDexterity() : 0;
					// The critical chance is the attacker's dexterity lead over the defender, for
					// example 30 against 20 gives 10, and it is compared with a roll from 0 to
					// 100.
					if (RandomUtil.randomRange(0, 100) <= critChance) {
						damage <<= 1;
					}
				}
				defender.setHp(defender.getHp() - damage);
				if (defender.getHp() <= 0) {
				}
			}
			
			// Subtracting HP after the hit leaves the damage taken.
			targetViews[i].hpChange = targetViews[i].hpChange - targetViews[i].unit.getHp();
		}
		
		// The return value is always 0; results reach the caller through hpChange and the
		// defenders' HP.
		return 0;
	}
}
