/*
 * Runs the overworld map scene, where the hero walks, talks to characters, opens treasure areas,
 * fights battles and opens menus. update builds default player data and the main quest the first
 * time it runs and looks that quest up into currentChapter, which runEvents and the battle code
 * read; runEvents then loads the map and places the hero. Key handlers move the current unit,
 * count steps toward a random encounter and open blocking screens: each screen is added to
 * owner.screen, its loop runs until it ends, and it is removed by its id. The static fields
 * gameData, display and sceneManager are shared by all instances and by the static helpers such as
 * showMessage and nudgeHero. Both battle paths take the map's non-area entities off the map, run a
 * BattleScreen, put the entities back and pass the result to buildBattleReport for coins and
 * experience.
 */
package unnamed;

import com.easy.fairytale.main.FairyTaleGame;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class StoryScene extends Stage implements Updatable, MessageListener {

    /**
     * Lower bound of the random step goal for encounters. The constructor sets it to 40, with
     * maxEncounterSteps at 100.
     */
    protected int minEncounterSteps;
    /**
     * Shared game reference, set by attach. It is used to open scenes, to make purchases and,
     * through init, to return to the start after a defeat or a quit.
     */
    public static FairyTaleGame sceneManager;
    /**
     * Monsters of the battle that is running or has just ended. buildBattleReport reads them, and
     * onRemove empties and drops the list.
     */
    private Vector enemies;
    /**
     * Player state shared by every scene. A null value means no game is running: update then
     * creates a fresh one, and gameOver and the quit menu option set it back to null.
     */
    public static PlayerData gameData;
    /**
     * Template sprite filled by loadSpirit. playEffectOnUnits copies it for each unit, so
     * loadSpirit must run first.
     */
    protected AnimatedSprite spirit;
    /**
     * Number of held-key ticks with a direction key down since the last encounter. It is compared
     * with nextEncounterSteps by equality and reset to 0 when they match.
     */
    public int stepCount;
    /**
     * Names random monsters are drawn from. The constructor makes it empty, and while it stays
     * empty random encounters are skipped.
     */
    public Vector monsterNames;
    /**
     * Step goal for the next random encounter. It is drawn between minEncounterSteps and
     * maxEncounterSteps in runEvents and again after each encounter.
     */
    protected int nextEncounterSteps;
    public FairyTaleGame game;
    protected int maxEncounterSteps;
    /**
     * The quest named 主线剧情, looked up on every update. Its stage selects battle variants (stages 3
     * and 5) and special defeat and reward rules (stages 24 and 25).
     */
    protected Quest currentChapter;
    /**
     * Cached SpeakDialog that showDialog reuses between calls. It is null after a call that asked
     * for release.
     */
    private SpeakDialog dialog;
    /**
     * Static copy of owner.screen, set in runEvents. The static popup helpers add their windows to
     * it.
     */
    public static ObjectManager display;
    protected int moveStep;
    /**
     * Sprite that direction keys move and the owner keeps in focus. afterPaint re-sends its
     * position after each paint.
     */
    public MovingSprite currentUnit;
    /**
     * Zone index whose center the hero is placed on the next time runEvents runs. The
     * flying-carpet and stage 24/25 defeat paths set it to 0 before opening a scene.
     */
    public static int entryIndex;
    
    /**
     * Walks each partner sprite from where it stands to the hero's position, then takes both
     * partners' sprites off the map and clears them from the party data. Afterwards
     * getMapSprite() on either partner is null.
     */
    public final void gatherPartners() {
        // The group's id is the hash of the string "MoiveControl", and the removal after runLoop
        // uses the same hash, so both strings must match.
        ObjectGroup objectgroup = new ObjectGroup("MoiveControl".hashCode());
        objectgroup.setVisible(true);
        Vector vector = new Vector();
        // Only entities equal to one of the two partners' map sprites are walked. Other entities
        // stay where they are.
        for (int j = 0; j < owner.entities.size(); j++) {
            Object entity = owner.entities.elementAt(j);
            if (entity.equals(gameData.getPartners()[0].getMapSprite()) || entity.equals(gameData.getPartners()[1].getMapSprite())) {
                vector.addElement(owner.entities.elementAt(j));
                
            }
        }

        for (int k = 0; k < vector.size(); k++) {
            MovingSprite movingsprite = (MovingSprite) vector.elementAt(k);
            movingsprite.startRoute();
            // Each sprite gets two keyframes: its current position first, then the hero's
            // position, so the walk starts where the sprite already stands.
            movingsprite.getRoute().add(new Keyframe(movingsprite.getX(), movingsprite.getY(), 4, 4, movingsprite.getSequence(), 10));
            movingsprite.getRoute().add(new Keyframe(gameData.getMapSprite().getX(), gameData.getMapSprite().getY(), 4, 4, movingsprite.getSequence(), 50));
            objectgroup.addChild(movingsprite, false);
        }

        owner.screen.add(objectgroup);
        // runLoop blocks until the group ends. Only after it returns are the partner sprites
        // removed from the map and from the party data.
        objectgroup.runLoop();
        owner.screen.removeById("MoiveControl".hashCode());
        owner.entities.removeElement(gameData.getPartners()[0].getMapSprite());
        owner.entities.removeElement(gameData.getPartners()[1].getMapSprite());
        gameData.getPartners()[0].setMapSprite((MovingSprite) null);
        gameData.getPartners()[1].setMapSprite((MovingSprite) null);
    }

    public StoryScene() {
    	// The monster-name list starts empty, so random battles stay off until names are added.
    	// Steps are still counted against the 40 to 100 range set here.
    	monsterNames = new Vector();
        stepCount = 0;
        minEncounterSteps = 40;
        // This is the distance in pixels of one movement frame in moveUnitByKey. nudgeHero uses
        // the same 6.
        moveStep = 6;
        maxEncounterSteps = 100;
    }

    /**
     * Stores the game in the static sceneManager before calling start, so every StoryScene shares
     * that one reference.
     */
    public static void attach(FairyTaleGame game) {
        sceneManager = game;
        game.start();
    }

    /**
     * The call blocks while the dialog is shown. If release is true, the dialog is freed so the
     * next call builds a new one. Otherwise the same instance is reused.
     */
    public final void showDialog(int faceIndex, String speakerName, String dialogText, int faceSlot, boolean release) {
        if (dialog == null) {
            dialog = new SpeakDialog();
        }
        // The dialog is on the screen only while show runs. It is then removed by the static
        // speakDialogId, whether or not it is kept for reuse.
        owner.screen.add(dialog);
        dialog.show(faceIndex, speakerName, dialogText, faceSlot);
        owner.screen.removeById(SpeakDialog.speakDialogId);
        if (release) {
            dialog.release();
            dialog = null;
        }
    }

    /**
     * Loads the map behind the loading screen and then places the hero at the center of zone
     * entryIndex. The map is hidden for the whole sequence and shown again only as the last step,
     * so if any step throws, the stack trace is printed and the rest is skipped.
     */
    public void runEvents() {
        try {
            // display must be assigned here before any static popup helper, such as showMessage,
            // is used.
            display = owner.screen;
            owner.setVisible(false);
            display.add(GameSettings.loadingScreen);
            // The runner is given this scene, and the loading screen's loop then blocks. The
            // loading screen is taken off by its id once that loop returns.
            new BackgroundRunner(this);
            GameSettings.loadingScreen.runLoop();
            display.takeAt(LoadingScreen.loadingId);
            // mapName holds the current map name. saveGame writes it as well, and loading a save
            // opens the scene by this name.
            gameData.setMapName(owner.mapName);
            owner.screen.add(owner);

            MapArea.collectAreas(owner.entities, gameData);
            // Draws a fresh step goal for each map entry, for example 57 when the range is 40 to
            // 100.
            nextEncounterSteps = RandomUtil.randomRange(minEncounterSteps, maxEncounterSteps);
            // A leftover window-close transition is removed only when one is present under
            // sceneKey.
            if (owner.screen.getAt(WindowCloseTransition.sceneKey) != null) {
                owner.screen.takeAt(WindowCloseTransition.sceneKey);
            }
            // currentChapter is set by update. If it is still null here, the exception is caught
            // below and the hero is not placed.
            System.out.println("主线剧情:" + currentChapter.getStage());
            currentUnit = gameData.getMapSprite();
            owner.setFocusTarget(currentUnit);
            gameData.getMapSprite().setFrame(0);
            // The hero's sprite is appended to the entity list on every entry, after the map has
            // been put back on the screen.
            owner.entities.addElement(gameData.getMapSprite());
            owner.moveActor(gameData.getMapSprite(), gameData.getMapSprite().getX(), gameData.getMapSprite().getY());
            // The hero ends up at the center of zone entryIndex, which replaces the position that
            // moveActor was given just before.
            gameData.getMapSprite().setPosition(owner.zoneCenterX(entryIndex), owner.zoneCenterY(entryIndex));
            owner.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void update() {
        // Switches the background music to main.mid once, when bgmStarted is 1 and sound is on.
        // Setting bgmStarted to 2 stops this from running again.
        if (MainInterfaceScreen.bgm != null && MainInterfaceScreen.bgmStarted == 1 && MainInterfaceScreen.playBgm) {
            MainInterfaceScreen.bgmStarted = 2;
            MainInterfaceScreen.bgm.stop();
            MainInterfaceScreen.bgm = GameSettings.loadMusic("main".hashCode(), "main.mid");
            MainInterfaceScreen.bgm.play();
        }
        
        // With no player data yet, builds a PlayerData(8) holding one quest named 主线剧情, with
        // target 1, progress 0 and stage 1.
        if (gameData == null) {
            gameData = new PlayerData(8);
            Quest quest = new Quest();
            quest.names = new String[] { "主线剧情" };
            quest.targets = new int[] { 1 };
            quest.progress = new int[] { 0 };
            quest.name = "主线剧情";
            quest.description = "";
            quest.hint = "";
            quest.setStage(1);
            gameData.getQuests().addQuest(quest);
        }
        
        // The cast assumes findQuest returns a Quest. The lookup by name repeats on every update,
        // so a loaded save's quest replaces the default one.
        currentChapter = (Quest) gameData.getQuests().findQuest("主线剧情");
    }

    public void onEnterZone(int zone) {}
    
    /**
     * Frees the spirit sprite and drops the enemy and monster-name lists. After this,
     * countEncounterStep must not run until monsterNames is set again.
     */
    public final void onRemove() {
        // Each resource is released only if present, so calling this twice does nothing the second
        // time.
        if (spirit != null) {
            spirit.release();
            spirit = null;
        }
        if (enemies != null) {
            enemies.removeAllElements();
            enemies = null;
        }
        if (monsterNames != null) {
            monsterNames.removeAllElements();
            monsterNames = null;
        }
    }

    public final void afterPaint() {
        // Passes the current unit's own coordinates back to owner.moveActor after each paint. It
        // is skipped while either the unit or the owner is unset.
        if (currentUnit != null && owner != null) {
            owner.moveActor(currentUnit, currentUnit.getX(), currentUnit.getY());
        }
    }

    static {
    	// Runs once, when the class is first initialized, so these marker and corner images are
    	// loaded before any scene instance exists.
    	MapScene.loadMarker("/image", "dlg.sprite", "DLG.png");
    	MapScene.loadBottomRightImage("/image", "shang.png");
    	MapScene.loadBottomLeftImage("/image", "caid.png");
    }

    /**
     * Changes which sprite the movement keys drive and which one the owner keeps in focus.
     */
    public final void setCurrentUnit(MovingSprite movingsprite) {
        currentUnit = movingsprite;
        owner.setFocusTarget(movingsprite);
    }
    
    public final void onEvent(int i, Object obj) {}

    /**
     * Closes whichever of the two dialogs sent the message and shows the map again. The early
     * return skips the PayDialog check, and a message that matches neither dialog leaves the scene
     * unchanged.
     */
    public final void onMessage(Object obj) {
        if (obj.equals(owner.screen.getAt(PanelDialog.screenId))) {
            owner.screen.removeById(PanelDialog.screenId);
            owner.setVisible(true);
            return;
        }
        if (obj.equals(owner.screen.getAt(PayDialog.SCREEN_ID))) {
            owner.screen.removeById(PayDialog.SCREEN_ID);
            owner.setVisible(true);
        }
    }

    /**
     * A non-area entity is treated as someone to talk to: hero and target turn to face each other
     * along the axis with the larger distance. Example: hero at (10,50) and target at (40,55) give
     * |dx|=30 > |dy|=5, and since 10 < 40 the hero takes sequence 3 (right) and the target takes
     * sequence 2 (left), the same sequences moveUnitByKey uses.
     */
    public void onAction(Entity entity) {
        owner.setVisible(false);
        if (!(entity instanceof MapArea)) {
            AnimatedSprite hero = gameData.getMapSprite();
            AnimatedSprite target = (AnimatedSprite)entity;
            if (Math.abs(hero.getX() - target.getX()) > Math.abs(hero.getY() - target.getY())) {
                if (hero.getX() < target.getX()) {
                    // An entity with a single sequence keeps its own facing. Only the hero turns
                    // toward it.
                    if (target.sequences.size() != 1) {
                        target.setSequence(2);
                    }
                    hero.setSequence(3);
                } else {
                    if (target.sequences.size() != 1) {
                        target.setSequence(3);
                    }
                    hero.setSequence(2);
                }
            } else if (hero.getY() < target.getY()) {
                if (target.sequences.size() != 1) {
                    target.setSequence(0);
                }
                hero.setSequence(1);
            } else {
                if (target.sequences.size() != 1) {
                    target.setSequence(1);
                }
                hero.setSequence(0);
            }
            hero.setFrame(0);
            target.setFrame(0);
            return;
        }
        // An area holds treasure. A hostile area needs the isEventThree flag; without it the
        // player is offered item 16 for purchase, and only a non-null purchase result opens the
        // area.
        MapArea area = (MapArea)entity;
        if (area.isHostile()) {
            if (gameData.isEventThree()) {
                collectTreasure(area);
                owner.setVisible(true);
                return;
            }
            ChoiceDialog choicedialog = new ChoiceDialog("openLock".hashCode());
            display.add(choicedialog);
            // showConfirm returns 0 for the first of the ;-separated options. Any other value
            // closes the dialog without collecting anything.
            int j = choicedialog.showConfirm("学习开锁技能", " 学习;不学习");
            display.removeById(choicedialog.tag);
            if (j == 0) {
                GameItem gameitem = GameItem.createItem(16);
                if (PayDialog.purchaseItem(gameitem, gameData, sceneManager) == null) {
                    showMessage("学习开锁技能失败。");
                    owner.setVisible(true);
                    return;
                }
                showMessage("雷亚斯学习了开锁技能，以后所有宝箱都可以打开了，请注意保存进度。");
                collectTreasure(area);
                owner.setVisible(true);
                return;
            } else {
                owner.setVisible(true);
                return;
            }
        } else {
            collectTreasure(area);
        }
        owner.setVisible(true);
    }

    /**
     * Converts three named items straight into coins (1000, 500 and 250) instead of adding them to
     * the inventory. Every other item goes into the bag with its quantity. The area is then marked
     * cleared and removed, so it cannot be collected twice.
     */
    private void collectTreasure(MapArea maparea) {
        // Items are handled in list order, and each one shows its own blocking popup before the
        // next item is processed.
        Vector items = maparea.getItems();
        for (int i = 0; i < items.size(); i++) {
            Item item = (Item)items.elementAt(i);
            if (item.getName().equals("飞毯")) {
                gameData.setCoins(gameData.getCoins() + 1000);
                showMessage("获得金币1000");
            } else if (item.getName().equals("食谱")) {
                gameData.setCoins(gameData.getCoins() + 500);
                showMessage("获得金币500");
            } else if (item.getName().equals("小哨子")) {
                gameData.setCoins(gameData.getCoins() + 250);
                showMessage("获得金币250");
            } else {
                gameData.getBag().addElement(item);
                showMessage((new StringBuffer()).append("获得").append(item.getName()).append("X").append(item.getQuantity()).toString());
            }
        }
        maparea.setCleared(true);
        owner.entities.removeElement(maparea);
    }

    /**
     * Runs a scripted battle against the given monsters, of which there can be at most four, one
     * per slot in order. It returns the reward lines when the battle counter ends at 0 and null
     * otherwise.
     */
    public final Vector runBattle(Vector vector, boolean flag) {
        owner.setVisible(false);
        Vector vector1 = new Vector();
        // Walks backwards so that removing an element does not shift entries that have not been
        // visited yet. MapArea entries stay on the map and everything else is stashed.
        for (int i = owner.entities.size() - 1; i >= 0; i--) {
            if (!(owner.entities.elementAt(i) instanceof MapArea)) {
                vector1.addElement(owner.entities.elementAt(i));
                owner.entities.removeElementAt(i);
            }
        }

        enemies = vector;
        Vector vector2 = new Vector();
        // The map is taken off the screen by its key while the battle runs.
        // owner.screen.add(owner) after the battle puts it back.
        display.takeAt(MapScene.MAP_KEY_HASH);
        display.add(GameSettings.loadingScreen);
        BattleScreen battle;
        // Stage 3 and stage 5 each pass a different pair of flags to BattleScreen. Every other
        // stage uses the three-argument constructor.
        if (currentChapter.getStage() == 3) {
            battle = new BattleScreen(gameData, true, false, sceneManager);
        } else if (currentChapter.getStage() == 5) {
            battle = new BattleScreen(gameData, false, true, sceneManager);
        } else {
            battle = new BattleScreen(gameData, false, sceneManager);
        }
        new BackgroundRunner(battle);
        GameSettings.loadingScreen.runLoop();
        display.takeAt(LoadingScreen.loadingId);
        // Battle slot for each position in the monster list: the first monster goes to slot 2, the
        // second to 1, the third to 3 and the fourth to 0.
        int order[] = {
            2, 1, 3, 0
        };
        for (int j = 0; j < vector.size(); j++) {
            Monster monster = (Monster)vector.elementAt(j);
            battle.monsterUnits[order[j]].setUnit(monster);
        }

        // The hero always takes slot order[0] = 2 here, whatever state it is in.
        // countEncounterStep, by contrast, adds the hero only when its state is 1.
        battle.partyUnits[order[0]].setUnit(gameData);
        vector2.addElement(gameData);
        
        // k is incremented before use, so active partners fill slots partnerSlots[1]=0 and
        // partnerSlots[2]=3. partnerSlots[0] is never read, and a third active partner would index
        // past the array.
        int partnerSlots[] = {
            1, 0, 3
        };
        int k = 0;
        Partner partners[] = gameData.getPartners();
        for (int l = 0; l < partners.length; l++) {
            if (partners[l].getState() != 1) {
                continue;
            }
            k++;
            battle.partyUnits[partnerSlots[k]].setUnit(partners[l]);
            vector2.addElement(partners[l]);
        }

        display.add(battle);
        // Blocks until the battle ends. value 0 produces the reward report, and value 1 is the
        // outcome that countEncounterStep treats as a defeat.
        Counter counter = battle.runBattle();
        display.removeById(battle.tag);
        owner.screen.add(owner);
        // The entities were stashed from the end of the list backwards, so re-adding them in stash
        // order reverses their original order.
        for (int i1 = 0; i1 < vector1.size(); i1++) {
            owner.entities.addElement(vector1.elementAt(i1));
        }

        if (counter.value == 0) {
            return buildBattleReport(enemies, vector2);
        }
        if (counter.value == 1) {
            return null;
        } else {
            vector2.removeAllElements();
            return null;
        }
    }

    public void onKeyHeld() {
        // Movement runs before counting, so the step that reaches the goal is drawn before the
        // battle starts.
        moveUnitByKey(currentUnit);
        countEncounterStep();
    }

    public void onKeyPressed() {
        // The menu key opens the main menu, key 0 the shop, key 7 the task page and key 9 the
        // flying-carpet item. Each branch hides the map while its blocking screen runs.
        if (Screen.isKeyDown(Screen.keyMenu)) {
            owner.setVisible(false);
            MainMenuScreen mainmenuscreen = new MainMenuScreen(5, 50, 17, 19, 12, 9, "/image", "mainMenu.png");
            display.add(mainmenuscreen);
            int selectItem = mainmenuscreen.getSelectedIndex();
            display.removeById(MainMenuScreen.screenId);
            // Menu options: 0 status pages, 1 save (or the recruitPartner purchase while
            // isEventOne is false), 2 load, 3 sound, 4 quit to the start. Any other value just
            // shows the map again.
            switch (selectItem) {
                case 0:
                    // The map comes off the screen while the four-page menu is loaded behind the
                    // loading screen. It is added back and shown after titlemenu's loop returns.
                    display.takeAt(MapScene.MAP_KEY_HASH);
                    display.add(GameSettings.loadingScreen);
                    TitleMenu titlemenu = new TitleMenu(false, GameSettings.loadingScreen);
                    new BackgroundRunner(titlemenu);
                    GameSettings.loadingScreen.runLoop();
                    display.takeAt(LoadingScreen.loadingId);
                    display.add(titlemenu);
                    PropertyPage propertypage = new PropertyPage(titlemenu, gameData);
                    EquipmentPage equipmentpage = new EquipmentPage(titlemenu, gameData);
                    GoodsPage goodspage = new GoodsPage(titlemenu, gameData);
                    TeamPage teampage = new TeamPage(titlemenu, gameData);
                    titlemenu.addPage(propertypage);
                    titlemenu.addPage(equipmentpage);
                    titlemenu.addPage(goodspage);
                    titlemenu.addPage(teampage);
                    titlemenu.runLoop();
                    display.removeById(titlemenu.tag);
                    display.add(owner);
                    owner.setVisible(true);
                    break;
                case 1:
                    if (gameData.isEventOne()) {
                    	this.saveGame();
                    } else {
                    	this.recruitPartner();
                    }
                    owner.setVisible(true);
                    break;
                case 2:
                	// Loading reads record 1 of the "main" store, the same record saveGame creates
                	// or updates.
                	RecordStoreWrapper store = new RecordStoreWrapper("main");
                	if (store.getRecordCount() < 1) {
                		this.showMessage("暂无存档。");
                	} else {
                		try {
                			// A fresh PlayerData is filled from the record, its quests are
                			// rebuilt, and the saved map is opened before the hero's saved
                			// coordinates are applied.
                			gameData = null;
                			gameData = new PlayerData(8);
                			InputStream inputstream = store.readRecord(1);
                			ByteStreamReader reader = new ByteStreamReader(inputstream);
                			gameData.loadState(reader);
                			reader.close();
                			inputstream.close();
                			gameData.initQuests();
                			sceneManager.openScene(gameData.getMapName(), display);
                			// mapX and mapY hold the hero's saved map coordinates; saveGame and
                			// onKeyReleased write them.
                			gameData.getMapSprite().setPosition(gameData.getMapX(), gameData.getMapY());
                		} catch (Exception exception) {
                			System.out.print("读取存档出现错误");
                		}
                	}
                	owner.setVisible(true);
                    break;
                case 3:
                    SoundSettingsWindow settings = new SoundSettingsWindow();
                    owner.screen.add(settings);
                    // The window's answer becomes playBgm. Setting bgmStarted to 2 keeps update
                    // from switching the music again.
                    MainInterfaceScreen.playBgm = settings.isSoundOn();
                    owner.screen.removeById(settings.tag);
                    if (MainInterfaceScreen.playBgm) {
                        if (MainInterfaceScreen.bgm == null) {
                            MainInterfaceScreen.bgmStarted = 2;
                            if (MainInterfaceScreen.bgm != null) MainInterfaceScreen.bgm.stop();
                            MainInterfaceScreen.bgm = GameSettings.loadMusic("main".hashCode(), "main.mid");
                            MainInterfaceScreen.bgm.play();
                        } else {
                            MainInterfaceScreen.bgmStarted = 2;
                            MainInterfaceScreen.bgm.play();
                        }
                    } else {
                        if (MainInterfaceScreen.bgm != null) MainInterfaceScreen.bgm.stop();
                    }
                    owner.setVisible(true);
                    break;
                case 4:
                	// Quitting clears the player data and both sound flags and empties the display
                	// before init starts the game over.
                	gameData = null;
                	GameSettings.musicEnabled = false;
                    GameSettings.soundEnabled = false;
                	display.clearAll();
                	sceneManager.init();
                    break;
                default:
                    owner.setVisible(true);
            }
        } else if (Screen.isKeyDown(Screen.key0)) {
            owner.setVisible(false);
            PayDialog paydialog = new PayDialog(gameData, sceneManager);
            owner.screen.add(paydialog);
            paydialog.runLoop();
            display.removeById(PayDialog.SCREEN_ID);
            owner.setVisible(true);
        } else if (Screen.isKeyDown(Screen.key7)) {
            owner.setVisible(false);
            TaskPage taskpage = new TaskPage(gameData);
            display.add(taskpage);
            taskpage.runLoop();
            display.removeById(taskpage.tag);
            owner.setVisible(true);
        } else if (Screen.isKeyDown(Screen.key9)) {
            owner.setVisible(false);
            // The item only works in the map named 大房间 or in maps whose names start with 迷宫. The
            // dungeon map 地牢 and every other map only get a message.
            if (owner.mapName.equals("大房间") || owner.mapName.startsWith("迷宫")) {
                Vector vector = gameData.getBag();
                for (int j = 0; j < vector.size(); j++) {
                    Item item = (Item)vector.elementAt(j);
                    if (!item.getName().equals("飞毯")) {
                        continue;
                    }
                    // The first item named 飞毯 found in the bag is consumed, and the hero goes to
                    // zone 0 of 城墙. The return skips re-showing this scene because a new one has
                    // been opened.
                    gameData.getBag().consume(item);
                    entryIndex = 0;
                    sceneManager.openScene("城墙", display);
                    return;
                }

                // Reached only when the bag holds no item named 飞毯. The shop dialog is then
                // opened.
                showMessage("还没有飞毯，请到商城中购买。");
                PayDialog paydialog1 = new PayDialog(gameData, sceneManager);
                owner.screen.add(paydialog1);
                paydialog1.runLoop();
                display.removeById(paydialog1.tag);
            } else if (owner.mapName.equals("地牢")) {
                showMessage("飞毯只能在大房间里使用哦");
            } else {
                showMessage("飞毯只能在迷宫里使用哦");
            }
            owner.setVisible(true);
        }

    }

    protected final void saveGame() {
        RecordStoreWrapper store = new RecordStoreWrapper("main");
        ByteWriter writer = new ByteWriter();
        try {
            // Position and map name are stored first, so that loading can reopen this map and put
            // the hero back at this spot.
            gameData.setMapX(gameData.getMapSprite().getX());
            gameData.setMapY(gameData.getMapSprite().getY());
            gameData.setMapName(owner.mapName);
            gameData.saveState(writer);
            writer.flush();
            // The first save creates the record. Later saves overwrite record 1, which is what the
            // load option reads.
            if (store.getRecordCount() < 1) {
                store.writeRecord(writer);
            } else {
                store.updateRecord(1, writer);
            }
            writer.close();
            store.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        showMessage("保存成功");
    }

    // Counts movement key presses and starts a random encounter when the step limit is reached.
    public final void countEncounterStep() {
        // Only direction keys, from either the digit pad or the arrow keys, add a step.
        if (Screen.isKeyDown(Screen.key2) || 
        	Screen.isKeyDown(Screen.key4) || 
        	Screen.isKeyDown(Screen.key6) || 
        	Screen.isKeyDown(Screen.key8) || 
        	Screen.isKeyDown(Screen.keyUp) || 
        	Screen.isKeyDown(Screen.keyDown) || 
        	Screen.isKeyDown(Screen.keyLeft) || 
        	Screen.isKeyDown(Screen.keyRight)) {
            stepCount++;
        }
        // stepCount grows by at most 1 per call from 0, so it meets the goal exactly. With a goal
        // of 57, the battle starts on the 57th tick with a direction key down.
        if (stepCount == nextEncounterSteps) {
            owner.setVisible(false);
            stepCount = 0;
            nextEncounterSteps = RandomUtil.randomRange(minEncounterSteps, maxEncounterSteps);
            // A map with no monster names never has random battles. The counter still resets,
            // so steps start again from zero.
            if (monsterNames.size() == 0) {
                owner.setVisible(true);
                return;
            }
            enemies = new Vector();
            Vector vector = new Vector();
            Vector vector1 = new Vector();
            // Every non-area entity is taken off the map for the battle, including the hero's
            // sprite if present.
            for (int i = owner.entities.size() - 1; i >= 0; i--) {
                if (!(owner.entities.elementAt(i) instanceof MapArea)) {
                    vector1.addElement(owner.entities.elementAt(i));
                    owner.entities.removeElementAt(i);
                }
            }

            owner.screen.takeAt(MapScene.MAP_KEY_HASH);
            owner.screen.add(GameSettings.loadingScreen);
            BattleScreen battle = new BattleScreen(gameData, true, sceneManager);
            new BackgroundRunner(battle);
            GameSettings.loadingScreen.runLoop();
            owner.screen.takeAt(LoadingScreen.loadingId);
            int order[] = {
                2, 1, 3, 0
            };
            // The number of monsters comes from randomRange(1, 5). Each one takes the next slot in
            // order, so the count must stay within its four entries.
            int j = RandomUtil.randomRange(1, 5);
            enemies.removeAllElements();
            for (int l = 0; l < j; l++) {
                // Each monster takes a random name from monsterNames. The drawn value is used as an
                // index, so it must stay below the list size.
                String s = (new StringBuffer()).append(monsterNames.elementAt(RandomUtil.randomRange(0, monsterNames.size()))).append("").toString();
                Monster monster = new Monster(32, s, gameData);
                enemies.addElement(monster);
                battle.monsterUnits[order[l]].setUnit(monster);
            }

            // The hero and each partner join only when their getState() is 1. Partners fill slots
            // 0 and 3 through partnerSlots, as in runBattle.
            int i1 = gameData.getState();
            if (i1 == 1) {
                battle.partyUnits[order[0]].setUnit(gameData);
                vector.addElement(gameData);
            }
            int partnerSlots[] = {
                1, 0, 3
            };
            int j2 = 0;
            Partner partners[] = gameData.getPartners();
            for (int k2 = 0; k2 < partners.length; k2++) {
                if (partners[k2].getState() != 1) {
                    continue;
                }
                j2++;
                battle.partyUnits[partnerSlots[j2]].setUnit(partners[k2]);
                vector.addElement(partners[k2]);
            }

            owner.screen.add(battle);
            Counter counter = battle.runBattle();
            owner.screen.removeById(battle.tag);
            owner.screen.add(owner);

            // On value 0 the reward lines are shown in a popup with displayTicks of 200, then the
            // popup is taken off by GAME_TIPS_ID.
            if (counter.value == 0) {
                Vector report = buildBattleReport(enemies, vector);
                GameTipsPopup popup = new GameTipsPopup();
                popup.displayTicks = 200;
                owner.screen.add(popup);
                popup.setTexts(report);
                owner.screen.takeAt(GameTipsPopup.GAME_TIPS_ID);
            } else if (counter.value == 1) {
                // A value-1 result at stages 24 or 25 does not end the game: partner 1 is restored
                // to full HP and the party is sent to zone 0 of 地牢. The return skips putting the
                // stashed entities back because a new scene has been opened.
                if (currentChapter.getStage() == 24 || currentChapter.getStage() == 25) {
                    gameData.getPartners()[1].setHp(gameData.getPartners()[1].getMaxHp());
                    // MP is refilled to its maximum, getMaxMp().
                    gameData.getPartners()[1].setMp(gameData.getPartners()[1].getMaxMp());
                    entryIndex = 0;
                    sceneManager.openScene("地牢", owner.screen);
                    return;
                } else {
                    gameOver();
                    return;
                }
            }
            // The hero's sprite is appended before the stashed entities are restored, and its
            // frame is reset to 0.
            owner.entities.addElement(gameData.getMapSprite());
            gameData.getMapSprite().setFrame(0);
            for (int k = 0; k < vector1.size(); k++) {
                owner.entities.addElement(vector1.elementAt(k));
            }

            vector.removeAllElements();
            owner.setVisible(true);
        }
    }

    /**
     * Builds the reward lines and applies them: experience i and coins j are summed over the
     * defeated monsters, then multiplied by getAttackBonus and getDefenseBonus before they are
     * paid out.
     */
    private Vector buildBattleReport(Vector vector, Vector vector1) {
        Vector tips = null;
        if (currentChapter.getStage() == 24 || currentChapter.getStage() == 25) {
            tips = new Vector();
            tips.addElement("使用飞毯可穿过战斗密集区");
        }
        int i = 0;
        int j = 0;
        Vector report = new Vector();
        for (int k = 0; k < vector.size(); k++) {
            Monster monster = (Monster)vector.elementAt(k);
            if (monster == null) {
                continue;
            }
            // Type-64 monsters give fixed rewards: 150 experience and 300 coins for the one named
            // 大灰狼, 600 experience and 900 coins for any other.
            if (monster.getType() == 64) {
                if (monster.getName().equals("大灰狼")) {
                    j += 300;
                    i += 150;
                } else {
                    j += 900;
                    i += 600;
                }
            } else {
                // Experience rises by level in groups of three, from 5 for levels 1 to 3 up to 80
                // for levels 25 to 27. Level 28 gives 100, and any other level gives 20.
                switch (monster.getLevel()) {
                    case 1:
                    case 2:
                    case 3:
                        i += 5;
                        break;
                    case 4:
                    case 5:
                    case 6:
                        i += 10;
                        break;
                    case 7:
                    case 8:
                    case 9:
                        i += 20;
                        break;
                    case 10:
                    case 11:
                    case 12:
                        i += 30;
                        break;
                    case 13:
                    case 14:
                    case 15:
                        i += 40;
                        break;
                    case 16:
                    case 17:
                    case 18:
                        i += 50;
                        break;
                    case 19:
                    case 20:
                    case 21:
                        i += 60;
                        break;
                    case 22:
                    case 23:
                    case 24:
                        i += 70;
                        break;
                    case 25:
                    case 26:
                    case 27:
                        i += 80;
                        break;
                    case 28:
                        i += 100;
                        break;
                    default:
                        i += 20;
                        break;
                }
                // Coins are added only when the roll is 7 or lower. The amount rises in groups of
                // five levels, from 20 up to 120, with 20 for any other level. Example: monsters
                // at levels 4 and 8, both passing the roll, give experience 10+20=30 and coins
                // 20+40=60, before the multipliers.
                int l = RandomUtil.randomRange(1, 11);
                if (l <= 7) {
                    switch (monster.getLevel()) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            j += 20;
                            break;
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                            j += 40;
                            break;
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                            j += 60;
                            break;
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                            j += 80;
                            break;
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                        case 25:
                            j += 100;
                            break;
                        case 26:
                        case 27:
                        case 28:
                        case 29:
                        case 30:
                            j += 120;
                            break;
                        default:
                            j += 20;
                            break;
                    }
                }
            }
        }

        int i1 = i * gameData.getAttackBonus();
        int j1 = j * gameData.getDefenseBonus();
        // When the coin total is zero only the experience line is added. Otherwise the coin line
        // comes first.
        if (j1 == 0) {
            report.addElement((new StringBuffer()).append("经验值：").append(i1).toString());
        } else {
            report.addElement((new StringBuffer()).append("金币：").append(j1).toString());
            report.addElement((new StringBuffer()).append("经验值：").append(i1).toString());
        }
        gameData.setCoins(gameData.getCoins() + j1);
        int k1 = gameData.getState();
        // The hero gains experience only with state 1 and canGrow true. Skills are refreshed
        // whenever levelUpWithExp returns nonzero, and a return of 30 adds the name line without
        // the new-level line.
        if (k1 == 1 && gameData.canGrow()) {
            gameData.setExp(gameData.getExp() + i1);
            int j2 = gameData.levelUpWithExp();
            if (j2 != 0) {
                PlayerData.refreshSkills(gameData);
                report.addElement(GameSettings.characterNames[0]);
                if (j2 != 30) {
                    report.addElement((new StringBuffer()).append("提升为：").append(gameData.getLevel()).append("级").toString());
                }
                if (gameData.getLevel() == 5) {
                    report.addElement("获得技能：爆裂轰炸");
                } else if (gameData.getLevel() == 14) {
                    report.addElement("获得技能：湮灭黑洞");
                }
            }
            for (int l2 = 0; l2 < vector.size(); l2++) {
                vector.removeAllElements();
            }

        }
        int i2 = currentChapter.getStage();
        int k2;
        // Outside stages 24 and 25 the loop starts at index 1, skipping the first entry, which
        // both callers fill with gameData when the hero fights. At those two stages it starts at
        // 0.
        if (i2 >= 24 && i2 <= 25) {
            k2 = 0;
        } else {
            k2 = 1;
        }
        for (int l2 = k2; l2 < vector1.size(); l2++) {
            Combatant monster2 = (Combatant)vector1.elementAt(l2);
            if (monster2 == null) {
                continue;
            }
            // Each partner that can grow gets the same multiplied experience as the hero. Its
            // skills are refreshed only when the level-up result is neither 0 nor 30.
            if (monster2.canGrow()) {
                monster2.setExp(monster2.getExp() + i1);
                int k3 = monster2.levelUpWithExp();
                if (k3 != 0) {
                    report.addElement(monster2.getName());
                    if (k3 != 30) {
                        report.addElement((new StringBuffer()).append("提升为：").append(monster2.getLevel()).append("级").toString());
                        Combatant.refreshSkills(monster2);
                    }
                    if (monster2.getLevel() == 5) {
                        if (monster2.getName().equals("小红帽")) {
                            report.addElement("获得技能：魔力闪光");
                        } else if (monster2.getName().equals("白雪")) {
                            report.addElement("获得技能：打扫卫生");
                        }
                    } else if (monster2.getLevel() == 14) {
                        if (monster2.getName().equals("小红帽")) {
                            report.addElement("获得技能：梦幻糖果");
                        } else if (monster2.getName().equals("白雪")) {
                            report.addElement("获得技能：爱心彩虹");
                        }
                    }
                }
            }
        }

        return report;
    }

    /**
     * Shows the game-over page and blocks until it closes, then removes the map and the page,
     * clears the player data and sound flags, and restarts through init.
     */
    public final void gameOver() {
        GameOverPage gameoverpage = new GameOverPage("游戏结束", "请再接再厉，勇闯难关", true);
        owner.screen.add(gameoverpage);
        gameoverpage.runLoop();
        owner.screen.takeAt(MapScene.MAP_KEY_HASH);
        owner.screen.removeById(gameoverpage.tag);
        gameData = null;
        GameSettings.soundEnabled = false;
        GameSettings.musicEnabled = false;
        sceneManager.init();
    }
    
    /**
     * Keeps mapX and mapY in step with the hero's position every frame, so a save or a reload uses
     * where the hero stands.
     */
    public void onKeyReleased() {
        // Resetting to frame 0 leaves the hero in its first frame once the key is released.
        gameData.getMapSprite().setFrame(0);
        gameData.setMapX(gameData.getMapSprite().getX());
        gameData.setMapY(gameData.getMapSprite().getY());
    }

    /**
     * Only one direction applies per call, checked in the order left, right, up, down. Holding
     * left and up moves the sprite 6 pixels left only, with sequence 2.
     */
    protected final void moveUnitByKey(MovingSprite movingsprite) {
        if (Screen.isKeyDown(Screen.keyLeft) || Screen.isKeyDown(Screen.key4)) {
            movingsprite.setSequence(2);
            movingsprite.nextFrame();
            owner.placeActor(movingsprite, -moveStep, 0);
        } else if (Screen.isKeyDown(Screen.keyRight)|| Screen.isKeyDown(Screen.key6)) {
            movingsprite.setSequence(3);
            movingsprite.nextFrame();
            owner.placeActor(movingsprite, moveStep, 0);
        } else if (Screen.isKeyDown(Screen.keyUp)|| Screen.isKeyDown(Screen.key2)) {
            movingsprite.setSequence(0);
            movingsprite.nextFrame();
            owner.placeActor(movingsprite, 0, -moveStep);
        } else if (Screen.isKeyDown(Screen.keyDown) || Screen.isKeyDown(Screen.key8)) {
            movingsprite.setSequence(1);
            movingsprite.nextFrame();
            owner.placeActor(movingsprite, 0, moveStep);
        }
    }

    /**
     * Buys item 4 and applies it only when purchaseItem returns non-null, then saves straight
     * away. A null result shows a message and changes nothing.
     */
    protected final void recruitPartner() {
        GameItem gameitem = GameItem.createItem(4);
        if (PayDialog.purchaseItem(gameitem, gameData, sceneManager) == null) {
            showMessage("随机存档请到商场进行开通。");
            return;
        }
        gameitem.applyTo(gameData);
        showMessage("你的人分享。");
        saveGame();
    }
    
    protected final void loadSpirit() {
        spirit = loadSprite("/image/spirit.sprite", "/image/spirit.png");
    }
    
    /**
     * Assumes loadSpirit has run and produced a sprite. Otherwise spirit is null here.
     */
    protected final void unloadSpirit() {
        spirit.release();
        spirit = null;
    }

    /**
     * Returns null when the image or the sprite data fails to load, after printing both paths.
     * Callers must allow for a null sprite.
     */
    protected final AnimatedSprite loadSprite(String spritePath, String imageName) {
        AnimatedSprite sprite = null;
        try {
            Image image = loadImage(imageName);
            ByteStreamReader reader = new ByteStreamReader(getClass().getResourceAsStream(spritePath));
            sprite = new AnimatedSprite(reader, image);
        } catch (Exception exception) {
            System.out.println((new StringBuffer()).append("（").append(spritePath).append("：").append(imageName).append("）初始化错误。").toString());
        }
        return sprite;
    }

    /**
     * A missing or unreadable image gives null instead of an exception.
     */
    private static Image loadImage(String s) {
        Image image;
        try {
            image = Image.createImage(s);
        } catch (IOException ioexception) {
            System.out.println((new StringBuffer()).append("（").append(s).append("）初始化错误。").toString());
            image = null;
        }
        return image;
    }

    /**
     * Moves the hero 6 pixels, the same distance as moveStep, against the facing of the matching
     * sequence in moveUnitByKey. Index 0, the up sequence, moves it down. Any other index only
     * resets the frame.
     */
    public static void nudgeHero(int index) {
        switch (index) {
            case 0:
                gameData.getMapSprite().setPosition(gameData.getMapSprite().getX(), gameData.getMapSprite().getY() + 6);
	            break;
            case 1:
                gameData.getMapSprite().setPosition(gameData.getMapSprite().getX(), gameData.getMapSprite().getY() - 6);
                break;
            case 2:
                gameData.getMapSprite().setPosition(gameData.getMapSprite().getX() + 6, gameData.getMapSprite().getY());
                break;
            case 3:
                gameData.getMapSprite().setPosition(gameData.getMapSprite().getX() - 6, gameData.getMapSprite().getY());
                break;
            default:
	            break;
        }
        gameData.getMapSprite().setFrame(0);
    }

    /**
     * Blocks until the popup closes. It uses the static display, so it must not run before runEvents
     * has set it.
     */
    public static void showMessage(String s) {
        GameTipsPopup popup = new GameTipsPopup();
        display.add(popup);
        popup.setText(s);
        display.removeById(popup.tag);
    }

    /**
     * Works like showMessage but shows several lines in one popup, and likewise needs display to
     * have been set by runEvents.
     */
    public static void showReport(Vector lines) {
        GameTipsPopup popup = new GameTipsPopup();
        display.add(popup);
        popup.setTexts(lines);
        display.removeById(popup.tag);
    }

    /**
     * Each row of ai gives the six Keyframe arguments in order. The direction animations map
     * directions 0 to 3 to sequences 0 to 3. The call blocks until the group's loop ends, then the
     * sprite is set to frame 0.
     */
    protected final void animatePath(MovingSprite movingsprite, int ai[][]) {
        ObjectGroup objectgroup = new ObjectGroup("move".hashCode());
        objectgroup.setVisible(true);
        movingsprite.startRoute();
        for (int i = 0; i < ai.length; i++) {
            movingsprite.getRoute().add(new Keyframe(ai[i][0], ai[i][1], ai[i][2], ai[i][3], ai[i][4], ai[i][5]));
            movingsprite.setDirectionAnim((byte)0, 0);
            movingsprite.setDirectionAnim((byte)1, 1);
            movingsprite.setDirectionAnim((byte)2, 2);
            movingsprite.setDirectionAnim((byte)3, 3);
        }

        objectgroup.addChild(movingsprite, false);
        owner.screen.add(objectgroup);
        objectgroup.runLoop();
        owner.screen.removeById(objectgroup.tag);
        movingsprite.setFrame(0);
    }

    /**
     * vector holds the sprites, vector1 holds each sprite's int[][] route at the same index, and
     * vector2, when given, holds a Boolean for each sprite that is passed to addChild.
     */
    protected final void animateGroupPath(Vector vector, Vector vector1, Vector vector2) {
        ObjectGroup objectgroup = new ObjectGroup("move".hashCode());
        objectgroup.setVisible(true);
        for (int i = 0; i < vector.size(); i++) {
            MovingSprite movingsprite = (MovingSprite)vector.elementAt(i);
            movingsprite.setDirectionAnim((byte)0, 0);
            movingsprite.setDirectionAnim((byte)1, 1);
            movingsprite.setDirectionAnim((byte)2, 2);
            movingsprite.setDirectionAnim((byte)3, 3);
            movingsprite.startRoute();
            int ai[][] = (int[][])vector1.elementAt(i);
            for (int j = 0; j < ai.length; j++) {
                movingsprite.getRoute().add(new Keyframe(ai[j][0], ai[j][1], ai[j][2], ai[j][3], ai[j][4], ai[j][5]));
            }

            if (vector2 == null) {
                objectgroup.addChild(movingsprite, false);
            	continue;
            }
            // A missing entry, or one that is not a Boolean, counts as false instead of stopping
            // the animation.
            boolean flag = false;
            try {
                flag = ((Boolean)vector2.elementAt(i)).booleanValue();
            }
            catch (Exception exception2) {
                flag = false;
            }
            objectgroup.addChild(movingsprite, flag);
        }

        owner.screen.add(objectgroup);
        // Without vector2 the group blocks until the moves end. With it, it blocks as well and
        // takes each pinned child out of the entity list as it reports.
        if (vector2 == null) {
            objectgroup.runLoop();
        } else {
            objectgroup.runLoop(owner.entities);
        }
        owner.screen.removeById(objectgroup.tag);
        for (int k = 0; k < vector.size(); k++) {
            AnimatedSprite sprite = (AnimatedSprite)vector.elementAt(k);
            sprite.setFrame(0);
        }

    }
    
    /**
     * Each effect is added both to the manager and to the map's entity list, so it is drawn for
     * the run. The manager repeats i times, and afterwards the effects are removed from the entity
     * list.
     */
    public final void playEffect(Vector vector, int i) {
        MovieManager moviemanager = new MovieManager();
        moviemanager.setRepeat(i);
        for (int j = 0; j < vector.size(); j++) {
            moviemanager.addEffect(vector.elementAt(j));
            owner.entities.addElement(vector.elementAt(j));
        }

        display.add(moviemanager);
        moviemanager.runLoop();
        display.removeById(MovieManager.managerId);
        for (int k = vector.size() - 1; k >= 0; k--) {
            owner.entities.removeElement(vector.elementAt(k));
        }

    }

    /**
     * Places one copy of the spirit sprite, in sequence 1, above each unit by subtracting the
     * frame height. A unit at (100,80) with frames 32 high gets its copy at (100,48). The repeat
     * count is fixed at 2.
     */
    public final void playEffectOnUnits(Vector vector, int i, int j) {
        MovieManager moviemanager = new MovieManager();
        moviemanager.setRepeat(2);
        Vector vector1 = new Vector();
        for (int l = 0; l < vector.size(); l++) {
            AnimatedSprite copy = new AnimatedSprite(spirit);
            copy.setSequence(1);
            AnimatedSprite unit = (AnimatedSprite)vector.elementAt(l);
            copy.setPosition(unit.getX(), unit.getY() - unit.frameSet.getFrameHeight());
            moviemanager.addEffect(copy);
            vector1.addElement(copy);
        }

        display.add(moviemanager);
        moviemanager.runLoop();
        display.removeById(MovieManager.managerId);
        for (int i1 = 0; i1 < vector1.size(); i1++) {
            owner.entities.removeElement(vector1.elementAt(i1));
        }

    }

    /**
     * The sprite is placed at (i, j), added to the entity list only while the manager runs k
     * repeats, then removed again.
     */
    public final void playEffectAt(AnimatedSprite sprite, int i, int j, int k) {
        sprite.setPosition(i, j);
        owner.entities.addElement(sprite);
        MovieManager moviemanager = new MovieManager();
        moviemanager.setRepeat(k);
        moviemanager.addEffect(sprite);
        display.add(moviemanager);
        moviemanager.runLoop();
        display.removeById(MovieManager.managerId);
        owner.entities.removeElement(sprite);
    }
}
