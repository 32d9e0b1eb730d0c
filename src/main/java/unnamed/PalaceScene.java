package unnamed;

import com.easy.fairytale.main.FairyTaleGame;
import java.util.Vector;

/**
 * Palace scene for chapter 21. Its script ends by setting the chapter to 22 and opening the "地牢"
 * scene.
 */
public final class PalaceScene extends StoryScene {
  public PalaceScene(FairyTaleGame fairyTaleGame) {
    this.game = fairyTaleGame;
  }
  private MovingSprite girlSprite;
  private MovingSprite soldierSprite;
  private MovingSprite guardSprite;
  /**
   * Runs the chapter-21 script in one call. Any other chapter id falls through to the default and
   * does nothing beyond super.runEvents().
   */
  public final void runEvents() {
    super.runEvents();
    switch (this.currentChapter.getStage()) {
      case 21:
        gameData.initQuests();
        // Player input stays off for the whole script and is turned back on only after the scene
        // switch has been requested.
        this.owner.setVisible(false);
        this.gameData.setState(0);
        this.gameData.getPartners()[0].setState(0);
        this.gameData.getPartners()[1].setState(1);
        this.owner.setFocusTarget(this.currentUnit);
        // The hero is taken off the map, so partner 1's animation is the figure on screen and the
        // current unit.
        this.owner.entities.removeElement(this.gameData.getMapSprite());
        this.setCurrentUnit(this.gameData.getPartners()[1].getMapSprite());
        this.gameData.getPartners()[1].getMapSprite().setPosition(116, 171);
        this.gameData.getPartners()[1].getMapSprite().setSequence(1);
        this.owner.entities.addElement(this.gameData.getPartners()[1].getMapSprite());
        this.girlSprite.setPosition(142, 310);
        this.girlSprite.setSequence(0);
        this.owner.entities.addElement(this.girlSprite);
        // Each row is one waypoint, starting with x and y. The second row stops the maid 20 pixels
        // below partner 1.
        this.animatePath(this.girlSprite, new int[][]{{this.girlSprite.getX(), this.girlSprite.getY(), 4, 4, 0, 0}, {this.gameData.getPartners()[1].getMapSprite().getX(), this.gameData.getPartners()[1].getMapSprite().getY() + 20, 4, 4, 0, 0}});
        this.showDialog(-1, "侍女", "不好啦，公主。", this.stepCount, false);
        this.showDialog(2, GameSettings.characterNames[2], "出了什么事？", 5, false);
        this.showDialog(-1, "侍女", "皇后要派人来抓你！", this.stepCount, false);
        this.showDialog(2, GameSettings.characterNames[2], "什么？母后要派人来抓我？为什么？", 3, false);
        this.showDialog(-1, "侍女", "我也不知道。", this.stepCount, false);
        this.showDialog(2, GameSettings.characterNames[2], "不行，我要去面见父皇。", 3, false);
        this.soldierSprite.setPosition(98, 310);
        this.guardSprite.setPosition(135, 310);
        this.soldierSprite.setSequence(0);
        this.guardSprite.setSequence(0);
        this.owner.entities.addElement(this.soldierSprite);
        this.owner.entities.addElement(this.guardSprite);
        Vector vector = new Vector();
        vector.addElement(this.soldierSprite);
        vector.addElement(this.guardSprite);
        Vector vector1 = new Vector();
        vector1.addElement(new int[][]{{this.soldierSprite.getX(), this.soldierSprite.getY(), 1, 1, 0, 0}, {this.soldierSprite.getX(), 255, 1, 1, 0, 0}});
        vector1.addElement(new int[][]{{this.guardSprite.getX(), this.guardSprite.getY(), 1, 1, 0, 0}, {this.guardSprite.getX(), 255, 1, 1, 0, 0}});
        this.animateGroupPath(vector, vector1, null);
        this.showDialog(-1, "卫兵", "陛下是不会见你的，跟我们走吧公主。", this.stepCount, false);
        this.girlSprite.setSequence(1);
        this.showDialog(2, GameSettings.characterNames[2], "你，你们……。", 3, false);
        this.showDialog(-1, "卫兵", "公主殿下你最好还是跟我们走吧，要不然我们就不客气了……。", this.stepCount, false);
        this.showDialog(2, GameSettings.characterNames[2], "做梦。", 0, true);
        // The partner states are saved before being forced to 2 and 1, and restored before the
        // scene changes, so the forced values never carry into the next scene.
        int y = this.gameData.getPartners()[0].getState();
        int y1 = this.gameData.getPartners()[1].getState();
        this.gameData.getPartners()[0].setState(2);
        this.gameData.getPartners()[1].setState(1);
        Monster monster1 = new Monster(32, "卫兵", this.gameData);
        Monster monster2 = new Monster(32, "卫兵", this.gameData);
        Vector vector2 = new Vector();
        vector2.addElement(monster1);
        vector2.addElement(monster2);
        if ("".equals("")) {
          this.owner.entities.removeElement(this.soldierSprite);
          this.owner.entities.removeElement(this.guardSprite);
          this.owner.entities.removeElement(this.soldierSprite);
          this.owner.entities.removeElement(this.soldierSprite);
          this.gameData.getPartners()[0].setState(y);
          this.gameData.getPartners()[1].setState(y1);
          // Clears any held escape key so it is not still seen as pressed when the wipe and the
          // next scene start.
          this.owner.screen.takeAt(MapScene.MAP_KEY_HASH);
          WipeScreen.showTextWipe(this.owner.screen, 0, "公主被卫兵抓进了地牢");
          // The chapter id and entry index must be set before openScene, so the new scene starts
          // in chapter 22 at entry 0.
          this.currentChapter.setStage(22);
          this.entryIndex = 0;
          this.game.openScene("地牢", this.owner.screen);
        }
        this.owner.setVisible(true);
      default:
        return;
    }
  }
  /**
   * Always loads the palace map. Chapter 21 also loads the NPC sprites, then falls through so that
   * LoadingScreen.loaded is set for every chapter.
   */
  public final void update() {
    super.update();
    this.owner.loadMapFile("/combinmap", "king.map");
    this.owner.mapName = "皇宫";
    switch (this.currentChapter.getStage()) {
      case 21:
        this.girlSprite = new MovingSprite(this.loadSprite("/npc/girl.sprite", "/npc/girl.png"));
        this.soldierSprite = new MovingSprite(this.loadSprite("/npc/soldier.sprite", "/npc/soldier.png"));
        // The guard reuses the soldier's sprite data instead of loading the same files a second
        // time.
        this.guardSprite = new MovingSprite(this.soldierSprite);
        this.gameData.initPartnerTwo();
      default:
        LoadingScreen.loaded = true;
        return;
    }
  }
  /**
   * Zone indexes reported by the map are ignored in this scene.
   */
  public final void onEnterZone(int i) {}
}
