/*
 * Scripts the bedroom scene for two story stages. update loads the map, re-creates both partners
 * and loads that stage's extra sprite: the king for stage 40 and the glasses for stage 42.
 * runEvents then plays the matching cutscene using those fields, so update has to run before
 * runEvents for the same stage. Stage 40 ends in a boss battle and, on a win, moves the story to
 * stage 41. Stage 42 moves it to 43. Both cutscenes finish by opening "民居" at entry 0, and zone 0
 * leads to "城墙".
 */
package unnamed;

import com.easy.fairytale.main.FairyTaleGame;
import java.util.Vector;

public final class BedRoomPart extends StoryScene {
	/**
	 * Created in update only at stage 40. The stage 40 script reads its y to set where partner 1
	 * stops, and removes it from the entities before the battle.
	 */
	private MovingSprite kingSprite;
	/**
	 * Loaded in update only at stage 42 and put on the map only by the stage 42 script.
	 */
	private AnimatedSprite glassesSprite;

	public BedRoomPart(FairyTaleGame game) {
		this.game = game;
	}

	/**
	 * Each case hides the owner scene while its script runs and shows it again at the end, on
	 * every branch including game over. Any other stage does nothing beyond the superclass call.
	 */
	public final void runEvents() {
		super.runEvents();
		switch (currentChapter.getStage()) {
			case 40:
				owner.setVisible(false);
				// The player sprite is taken out here and added back below, so the later add
				// leaves one copy rather than two.
				owner.entities.removeElement(gameData.getMapSprite());
				showDialog(-1, "皇后", "什么人？", super.stepCount, false);
				gameData.getMapSprite().setSequence(0);
				gameData.getPartners()[0].getMapSprite().setSequence(0);
				gameData.getPartners()[1].getMapSprite().setSequence(0);
				gameData.getMapSprite().setPosition(138, 289);
				gameData.getPartners()[0].getMapSprite().setPosition(97, 289);
				gameData.getPartners()[1].getMapSprite().setPosition(118, 257);
				owner.entities.addElement(gameData.getMapSprite());
				owner.entities.addElement(gameData.getPartners()[0].getMapSprite());
				owner.entities.addElement(gameData.getPartners()[1].getMapSprite());
				// group and routes are matched by index: the nth route belongs to the nth sprite.
				// Each route's first row is the sprite's current spot, and the second row keeps
				// the same x, so each member walks in a straight line to its target y.
				Vector group = new Vector();
				Vector routes = new Vector();
				group.addElement(gameData.getMapSprite());
				group.addElement(gameData.getPartners()[0].getMapSprite());
				group.addElement(gameData.getPartners()[1].getMapSprite());
				routes.addElement(new int[][]{
					{gameData.getMapSprite().getX(), gameData.getMapSprite().getY(), 1, 1, 0, 0},
					{gameData.getMapSprite().getX(), 240, 1, 1, 0, 0},});
				routes.addElement(new int[][]{
					{gameData.getPartners()[0].getMapSprite().getX(),
					gameData.getPartners()[0].getMapSprite().getY(), 1, 1, 0, 0},
					{gameData.getPartners()[0].getMapSprite().getX(), 240, 1, 1, 0, 0},});
				// Partner 1 stops 20 past the king's y rather than at 240. With the king placed at
				// y 204 in update, this target is 224.
				routes.addElement(new int[][]{{gameData.getPartners()[1].getMapSprite().getX(), gameData.getPartners()[1].getMapSprite().getY(), 1, 1, 0, 0},
					{gameData.getPartners()[1].getMapSprite().getX(), kingSprite.getY() + 20, 1, 1, 0, 0},});
				animateGroupPath(group, routes, null);
				showDialog(-1, "皇后", "原来是你！这帮废物，看来只有我亲自动手了。", super.stepCount, false);
				showDialog(2, GameSettings.characterNames[2], "我的父皇呢？", 5, false);
				showDialog(-1, "皇后", "想知道？去地狱问吧。", super.stepCount, true);
				owner.entities.removeAllElements();
				// The queen, Monster 64, is the only enemy in the queue passed to runBattle.
				Monster queen = new Monster(64, "皇后", gameData);
				Vector queue = new Vector();
				queue.addElement(queen);
				owner.entities.removeElement(gameData.getPartners()[0].getMapSprite());
				owner.entities.removeElement(gameData.getPartners()[1].getMapSprite());
				owner.entities.removeElement(gameData.getMapSprite());
				owner.entities.removeElement(kingSprite);
				// A null result from runBattle is treated as a loss and ends the game. Any other
				// result continues the story.
				if (runBattle(queue, true) == null) {
					gameOver();
				} else {
					// The partners are re-created after the fight, and the three sprites are put
					// back at the spots they started this case from, not where the walk ended.
					gameData.initPartnerTwo();
					gameData.initPartnerOne();
					owner.entities.addElement(gameData.getMapSprite());
					owner.entities.addElement(gameData.getPartners()[0].getMapSprite());
					owner.entities.addElement(gameData.getPartners()[1].getMapSprite());
					gameData.getMapSprite().setPosition(138, 289);
					gameData.getPartners()[0].getMapSprite().setPosition(97, 289);
					gameData.getPartners()[1].getMapSprite().setPosition(118, 257);
					// Each effect is drawn at the sprite's x and at its y minus its frame height,
					// the same formula for all three members.
					spirit.setSequence(3);
					playEffectAt(spirit, gameData.getMapSprite().getX(), gameData.getMapSprite().getY() - gameData.getMapSprite().frameSet.getFrameHeight(), 2);
					playEffectAt(spirit, gameData.getPartners()[1].getMapSprite().getX(), gameData.getPartners()[1].getMapSprite().getY() - gameData.getPartners()[1].getMapSprite().frameSet.getFrameHeight(), 2);
					playEffectAt(spirit, gameData.getPartners()[0].getMapSprite().getX(), gameData.getPartners()[0].getMapSprite().getY() - gameData.getPartners()[0].getMapSprite().frameSet.getFrameHeight(), 2);
					gameData.getPartners()[1].getMapSprite().setSequence(1);
					showDialog(0, GameSettings.characterNames[0], "魔镜呢？", 5, false);
					showDialog(2, GameSettings.characterNames[2], "随我来。", 5, false);
					Vector group2 = new Vector();
					Vector routes2 = new Vector();
					group2.addElement(gameData.getMapSprite());
					group2.addElement(gameData.getPartners()[0].getMapSprite());
					group2.addElement(gameData.getPartners()[1].getMapSprite());
					// Same route shape as before, but with 4 in the third and fourth columns
					// instead of 1. The party ends at y 103 and partner 1 at y 98, the spots stage
					// 42 later starts them at.
					routes2.addElement(new int[][]{
						{gameData.getMapSprite().getX(), gameData.getMapSprite().getY(), 4, 4, 0, 0},
						{gameData.getMapSprite().getX(), 103, 4, 4, 0, 0},});
					routes2.addElement(new int[][]{
						{gameData.getPartners()[0].getMapSprite().getX(), gameData.getPartners()[0].getMapSprite().getY(), 4, 4, 0, 0},
						{gameData.getPartners()[0].getMapSprite().getX(), 103, 4, 4, 0, 0},});
					routes2.addElement(new int[][]{
						{gameData.getPartners()[1].getMapSprite().getX(), gameData.getPartners()[1].getMapSprite().getY(), 4, 4, 0, 0},
						{gameData.getPartners()[1].getMapSprite().getX(), 98, 4, 4, 0, 0},});
					animateGroupPath(group2, routes2, null);
					showDialog(2, GameSettings.characterNames[2], "就在这里，你想问什么？", 5, false);
					showDialog(0, GameSettings.characterNames[0], "我为什么来到这里？我怎样才能回去？", 5, false);
					showDialog(2, GameSettings.characterNames[2], "魔镜魔镜请告诉我，雷亚斯为什么来到这里，他怎样才能回去？ #￥……%#•—￥……#……", 5, false);
					showDialog(-1, "魔镜", "找到那个把你送过来的人，你就会知道一切了。", super.stepCount, false);
					showDialog(0, GameSettings.characterNames[0], "那个人是谁？她在哪？", 5, true);
					// Before leaving, the map key handler is taken off the screen and the stage is
					// set to 41, which neither case here handles. entryIndex is set to 0 before
					// openScene.
					owner.screen.takeAt(MapScene.MAP_KEY_HASH);
					currentChapter.setStage(41);
					WipeScreen.showTextWipe(owner.screen, 0, "此时，另一个时空里……");
					entryIndex = 0;
					game.openScene("民居", owner.screen);
				}
				owner.setVisible(true);
			break;
			case 42:
				owner.setVisible(false);
				gameData.getMapSprite().setSequence(0);
				gameData.getPartners()[0].getMapSprite().setSequence(0);
				gameData.getPartners()[1].getMapSprite().setSequence(0);
				// Same coordinates the stage 40 script ended at.
				gameData.getMapSprite().setPosition(138, 103);
				gameData.getPartners()[0].getMapSprite().setPosition(97, 103);
				gameData.getPartners()[1].getMapSprite().setPosition(118, 98);
				owner.entities.addElement(gameData.getMapSprite());
				owner.entities.addElement(gameData.getPartners()[0].getMapSprite());
				owner.entities.addElement(gameData.getPartners()[1].getMapSprite());
				showMessage("呯！……呯！");
				// Partner 1 is removed and added again after the glasses, which leaves the glasses
				// directly before partner 1 at the end of owner.entities.
				owner.entities.removeElement(gameData.getPartners()[1].getMapSprite());
				owner.entities.addElement(glassesSprite);
				owner.entities.addElement(gameData.getPartners()[1].getMapSprite());
				
				Vector effectGroup = new Vector();
				spirit.setSequence(1);
				spirit.setPosition(gameData.getMapSprite().getX(), gameData.getMapSprite().getY() - gameData.getMapSprite().frameSet.getFrameHeight());
				effectGroup.addElement(spirit);
				AnimatedSprite spriteCopy1 = new AnimatedSprite(spirit);
				spriteCopy1.setSequence(1);
				spriteCopy1.setPosition(gameData.getPartners()[1].getMapSprite().getX(), gameData.getPartners()[1].getMapSprite().getY() - gameData.getPartners()[1].getMapSprite().frameSet.getFrameHeight());
				effectGroup.addElement(spriteCopy1);
				AnimatedSprite spriteCopy2 = new AnimatedSprite(spirit);
				spriteCopy2.setSequence(1);
				spriteCopy2.setPosition(gameData.getPartners()[0].getMapSprite().getX(), gameData.getPartners()[0].getMapSprite().getY() - gameData.getPartners()[0].getMapSprite().frameSet.getFrameHeight());
				effectGroup.addElement(spriteCopy2);
				
				
				playEffectAt(spirit, gameData.getMapSprite().getX(), gameData.getMapSprite().getY() - gameData.getMapSprite().frameSet.getFrameHeight(), 2);
				playEffectAt(spirit, gameData.getPartners()[1].getMapSprite().getX(), gameData.getPartners()[1].getMapSprite().getY() - gameData.getPartners()[1].getMapSprite().frameSet.getFrameHeight(), 2);
				playEffectAt(spirit, gameData.getPartners()[0].getMapSprite().getX(), gameData.getPartners()[0].getMapSprite().getY() - gameData.getPartners()[0].getMapSprite().frameSet.getFrameHeight(), 2);
				showDialog(2, GameSettings.characterNames[2], "怎么会这样？", 3, false);
				
				showDialog(0, GameSettings.characterNames[0], "辛德瑞拉？妈妈？她们怎么会在一起？妈妈当年不是已经……。", 3, true);
				owner.screen.takeAt(MapScene.MAP_KEY_HASH);
				currentChapter.setStage(43);
				// The stage is set to 43 before a wipe with empty text, and the scene then
				// switches to "民居" at entry 0, as at stage 40.
				WipeScreen.showTextWipe(owner.screen, 0, "");
				entryIndex = 0;
				game.openScene("民居", owner.screen);
				owner.setVisible(true);
			break;
		}
	}

	/**
	 * Runs on every entry, so both partners are set up again each time. The king and the glasses
	 * are only loaded for stages 40 and 42, and the glasses are added to the map only in runEvents.
	 */
	public final void update() {
		super.update();
		owner.loadMapFile("/combinmap", "BedRoomPart.map");
		owner.mapName = "卧室";
		gameData.initPartnerTwo();
		gameData.initPartnerOne();
		switch (currentChapter.getStage()) {
			case 40:
				loadSpirit();
				kingSprite = new MovingSprite(loadSprite("/npc/king_move.sprite", "/npc/king_move.png"));
				kingSprite.setSequence(1);
				kingSprite.setPosition(118, 204);
				owner.entities.addElement(kingSprite);
				break;
			case 42:
				loadSpirit();
				
				glassesSprite = loadSprite("/image/glasses.sprite", "/image/glasses.png");
				glassesSprite.setPosition(120, 64);
				
				break;
		}
		LoadingScreen.loaded = true;
	}

	/**
	 * Only zone 0 has an exit, to "城墙" at entry 0. Other zone numbers are ignored.
	 */
	public final void onEnterZone(int i) {
		switch (i) {
			case 0:
				entryIndex = 0;
				game.openScene("城墙", owner.screen);
				break;
		}
	}
}
