/*
 * Village map scene whose story, shop and save interactions are gated by quest stages. update
 * builds the map, a save point and three NPCs; runEvents plays the stage-16 cutscene; onKeyHeld
 * fires the stage-17 walk-and-save scene; onAction reacts to whichever NPC the player activates.
 * The main quest and the dwarf-search quest are looked up by name in gameData's quest list each
 * time they are needed. runEvents and onKeyHeld hide the owner during their scripted parts, and
 * onAction shows it again on every path.
 */
package unnamed;

import com.easy.fairytale.main.FairyTaleGame;

public final class VillageScene extends StoryScene {
	
	/**
	 * The NPCs and the save point are kept as fields because onAction identifies the activated
	 * entity by comparing it with them.
	 */
	private MovingSprite smallNpc;
	
	private MovingSprite medicineNpc;
	
	private MovingSprite battleNpc;
	
	private MovingSprite savePoint;
	
	public VillageScene(FairyTaleGame game) {
		this.game=game;
	}
	
	
	public final void runEvents() {
		super.runEvents();
		owner.setVisible (false);
		// Only stage 16 has a cutscene. Moving the stage to 17 keeps it from replaying and arms
		// the trigger in onKeyHeld.
		switch (gameData.getQuests().findQuest("主线剧情").getStage()) {
			case 16:
				gameData.getMapSprite().setPosition (174, 72);
				gameData.getMapSprite().setSequence (3);
				gameData.getPartners()[0].getMapSprite().setPosition (208, 72);
				gameData.getPartners()[0].getMapSprite().setSequence (2);
				// Adding the partner's sprite to the map entities makes it visible beside the hero
				// during the dialogue.
				owner.entities.addElement (gameData.getPartners()[0].getMapSprite());
				showDialog (1, "小红帽", "雷亚斯，刚学会新技能，我们去森林试一下吧。", 5, false);
				showDialog (0, "雷亚斯", "我比你大，去了之后，你可要听我的。", 5, false);
				showDialog (1, "小红帽", "没问题！", 1, true);
				gameData.getQuests().findQuest("主线剧情").setStage (17);
				gameData.getQuests().findQuest("主线剧情").description = "去黑森林体验一下新的能力吧，向北或者向东走，经过小小草坪或者小树林便可以到达哦";
				gatherPartners();
			break;
		}
		owner.setVisible (true);
	}
	
	
	/**
	 * Builds the village map and its NPCs. The quest stage checked here must match the one runEvents
	 * reacts to (16), or the first partner is not initialised before the cutscene uses it.
	 */
	public final void update() {
		super.update();
		owner.loadMapFile ("/map", "VillagePart.map");
		owner.mapName = "村庄";
		// savePoint is built as a SpriteObject but held in a MovingSprite field.
		savePoint = new SpriteObject(this, loadSprite ("/npc/savepoint.sprite", "/npc/savepoint.png"));
		savePoint.setPosition (170, 201);
		owner.entities.addElement (savePoint);
		smallNpc = new MovingSprite (loadSprite ("/npc/ar_1.sprite", "/npc/ar_1.png"));
		// The medicine and battle NPCs are constructed from smallNpc instead of loading the sprite
		// files again.
		medicineNpc = new MovingSprite (smallNpc);
		battleNpc = new MovingSprite (smallNpc);
		
		owner.entities.addElement (smallNpc);
		smallNpc.setPosition (50, 150);
		smallNpc.setSequence (3);
		owner.entities.addElement (medicineNpc);
		medicineNpc.setPosition (245, 256);
		medicineNpc.setSequence (2);
		owner.entities.addElement (battleNpc);
		battleNpc.setPosition (220, 110);
		battleNpc.setSequence (1);
		if (currentChapter.getStage() == 16) {
			gameData.initPartnerOne ();
		}
		LoadingScreen.loaded = true;
	}


	public final void onKeyHeld() {
		// Fires once the hero reaches y 130 during stage 17. The stage is set to 18 at the end, so
		// it fires only once.
		if ( (currentChapter.getStage() == 17) && (gameData.getMapSprite().getY() >= 130)) {
			owner.setVisible (false);
			// A temporary group moves the hero along a two-keyframe route from the current
			// position to (174, 160). The group runs with runLoop and is then removed from the
			// screen by its tag before the dialogue starts.
			ObjectGroup moveGroup = new ObjectGroup ("move".hashCode());
			moveGroup.setVisible(true);
			gameData.getMapSprite().startRoute();
			gameData.getMapSprite().getRoute().add(new Keyframe(gameData.getMapSprite().getX(), gameData.getMapSprite().getY(), 5, 5, 1, 0));
			gameData.getMapSprite().getRoute().add(new Keyframe(174, 160, 5, 5, 1, 0));
			moveGroup.addChild(gameData.getMapSprite(), false);
			owner.screen.add(moveGroup);
			moveGroup.runLoop();
			
			owner.screen.removeById(moveGroup.tag);
			showDialog (0, "雷亚斯", "这个就是记忆石吧！猎人叔叔说了，外面很危险，出去之前最好先进行记录。", 5, true);
			ChoiceDialog saveChoice = new ChoiceDialog ("ShiFouCunDang".hashCode());
			owner.screen.add(saveChoice);
			saveChoice.showConfirm("是否存档？", "保存;取消");
			// Result 0 is the first label in the semicolon-separated option list, which here is
			// the save option.
			int saveResult = saveChoice.getSelected();
			owner.screen.removeById(saveChoice.tag);
			if (saveResult == 0) {
				saveGame();
			} else {
				showMessage ("请随时保存你当前的进度，以防不测");
			}
			// The second confirm dialog appears only while isEventOne is false; accepting it calls
			// recruitPartner.
			if (gameData.isEventOne() == false) {
				showMessage ("开通随机存档后可以在任何地方进行存档");
				//弹出开通框
				ChoiceDialog openDialog = new ChoiceDialog ("OpenSave".hashCode());
				owner.screen.add(openDialog);
				openDialog.showConfirm("是否开通存档？", "是;否");
				int openResult = openDialog.getSelected();
				owner.screen.removeById(openDialog.tag);
				if (openResult == 0) {
					recruitPartner ();
					
				} else {
					showMessage ("想开通随机存档时请到商场进行开通");
				}
			}
			gameData.getQuests().findQuest("主线剧情").setStage(18);
			owner.setVisible (true);
		}
		// The base key handling runs whether or not this scene fired.
		super.onKeyHeld();
	}
	
	/**
	 * Pushes the loading screen, builds a TitleMenu on it and runs the loading loop, then adds the
	 * menu, adds one DrugShopPage and runs the menu, removing it afterwards. onAction uses it as
	 * the medicine NPC's shop.
	 */
	private static void playOpeningCutscene() {
		display.add(GameSettings.loadingScreen);
		TitleMenu m = new TitleMenu(false, GameSettings.loadingScreen);
		new BackgroundRunner(m);
		GameSettings.loadingScreen.runLoop();
		display.add(m);

		// Draw the loading screen.
		display.takeAt(LoadingScreen.loadingId);
		
		m.addPage(new DrugShopPage(m, gameData));
		
		m.runLoop();
		
		display.removeById(m.tag);
	}
	
	
	public final void onAction (Entity sender) {
		super.onAction(sender);
		// The dwarf quest is null until the player accepts it from smallNpc, so each branch checks
		// it before reading its stage.
		Quest quest = (Quest)gameData.getQuests().findQuest("寻找矮人");
		if (sender.equals (battleNpc)) {
			
			display.add(GameSettings.loadingScreen);
			TitleMenu m = new TitleMenu(false, GameSettings.loadingScreen);
			new BackgroundRunner(m);
			GameSettings.loadingScreen.runLoop();
			display.add(m);

			// Draw the loading screen.
			display.takeAt(LoadingScreen.loadingId);
			
			// Four ShopPage instances, each built with a different number, are added to one menu
			// in this order.
			ShopPage daoju = new ShopPage(m, gameData, 10);
			ShopPage ywz = new ShopPage(m, gameData, 14);
			ShopPage javi = new ShopPage(m, gameData, 12);
			ShopPage shengming = new ShopPage(m, gameData, 18);
			m.addPage(daoju);
			m.addPage(ywz);
			m.addPage(javi);
			m.addPage(shengming);
			m.runLoop();
			display.removeById(m.tag);
			owner.setVisible (true);
			return;
		} else if (sender.equals (medicineNpc)) {
			// Stage 7 is set by smallNpc's stage-6 branch.
			if ( (quest != null) && (quest.getStage() == 7)) {
				this.showDialog (-1, "药品矮人", "谢谢你找回我的兄弟，你只要支付一定的费用我可以让白雪公主和小红帽学会特殊技能。", 5, true);
				ChoiceDialog studentChoice = new ChoiceDialog ("studentSkill".hashCode());
				display.add(studentChoice);
				studentChoice.showConfirm("学习特殊技能", "学习;不学习");
				int selectedChoice = studentChoice.getSelected();
				display.removeById(studentChoice.tag);
				if (selectedChoice == 0) {
					// Learning costs 8000 coins. On success both partners gain a skill and the
					// quest moves to stage 8, so the offer is not repeated.
					if (gameData.getCoins() >= 8000) {
						GameSettings.soundEnabled = true;
						GameSettings.musicEnabled = true;
						gameData.getPartners()[0].getSkills ().addElement (Skill.findSkill ("魔力冲击"));
						gameData.getPartners()[1].getSkills ().addElement (Skill.findSkill ("暴走矮人"));
						gameData.setCoins (gameData.getCoins() - 8000);
						gameData.getQuests().findQuest("寻找矮人").setStage (8);
						this.showMessage ("白雪、小红帽学会自己的特殊技能。");
					} else {
						this.showDialog (-1, "药品矮人", "虽然你帮了我们大忙，但是必要的付出还是不能少的。学习技能需要8000金币", 5, true);
					}
				} else {
					playOpeningCutscene();
				}
			} else {
				this.showDialog (-1, "药品矮人", "你需要点什么随便挑。", 5, true);
				playOpeningCutscene();
			}
			owner.setVisible (true);
			return;
		} else if (sender.equals (smallNpc)) {
			if ( (quest != null) && (quest.getStage() == 6)) {
				this.showDialog (-1, "小矮人", "呵呵！谢谢你把我兄弟们都找回来了。", 5, false);
				showDialog (0, "雷亚斯", "不用客气，那礼物呢？", 5, false);
				showDialog (-1, "小矮人", "你自己去二弟那看看吧，药品店就是他开的。", 5, true);
				gameData.getQuests().findQuest("寻找矮人").description = "找药品矮人";
				gameData.getQuests().findQuest("寻找矮人").setStage (7);
				owner.setVisible (true);
			} else if ( (gameData.getQuests().findQuest("主线剧情").getStage() == 38) && (gameData.getPartners()[1].getState() == 1)) {
				currentChapter.description = "只要满足矮人的要求，就可以进入皇宫。";
				showDialog (0, "雷亚斯", "您好，听说您能帮我们进入皇宫？", 5, false);
				int coins;
				Quest minerQuest = (Quest)gameData.getQuests().findQuest("寻找矮人");
				if (minerQuest != null) {
					// The price falls as progress[0] changes: 0 gives 8000; 1, 2 or 4 give 6000;
					// 3, 5 or 6 give 4000; any other value gives 2000. For example, progress[0] =
					// 5 costs 4000. Without the quest the price is 8000.
					switch (minerQuest.progress[0]) {
					case 0:
						coins = 8000;
					break;
					case 1:
					case 2:
					case 4:
						coins = 6000;
					break;
					case 3:
					case 5:
					case 6:
						coins = 4000;
					break;
					default:
						coins = 2000;
					break;
					}
					
					showDialog (-1, "小矮人", "嗯，我可以挖条地道进入皇宫，不过需要" + coins + "G来购买工具的话，我就送你进入皇宫 。", 5, false);
				} else {
					coins = 8000;
					showDialog (-1, "小矮人", "嗯，我可以挖条地道进入皇宫，不过我几个兄弟不在，如果你能帮我找回来，或是给我" + coins + "G来购买工具的话，我就送你进入皇宫 。", 5, false);
				}
				ChoiceDialog postChoice = new ChoiceDialog ("PostMoney".hashCode());
				owner.screen.add(postChoice);
				int postResult = postChoice.showConfirm ("是否给钱？", "给他钱;不给。");
				owner.screen.removeById(postChoice.tag);
				if (postResult == 0) {
					if (gameData.getCoins() >= coins) {
						gameData.setCoins (gameData.getCoins() - coins);
						this.showDialog (-1, "小矮人", "看到我身后那个黄色的圆圈吗？那里就是个隐藏的洞穴，快些进去吧！", 5, true);
						currentChapter.description = "进入矮人挖的洞穴，就可以达到皇宫";
						// Stage 39 opens the zone 5 exit in onEnterZone.
						gameData.getQuests().findQuest("主线剧情").setStage (39);
						owner.setVisible (true);
					} else {
						this.showDialog (-1, "小矮人", "没有那么多钱？商城里买吧。", 5, true);
						// When the player is short of coins, a PayDialog runs before control
						// returns to the map.
						PayDialog payDialog = new PayDialog (gameData, sceneManager);
						display.add(payDialog);
						payDialog.runLoop();
						display.removeById(payDialog.tag);
					}
				} else {
					this.showDialog (-1, "小矮人", "不给钱是进不去的。", 5, true);
				}
				owner.setVisible (true);
			} else {
				if (gameData.getQuests().findQuest("寻找矮人") != null) {
					this.showDialog (-1, "小矮人", "赶快帮我找齐我的兄弟们 。", 5, true);
				} else {
					this.showDialog (0, "雷亚斯", "你在这干嘛？有什么事吗？说出来也许我能帮你。", 5, false);
					this.showDialog (-1, "小矮人", "我想找我的四个兄弟，可又不能离开这。如果你帮我找到他们，我就送你一件意想不到的礼物。", 5, true);
					ChoiceDialog choice = new ChoiceDialog ("SearchAiRen".hashCode());
					owner.screen.add(choice);
					choice.showConfirm("帮助他寻找兄弟？", "帮助他;似乎与我无关");
					int selected = choice.getSelected();
					owner.screen.removeById(choice.tag);
					if (selected == 0) {
						// The new quest starts at stage 2 with one target of 8 and progress 0; its
						// progress[0] is the value the tunnel price reads.
						Quest searchAiRenQuest = new Quest(); 
						searchAiRenQuest.names = new String[]{"小矮人"};
						searchAiRenQuest.targets = new int[]{8};
						searchAiRenQuest.progress = new int[]{0};
						searchAiRenQuest.name = "寻找矮人";
						searchAiRenQuest.description = "帮助村庄的矮人找他的4位兄弟。";
						searchAiRenQuest.hint = "小提示：四处多转转，说不定在外面玩或是躲藏在谁的家里";
						searchAiRenQuest.setStage (2);
						gameData.getQuests().addQuest(searchAiRenQuest);
						showMessage("接受寻找矮人任务。");
						showMessage("如果找回所有矮人，白雪公主与小红帽将学会特殊技能。");
					}
				}
				owner.setVisible (true);
			}
			return;
		} else if (sender.equals (savePoint)) {
			// Repeats the save prompt from onKeyHeld, but without the second confirm dialog.
			owner.setVisible (false);
			ChoiceDialog saveChoice = new ChoiceDialog ("ShiFouCunDang".hashCode());
			owner.screen.add(saveChoice);
			saveChoice.showConfirm("是否存档？", "保存;取消");
			int saveResult = saveChoice.getSelected();
			owner.screen.removeById(saveChoice.tag);
			if (saveResult == 0) {
				saveGame();
			} else {
				showMessage ("请随时保存你当前的进度，以防不测");
			}
			if (gameData.isEventOne() == false) {
				showMessage ("开通随机存档后可以在任何地方进行存档");
			}
			owner.setVisible (true);
		}
		owner.setVisible (true);
	}

	/**
	 * Map exits. entryIndex picks the arrival point in the target scene and must be set before
	 * openScene. The zone 5 exit stays closed until the main quest reaches stage 39.
	 */
	public final void onEnterZone (int zone) {
		// Zone 1 and any value above 5 change no scene and, unlike the maze scenes, do not nudge
		// the hero.
		if (zone == 0) {
			entryIndex = 1;
			game.openScene("小草坪", owner.screen);
		} else if (zone == 2) {
			entryIndex = 1;
			game.openScene("蘑菇林", owner.screen);
		} else if (zone == 3) {
			entryIndex = 2;
			game.openScene("小树林", owner.screen);
		} else if (zone == 4) {
			entryIndex = 0;
			game.openScene("民居", owner.screen);
		} else if ( (zone == 5) && (gameData.getQuests().findQuest("主线剧情").getStage() >= 39)) {
			entryIndex = 1;
			game.openScene("迷宫01", owner.screen);
		}
	}
}
