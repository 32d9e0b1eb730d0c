package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Battle list of a unit's enabled skills with their MP cost, drawn in the 176x208 panel of the
 * item list. Green names can be used, red names cost more MP than the unit has.
 */
public final class SkillMenu extends GameScene {

	private static int skillMenuId = "WarSkillPage".hashCode();

	private final int panelX = (Screen.width - 176) >> 1;

	private final int panelY = (Screen.height - 208) >> 1;

	private final int rowHeight = Screen.fontHeight + 2;

	private final int visibleRows = 5;

	private Combatant unit;

	private Vector skills;

	private int selectedIndex = 0;

	private int firstVisibleIndex = 0;

	private Skill selectedSkill = null;

	public SkillMenu(Combatant unit) {
		super(skillMenuId);
		this.unit = unit;
		this.skills = unit.getEnabledSkills();
	}

	/**
	 * Blocks in the scene loop until OK or Back; the result is null after Back or when the unit
	 * knows no skill.
	 */
	public final Skill getSelectedSkill() {
		runLoop();
		return selectedSkill;
	}

	public final void paint(Graphics g) {
		if (skills.size() == 0) {
			stopLoop();
			return;
		}
		PanelDrawer.drawPanel(g, panelX, panelY, 176, 208, 5, 5, 15849632, 13062936, 15119445);
		int y = panelY + Screen.fontHeight;
		for (int i = firstVisibleIndex; i < skills.size() && i < firstVisibleIndex + visibleRows; i++) {
			Skill skill = (Skill) skills.elementAt(i);
			PanelDrawer.drawPanel(g, panelX + 8, y, 160, rowHeight, 5, 5, i == selectedIndex ? 0xD89100 : 0xFFFFFF, 3840, 0);
			g.setColor(skill.getMpCost(unit) > unit.getMp() ? 0xFF0000 : 0x008000);
			g.drawString(skill.getName() + "  MP " + skill.getMpCost(unit), panelX + 88, y + 1, Graphics.HCENTER | Graphics.TOP);
			y += rowHeight + (Screen.fontHeight >> 1);
		}
		// the description of the selected skill fills the lower part of the panel
		g.setColor(0x000000);
		Vector lines = TextUtil.splitLines(((Skill) skills.elementAt(selectedIndex)).getDescription(), 160);
		for (int i = 0; i < lines.size(); i++) {
			g.drawString((String) lines.elementAt(i), panelX + 8, y, Graphics.LEFT | Graphics.TOP);
			y += Screen.fontHeight;
		}
	}

	public final void onKeyPressed() {
		if (Screen.isKeyDown(Screen.keyUp) || Screen.isKeyDown(Screen.key2)) {
			if (selectedIndex > 0) {
				selectedIndex--;
			}
			if (selectedIndex < firstVisibleIndex) {
				firstVisibleIndex = selectedIndex;
			}
		} else if (Screen.isKeyDown(Screen.keyDown) || Screen.isKeyDown(Screen.key8)) {
			if (selectedIndex < skills.size() - 1) {
				selectedIndex++;
			}
			if (selectedIndex >= firstVisibleIndex + visibleRows) {
				firstVisibleIndex = selectedIndex - visibleRows + 1;
			}
		} else if (Screen.isKeyDown(Screen.keyFire) || Screen.isKeyDown(Screen.key5) || Screen.isKeyDown(Screen.keySoftLeft)) {
			selectedSkill = (Skill) skills.elementAt(selectedIndex);
			stopLoop();
		} else if (Screen.isKeyDown(Screen.keyCancel)) {
			selectedSkill = null;
			stopLoop();
		}
	}

	public final void onKeyHeld() {
	}

	public final void onKeyReleased() {
	}

	public final void onRemove() {
	}
}
