/*
 * Plays the scripted story scenes for one forest map. update loads the map and, for stage 9, the
 * extra sprites. runEvents checks the main chapter stage. At 7 or 9 it swaps the player's map
 * sprite for the first partner's and drives that sprite along keyframe routes inside a temporary
 * "move" group. It shows dialog, advances the main quest stage and opens the "外婆家" scene.
 * onEnterZone maps exit zones to the neighbouring scenes.
 */
package unnamed;

import com.easy.fairytale.main.FairyTaleGame;

/**
 * Story scene for the map loaded in update(); the chapter sequence picks which scripted cutscene
 * runEvents() plays.
 */
public final class FungusForestScene extends StoryScene {

	private MovingSprite wifeSprite = null;
	private MovingSprite wolfSprite = null;
	private WindowCloseTransition transformation = null;
	private AnimatedSprite changeEffect = null;

	public final void runEvents() {
		super.runEvents();
		// Any stage other than 7 or 9 plays nothing here.
		if (currentChapter.getStage() == 7) {
			owner.setVisible(false);
			// The player sprite is taken off the map so that only the partner sprite acts in the
			// scene.
			owner.entities.removeElement(gameData.getMapSprite());
			gameData.getPartners()[0].getMapSprite().setPosition(140, 144);
			owner.entities.addElement(gameData.getPartners()[0].getMapSprite());
			setCurrentUnit(gameData.getPartners()[0].getMapSprite());
			ObjectGroup group = new ObjectGroup("move".hashCode());
			group.setVisible(true);
			gameData.getPartners()[0].getMapSprite().startRoute();
			// Each route starts with a keyframe at the sprite's current position, so the move
			// begins from where it stands.
			gameData.getPartners()[0].getMapSprite().getRoute().add(new Keyframe(gameData.getPartners()[0].getMapSprite().getX(),
				gameData.getPartners()[0].getMapSprite().getY(), 5, 5, 0, 0));
			gameData.getPartners()[0].getMapSprite().getRoute().add(new Keyframe(140, 97, 5, 5, 2, 0));
			gameData.getPartners()[0].getMapSprite().getRoute().add(new Keyframe(84, 97, 5, 5, 0, 0));
			group.addChild(gameData.getPartners()[0].getMapSprite(), false);
			owner.screen.add(group);
			// runLoop plays the group until the route ends, and the dialog is shown only after
			// that.
			group.runLoop();
			showDialog(1, GameSettings.characterNames[1], "外婆，外婆。", 1, false);
			gameData.getPartners()[0].getMapSprite().setSequence(1);
			group.setVisible(true);
			// The old route is cleared before the second walk is built, so its keyframes are not
			// replayed.
			gameData.getPartners()[0].getMapSprite().clearRoute();
			gameData.getPartners()[0].getMapSprite().startRoute();
			gameData.getPartners()[0].getMapSprite().getRoute().add(new Keyframe(gameData.getPartners()[0].getMapSprite().getX(),
				gameData.getPartners()[0].getMapSprite().getY(), 4, 4, 1, 0));
			gameData.getPartners()[0].getMapSprite().getRoute().add(new Keyframe(57,
				gameData.getPartners()[0].getMapSprite().getY(), 4, 4, 2, 5));
			gameData.getPartners()[0].getMapSprite().getRoute().add(new Keyframe(102,
				gameData.getPartners()[0].getMapSprite().getY(), 4, 4, 3, 5));
			gameData.getPartners()[0].getMapSprite().getRoute().add(new Keyframe(84,
				gameData.getPartners()[0].getMapSprite().getY(), 4, 4, 1, 0));
			gameData.getPartners()[0].getMapSprite().getRoute().start();
			group.runLoop();
			// The group is removed by the same id it was created with, so it does not stay on
			// screen.
			owner.screen.removeById("move".hashCode());
			showDialog(1, GameSettings.characterNames[1], "奇怪！外婆去哪了？", 2, true);
			gameData.getQuests().findQuest("主线剧情").setStage(8);
			gameData.getQuests().findQuest("主线剧情").hint = "还是进去外婆家看看吧！";
			// Sets entry point 0 before opening the next scene, the same one that onEnterZone(4)
			// uses.
			entryIndex = 0;
			game.openScene("外婆家", owner.screen);
		}else if (currentChapter.getStage() == 9) {
			owner.setVisible(false);	
			owner.entities.removeElement(gameData.getMapSprite());
			// Any earlier transition with this key is removed before a new one is added.
			display.removeById(WindowCloseTransition.sceneKey);
			transformation = new WindowCloseTransition();
			owner.screen.add(transformation);
			transformation.runLoop();
			gameData.getPartners()[0].getMapSprite().setPosition(owner.zoneCenterX(4), owner.zoneCenterY(4));
			owner.entities.addElement(gameData.getPartners()[0].getMapSprite());
			setCurrentUnit(gameData.getPartners()[0].getMapSprite());
			// wifeSprite, wolfSprite, changeEffect and spirit are loaded in update only when the
			// stage is 9, so this branch depends on update having run for that stage.
			wifeSprite.setPosition(132, 117);
			wifeSprite.setSequence(0);
			owner.entities.addElement(wifeSprite);
			ObjectGroup group = new ObjectGroup("move".hashCode());
			group.setVisible(true);
			gameData.getPartners()[0].getMapSprite().startRoute();
			gameData.getPartners()[0].getMapSprite().getRoute().add(new Keyframe(gameData.getPartners()[0].getMapSprite().getX(),
				gameData.getPartners()[0].getMapSprite().getY(), 4, 4, 1, 0));
			gameData.getPartners()[0].getMapSprite().getRoute().add(new Keyframe(87, 100, 4, 4, 1, 0));
			gameData.getPartners()[0].getMapSprite().getRoute().add(new Keyframe(113, 100, 4, 4, 1, 0));
			group.addChild(gameData.getPartners()[0].getMapSprite(), false);
			owner.screen.add(group);
			group.runLoop();
			showDialog(1, GameSettings.characterNames[1], "外婆，你怎么在这里？", 1, false);
			showDialog(1, GameSettings.characterNames[1], "外婆，你的耳朵怎么变的大大的？！", 2, false);
			showDialog(-1, "外婆", "这是为了好好地听你说话啊！", stepCount, false);
			showDialog(1, GameSettings.characterNames[1], "你的眼睛怎么变的大大的？！", 2, false);
			showDialog(-1, "外婆", "那是为了好好地看看你！", stepCount, false);
			showDialog(1, GameSettings.characterNames[1], "你的嘴巴也是大大的啊？！", 2, false);
			showDialog(-1, "外婆", "那是为了吃掉你！", stepCount, false);
			playEffectAt(changeEffect, wifeSprite.getX(), wifeSprite.getY(), 2);
			owner.entities.removeElement(wifeSprite);
			wolfSprite.setSequence(2);
			// The wolf is placed 10 pixels right of and 20 pixels above the old sprite's position;
			// that position can still be read after the sprite leaves the entity list.
			wolfSprite.setPosition(wifeSprite.getX()+10, wifeSprite.getY()-20);
			playEffectAt(changeEffect, wolfSprite.getX(), wolfSprite.getY(), 1);
			owner.entities.addElement(wolfSprite);
			gameData.getPartners()[0].getMapSprite().setSequence(3);
			spirit.setSequence(1);
			// Draws the spirit effect one frame height above the partner's position, so it appears
			// over the sprite's head.
			playEffectAt(spirit, gameData.getPartners()[0].getMapSprite().getX(),
				gameData.getPartners()[0].getMapSprite().getY() - 
				gameData.getPartners()[0].getMapSprite().frameSet.getFrameHeight(), 4);
			// spirit is released straight after its single use in this scene.
			unloadSpirit();
			showDialog(-1, "大灰狼", "哇哈哈哈哈，你外婆已经被我吃掉了，你也乖乖地让我吃掉吧！", stepCount, true);
			group.setVisible(true);
			gameData.getPartners()[0].getMapSprite().clearRoute();
			gameData.getPartners()[0].getMapSprite().startRoute();
			gameData.getPartners()[0].getMapSprite().getRoute().add(new Keyframe(gameData.getPartners()[0].getMapSprite().getX(),
				gameData.getPartners()[0].getMapSprite().getY(), 5, 5, 1, 0));
			gameData.getPartners()[0].getMapSprite().getRoute().add(new Keyframe(80,
				gameData.getPartners()[0].getMapSprite().getY(), 5, 5, 2, 0));
			gameData.getPartners()[0].getMapSprite().getRoute().add(new Keyframe(80, 64, 5, 5, 3, 0));
			gameData.getPartners()[0].getMapSprite().getRoute().start();
			group.runLoop();
			owner.screen.removeById("move".hashCode());
			gameData.getQuests().findQuest("主线剧情").setStage(10);
			// The transition is removed by its tag before the scene hands off to zone 4.
			display.removeById(transformation.tag);
			onEnterZone(4);
		}
	}

	public FungusForestScene(FairyTaleGame game) {
		this.game = game;
	}

	/**
	 * Loads the map and, for sequence 9 only, the sprites that runEvents() needs; the loading screen
	 * is flagged done at the end.
	 */
	public final void update() {
		super.update();
		owner.loadMapFile("/map", "FungusForestPart.map");
		owner.mapName = "蘑菇林";
		monsterNames.addElement("怪物B");
		if (currentChapter.getStage() == 9) {
		wifeSprite = new MovingSprite(loadSprite(
			"/npc/langwaipo.sprite", "/npc/langwaipo.png"));
		wolfSprite = new MovingSprite(loadSprite(
			"/npc/dhlMove.sprite", "/npc/dhlMove.png"));
		changeEffect = loadSprite(
			"/skills/change.sprite", "/skills/change.png");
			loadSpirit();
		}
		// Set last, after the map and any sprites have loaded.
		LoadingScreen.loaded = true;
	}

	/**
	 * Each exit zone sets the entry index for the target scene before opening it; any zone other
	 * than 0, 1 or 4 does nothing.
	 */
	public final void onEnterZone(int zone) {
		if (zone == 0) {
			entryIndex = 1;
			game.openScene("月光小道", owner.screen);
		} else if (zone == 1) {
			entryIndex = 2;
			game.openScene("村庄", owner.screen);
		} else if (zone == 4) {
			entryIndex = 0;
			game.openScene("外婆家", owner.screen);
		}
	}
}
