/*
 * Scripts the foggy forest scene, where the party fights two guards to save the princess and then
 * pays to heal her. update loads the map and, at stage 35 or 36, builds the sprites and monsters
 * that runEvents uses, so update must run first. Winning the stage 35 battle sets stage 36 and
 * opens the rescue prompt. A successful purchase in rescueDialog sets stage 37. While the stage is
 * 35 or 36, the exits are blocked, and acting on partner 0 reopens the prompt.
 */
package unnamed;

import com.easy.fairytale.main.FairyTaleGame;
import java.util.Vector;

public final class FogForestPart extends StoryScene {//迷雾森林
	
	/**
	 * Both soldiers are only shown on the map. They are removed before the battle, which is fought
	 * against guardOne and guardTwo instead.
	 */
	private MovingSprite soldierSprite;
	private MovingSprite soldierCopySprite;
	private Monster guardOne;
	private Monster guardTwo;
	/**
	 * Shown in partner 1's place after the battle, until a successful purchase removes it.
	 */
	private MovingSprite daoDiSprite;
	public final void runEvents() {
		super.runEvents();
		if(currentChapter.getStage()==35){
			gameData.getMapSprite().setPosition(136, 40);
			gameData.getMapSprite().setSequence(1);
			owner.setVisible(false);
			Vector group=new Vector();
			group.addElement(gameData.getPartners()[0].getMapSprite());
			group.addElement(gameData.getMapSprite());
			playEffectOnUnits(group, 1, 2);
			setCurrentUnit(gameData.getPartners()[1].getMapSprite());
			showDialog(-1, "卫兵", "公主，对不起了，皇后下令，今天你必须死在这里。", super.stepCount, false);
			// Moves partner 1 five pixels right between the guard's line and the reply.
			gameData.getPartners()[1].getMapSprite().setPosition(gameData.getPartners()[1].getMapSprite().getX()+5, gameData.getPartners()[1].getMapSprite().getY());
			showDialog(1, GameSettings.characterNames[1], "住手！！", 0, false);
			soldierSprite.setSequence(0);
			soldierCopySprite.setSequence(0);
			Vector movers=new Vector();
			movers.addElement(gameData.getMapSprite());
			movers.addElement(gameData.getPartners()[0].getMapSprite());
			// routes is matched to movers by index, and rows after the first are waypoints. The
			// player moves to y 59, then x 119, then y 115, then x 144. Partner 0 moves to y 120
			// and ends at (145, 123).
			Vector routes=new Vector();
			routes.addElement(new int[][]{
				{gameData.getMapSprite().getX(),gameData.getMapSprite().getY(),4,4, 1, 0},
				{gameData.getMapSprite().getX(),59,4,4, 1, 0},
				{119,59,4,4, 1, 0},
				{119,115,4,4, 3, 0},
				{144,115,4,4, 3, 0},
			});
			routes.addElement(new int[][]{
					{gameData.getPartners()[0].getMapSprite().getX(),gameData.getPartners()[0].getMapSprite().getY(),4,4, 1, 0},
					{gameData.getPartners()[0].getMapSprite().getX(),120,4,4, 3, 0},
					{145,123,4,4, 1, 0},
				});
			animateGroupPath(movers, routes, null);
			Vector queue=new Vector();
			queue.addElement(guardOne);
			queue.addElement(guardTwo);
			owner.entities.removeElement(gameData.getPartners()[0].getMapSprite());
			owner.entities.removeElement(gameData.getPartners()[1].getMapSprite());
			owner.entities.removeElement(soldierSprite);
			owner.entities.removeElement(soldierCopySprite);
			// A null result means the party lost and the game ends. Otherwise the cutscene goes
			// on.
			Vector result=runBattle(queue, true);
			if(result==null){
				gameOver();
			}else{
				gameData.initPartnerOne();
				owner.entities.addElement(gameData.getPartners()[0].getMapSprite());
				// Partner 0 is re-created and placed 20 below the player. The fallen sprite takes
				// partner 1's spot, shifted 3 pixels right.
				gameData.getPartners()[0].getMapSprite().setPosition(gameData.getMapSprite().getX(),gameData.getMapSprite().getY()+20);
				owner.entities.addElement(daoDiSprite);
				daoDiSprite.setPosition(gameData.getPartners()[1].getMapSprite().getX()+3,gameData.getPartners()[1].getMapSprite().getY());
				Vector movers2=new Vector();
				movers2.addElement(gameData.getMapSprite());
				movers2.addElement(gameData.getPartners()[0].getMapSprite());
				Vector routes2=new Vector();
				routes2.addElement(new int[][]{
					{gameData.getMapSprite().getX(),gameData.getMapSprite().getY(),4,4, 1, 0},
					{gameData.getMapSprite().getX()-10,gameData.getMapSprite().getY(),4,4, 3, 0},
					{163,135,4,4, 3, 0},
				});
				routes2.addElement(new int[][]{
						{gameData.getPartners()[0].getMapSprite().getX(),gameData.getPartners()[0].getMapSprite().getY(),4,4, 1, 0},
						{163,160,4,4, 3, 0},
					});
				setCurrentUnit(gameData.getMapSprite());
				animateGroupPath(movers2, routes2, null);
				showDialog(1, GameSettings.characterNames[1], "伤的很重啊！", 0, false);
				showDialog(0, GameSettings.characterNames[0], "快买阿司匹林救人吧！", 0, true);
				// The stage and hint are set before the prompt. If the rescue is declined or the
				// purchase fails, the game stays at stage 36 with this hint.
				currentChapter.setStage(36);
				currentChapter.hint="快些购买阿司匹林救人吧";
				showMessage("请购买阿司匹林救人吧");
				rescueDialog();
			}
			owner.setVisible(true);
			// Runs after either branch, so partner 1 gets layer 2 even after a game over.
			gameData.getPartners()[1].getMapSprite().layer=2;
		}
		// This is a separate if rather than an else. When the stage 35 script leaves the stage at
		// 36, this block also runs in the same call. On a later entry it rebuilds the post-battle
		// layout: partner 0 at (163, 160) and the fallen sprite at (183, 148).
		if(currentChapter.getStage()==36){
			gameData.getPartners()[0].getMapSprite().setPosition(163, 160);
			gameData.getPartners()[0].getMapSprite().setSequence(3);
			owner.entities.addElement(gameData.getPartners()[0].getMapSprite());
			daoDiSprite.layer=2;
			daoDiSprite.setPosition(183,148);
			gameData.getPartners()[1].getMapSprite().setSequence(0);
			owner.entities.addElement(daoDiSprite);
		}
	}
	public final void onAction(Entity entity) {
		super.onAction(entity);
		// Acting on partner 0 repeats the reminder and the rescue prompt, then makes the player
		// the current unit again.
		if(entity.equals(gameData.getPartners()[0].getMapSprite())){
			owner.setVisible(false);
			showDialog(1, GameSettings.characterNames[1], "快买阿司匹林救人吧！", 0, true);
			rescueDialog();
			setCurrentUnit(gameData.getMapSprite());
		}
		
	}
	private void rescueDialog() {
		// The dialog's id comes from the hashCode of a fixed string. The same tag is used to take
		// it off the screen once a choice is read.
		ChoiceDialog choice=new ChoiceDialog("ShiFouCunDang".hashCode());
		owner.screen.add(choice);
		choice.showConfirm("是否救白雪公主？", "确定;取消");
		// Index 0 is the first label, "确定". Any other value skips the purchase and only shows the
		// owner again.
		int select=choice.getSelected();
		owner.screen.removeById(choice.tag);
		if(select==0){
			GameItem product = GameItem.createItem(15);
			// Item 15 is bought through PayDialog. A null return counts as failure and leaves the
			// stage at 36.
			if(PayDialog.purchaseItem(product, gameData, sceneManager)==null){
				showMessage("购买失败，请重试。");
			}else{
				showMessage("你的人分享，请注意保存进度。");
				gameData.getMapSprite().setSequence(3);
				gameData.getPartners()[0].getMapSprite().setSequence(3);
				spirit.setSequence(3);
				playEffectAt(spirit, gameData.getMapSprite().getX(), gameData.getMapSprite().getY()-gameData.getMapSprite().frameSet.getFrameHeight(), 2);
				playEffectAt(spirit, gameData.getPartners()[0].getMapSprite().getX(), gameData.getPartners()[0].getMapSprite().getY()-gameData.getPartners()[0].getMapSprite().frameSet.getFrameHeight(), 2);
				showDialog(0, GameSettings.characterNames[0], "她太虚弱了，我们先带她去小猪家吧。", 5, true);
				// Walks backward so that removing an element does not shift any index still to be
				// checked. Every copy of the fallen sprite and of partner 0 is removed.
				for(int i=owner.entities.size()-1;i>=0;i--){
					if(owner.entities.elementAt(i).equals(daoDiSprite)||owner.entities.elementAt(i).equals(gameData.getPartners()[0].getMapSprite())){
						owner.entities.removeElementAt(i);
					}
				}
				showMessage("带上白雪公主回猪猪家");
				// With stage 37 set, neither stage block in runEvents nor the exit checks in
				// onEnterZone apply any more.
				currentChapter.setStage(37);
				currentChapter.hint="带白雪公主回小猪家休息，一直向西走就到小猪家了";
			}
			
		
		}
		owner.setVisible(true);
	
	}
    public FogForestPart(FairyTaleGame game) {
        this.game = game;
    }
	/**
	 * Loads the map and builds sprites for the current stage. Stage 35 makes all the cutscene
	 * actors. Stage 36 needs only the effect and the fallen sprite, because runEvents places the
	 * rest.
	 */
	public final void update() {
		super.update();
		owner.loadMapFile("/map", "FogForestPart.map");
		owner.mapName = "迷雾森林";
		monsterNames.addElement("怪物C");
		monsterNames.addElement("怪物D");
		if(currentChapter.getStage()==35){
			gameData.initPartnerOne();
			gameData.initPartnerTwo();
			loadSpirit();
			soldierSprite=new MovingSprite(loadSprite("/npc/soldier.sprite", "/npc/soldier.png"));
			// The second soldier is built from a copy of the first soldier's sprite rather than
			// loaded again.
			soldierCopySprite=new MovingSprite(soldierSprite.copy());
			daoDiSprite=new MovingSprite(loadSprite("/npc/bxDaoDi.sprite", "/npc/bxDaoDi.png"));
			guardOne=new Monster(32,"卫兵",gameData);
			guardTwo=new Monster(32,"卫兵",gameData);
			gameData.getPartners()[0].getMapSprite().setPosition(114, 40);
			gameData.getPartners()[0].getMapSprite().setSequence(1);
			gameData.initQuests();
			gameData.getPartners()[1].getMapSprite().setPosition(180, 148);
			gameData.getPartners()[1].getMapSprite().setSequence(2);
			soldierSprite.setPosition(160, 140);
			soldierSprite.setSequence(3);
			soldierCopySprite.setPosition(160, 165);
			soldierCopySprite.setSequence(3);
			System.out.println("4");
			owner.entities.addElement(gameData.getPartners()[1].getMapSprite());
			owner.entities.addElement(gameData.getPartners()[0].getMapSprite());
			owner.entities.addElement(soldierSprite);
			owner.entities.addElement(soldierCopySprite);
		}
		if(currentChapter.getStage()==36){
			loadSpirit();
			daoDiSprite=new MovingSprite(loadSprite("/npc/bxDaoDi.sprite", "/npc/bxDaoDi.png"));
		}
		LoadingScreen.loaded = true;
	}
	/**
	 * Zone 0 leads to "城门" at entry 1 and zone 2 to "黑森林" at entry 3, but in stages 35 and 36 both
	 * show a reminder and return instead. The return in each blocked branch also keeps case 0 from
	 * falling through into case 2.
	 */
	public final void onEnterZone(int i) {
		switch (i) {
		case 0:
			if(currentChapter.getStage()==35||currentChapter.getStage()==36){
				owner.setVisible(false);
				showDialog(0, GameSettings.characterNames[0], "还是先救公主吧！", 5, true);
				owner.setVisible(true);
				return;
			}else{
				entryIndex = 1;
				game.openScene("城门", owner.screen);
				break;
			}
		case 2:
			if(currentChapter.getStage()==35||currentChapter.getStage()==36){
				owner.setVisible(false);
				showDialog(0, GameSettings.characterNames[0], "还是先救公主吧！", 5, true);
				owner.setVisible(true);
				return;
			}else{
				entryIndex = 3;
				game.openScene("黑森林", owner.screen);
				break;
			}
		}
	}

}
