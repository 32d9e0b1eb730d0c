/*
 * Plays the city-wall map's story scene and handles its exits. update loads the map and registers
 * "卫兵" as a monster name. At stage 25 it also builds the king sprite, two effects, a transition
 * and four soldiers; runEvents then plays that stage's cutscene with those objects, so update has
 * to run first. onEnterZone sends zone 0 and zone 1 to other scenes, and at stage 40 zone 1 first
 * asks the player to confirm. Each scene change sets entryIndex before calling game.openScene.
 */
package unnamed;

import java.util.Vector;

import com.easy.fairytale.main.FairyTaleGame;

// 地图 - 城墙
public final class CityWallScene extends StoryScene {

	private MovingSprite kingSprite;
	private WindowCloseTransition spriteLayer;
	private AnimatedSprite lightEffect;
	private AnimatedSprite changeEffect;
	private MovingSprite soldierSprite;
	private MovingSprite soldierTwo;
	private MovingSprite soldierThree;
	private MovingSprite soldierFour;

	public CityWallScene(FairyTaleGame parent) { game = parent; }

	/* 按剧情进度播放事件 */
	public final void runEvents() {
		super.runEvents();
		switch (currentChapter.getStage()) {
			case 25: // 遇到皇后
				// The owner stays hidden for the whole cutscene and is shown again only after the
				// next scene has been opened.
				owner.setVisible(false);
				// The player's own map sprite is taken off the map and partner 1's sprite becomes
				// the current unit, so the princess acts alone in this scene.
				owner.entities.removeElement(gameData.getMapSprite());
				setCurrentUnit(gameData.getPartners()[1].getMapSprite());
				// The window-close transition runs on the owner's screen before the princess is
				// placed at (219, 211).
				owner.screen.add(spriteLayer);
				spriteLayer.runLoop();
				gameData.getPartners()[1].getMapSprite().setSequence(2);
				gameData.getPartners()[1].getMapSprite().setPosition(219, 211);
				owner.entities.addElement(gameData.getPartners()[1].getMapSprite());
				showDialog(2, GameSettings.characterNames[2], "只要从这里进去就可以见到父皇了。", 1, false);
				// Each path row starts with an x, y pair. This walks the princess from her current
				// spot left to x = 97 on the same row.
				animatePath(gameData.getPartners()[1].getMapSprite(), new int[][] { { gameData.getPartners()[1].getMapSprite().getX(), gameData.getPartners()[1].getMapSprite().getY(), 3, 3, 2, 0 },{ 97, gameData.getPartners()[1].getMapSprite().getY(), 4, 4, 0, 0 }});
				// The change effect and the king share the point (97, y - 30), so the king appears
				// where the effect played, 30 pixels above the princess.
				playEffectAt(changeEffect, 97, gameData.getPartners()[1].getMapSprite().getY() - 30, 1);
				kingSprite.setPosition(97, gameData.getPartners()[1].getMapSprite().getY() - 30);
				owner.entities.addElement(kingSprite);
				playEffectAt(lightEffect, gameData.getPartners()[1].getMapSprite().getX(), gameData.getPartners()[1].getMapSprite().getY(), 1);
				// After the light effect the princess is pushed 20 pixels down.
				gameData.getPartners()[1].getMapSprite().setPosition(gameData.getPartners()[1].getMapSprite().getX(), gameData.getPartners()[1].getMapSprite().getY() + 20);
				showDialog(-1, "皇后", "你要去哪？我的女儿。", stepCount, false);
                showDialog(2, GameSettings.characterNames[2], "哼，你为什么要这样对我？", 0, false);
				showDialog(-1, "皇后", "本来我不想这样做的，可谁让你长的比我还漂亮呢？", stepCount, false);
                showDialog(2, GameSettings.characterNames[2], "你想怎么样？！", 0, false);
				showDialog(-1, "皇后", "去死吧！", stepCount, false);
				playEffectAt(lightEffect, gameData.getPartners()[1].getMapSprite().getX(), gameData.getPartners()[1].getMapSprite().getY(), 1);
				// This path keeps her x and drops her to y = 320, the fall from the wall.
				animatePath(gameData.getPartners()[1].getMapSprite(), new int[][] { { gameData.getPartners()[1].getMapSprite().getX(), gameData.getPartners()[1].getMapSprite().getY(), 10, 10, 1, 0 },{ gameData.getPartners()[1].getMapSprite().getX(), 320, 10, 10, 1, 0 }});
				// Focus moves to the king before the princess sprite is removed and the partners
				// are reset, so the current unit never refers to a sprite that is off the map.
				setCurrentUnit(kingSprite);
				owner.entities.removeElement(gameData.getPartners()[1].getMapSprite());
				gameData.resetPartners();
				showMessage("白雪公主被皇后打下城楼。");
				showDialog(-1, "皇后", "来人啊。", stepCount, false);
				owner.entities.addElement(soldierSprite);
				owner.entities.addElement(soldierTwo);
				owner.entities.addElement(soldierThree);
				owner.entities.addElement(soldierFour);
				// The soldier vector and the path vector are matched by index, so the sprite at
				// index i follows the path at index i.
				Vector soldiers = new Vector();
				soldiers.addElement(soldierSprite);
				soldiers.addElement(soldierTwo);
				soldiers.addElement(soldierThree);
				soldiers.addElement(soldierFour);
				Vector soldierPaths = new Vector();
				// From the 2 by 2 block at x 204/226, the first and third soldiers walk left to x
				// = 82 and the second and fourth to x = 111.
				soldierPaths.addElement(new int[][] { { soldierSprite.getX(), soldierSprite.getY(), 3, 3, 2, 0 },{ 82, soldierSprite.getY(), 3, 3, 0, 0 }});
				soldierPaths.addElement(new int[][] { { soldierTwo.getX(), soldierTwo.getY(), 3, 3, 2, 0 },{ 111, soldierTwo.getY(), 3, 3, 0, 0 }});
				soldierPaths.addElement(new int[][] { { soldierThree.getX(), soldierThree.getY(), 3, 3, 2, 0 },{ 82, soldierThree.getY(), 3, 3, 0, 0 }});
				soldierPaths.addElement(new int[][] { { soldierFour.getX(), soldierFour.getY(), 3, 3, 2, 0 },{ 111, soldierFour.getY(), 3, 3, 0, 0 }});
				animateGroupPath(soldiers, soldierPaths, null);
				showDialog(-1, "皇后", "你们俩把公主找到，记住了，我不希望看到一个活的公主，明白了吗？", stepCount, false);
				showDialog(-1, "卫兵", "是！皇后。", stepCount, true);
				Vector runners = new Vector();
				runners.addElement(soldierTwo);
				runners.addElement(soldierFour);
				Vector runnerPaths = new Vector();
				// Only the second and fourth soldiers, the two sent after the princess, walk back
				// to x = 226 and are then removed from the map.
				runnerPaths.addElement(new int[][] { { soldierTwo.getX(), soldierTwo.getY(), 4, 4, 3, 0 },{ 226, soldierTwo.getY(), 4, 4, 2, 0 }});
				runnerPaths.addElement(new int[][] { { soldierFour.getX(), soldierFour.getY(), 4, 4, 3, 0 },{ 226, soldierFour.getY(), 4, 4, 2, 0 }});
				animateGroupPath(runners, runnerPaths, null);
				owner.entities.removeElement(soldierTwo);
				owner.entities.removeElement(soldierFour);
				showDialog(-1, "皇后", "传我命令，全城戒严，不准任何人出入。一但发现公主，格杀勿论。", stepCount, false);
				showDialog(-1, "卫兵", "是！皇后。", stepCount, true);
				// The stage jumps from 25 to 27 so this cutscene does not replay; entry point 0 of
				// "小草坪" is then opened.
				currentChapter.setStage(27);
				entryIndex = 0;
				game.openScene("小草坪", owner.screen);
				owner.setVisible(true);
				return;
		}
	}

	/* 读取资源 */
	public final void update() {
		super.update();
		// The map and its name are set on every load, before the stage-specific sprites are built.
		owner.loadMapFile("/combinmap", "chengLou.map");
		owner.mapName = "城墙";
		monsterNames.addElement("卫兵");
		switch (currentChapter.getStage()) {
			case 25:
				// These objects are created only at stage 25, which is the only stage runEvents
				// uses them.
				kingSprite = new MovingSprite(loadSprite("/npc/king_move.sprite", "/npc/king_move.png"));
				spriteLayer = new WindowCloseTransition();
				lightEffect = loadSprite("/skills/light.sprite", "/skills/light.png");
				changeEffect = loadSprite("/skills/change.sprite", "/skills/change.png");
				soldierSprite = new MovingSprite(loadSprite("/npc/soldier.sprite", "/npc/soldier.png"));
				// The other three soldiers wrap copies of the first soldier's sprite, so the
				// soldier files are loaded once.
				soldierTwo = new MovingSprite(soldierSprite.copy());
				soldierThree = new MovingSprite(soldierSprite.copy());
				soldierFour = new MovingSprite(soldierSprite.copy());
				// The soldiers stand in a 2 by 2 block: x 204 and 226, y 200 and 221.
				soldierSprite.setPosition(204, 200);
				soldierTwo.setPosition(226, 200);
				soldierThree.setPosition(204, 221);
				soldierFour.setPosition(226, 221);
				soldierSprite.setSequence(2);
				soldierTwo.setSequence(2);
				soldierThree.setSequence(2);
				soldierFour.setSequence(2);
				kingSprite.setSequence(1);
				kingSprite.setPosition(55, 37);
				break;
		}
		// The loaded flag is set only after both the map and any stage sprites are ready.
		LoadingScreen.loaded = true;
	}

	/* 进入区域时处理 */
	public final void onEnterZone(int zoneIndex) {
		switch (zoneIndex) {
			case 0:
				// Zone 0 opens "大房间" at entry point 2.
				entryIndex = 2;
				game.openScene("大房间", owner.screen);
				break;
			case 1:
				// Only at stage 40 does zone 1 warn about the final boss and ask for confirmation.
				if (currentChapter.getStage() == 40) {
					owner.setVisible(false);
					showMessage("下面是终极BOSS所在的地方，建议携带足够的恢复品或者金币进入[可以在战斗中购买药品]");
					// The dialog's id is the hash of a fixed string, and the same tag is used to
					// remove it after the choice.
					ChoiceDialog choiceDialog = new ChoiceDialog("ifInTo".hashCode());
					display.add(choiceDialog);
					int choice = choiceDialog.showChoices("没有准备好;准备好了");
					display.removeById(choiceDialog.tag);
					// Choice 0 ("没有准备好") or -1 cancels the exit: the player is put 10 pixels below
					// the zone centre, out of the zone, and the map is shown again without
					// changing scene.
					if (choice == 0 || choice == -1) {
						gameData.getMapSprite().setPosition(owner.zoneCenterX(zoneIndex), owner.zoneCenterY(zoneIndex) + 10);
						owner.setVisible(true);
						return;
					}
				}
				// Any other case opens "卧室" at entry point 0.
				entryIndex = 0;
				game.openScene("卧室", display);
				break;
		}
	}
}
