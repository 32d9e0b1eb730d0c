/*
 * Scripts the grandmother's-house scene, in which the hero wakes, is left alone, and later holds
 * the door against the wolf until the hunter arrives. update builds the map and NPC sprites for
 * the current chapter stage, and runEvents then plays that stage's cutscene with those sprites. At
 * stage 8 it moves the story on to the mushroom forest. At stage 10 it runs the tug-of-war
 * minigame and leaves for the village. onAction handles the side quest of handing two phoenix
 * feathers to the dwarf, and onEnterZone decides when stepping on exit zone 0 leaves the house.
 */
package unnamed;

import com.easy.fairytale.main.FairyTaleGame;
import java.util.Vector;

public final class GrandmaHouseScene extends StoryScene {
	/**
	 * Created only by update at stage 10, so update must run before the stage 10 script in
	 * runEvents, which places and animates it.
	 */
	private MovingSprite lieRenSprite;
	/**
	 * Stays null unless the dwarf quest exists and its first progress value is even.
	 */
	private MovingSprite dwarfSprite;
	private Quest dwarfQuest = null;
	private AnimatedSprite sleepSprite;

	public final void runEvents() {
		super.runEvents();
		// ---------------------------------------------------------------------------
		// 在地图上时候的剧情
		// ---------------------------------------------------------------------------
		if(currentChapter.getStage()==8){
			// The partner joins the entity list while the hero's map sprite leaves it; the hero's
			// coordinates are still set because they anchor the spirit effect below.
			owner.setVisible(false);
			owner.entities.addElement(gameData.getPartners()[0].getMapSprite());
			owner.entities.removeElement(gameData.getMapSprite());
			gameData.getPartners()[0].getMapSprite().setPosition(49, 78);
			gameData.getPartners()[0].getMapSprite().setSequence(3);
			gameData.getMapSprite().setPosition(79, 64);
			WipeScreen.showWipe(owner.screen, 0, true);
			showDialog(1, GameSettings.characterNames[1], "你醒了？",
					5, false);
			showDialog(0, GameSettings.characterNames[0], "嗯，这是哪？你是谁？",
					5, false);
			showDialog(1, GameSettings.characterNames[1],
					"我是小红帽，这是我外婆家，你是谁？怎么会晕倒在森林里呢？",
					5, false);
			spirit.setSequence(3);
			// The effect appears above the hero's head: with the hero at (79,64), it plays at y =
			// 64 minus the sprite's frame height.
			playEffectAt(spirit, gameData.getMapSprite().getX(),
					gameData.getMapSprite().getY()
							- gameData.getMapSprite().frameSet.getFrameHeight(), 1);
			unloadSpirit();
			showDialog(0, GameSettings.characterNames[0],
					"小红帽？看她的样子，好像是童话书里的……。",
					2, false);
			showDialog(1, GameSettings.characterNames[1], "……你先休息吧，我去找我外婆。",
					5, true);
			
			// The first row of each path is the sprite's current position and later rows are
			// waypoints. The partner walks down to y 110, across to x 94, then down to y 200,
			// after which it is removed from the entities.
			int[][] exitPath= {{gameData.getPartners()[0].getMapSprite().getX(),gameData.getPartners()[0].getMapSprite().getY(),4,4,3,0},
					{gameData.getPartners()[0].getMapSprite().getX(),110,4,4,1,0},	
			{94,110,4,4,3,0},{94,200,4,4,3,0}
			};
			animatePath(gameData.getPartners()[0].getMapSprite(),exitPath);
			owner.entities.removeElement(gameData.getPartners()[0].getMapSprite());
			// Stage 9 falls outside the 10 to 13 range that onEnterZone ignores, so the call below
			// acts on key 0.
			currentChapter.setStage(9);
			owner.screen.takeAt(MapScene.MAP_KEY_HASH);
			WipeScreen.showWipe(display, 0, false);
			// Key 0 is passed on to onEnterZone, which at sequence 9 opens the mushroom forest scene
			// with entry index 4.
			onEnterZone(0);
			return;
		}
		if(currentChapter.getStage()==10){
			owner.setVisible(false);
			gameData.getMapSprite().setPosition(89, 93);
			gameData.getMapSprite().setSequence(1);
			showDialog(0, GameSettings.characterNames[0], "小红帽？大灰狼？童话世界？！我怎么会在这里！",
					3, false);
			// The partner starts at y 200 and walks straight up to y 120 with its x unchanged,
			// reaching the door.
			gameData.getPartners()[0].getMapSprite().setPosition(95, 200);
			owner.entities.addElement(gameData.getPartners()[0].getMapSprite());
			int[][] doorPath = { { gameData.getPartners()[0].getMapSprite().getX(),
					gameData.getPartners()[0].getMapSprite().getY(), 4, 4,
					0, 0 },
					{ gameData.getPartners()[0].getMapSprite().getX(), 120, 4, 4,
							0, 0 }, };
			animatePath(gameData.getPartners()[0].getMapSprite(), doorPath);
			showDialog(1, GameSettings.characterNames[1],
					"快，快点帮我顶住门，要不然……", 3, false);
			gameData.getPartners()[0].getMapSprite().setSequence(1);
			showDialog(-1, "大灰狼", "哦……，哇哈哈哈哈，刚刚那个又老又硬，小姑娘，你还是乖乖地出来让我吃掉吧！",
					stepCount, false);
			spirit.setSequence(1);
			playEffectAt(spirit, gameData.getMapSprite().getX(),
					gameData.getMapSprite().getY()
							- gameData.getMapSprite().frameSet.getFrameHeight(), 1);
			unloadSpirit();
			// Actors and paths are paired by index, so the hero's path must be added first to
			// match the hero in actors.
			Vector actors = new Vector();
			actors.addElement(gameData.getMapSprite());
			actors.addElement(gameData.getPartners()[0].getMapSprite());
			Vector paths = new Vector();
			int[][] heroPath = { {
					gameData.getMapSprite().getX(),
					gameData.getMapSprite().getY(), 4, 4, 1, 0 },
					{ gameData.getMapSprite().getX(), 191, 4, 4, 1,
							0 } };
			paths.addElement(heroPath);
			int[][] partnerPath = {
					{ gameData.getPartners()[0].getMapSprite().getX(),
							gameData.getPartners()[0].getMapSprite().getY(), 4, 4,
							1, 0 },
					{ 109, 191, 4, 4,
							1, 0 }, };
			paths.addElement(partnerPath);
			animateGroupPath(actors, paths, null);
			gameData.getMapSprite().setFrame(0);
			gameData.getPartners()[0].getMapSprite().setFrame(0);
			GameTipsPopup tipPopup = new GameTipsPopup();
			owner.screen.add(tipPopup);
			tipPopup.setText("开始顶门小游戏");
			tipPopup.displayTicks=100;
			tipPopup.setText("快速点击5键，增加自己的进度条，在大灰狼没点满之前完成，游戏胜利，否则游戏结束。任意键开始游戏");
			owner.screen.removeById(tipPopup.tag);
			// All entities are cleared while the minigame screen runs. Both characters are added
			// back after it, with the hero shifted 5 pixels left.
			owner.entities.removeAllElements();
			// The id 30 given here is the same id removed from the screen once getResult returns.
			TugOfWarScreen tugOfWar = new TugOfWarScreen(30);
			owner.screen.add(tugOfWar);
			int result = tugOfWar.getResult();
			owner.screen.removeById(30);
			GameTipsPopup tips = new GameTipsPopup();
			owner.screen.add(tips);
			gameData.getMapSprite().setPosition(gameData.getMapSprite().getX() - 5, gameData.getMapSprite().getY());
			owner.entities.addElement(gameData.getPartners()[0].getMapSprite());
			owner.entities.addElement(gameData.getMapSprite());
			// A result of 0 is treated as a loss; any other value counts as a win. Both branches
			// then continue into the same hunter rescue.
			if (result == 0) {
				tips.setText("游戏失败");
				owner.screen.removeById(tips.tag);
				showDialog(0, GameSettings.characterNames[0], "玩完了，大灰狼会吃了我们的。", 4, false);
			} else {
				tips.setText("游戏胜利");
				owner.screen.removeById(tips.tag);
				showDialog(0, GameSettings.characterNames[0], "不……不行了。", 4, false);
			}
			
			showDialog(-1, "", "\u55d6\u2026\u2026\u55d6\u2026\u2026", stepCount, false);
			gameData.getMapSprite().setSequence(3);
			gameData.getPartners()[0].getMapSprite().setSequence(2);
			showDialog(-1, "大灰狼", "啊……,……", stepCount, false);
			gameData.getMapSprite().setSequence(1);
			gameData.getPartners()[0].getMapSprite().setSequence(1);
			showDialog(-1, "猎人叔叔", "小红帽，小红帽。", stepCount, false);
			showDialog(1, GameSettings.characterNames[1], "是猎人叔叔，快开门！",
					1, false);
			gameData.getMapSprite().setSequence(3);
			gameData.getPartners()[0].getMapSprite().setSequence(2);
			// The hunter starts at y 204 below the door and walks up to y 142, keeping his x of
			// 96.
			lieRenSprite.setPosition(96, 204);
			owner.entities.addElement(lieRenSprite);
			int[][] path = {
					{ lieRenSprite.getX(), lieRenSprite.getY(), 4, 4,
							0, 0 },
					{ lieRenSprite.getX(), 142, 4, 4, 1, 0 }, };
			animatePath(lieRenSprite, path);
			gameData.getMapSprite().setSequence(0);
			gameData.getPartners()[0].getMapSprite().setSequence(0);
			showDialog(1, GameSettings.characterNames[1], "叔叔，我外婆她……唔唔唔唔……",
					4, false);

			showDialog(-1, "猎人叔叔", "哎！可惜这次没抓住它。嗯，这位是？", stepCount, false);
			showDialog(0, GameSettings.characterNames[0], "我是住在纽约的雷亚斯。我晕倒在森林里，是小红帽救了我。",
					5, false);
			showDialog(-1, "猎人叔叔", "纽约？那是什么地方，我怎么从来没有听说过。我们先回村庄再说吧。",
					stepCount, true);
			// Jumping to sequence 14 also ends the range that onEnterZone ignores, and entry index 0
			// picks where the player is placed in the village scene.
			currentChapter.setStage(14);
			entryIndex = 0;
			game.openScene("民居", owner.screen);
		}

	}

	public GrandmaHouseScene(FairyTaleGame game) {
		this.game = game;
	}

	public final void update() {
		super.update();
		owner.loadMapFile("/combinmap", "GrandMaPart.map");
		owner.mapName = "外婆家";
		// The quest is looked up again on every update, so dwarfSprite reflects the progress saved
		// in the quest at that time.
		dwarfQuest = (Quest) gameData.getQuests().findQuest("寻找矮人");
		if(currentChapter.getStage()==8){
			loadSpirit();
			sleepSprite=loadSprite("/npc/sleep.sprite",
			"/npc/sleep.png");
			sleepSprite.setPosition(65,31);
			sleepSprite.setSequence(0);
			owner.entities.addElement(sleepSprite);
		}
		if(currentChapter.getStage()==10){
			loadSpirit();
			lieRenSprite = new MovingSprite(loadSprite(
					"/npc/lieRen.sprite",
					"/npc/lieRen.png"));
		}
		if (dwarfQuest != null) {
			// Giving the feathers in onAction adds 1 to this value, making it odd. On the next
			// update the dwarf is therefore not created again.
			if (dwarfQuest.progress[0] == 0
					|| dwarfQuest.progress[0] == 2 || dwarfQuest.progress[0] == 4
					|| dwarfQuest.progress[0] == 6) {
				dwarfSprite = new MovingSprite(loadSprite(
						"/npc/ar_1.sprite", 
						"/npc/ar_1.png"));
				dwarfSprite.setPosition(141, 73);
				dwarfSprite.setSequence(1);
				owner.entities.addElement(dwarfSprite);
			}
		}

		// Set only after every sprite for the current stage has been loaded and added.
		LoadingScreen.loaded = true;
	}

	@Override
	public final void onAction(Entity entity) {
		super.onAction(entity);
		// dwarfSprite may be null here when the quest progress kept the dwarf from being created.
		if (entity.equals(dwarfSprite)) {
			owner.setVisible(false);
			showDialog(0, GameSettings.characterNames[0], "你大哥在找你，和我一起回去吧。",
					5, false);
			showDialog(-1, "小矮人", "不去。我生病了，又没有药，我怕传染给我大哥。",
					stepCount, false);
			
			showDialog(0, GameSettings.characterNames[0],
					"药？你要什么药？", 5, false);
			showDialog(-1, "小矮人", "给我两个凤凰之羽就行", stepCount, false);
			ChoiceDialog choiceDialog = new ChoiceDialog("ShiFouCunDang".hashCode());
			owner.screen.add(choiceDialog);
			// The options are split on the semicolon, and result 0 is the first option, which
			// hands over the feathers.
			int result = choiceDialog.showConfirm("两个凤凰之羽", "给;不给");
			owner.screen.removeById(choiceDialog.tag);
			if (result == 0) {
				Item fengHuangZhiYu = gameData.getBag().find("凤凰之羽");
				// A missing item and a stack of fewer than two both end the talk without change.
				// The dwarf stays and the quest progress is untouched.
				if(fengHuangZhiYu==null){
					showDialog(0, GameSettings.characterNames[0],"我没有凤凰之羽啊，不过我可以去村子里的药店买给你。",5, true);
				}else{
					if(fengHuangZhiYu.getQuantity()<2){
						showDialog(0, GameSettings.characterNames[0],"我凤凰之羽的数量不够，不过我可以去村子里的药店买给你。",5, true);
					}else{
						// consume is called once for each of the two feathers the dwarf asks for,
						// after the quantity check above has ensured at least two.
						gameData.getBag().consume(fengHuangZhiYu);
						gameData.getBag().consume(fengHuangZhiYu);
						showDialog(0, GameSettings.characterNames[0], "我这里有，给你，快回去吧。",
								5, true);
						dwarfQuest.progress[0] += 1;
						int animPath[][] = {
								{ dwarfSprite.getX(), dwarfSprite.getY(), 4, 4,
										1, 0 },
								{ dwarfSprite.getX(), 100, 4, 4, 2, 0 },
								{ 97, 100, 4, 4, 1, 0 },
								{ 97, 200, 4, 4, 1, 0 }, };
						// The dwarf walks up to y 100, across to x 97 and down to y 200, and is
						// then removed from the scene.
						animatePath(dwarfSprite, animPath);
						owner.entities.removeElement(dwarfSprite);
					}
				}
			}
			// Runs on every branch, including refusal, so the dwarf's sequence is reset and
			// control returns to the player.
			dwarfSprite.setSequence(1);
			owner.setVisible(true);
		}
	}

	@Override
	public final void onEnterZone(int k) {
		// Between stages 10 and 13, stepping on any zone does nothing; outside that range only
		// zone 0 leaves, landing at entry 4 of the mushroom forest.
		if (currentChapter.getStage() >= 10 && currentChapter.getStage() < 14) {
			// ---------------------------------------------------------------------------
			// 出门时候的剧情
			// ---------------------------------------------------------------------------
		} else {
			if (k == 0) {
				this.entryIndex = 4;
				game.openScene("蘑菇林", owner.screen);
			}
		}
	}
}
