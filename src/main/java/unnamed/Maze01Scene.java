package unnamed;

import com.easy.fairytale.main.FairyTaleGame;
import java.util.Vector;

/**
 * Maze scene. It runs the chapter-39 ambush and maps zone indexes 1 to 3 to the neighbouring
 * scenes.
 */
public final class Maze01Scene extends StoryScene {
   private MovingSprite soldierSprite;
   private MovingSprite soldierCopy;
   public Maze01Scene(FairyTaleGame fairyTaleGame) {
      this.game = fairyTaleGame;
   }
   public final void runEvents() {
      super.runEvents();
      switch(this.currentChapter.getStage()) {
         case 39:
            this.owner.setVisible(false);
            // The hint is set before the script runs, so it is in place whether or not the battle
            // is won.
            this.currentChapter.hint = "穿过迷宫找到皇后的卧室，魔镜就在那里，小提示：按数字9可以穿越迷宫";
            this.soldierSprite.setSequence(1);
            this.soldierCopy.setSequence(1);
            this.soldierSprite.setPosition(58, 229);
            this.soldierCopy.setPosition(86, 229);
            this.owner.entities.addElement(this.soldierSprite);
            this.owner.entities.addElement(this.soldierCopy);
            this.gameData.getPartners()[1].getMapSprite().setSequence(0);
            this.gameData.getPartners()[0].getMapSprite().setSequence(0);
            this.gameData.getMapSprite().setSequence(0);
            this.gameData.getPartners()[1].getMapSprite().setPosition(86, 252);
            this.gameData.getPartners()[0].getMapSprite().setPosition(64, 285);
            this.gameData.getMapSprite().setPosition(110, 285);
            this.owner.entities.addElement(this.gameData.getPartners()[1].getMapSprite());
            this.owner.entities.addElement(this.gameData.getPartners()[0].getMapSprite());
            this.owner.entities.addElement(this.gameData.getMapSprite());
            this.showDialog(-1, "士兵", "什么人？", this.stepCount, false);
            this.showDialog(2, GameSettings.characterNames[2], "我是公主，你们难道不认识我吗?", 5, false);
            this.showDialog(-1, "士兵", "皇后下令，只要见到公主，格杀勿论。", this.stepCount, false);
            Monster monster1 = new Monster(32, "卫兵", this.gameData);
            Monster monster2 = new Monster(32, "卫兵", this.gameData);
            Vector vector = new Vector();
            vector.addElement(monster1);
            vector.addElement(monster2);
            this.owner.entities.removeElement(this.soldierSprite);
            this.owner.entities.removeElement(this.soldierCopy);
            // The soldiers are dropped once the battle is set up. A replay of chapter 39 depends
            // on update() creating them again.
            this.soldierSprite = null;
            this.soldierCopy = null;
            this.owner.entities.removeElement(this.gameData.getPartners()[0].getMapSprite());
            this.owner.entities.removeElement(this.gameData.getPartners()[1].getMapSprite());
            // Positions are read before the battle. They are reapplied after initPartnerTwo and
            // initPartnerOne so the party reappears where it stood.
            int x = this.gameData.getPartners()[0].getMapSprite().getX();
            int y = this.gameData.getPartners()[0].getMapSprite().getY();
            int x1 = this.gameData.getPartners()[1].getMapSprite().getX();
            int y1 = this.gameData.getPartners()[1].getMapSprite().getY();
            // A null result means the battle was lost. The chapter then stays at 39, and input is
            // turned back on in both cases.
            if(this.runBattle(vector, true) == null) {
               this.gameOver();
            } else {
               this.gameData.initPartnerTwo();
               this.gameData.initPartnerOne();
               this.gameData.getPartners()[0].getMapSprite().setPosition(x, y);
               this.gameData.getPartners()[1].getMapSprite().setPosition(x1, y1);
               this.owner.entities.addElement(this.gameData.getPartners()[0].getMapSprite());
               this.owner.entities.addElement(this.gameData.getPartners()[1].getMapSprite());
               this.gameData.getPartners()[1].getMapSprite().setSequence(1);
               this.showDialog(0, GameSettings.characterNames[0], "看来皇宫已经被皇后控制了。", 5, false);
               this.showDialog(1, GameSettings.characterNames[1], "我们只有抓住那个女人，才能找到魔镜，我们继续走吧……", 5, true);
               this.gatherPartners();
               this.showMessage("使用飞毯子可以快速穿越迷宫，飞毯在商城里有出售");
               // Moving to chapter 40 stops this script from running again on the next runEvents.
               this.currentChapter.setStage(40);
            }
            this.owner.setVisible(true);
         default:
            return;
      }
   }
   public final void update() {
      super.update();
      try {
         this.owner.loadMapFile("/combinmap", "Maze01Part.map");
         this.owner.mapName = "迷宫01";
         this.monsterNames.addElement("怪物D");
         this.monsterNames.addElement("卫兵");
         switch(this.currentChapter.getStage()) {
            case 39:
               this.soldierSprite = new MovingSprite(this.loadSprite("/npc/soldier.sprite", "/npc/soldier.png"));
               this.soldierCopy = new MovingSprite(this.soldierSprite);
               // Partners are initialised here so their animations exist before runEvents positions
               // them.
               this.gameData.initPartnerTwo();
               this.gameData.initPartnerOne();
            default:
               LoadingScreen.loaded = true;
               return;
         }
      } catch(Exception e) {
         e.printStackTrace();
      }
   }
   /**
    * zone is an index from the map. Indexes 1 to 3 are exits, each setting the entry index
    * before opening the target scene. Any other value goes to nudgeHero.
    */
   public final void onEnterZone(int zone) {
      switch(zone) {
         case 1:
            this.entryIndex = 5;
            this.game.openScene("村庄", this.owner.screen);
            break;
         case 2:
            this.entryIndex = 3;
            this.game.openScene("迷宫09", this.owner.screen);
            break;
         case 3:
            this.entryIndex = 2;
            this.game.openScene("迷宫02", this.owner.screen);
            break;
         default:
            this.nudgeHero(zone);
            break;
      }
   }
}
