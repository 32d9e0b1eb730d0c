/*
 * Sets up the black forest map and, while the chapter's story stage is 18, scripts the wolf
 * encounter on it. At stage 18, update loads the map, then creates and places the pigs, the wolf,
 * the effect sprite and the boss. runEvents uses those fields, so update must run first at that
 * stage. runEvents plays the dialogue and movement, brings the party in along a route chosen by
 * entryIndex, runs the battle, and ends either in game over or in a move to the next scene.
 * onEnterZone maps the map's exit zones to other scenes.
 */
package unnamed;

import java.util.Vector;

import com.easy.fairytale.main.FairyTaleGame;

/**
 * Story scene for the forest map; it runs the wolf encounter only while the chapter stage
 * is 18.
 */
public final class ForestScene extends StoryScene
{
  private MovingSprite pig;

  private MovingSprite pigCopyOne;

  private MovingSprite pigCopyTwo;

  private MovingSprite wolf;

  private AnimatedSprite changeSkill;

  private WindowCloseTransition dialogue;

  private Monster bigWolf;

  public ForestScene(FairyTaleGame game)
  {
    this.game = game;
  }

  /**
   * Plays the encounter once: dialogue, the party's entrance, the boss battle, then either game
   * over or the move to the next scene with the story stage set to 20.
   */
  public final void runEvents()
  {
    super.runEvents();
    if (this.currentChapter.getStage() == 18)
    {
      // The owner is hidden and the player's map sprite removed, so the opening exchange shows
      // only the pigs and the wolf; the sprite is put back just before the party walks in.
      this.owner.setVisible(false);
      this.owner.entities.removeElement(this.gameData.getMapSprite());
      setCurrentUnit(this.wolf);
      // A new WindowCloseTransition replaces the one made in update, is added to the screen and
      // run, and stays there through the dialogue until the battle.
      this.dialogue = new WindowCloseTransition();
      this.owner.screen.add(this.dialogue);
      this.dialogue.runLoop();
      showDialog(-1, "猪大", "咕叽，你，What are you doing？咕叽。", this.stepCount, false);
      this.wolf.setSequence(2);
      showDialog(-1, "大灰狼", "哇哈哈哈，当然是吃掉你啊！！", this.stepCount, false);
      playEffectAt(this.changeSkill, this.wolf.getX(), this.wolf.getY(), 1);
      // Each waypoint row starts with x and y: after the effect the wolf moves 2 px above its
      // start, then 2 px below it, then 2 px to its left.
      int[][] wolfPath = { { this.wolf.getX(), this.wolf.getY(), 1, 1, 0, 10 }, { this.wolf.getX(), this.wolf.getY() - 2, 1, 1, 0, 10 }, { this.wolf.getX(), this.wolf.getY() + 2, 1, 1, 1, 10 }, { this.wolf.getX() - 2, this.wolf.getY(), 1, 1, 2, 10 } };
      animatePath(this.wolf, wolfPath);
      showDialog(-1, "大灰狼", "谁？是谁偷袭本大爷，是谁？", this.stepCount, false);
      this.owner.entities.addElement(this.gameData.getMapSprite());
      this.owner.entities.addElement(this.gameData.getPartners()[0].getMapSprite());
      Vector party = new Vector();
      Vector paths = new Vector();
      party.addElement(this.gameData.getMapSprite());
      party.addElement(this.gameData.getPartners()[0].getMapSprite());
      Object leaderPath = null;
      Object partnerPath = null;
      setCurrentUnit(this.gameData.getMapSprite());
      // With entryIndex 2 the party starts at x 10, y 90 and 111, and the leader walks right to x
      // 140, down to y 111 and on to x 184. Any other value starts the party at y 311 and walks it
      // up to about y 110, with the leader then turning to x 184.
      if (this.entryIndex == 2)
      {
        this.gameData.getMapSprite().setSequence(3);
        this.gameData.getMapSprite().setPosition(10, 90);
        this.gameData.getPartners()[0].getMapSprite().setPosition(10, 111);
        this.gameData.getPartners()[0].getMapSprite().setSequence(3);
        leaderPath = new int[][] { { this.gameData.getMapSprite().getX(), this.gameData.getMapSprite().getY(), 4, 4, 3, 0 }, { 140, 90, 4, 4, 3, 0 }, { 140, 111, 4, 4, 1, 0 }, { 184, 111, 4, 4, 0, 0 } };
        partnerPath = new int[][] { { this.gameData.getPartners()[0].getMapSprite().getX(), this.gameData.getPartners()[0].getMapSprite().getY(), 4, 4, 3, 0 }, { 150, 120, 4, 4, 0, 0 } };
      }
      else
      {
        this.gameData.getMapSprite().setSequence(0);
        this.gameData.getMapSprite().setPosition(222, 311);
        this.gameData.getPartners()[0].getMapSprite().setPosition(195, 311);
        this.gameData.getPartners()[0].getMapSprite().setSequence(0);
        leaderPath = new int[][] { { this.gameData.getMapSprite().getX(), this.gameData.getMapSprite().getY(), 3, 3, 0, 0 }, { 222, 110, 3, 3, 0, 0 }, { 184, 110, 3, 3, 0, 0 } };
        partnerPath = new int[][] { { this.gameData.getPartners()[0].getMapSprite().getX(), this.gameData.getPartners()[0].getMapSprite().getY(), 3, 3, 0, 0 }, { 195, 114, 3, 3, 0, 0 }, { 163, 122, 3, 3, 0, 0 } };
      }
      // paths is filled in the same order as party, leader first.
      paths.addElement(leaderPath);
      paths.addElement(partnerPath);
      animateGroupPath(party, paths, null);
      this.gameData.getMapSprite().setFrame(0);
      this.gameData.getPartners()[0].getMapSprite().setFrame(0);
      this.pig.setSequence(1);
      this.pigCopyOne.setSequence(1);
      this.pigCopyTwo.setSequence(1);
      this.wolf.setSequence(1);
      showDialog(1, GameSettings.characterNames[1], "你还记得我吗？！我要为外婆报仇！", 0, false);
      showDialog(-1, "大灰狼", "是你？！这次看我不吃掉你……", this.stepCount, true);
      // The transition leaves the screen for the battle and is added back after it, whatever the
      // outcome.
      this.owner.screen.removeById(WindowCloseTransition.sceneKey);
      Vector foes = new Vector();
      foes.addElement(this.bigWolf);
      Vector report = runBattle(foes, true);
      this.owner.screen.add(this.dialogue);
      // A null report means the battle was lost, and this method leaves the stage at 18 on that
      // path.
      if (report == null)
      {
        gameOver();
      }
      else
      {
        showDialog(-1, "大灰狼", "我还会再回来的！", this.stepCount, false);
        // The wolf walks to x 336 at its current y, then is taken off the map, released and set to
        // null, so nothing later in this method may use it.
        animatePath(this.wolf, new int[][] { { this.wolf.getX(), this.wolf.getY(), 3, 3, 3, 0 }, { 336, this.wolf.getY(), 3, 3, 3, 0 } });
        this.owner.entities.removeElement(this.wolf);
        this.wolf.release();
        this.wolf = null;
        showDialog(1, GameSettings.characterNames[1], "又让它跑了……", 2, false);
        showDialog(0, GameSettings.characterNames[0], "……，下次会抓住它的！", 5, false);
        showDialog(-1, "猪大", "咕叽，Thank you。请到我家中休息片刻吧。咕叽。", this.stepCount, false);
        this.spirit.setSequence(3);
        playEffectAt(this.spirit, this.gameData.getMapSprite().getX(), this.gameData.getMapSprite().getY() - this.gameData.getMapSprite().frameSet.getFrameHeight(), 1);
        unloadSpirit();
        showDialog(0, GameSettings.characterNames[0], "三只小猪？？？", 2, true);
        // Raising the story stage to 20 keeps this encounter from running again on a later visit.
        this.currentChapter.setStage(20);
        this.owner.screen.removeById(WindowCloseTransition.sceneKey);
        // entryIndex is reset to 0 before the next scene opens.
        this.entryIndex = 0;
        this.game.openScene("猪猪家", this.owner.screen);
      }
      // Both outcomes end here: the transition key is removed from display and the owner is shown
      // again.
      this.display.removeById(WindowCloseTransition.sceneKey);
      this.owner.setVisible(true);
    }
  }

  /**
   * Loads the forest map, and while the story stage is 18 also the pigs, the wolf, the effect
   * sprite and the boss that runEvents uses.
   */
  public final void update()
  {
    super.update();
    // The map, its name and the monster names are set on every call, whatever the story stage.
    this.owner.loadMapFile("/map", "BlackForestPart.map");
    this.owner.mapName = "黑森林";
    this.monsterNames.addElement("怪物B");
    this.monsterNames.addElement("怪物C");
    if (this.currentChapter.getStage() == 18)
    {
      // The objects runEvents needs are created only at stage 18; at other stages these fields are
      // not set here.
      this.pig = new MovingSprite(loadSprite("/npc/pig.sprite", "/npc/pig.png"));
      this.pigCopyOne = new MovingSprite(this.pig.copy());
      this.pigCopyTwo = new MovingSprite(this.pig.copy());
      this.wolf = new MovingSprite(loadSprite("/npc/dhlMove.sprite", "/npc/dhlMove.png"));
      this.changeSkill = loadSprite("/skills/change.sprite", "/skills/change.png");
      this.bigWolf = new Monster(64, "大灰狼", this.gameData);
      // initPartnerOne runs here, ahead of runEvents, which reads getPartners()[0].
      this.gameData.initPartnerOne();
      loadSpirit();
      // The three pigs stand at (159,93), (147,80) and (147,100) and the wolf at (195,93), and all
      // four are added to the owner's entities.
      this.pig.setSequence(3);
      this.pig.setPosition(159, 93);
      this.pigCopyOne.setSequence(3);
      this.pigCopyOne.setPosition(147, 80);
      this.pigCopyTwo.setSequence(3);
      this.pigCopyTwo.setPosition(147, 100);
      this.wolf.setSequence(2);
      this.wolf.setPosition(195, 93);
      this.dialogue = new WindowCloseTransition();
      this.owner.entities.addElement(this.pig);
      this.owner.entities.addElement(this.pigCopyOne);
      this.owner.entities.addElement(this.pigCopyTwo);
      this.owner.entities.addElement(this.wolf);
    }
    // The loading screen is flagged as finished for this scene, whatever the story stage.
    LoadingScreen.loaded = true;
  }

  /**
   * Each exit zone sets entryIndex before opening its scene, so the opened scene can read it, as
   * runEvents here does: zone 1 gives 0, zone 2 gives 3 and zone 3 gives 2, and other zones do
   * nothing.
   */
  public final void onEnterZone(int zone)
  {
    switch (zone)
    {
    case 1:
      this.entryIndex = 0;
      this.game.openScene("小树林", this.owner.screen);
      break;
    case 2:
      this.entryIndex = 3;
      this.game.openScene("小草坪", this.owner.screen);
      break;
    case 3:
      this.entryIndex = 2;
      this.game.openScene("迷雾森林", this.owner.screen);
      break;
    default:
      break;
    }
  }
}
