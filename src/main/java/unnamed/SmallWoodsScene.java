/*
 * Drives the small-woods map. update loads the map and, at chapter stage 3, creates the monsters,
 * effect sprites and first partner; it also places the dwarf NPC when the dwarf quest's progress
 * is 7. runEvents uses those objects, so it depends on update having run first. At stage 3 it
 * plays the opening: the player shakes, two battles are fought with a transformation between them,
 * a partner arrives, and the scene switches to another map. onAction handles the dwarf's debt
 * choice, and onEnterZone sends the player to other scenes.
 */
package unnamed;

import com.easy.fairytale.main.FairyTaleGame;

import java.util.Vector;

public final class SmallWoodsScene extends StoryScene {

	private MovingSprite dwarfNpc = null;
	
	private MovingSprite monsterA = null;
	private MovingSprite monsterB = null;
	
	private WindowCloseTransition skillEffect = null;
	private AnimatedSprite bowSprite = null;
	private AnimatedSprite changeSprite = null;
	private MovingSprite lysNpc = null;
	
	private Quest quest = null;
	
	private Monster monsterA1;
	private Monster monsterA2;
	private Monster monsterB1;
	private Monster monsterB2;
	
	public SmallWoodsScene(FairyTaleGame game) {
		super();
		this.game = game;
	}
		
  public final void runEvents() {
    super.runEvents();
    	//正剧模式
    	switch (currentChapter.getStage()) {
		// Stage 3 is the opening sequence, and every object it uses was created in the stage-3
		// branch of update.
		case 3:
			//故事开场的镜头
			//持弓角色摇晃动画
			owner.setVisible(false);
			gameData.getMapSprite().setPosition(125, 280);
			//从地图角色群组中取出锁定狩弓角色
			owner.entities.removeElement(gameData.getMapSprite());
			gameData.getMapSprite().setSequence(1);
			owner.screen.add(skillEffect);
			skillEffect.runLoop();
			playEffectAt(bowSprite, gameData.getMapSprite().getX(), gameData.getMapSprite().getY() + 10, 1);
			owner.entities.addElement(gameData.getMapSprite());
			// The bow effect is used only once, so it is released here and the field cleared.
			bowSprite.release();
			bowSprite = null;
			// The group key "move".hashCode() must match the key removeById uses afterwards.
			ObjectGroup group = new ObjectGroup("move".hashCode());
			group.setVisible(true);
			gameData.getMapSprite().startRoute();
			//保存地图XY值
			int prevOffsetX = owner.offsetX;
			int prevOffsetY = owner.offsetY;
			AnimatedSprite singleAnim = new LoopingSprite(this, spirit);
			singleAnim.setPosition(gameData.getMapSprite().getX(), gameData.getMapSprite().getY() - gameData.getMapSprite().frameSet.getFrameHeight());
			owner.entities.addElement(singleAnim);
			singleAnim.setSequence(1);
			// Each of the 10 cycles adds five keyframes around the same point: in place, left 2,
			// up 2, right 2, then right-and-down 2, which makes 50 keyframes in total. The camera
			// offsets follow these steps. Resetting the position to (125, 280) at the end of each
			// cycle keeps the next cycle's keyframes relative to that point.
			for (int i = 0; i < 10; ++i) {
				gameData.getMapSprite().getRoute().add(new Keyframe(gameData.getMapSprite().getX(), gameData.getMapSprite().getY(), 5, 5, 1, 1));
				//恢复X轴
				owner.offsetX = prevOffsetX;
				//恢复Y轴
				owner.offsetY = prevOffsetY;
								
				singleAnim.nextFrame();
				gameData.getMapSprite().getRoute().add(new Keyframe(gameData.getMapSprite().getX() - 2, gameData.getMapSprite().getY(), 5, 5, 2, 1));
				owner.offsetX -= 2;
				
				singleAnim.nextFrame();
				gameData.getMapSprite().getRoute().add(new Keyframe(gameData.getMapSprite().getX(), gameData.getMapSprite().getY() - 2, 5, 5, 0, 1));
				owner.offsetY -= 2;
				
				singleAnim.nextFrame();
				gameData.getMapSprite().getRoute().add(new Keyframe(gameData.getMapSprite().getX() + 2, gameData.getMapSprite().getY(), 5, 5, 3, 1));
				owner.offsetX += 2;
				
				singleAnim.nextFrame();
				gameData.getMapSprite().getRoute().add(new Keyframe(gameData.getMapSprite().getX() + 2, gameData.getMapSprite().getY() + 2, 5, 5, 1, 1));
				owner.offsetY += 2;
				owner.offsetX += 2;
				singleAnim.nextFrame();
				gameData.getMapSprite().setPosition(125, 280);
			}
			// Only X needs restoring, because within a cycle Y moves -2 then +2 for a net change
			// of 0, while X moves -2, +2, +2 for a net change of +2.
			owner.offsetX = prevOffsetX;
			group.addChild(gameData.getMapSprite(), false);
			owner.screen.add(group);
			group.runLoop();
			// The group is removed by the same "move" key it was created with.
			owner.screen.removeById("move".hashCode());
			owner.entities.removeElement(singleAnim);
			showDialog(0, GameSettings.characterNames[0], "头……头好晕哦……",4, false);
			// The clone and the original are placed at the two monsters' positions from update
			// (82,265 and 82,296), so one effect plays on both spots at once before the monsters
			// are added.
			AnimatedSprite clone = changeSprite.copy();
			changeSprite.setPosition(82, 265);
			clone.setPosition(82, 296);
			Vector vector = new Vector();
			vector.addElement(changeSprite);
			vector.addElement(clone);
			playEffect(vector, 1);
			gameData.getMapSprite().setSequence(2);
			owner.entities.addElement(monsterA);
			owner.entities.addElement(monsterB);			
			showDialog(0, GameSettings.characterNames[0], "这，这是什么？！",3, true);			
			//战斗模式
			owner.screen.removeById(WindowCloseTransition.sceneKey);
			Vector mobs2 = new Vector();
			mobs2.addElement(monsterA1); 
			mobs2.addElement(monsterA2); 
			mobs2.addElement(monsterB1); 
			mobs2.addElement(monsterB2);
			// According to the messages at the end of the branch, a null report means the player
			// lost. Only a null result continues the cutscene; any other result ends runEvents
			// here with the stage unchanged.
			Vector report = runBattle(mobs2, true);
			if (report == null) {
				owner.screen.add(skillEffect);
				skillEffect.runLoop();
				//恢复角色血量
				gameData.setHp(gameData.getMaxHp());
				owner.entities.addElement(monsterA);
				owner.entities.addElement(monsterB);				
				//放回队伍第一位
				owner.entities.addElement(gameData.getMapSprite());
				gameData.getMapSprite().setSequence(2);
				//变身
				gameData.getQuests().findQuest("主线剧情").setStage(5);
				
				playEffectAt(changeSprite, gameData.getMapSprite().getX(), gameData.getMapSprite().getY() + 10, 1);
				playEffectAt(changeSprite, gameData.getMapSprite().getX(), gameData.getMapSprite().getY() + 10, 1);
				// The map sprite has been added to entities several times by this point, which is
				// why it is later removed in a loop.
				gameData.setWarMode(true, true);
				gameData.getMapSprite().setPosition(gameData.getMapSprite().getX(), gameData.getMapSprite().getY());
				owner.entities.addElement(gameData.getMapSprite());
				gameData.setHp(gameData.getMaxHp());
				gameData.setMp(gameData.getMaxMp());
				showMessage("已经使用变身石进行变身在变身状态下，能力提升一倍出现技能：制裁之书");
				//继续战斗
				Vector mobs = new Vector();
				mobs.addElement(monsterA1);
				mobs.addElement(monsterA2);
				mobs.addElement(monsterB1);
				mobs.addElement(monsterB2);
				// Rage is set to 7 right before the second battle, against the same four monsters.
				gameData.setRage(7);
				owner.screen.removeById(WindowCloseTransition.sceneKey);		
				owner.entities.removeElement(gameData.getMapSprite());			
				owner.entities.removeElement(monsterA);
				owner.entities.removeElement(monsterB);
				report = runBattle(mobs, true);
				owner.entities.removeElement(monsterA);
				owner.entities.removeElement(monsterB);
				monsterA.release();
				monsterB.release();
				monsterA = null;
				monsterB = null;
				lysNpc.setPosition(gameData.getMapSprite().getX(), gameData.getMapSprite().getY());
				gameData.getMapSprite().setPosition(0, 0);
				while (owner.entities.removeElement(gameData.getMapSprite()));
				owner.entities.addElement(lysNpc);
				owner.screen.add(skillEffect);
				skillEffect.runLoop();
				playEffectAt(changeSprite, lysNpc.getX(), lysNpc.getY(), 1);
				gameData.setHp(gameData.getMaxHp());
				gameData.setMp(gameData.getMaxMp());
				changeSprite.release();
				changeSprite = null;
				// The message depends on the second battle's result, while the story continues the
				// same way for both outcomes.
				if (report == null)
				{
					showMessage("雷亚斯莫名变身成为安徒生，却被小怪物击败。");
				}else{
					showMessage("雷亚斯莫名变身成为安徒生，打倒怪物后体力透支。");
				}				
				// The partner walks from (5,247) right to x=63, down to y=287, then right to
				// (105,287).
				gameData.getPartners()[0].getMapSprite().setPosition(5, 247);
				setCurrentUnit(gameData.getPartners()[0].getMapSprite());
				owner.entities.addElement(gameData.getPartners()[0].getMapSprite());
				ObjectGroup group2 = new ObjectGroup("move".hashCode());
				group2.setVisible(true);
				gameData.getPartners()[0].getMapSprite().startRoute();
				gameData.getPartners()[0].getMapSprite().getRoute().add(new Keyframe(gameData.getPartners()[0].getMapSprite().getX(), gameData.getPartners()[0].getMapSprite().getY(), 4, 4, 3, 0));
				gameData.getPartners()[0].getMapSprite().getRoute().add(new Keyframe(63, gameData.getPartners()[0].getMapSprite().getY(), 4, 4, 3, 0));
				gameData.getPartners()[0].getMapSprite().getRoute().add(new Keyframe(63, 287, 4, 4, 1, 0));
				gameData.getPartners()[0].getMapSprite().getRoute().add(new Keyframe(105, 287, 4, 4, 3, 0));
				group2.addChild(gameData.getPartners()[0].getMapSprite(), false);
				owner.screen.add(group2);
				group2.runLoop();
				// Sequence 1 and then sequence 0 of the spirit effect play above the partner's
				// head.
				spirit.setSequence(1);
				playEffectAt(spirit, gameData.getPartners()[0].getMapSprite().getX(), gameData.getPartners()[0].getMapSprite().getY() - gameData.getPartners()[0].getMapSprite().frameSet.getFrameHeight(), 1);
				spirit.setSequence(0);
				playEffectAt(spirit, gameData.getPartners()[0].getMapSprite().getX(), gameData.getPartners()[0].getMapSprite().getY() - gameData.getPartners()[0].getMapSprite().frameSet.getFrameHeight(), 1);
				showDialog(1, GameSettings.characterNames[1], "咦？！",2, false);
				group2.setVisible(true);
				//角色连续抖动
				gameData.getPartners()[0].getMapSprite().clearRoute();
				gameData.getPartners()[0].getMapSprite().startRoute();
				gameData.getPartners()[0].getMapSprite().getRoute().add(new Keyframe(gameData.getPartners()[0].getMapSprite().getX(), gameData.getPartners()[0].getMapSprite().getY(), 4, 4, 3, 0));
				gameData.getPartners()[0].getMapSprite().getRoute().add(new Keyframe(gameData.getPartners()[0].getMapSprite().getX(), gameData.getPartners()[0].getMapSprite().getY()-10, 4, 4, 0, 5));
				gameData.getPartners()[0].getMapSprite().getRoute().add(new Keyframe(gameData.getPartners()[0].getMapSprite().getX(), gameData.getPartners()[0].getMapSprite().getY()+6, 4, 4, 1, 5));
				gameData.getPartners()[0].getMapSprite().getRoute().add(new Keyframe(gameData.getPartners()[0].getMapSprite().getX(), gameData.getPartners()[0].getMapSprite().getY()-10, 4, 4, 3, 0));
				gameData.getPartners()[0].getMapSprite().getRoute().start();
				group2.runLoop();
				owner.screen.removeById("move".hashCode());
				showDialog(1, GameSettings.characterNames[1], "嗯，还活着，不过他怎么会受这么重的伤……先把他带去外婆家吧。",2, true);
				
				// The story stage moves to 7 before the scene change, and the next map opens at
				// entry point 3.
				gameData.getQuests().findQuest("主线剧情").setStage(7);
				entryIndex = 3;
				game.openScene("蘑菇林", owner.screen);
			}
		}
    }

    public final void update() {
    super.update();
    owner.loadMapFile("/map", "SmallWoodsPart.map");
    owner.mapName = "小树林";

    monsterNames.addElement("怪物A");
    monsterNames.addElement("怪物B");
    quest = (Quest)gameData.getQuests().findQuest("寻找矮人");
    switch (currentChapter.getStage()) {
		case 3:			
			loadSpirit();
			//初始化战斗数据
			monsterA1 = new Monster(32, "怪物A", gameData);
			monsterA2 = new Monster(32, "怪物A", gameData);
			monsterB1 = new Monster(32, "怪物B", gameData);
			monsterB2 = new Monster(32, "怪物B", gameData);
			//实例化目标
			monsterA = new OverlayLayer(this, monsterA1.getSprite());
			monsterB = new OverlayItem(this, monsterB1.getSprite());
			monsterA.setPosition(82, 265);
			monsterB.setPosition(82, 296);
			//初始化技能
			skillEffect = new WindowCloseTransition();
			bowSprite = loadSprite("/skills/gongshou_2.sprite", "/skills/gongshou_2.png");
			changeSprite = loadSprite("/skills/change.sprite", "/skills/change.png");
			lysNpc = new MovingSprite(loadSprite("/npc/lysDaoDi.sprite", "/npc/lysDaoDi.png"));
			// The partner must be set up here, because runEvents moves the first partner's map sprite in
			// chapter 3.
			gameData.initPartnerOne();
			break;
	}
    	if (quest != null)
    	{
    		// The dwarf appears only at progress 7. Paying him sets progress to 8, so he is not
    		// placed on the map again.
    		if (quest.progress[0] == 7)
    		{
    			dwarfNpc = new MovingSprite(loadSprite("/npc/ar_1.sprite", "/npc/ar_1.png"));
				dwarfNpc.setPosition(240, 110);
				owner.entities.addElement(dwarfNpc);
    		}
    	}
    LoadingScreen.loaded = true;
  }
  
  public final void onAction(Entity entity) {
  	super.onAction(entity);
  	// dwarfNpc stays null when the dwarf was not placed, and equals(null) is false by the usual
  	// equals contract, so this branch is skipped.
  	if (entity.equals(dwarfNpc))
  	{
  		//寻找矮人
  		owner.setVisible(false);
  		showDialog(0, GameSettings.characterNames[0], "你大哥在找你，和我一起回去吧。", 5, false);
		showDialog(-1, "小矮人", "不去，我赌博把钱都输了，还欠了一大笔钱。", stepCount, false);
		showDialog(0, GameSettings.characterNames[0], "你欠了多少钱？", 5, false);
		showDialog(-1, "小矮人", "我欠了２０００G ……", stepCount, false);
		
		ChoiceDialog select = new ChoiceDialog( 100 );
		owner.screen.add(select);
		int choice = select.showConfirm("帮助矮人还钱","给;不给");
		owner.screen.removeById(100);
		// Any choice other than -1 or 1 pays; with two options that means 0, the first option.
		if (choice != -1 && choice != 1)
		{
			// Having exactly 2000 coins is enough, since 0 is not below 0.
			if ((gameData.getCoins()-2000)<0)
			{
				showMessage("金钱不够");			
				dwarfNpc.setSequence(0);
			}else{
				gameData.setCoins(gameData.getCoins()-2000);
				showDialog(0, GameSettings.characterNames[0], "我这里有，给你，快回去吧。", 5, false);
				showDialog(-1, "小矮人", "谢谢，我回去找我大哥了！", stepCount, true);
				// The dwarf walks right to x=247 and then up to y=3 before being removed from the
				// map.
				animatePath(dwarfNpc, new int[][]{{dwarfNpc.getX(), dwarfNpc.getY(),4,4,0,0},
									  	  		  {247, dwarfNpc.getY(),4,4,0,0},
									  	  		  {247, 3,4,4,0,0}});
				owner.entities.removeElement(dwarfNpc);
				// Finishing the quest sets the stage to 6, progress[0] to 8 and the hint text
				// together.
				gameData.getQuests().findQuest("寻找矮人").setStage(6);
				((Quest)gameData.getQuests().findQuest("寻找矮人")).progress[0] = 8;
				gameData.getQuests().findQuest("寻找矮人").hint = "任务已经顺利完成";
			}
		}else {
			showDialog(0, GameSettings.characterNames[0], "对不起，我也没那么多钱啊！", 5,true);
			dwarfNpc.setSequence(0); 
		}
  		owner.setVisible(true);
  	}
  }
  
  public final void onEnterZone(int zone) {
    switch (zone) {
      case 0:
	//跳转黑森林
	if (gameData.getLevel() >= 6)
	{
		entryIndex = 1;
      game.openScene("黑森林", owner.screen);
	}else{
		owner.setVisible(false);
		showMessage("前面很危险，不如6级以后再过去吧。");
		owner.setVisible(true);
		gameData.getMapSprite().setPosition(owner.zoneCenterX(0), owner.zoneCenterY(0)+5);
	}
        break;
      default:
        break;
      // Zone 2 goes back to the village at entry 3; any other zone does nothing.
      case 2:
	entryIndex = 3;        
        game.openScene("村庄", owner.screen);
        break;
    }
  }
}
