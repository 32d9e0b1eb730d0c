package unnamed;

import java.util.Vector;

import com.easy.fairytale.main.FairyTaleGame;

/**
 * 小草坪: the outdoor lawn between the village, the moonlit path, the black forest and the pigs'
 * house. Stage 27 brings the hero back to the pigs' house after the palace events; stage 29 is the
 * wolf chasing the party back into the house. One of the dwarf brothers plays here.
 */
public final class LawnScene extends StoryScene {

	private MovingSprite wolfSprite;
	private MovingSprite dwarfSprite;
	private Quest dwarfQuest;

	public LawnScene(FairyTaleGame g) {
		game = g;
	}

	public final void update() {
		super.update();
		owner.loadMapFile("/map", "LawnPart.map");
		owner.mapName = "小草坪";
		monsterNames.addElement("怪物A");
		monsterNames.addElement("怪物B");
		// The wolf is loaded only at stage 29, and runEvents uses it in that stage alone.
		if (currentChapter.getStage() == 29) {
			wolfSprite = new MovingSprite(loadSprite("/npc/dhlMove.sprite", "/npc/dhlMove.png"));
			gameData.initPartnerOne();
		}
		dwarfQuest = (Quest) gameData.getQuests().findQuest("寻找矮人");
		// The other brothers add 1 (外婆家) and 2 (城门), and 小树林 waits for 7: this one adds 4, so he
		// stays while the progress is below 4.
		if (dwarfQuest != null && dwarfQuest.progress[0] < 4) {
			dwarfSprite = new MovingSprite(loadSprite("/npc/ar_1.sprite", "/npc/ar_1.png"));
			dwarfSprite.setPosition(64, 240);
			dwarfSprite.setSequence(1);
			owner.entities.addElement(dwarfSprite);
		}
		LoadingScreen.loaded = true;
	}

	public final void runEvents() {
		super.runEvents();
		MovingSprite hero = gameData.getMapSprite();
		switch (currentChapter.getStage()) {
		case 27:
			owner.setVisible(false);
			showDialog(0, GameSettings.characterNames[0], "皇宫里好像出事了，还是先回猪猪家和小红帽商量一下吧。", 3, true);
			animatePath(hero, new int[][] { { hero.getX(), hero.getY(), 4, 4, 0, 0 },
					{ owner.zoneCenterX(4), owner.zoneCenterY(4), 4, 4, 0, 0 } });
			// The stage is set before opening 猪猪家, so that scene reads 28 when it loads.
			currentChapter.setStage(28);
			entryIndex = 0;
			game.openScene("猪猪家", owner.screen);
			owner.setVisible(true);
			break;

		case 29:
			owner.setVisible(false);
			MovingSprite hood = gameData.getPartners()[0].getMapSprite();
			hood.setPosition(hero.getX() - 20, hero.getY());
			hood.setSequence(1);
			owner.entities.addElement(hood);
			// The wolf starts 100 pixels below the hero and stops 40 below.
			wolfSprite.setPosition(hero.getX(), hero.getY() + 100);
			wolfSprite.setSequence(0);
			owner.entities.addElement(wolfSprite);
			animatePath(wolfSprite, new int[][] { { wolfSprite.getX(), wolfSprite.getY(), 4, 4, 0, 0 },
					{ hero.getX(), hero.getY() + 40, 4, 4, 0, 0 } });
			showDialog(-1, "大灰狼", "哇哈哈哈，这回看你们往哪跑！", stepCount, false);
			showDialog(1, GameSettings.characterNames[1], "是大灰狼！", 2, false);
			showDialog(0, GameSettings.characterNames[0], "快，回猪猪家去！", 3, true);
			Vector party = new Vector();
			party.addElement(hero);
			party.addElement(hood);
			Vector paths = new Vector();
			paths.addElement(new int[][] { { hero.getX(), hero.getY(), 5, 5, 0, 0 },
					{ owner.zoneCenterX(4), owner.zoneCenterY(4), 5, 5, 0, 0 } });
			paths.addElement(new int[][] { { hood.getX(), hood.getY(), 5, 5, 0, 0 },
					{ owner.zoneCenterX(4), owner.zoneCenterY(4), 5, 5, 0, 0 } });
			animateGroupPath(party, paths, null);
			// The helper sprites leave entities before the scene changes.
			owner.entities.removeElement(hood);
			owner.entities.removeElement(wolfSprite);
			// Stage 30 is skipped: the pigs' house plays the wolf at the door from stage 31.
			currentChapter.setStage(31);
			entryIndex = 0;
			game.openScene("猪猪家", owner.screen);
			owner.setVisible(true);
			break;
		}
	}

	public final void onAction(Entity entity) {
		super.onAction(entity);
		if (dwarfSprite != null && entity.equals(dwarfSprite)) {
			owner.setVisible(false);
			showDialog(0, GameSettings.characterNames[0], "你大哥在找你，和我一起回去吧。", 5, false);
			showDialog(-1, "小矮人", "我在这里玩捉迷藏呢，被你找到了，那我回去了。", stepCount, true);
			animatePath(dwarfSprite, new int[][] { { dwarfSprite.getX(), dwarfSprite.getY(), 4, 4, 1, 0 },
					{ owner.zoneCenterX(1), owner.zoneCenterY(1), 4, 4, 1, 0 } });
			owner.entities.removeElement(dwarfSprite);
			// Clearing the reference keeps onAction from running this talk twice.
			dwarfSprite = null;
			// Adding 4 lifts progress to 4 or more, so update no longer places him.
			dwarfQuest.progress[0] += 4;
			owner.setVisible(true);
		}
	}

	/**
	 * Exits 1 to 4 open the village, the moonlit path, the black forest and the pigs' house at
	 * entries 0, 3, 2 and 0. Zone 0 belongs to entry 0, where the story arrives from the city
	 * wall, and leads nowhere.
	 */
	public final void onEnterZone(int zone) {
		switch (zone) {
		case 1:
			entryIndex = 0;
			game.openScene("村庄", owner.screen);
			break;
		case 2:
			entryIndex = 3;
			game.openScene("月光小道", owner.screen);
			break;
		case 3:
			entryIndex = 2;
			game.openScene("黑森林", owner.screen);
			break;
		case 4:
			entryIndex = 0;
			game.openScene("猪猪家", owner.screen);
			break;
		default:
			break;
		}
	}
}
