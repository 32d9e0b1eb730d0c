package unnamed;

import java.util.Vector;

import com.easy.fairytale.main.FairyTaleGame;

/**
 * The village home, whose story content depends on the chapter stage: stages 1, 41 and 43 are
 * framing scenes without the hunter, and 14 is the equipment handover.
 */
public final class VillageHouseScene extends StoryScene {

	/**
	 * womanNpc and sleepingNpc are created only at stages 1, 41 and 43, and hunterNpc only at the
	 * other stages.
	 */
	private MovingSprite womanNpc;

	private MovingSprite sleepingNpc;

	private MovingSprite hunterNpc;

	public VillageHouseScene(FairyTaleGame c) {
		game = c;
	}

	public final void onAction(Entity entity) {
		// hunterNpc is null at stages 1, 41 and 43, when there is no hunter to talk to.
		if (entity.equals(hunterNpc)) {
			// Each setVisible(false) in this class is matched by a setVisible(true), except at
			// stage 43, which stops the scene manager.
			owner.setVisible(false);
			showDialog(-1, "猎人叔叔", "你们可以去商城里看看，会有意外的收获。", stepCount, true);
			hunterNpc.setSequence(1);
			owner.setVisible(true);
		}
	}

	/**
	 * Each stage case advances the stage before leaving the scene, so the cutscene plays only
	 * once.
	 */
	public final void runEvents() {
		super.runEvents();
		switch (currentChapter.getStage()) {
		case 1: // '\001'
			// Stages 1, 41 and 43 take the hero's map sprite off the map for the scene.
			owner.entities.removeElement(gameData.getMapSprite());
			owner.setVisible(false);
			WipeScreen.showWipe(owner.screen, 0, true);
			showDialog(-1, "小女孩", "妈妈，能给我讲个故事吗？", stepCount, false);
			showDialog(-1, "女人", "嗯，不过说完就要睡觉哦。", stepCount, false);
			showDialog(-1, "小女孩", "嗯。", stepCount, false);
			showDialog(-1, "女人", "从前啊……在一个镇上，住着一对兄妹，他们过着幸福的生活，有一天……。", stepCount,
					false);
			// The stage and entryIndex are set before openScene, so the next scene reads the new
			// values.
			currentChapter.setStage(3);
			entryIndex = 0;
			owner.screen.takeAt(MapScene.MAP_KEY_HASH);
			// With open false the screen stays black through the scene change.
			WipeScreen.showWipe(owner.screen, 0, false);
			game.openScene("小树林", owner.screen);
			owner.setVisible(true);
			break;

		// The woman walks from her spawn to 20 pixels below the sleeping child before the dialogue
		// continues.
		case 41: // ')'
			owner.entities.removeElement(gameData.getMapSprite());
			owner.setVisible(false);
			showDialog(-1, "辛德瑞拉", "妈妈，妈妈。", stepCount, false);
			owner.entities.addElement(womanNpc);
			animatePath(womanNpc, new int[][] {
					{
							womanNpc.getX(), womanNpc.getY(), 4, 4, 0, 0
					},
					{
							womanNpc.getX(), sleepingNpc.getY() + 20, 4, 4, 0, 0
					}
			});
			showDialog(-1, "艾利沙", "怎么了？孩子。又做恶梦了？", stepCount, false);
			showDialog(-1, "辛德瑞拉", "嗯。", stepCount, false);
			showDialog(-1, "艾利沙", "没事了，我的孩子，妈妈会陪在你身边的。", stepCount, false);
			showDialog(-1, "辛德瑞拉", "妈妈。", stepCount, false);
			// spirit exists here only because update called loadSpirit for stages 41 and 14. It is
			// freed right after its effect.
			spirit.setSequence(1);
			// The effect is placed one frame height above the sprite's position.
			playEffectAt(spirit, womanNpc.getX(), womanNpc.getY() - womanNpc.frameSet.getFrameHeight(), 2);
			unloadSpirit();
			showDialog(-1, "艾利沙", "哼！原来如此。", stepCount, true);
			currentChapter.setStage(42);
			owner.screen.takeAt(MapScene.MAP_KEY_HASH);
			WipeScreen.showTextWipe(owner.screen, 0, "魔镜……");
			entryIndex = 0;
			game.openScene("卧室", owner.screen);
			owner.setVisible(true);
			break;

		// The equipment granted here must match the ten items added in update for stage 14, which
		// are also the ones the stage-15 exit check expects equipped.
		case 14: // '\016'
			owner.setVisible(false);
			// The partner's map sprite is added so the partner stands beside the hero, 25 pixels
			// apart on row 191.
			owner.entities.addElement(gameData.getPartners()[0].getMapSprite());
			gameData.getMapSprite().setSequence(0);
			gameData.getPartners()[0].getMapSprite().setSequence(0);
			gameData.getMapSprite().setPosition(84, 191);
			gameData.getPartners()[0].getMapSprite().setPosition(109, 191);
			WipeScreen.showWipe(owner.screen, 0, true);
			showMessage("雷亚斯和小红帽随猎人回到村庄的家中");
			// The first argument matches the characterNames index of the speaker, and is -1 for
			// speakers outside the party.
			showDialog(1, GameSettings.characterNames[1], "猎人叔叔！", 1, false);
			showDialog(-1, "猎人叔叔", "哎，小红帽，叔叔这次也没能找到那条狼。", stepCount, false);
			showDialog(1, GameSettings.characterNames[1], "嗯……。", 4, false);
			showDialog(-1, "猎人叔叔", "对了小雷亚斯，我问过了，大家都不知道纽约。", stepCount, false);
			showDialog(0, GameSettings.characterNames[0], "那怎么办呢？", 2, false);
			showDialog(1, GameSettings.characterNames[1], "叔叔，你教我捕猎吧，我要为外婆报仇。", 5,
					false);
			spirit.setSequence(0);
			playEffectAt(spirit, hunterNpc.getX(), hunterNpc.getY() - hunterNpc.frameSet.getFrameHeight(), 2);
			unloadSpirit();
			showDialog(-1, "猎人叔叔", "你的家乡看起来很远，路上可能会有很多的困难，你和小红帽一起来学习吧。", stepCount,
					false);
			showDialog(0, GameSettings.characterNames[0], "谢谢大叔。", 5, false);
			WipeScreen.showWipe(owner.screen, 100, true);
			// One Vector serves both reports, and it is cleared after each one.
			Vector rewardLines = new Vector();
			rewardLines.addElement("雷亚斯");
			rewardLines.addElement("学会技能：爆炸陷阱");
			rewardLines.addElement("获得：火药枪");
			rewardLines.addElement("获得：乞丐装");
			rewardLines.addElement("获得：草鞋");
			rewardLines.addElement("获得：银指环");
			rewardLines.addElement("获得：头巾");
			rewardLines.addElement("初级装备");
			showReport(rewardLines);
			rewardLines.removeAllElements();
			rewardLines.addElement("小红帽");
			rewardLines.addElement("学会技能：小蘑菇");
			rewardLines.addElement("获得：竹篮子");
			rewardLines.addElement("获得：披风");
			rewardLines.addElement("获得：草鞋");
			rewardLines.addElement("获得：银指环");
			rewardLines.addElement("获得：头巾");
			rewardLines.addElement("初级装备");
			showReport(rewardLines);
			rewardLines.removeAllElements();
			gameData.getSkills().addElement(Skill.skills.get("爆炸陷阱"));
			showDialog(-1, "猎人叔叔", "我能教你们的都已经教了，但是你们还很弱小，在商场里有一些很好的装备和让你快速提升能力的物品，当然也有一些恢复体力的好东西，你们可以去看看。 ", stepCount, false);
			showDialog(1, GameSettings.characterNames[1], "谢谢叔叔。", 5, true);
			// Stage 15 is set here, so the equipment check in onEnterZone applies from the hero's
			// next exit.
			currentChapter.setStage(15);
			showMessage("外出之前先装备好装备");
			gatherPartners();
			gameData.getPartners()[0].setState(1);
			showMessage("小红帽加入队伍");
			showMessage("方向由导航键或2、4、6、8进行控制7键打开任务菜单9键使用飞毯");
			currentChapter.hint = "要为自己和小红帽装备好，才能出去哦";
			owner.setVisible(true);
			break;

		// Final stage: after the closing text the scene manager is released and gameData cleared,
		// so nothing may use them afterwards.
		case 43: // '+'
			owner.entities.removeElement(gameData.getMapSprite());
			owner.setVisible(false);
			WipeScreen.showWipe(owner.screen, 0, true);
			showDialog(-1, "小女孩", "妈妈，魔镜坏了后雷亚斯应该怎么办呢？", stepCount, false);
			showDialog(-1, "女人", "太晚了，孩子，明天我们接着说吧。", stepCount, true);
			owner.screen.takeAt(MapScene.MAP_KEY_HASH);
			WipeScreen.showTextWipe(owner.screen, 0, "尽请期待冒险王-童话世界2");
			ConnectionManager.connect(sceneManager.display, sceneManager, "冒险王—童话世界", 2,
					"055001", true);
			gameData = null;
			sceneManager.stop();
			break;
		}
	}

	/**
	 * Sprites must be created here before runEvents runs the matching stage, since runEvents uses
	 * womanNpc, sleepingNpc and hunterNpc directly.
	 */
	public final void update() {
		super.update();
		// The map is loaded before any sprite is added to owner.entities.
		owner.loadMapFile("/combinmap", "GrandMaPart.map");
		owner.mapName = "民居";
		switch (currentChapter.getStage()) {
		case 1:
		case 41:
		case 43:
			break;
		default:
			hunterNpc = new MovingSprite(
					loadSprite("/npc/lieRen.sprite", "/npc/lieRen.png"));
			hunterNpc.setSequence(1);
			// Every stage except 1, 41 and 43 places the hunter at (112, 100).
			hunterNpc.setPosition(112, 100);
			owner.entities.addElement(hunterNpc);
			break;
		}

		switch (currentChapter.getStage()) {
		case 1:
			womanNpc = new MovingSprite(
					loadSprite("/npc/girl.sprite", "/npc/girl.png"));
			sleepingNpc = new MovingSprite(
					loadSprite("/npc/sleep.sprite", "/npc/sleep.png"));
			sleepingNpc.setPosition(65, 31);
			sleepingNpc.setSequence(1);
			womanNpc.setPosition(55, 78);
			womanNpc.setSequence(3);
			owner.entities.addElement(sleepingNpc);
			owner.entities.addElement(womanNpc);
			break;

		case 41:
			loadSpirit();
			womanNpc = new MovingSprite(
					loadSprite("/npc/woman.sprite", "/npc/woman.png"));
			sleepingNpc = new MovingSprite(
					loadSprite("/npc/meimei.sprite", "/npc/meimei.png"));
			sleepingNpc.setPosition(100, 117);
			sleepingNpc.setSequence(1);
			womanNpc.setPosition(96, 200);
			womanNpc.setSequence(0);
			owner.entities.addElement(sleepingNpc);
			owner.entities.addElement(womanNpc);
			break;

		case 43:
			womanNpc = new MovingSprite(
					loadSprite("/npc/girl.sprite", "/npc/girl.png"));
			sleepingNpc = new MovingSprite(
					loadSprite("/npc/sleep.sprite", "/npc/sleep.png"));
			womanNpc.setSequence(3);
			sleepingNpc.setSequence(1);
			womanNpc.setPosition(53,73);
			sleepingNpc.setPosition(65,31);
			owner.entities.addElement(womanNpc);
			owner.entities.addElement(sleepingNpc);
			// Switches to the ending music only when music is playing and enabled.
			if (MainInterfaceScreen.bgm != null && MainInterfaceScreen.playBgm) {
				MainInterfaceScreen.bgm.stop();
				MainInterfaceScreen.bgm = GameSettings
						.loadMusic("pass".hashCode(), "pass.mid");
				MainInterfaceScreen.bgm.play();
			}
			break;

		// Adds ten items, with sandals, silver ring and headscarf once for each character.
		case 14:
			// Stage 14 plays the spirit effect in runEvents, so it is loaded here.
			loadSpirit();
			gameData.getBag().addElement(
					(new Equipment()).findByName("火药枪"));
			gameData.getBag().addElement(
					(new Equipment()).findByName("乞丐装"));
			gameData.getBag().addElement(
					(new Equipment()).findByName("草鞋"));
			gameData.getBag().addElement(
					(new Equipment()).findByName("银指环"));
			gameData.getBag().addElement(
					(new Equipment()).findByName("头巾"));
			gameData.getBag().addElement(
					(new Equipment()).findByName("竹篮子"));
			gameData.getBag().addElement(
					(new Equipment()).findByName("披风"));
			gameData.getBag().addElement(
					(new Equipment()).findByName("草鞋"));
			gameData.getBag().addElement(
					(new Equipment()).findByName("银指环"));
			gameData.getBag().addElement(
					(new Equipment()).findByName("头巾"));
			gameData.initPartnerOne();
			break;
		}
		// Set last, so the loading screen cannot end before the sprites exist.
		LoadingScreen.loaded = true;
	}

	public final void onEnterZone(int zone) {
		// Only zone 0 is an exit from this scene. Entering any other zone does nothing.
		switch (zone) {
		case 0:
			// At stage 15 the exit is refused and the hero put back at zone 0 until every equip
			// slot of hero and partner is filled; passing moves the story to stage 16.
			if (currentChapter.getStage() == 15) {
				// both hero and partner must be fully equipped before leaving
				boolean c = true;
				Equipment g[] = gameData.getEquips();
				for (int i = 0; i < g.length; i++) {
					if (g[i] == null) {
						c = false;
						break;
					}
				}
				g = gameData.getPartners()[0].getEquips();
				for (int i = 0; i < g.length; i++) {
					if (g[i] == null) {
						c = false;
						break;
					}
				}
				if (!c) {
					gameData.getMapSprite().setPosition(
							owner.zoneCenterX(0), owner.zoneCenterY(0));
					gameData.getMapSprite().setSequence(0);
					owner.setVisible(false);
					showMessage("小红帽和雷亚斯刚才得到猎人叔叔给的10件装备，全部装备好再出门冒险吧");
					owner.setVisible(true);
					return;
				}
				currentChapter.setStage(16);
			}
			// Entry 4 selects where the hero appears in 村庄.
			entryIndex = 4;
			game.openScene("村庄", owner.screen);
			break;
		}
	}
}
