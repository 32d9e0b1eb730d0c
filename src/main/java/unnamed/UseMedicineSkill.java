/*
 * Sets fixed range, power, cost, type and sprite when constructed; getTargetType and
 * applyToTargets always return 1.
 */
package unnamed;

public final class UseMedicineSkill extends Skill {

	public UseMedicineSkill() {
		range = 14;
		threshold = 1;
		name = "使用药品";
		this.description = "牧师初级技能，增加生命90点，耗蓝19，学习需要等级2";
		// Replaces the threshold of 1 set above, so the final value is 2.
		threshold = 2;
		power = 90;
		mode = 19;
		type = 0;
		sprite = ResourceLoader.loadSprite("/skills", "mushi_0.sprite", "zhanshi_0.png");
	}
	
	public final void setType (int type) {
		this.type = type;
	}
	
	public final int getTargetType () {
		return 1;
	}
	
	public final int applyToTargets (Object attacker, Object[] targets) {
		return 1;
	}
}
