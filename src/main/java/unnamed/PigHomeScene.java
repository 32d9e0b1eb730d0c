/*
 * Runs the scripted events of the pigs' house map. update loads the map and builds the three pig
 * sprites from one loaded sprite, plus the sprite shown after a rest. Depending on the chapter
 * stage, it also adds a sleeping sprite, partner data and the spirit effect. runEvents branches on
 * the same stage into cutscenes that move sprites along paths, show dialog and advance the stage.
 * Some branches hand off to another scene, and a lost minigame or battle ends the game. onAction
 * sells a rest when any pig is activated, and onEnterZone leaves through zone 0. update must run
 * before runEvents, because the pig sprites and the spirit are created there.
 */
package unnamed;

import com.easy.fairytale.main.FairyTaleGame;
import java.util.Vector;

public final class PigHomeScene extends StoryScene {
    /**
     * Anchor sprite: placePigs puts it at (248,74), and the other pigs and the first spirit bubble
     * are positioned relative to it.
     */
    private MovingSprite leadPig;
    private MovingSprite secondPig;
    private MovingSprite thirdPig;
    /**
     * Only created in update when the stage is 31, so the stage 31 branch of runEvents depends on
     * that load.
     */
    private MovingSprite movingPig;
    /**
     * Actor, path and flag vectors for animateGroupPath, rebuilt before each group move; entries
     * at the same index belong together.
     */
    private Vector actorList;
    private Vector pathList;
    private Vector flagList;
    /**
     * Played at the player's position after a paid rest in onAction.
     */
    private AnimatedSprite mushroom;
    /**
     * Only loaded at stage 37; placed at (16,95) here and removed from the entities during the
     * stage 37 events.
     */
    private AnimatedSprite sleepingSprite;

    /**
     * Loads the map and sprites for the current stage, then sets the loading flag only after every
     * load step above has run.
     */
    public final void update() {
        super.update();
        owner.loadMapFile("/combinmap", "PigHomePart.map");
        owner.mapName = "猪猪家";
        // All three pigs share one loaded sprite; the second and third are built from leadPig
        // rather than from new files.
        this.leadPig = new MovingSprite(loadSprite("/npc/pig.sprite", "/npc/pig.png"));
        this.secondPig = new MovingSprite(leadPig);
        this.thirdPig = new MovingSprite(leadPig);
        this.mushroom = new AnimatedSprite(loadSprite("/skills/mushi_0.sprite", "/skills/zhanshi_0.png"));
        // At stage 37 both this block and case 37 below run, so initPartnerTwo is called before
        // initPartnerOne.
        if (currentChapter.getStage() == 37) {
            this.sleepingSprite = loadSprite("/npc/sleep.sprite", "/npc/sleep.png");
            sleepingSprite.setPosition(16, 95);
            sleepingSprite.setSequence(1);
            owner.entities.addElement(sleepingSprite);
            gameData.initPartnerTwo();
        }
        // Stages not listed load no pigs, partners or spirit here; runEvents then only places the
        // pigs in its default branch.
        switch (this.currentChapter.getStage()) {
            case 20:
            case 28:
            case 37:
                placePigs();
                gameData.initPartnerOne();
                loadSpirit();
                break;
            case 31:
                placePigs();
                this.movingPig = new MovingSprite(loadSprite("/npc/dhlMove.sprite", "/npc/dhlMove.png"));
                gameData.initPartnerOne();
                loadSpirit();
                break;
            default:
                break;
        }
        LoadingScreen.loaded = true;
    }

    /**
     * Only stores the game; all scene objects are created later in update.
     */
    public PigHomeScene(FairyTaleGame game) {
        this.game = game;
    }

    /**
     * Hides the owner first, so each branch has to make it visible again itself or leave through
     * another scene, a game over, or onEnterZone.
     */
    public final void runEvents() {
        super.runEvents();
        this.owner.setVisible(false);
        switch (this.currentChapter.getStage()) {
            case 20:
                placePigs();
                this.owner.entities.addElement(this.gameData.getPartners()[0].getMapSprite());
                // With leadPig at (248,74), partner 0 is placed at (248,114) and the player 20 to
                // its right at (268,114).
                this.gameData.getPartners()[0].getMapSprite().setPosition(this.leadPig.getX(), this.leadPig.getY() + 40);
                this.gameData.getMapSprite().setPosition(this.gameData.getPartners()[0].getMapSprite().getX() + 20, this.gameData.getPartners()[0].getMapSprite().getY());
                arrangeFormation(3);
                showDialog(-1, "猪大", "老二，先给两位准备点吃的，咕叽。", 5, false);
                // secondPig walks from its placePigs spot (228,74) to (176,71); the later path at
                // 79 brings it back to 20 left of leadPig.
                animatePath(this.secondPig, new int[][]{{this.secondPig.getX(), this.secondPig.getY(), 4, 4, 1, 0}, {176, 71, 4, 4, 0, 0}});
                showDialog(0, "雷亚斯", "我叫雷亚斯，这是小红帽。", 5, false);
                showDialog(-1, "猪大", "咕叽，I’m pig 1，这是我的两个兄弟，pig2和pig3。", 5, false);
                this.spirit.setSequence(3);
                playEffectAt(this.spirit, this.leadPig.getX(), this.leadPig.getY() - this.leadPig.frameSet.getFrameHeight(), 1);
                showDialog(-1, "猪大", "咕叽，雷亚斯，look you，好像不是我们这里的人啊。", 5, false);
                showDialog(0, "雷亚斯", "嗯，我的家乡在纽约，我也不知道自己是怎么来到这里的，只记得眼前一阵强光，醒来后就来到了这里。", 5, false);
                playEffectAt(this.spirit, this.leadPig.getX(), this.leadPig.getY() - this.leadPig.frameSet.getFrameHeight(), 1);
                playEffectAt(this.spirit, this.gameData.getMapSprite().getX(), this.gameData.getMapSprite().getY() - this.gameData.getMapSprite().frameSet.getFrameHeight(), 1);
                unloadSpirit();
                showDialog(-1, "猪大", "咕叽，纽约？从来没有听过！I know皇宫里有一面无所不知的魔镜，Maybe它知道纽约。", 5, false);
                animatePath(this.secondPig, new int[][]{{176, 71, 4, 4, 0, 0}, {this.leadPig.getX() - 20, this.leadPig.getY(), 4, 4, 3, 0}});
                showDialog(-1, "猪二", "咕叽，大哥，饭已经准备好了。", 5, true);
                // The popup is added to the display before its text is set, and it is removed by
                // its GAME_TIPS_ID afterwards.
                GameTipsPopup tip = new GameTipsPopup();
                display.add(tip);

                tip.setText("于此同时，在皇宫里发生着一起惊天大案");
                display.removeById(GameTipsPopup.GAME_TIPS_ID);

                // The map key element and partner 0's map sprite are cleared before the wipe, so
                // neither carries into the next scene.
                this.owner.screen.takeAt(MapScene.MAP_KEY_HASH);
                this.gameData.getPartners()[0].setMapSprite((MovingSprite)null);

                WipeScreen.showWipe(this.owner.screen, 0, false);

                // The stage and entryIndex are set before openScene so the palace scene starts
                // from stage 21 at entry 0.
                this.currentChapter.setStage(21);
                entryIndex = 0;
                sceneManager.openScene("皇宫", this.display);
                break;
            case 28:
                placePigs();
                this.owner.entities.addElement(this.gameData.getPartners()[0].getMapSprite());
                this.gameData.getPartners()[0].getMapSprite().setPosition(this.leadPig.getX(), this.leadPig.getY() + 40);
                this.gameData.getMapSprite().setPosition(this.gameData.getPartners()[0].getMapSprite().getX() + 20, this.gameData.getPartners()[0].getMapSprite().getY());
                arrangeFormation(1);
                showDialog(1, "小红帽", "来的正好。", 5, false);
                unloadSpirit();
                // Partner states and the player state are set before both walk to the centre of
                // zone 0.
                this.gameData.getPartners()[0].setState(1);
                this.gameData.getPartners()[1].setState(0);
                this.gameData.setState(1);

                this.actorList = new Vector();
                this.actorList.addElement(this.gameData.getPartners()[0].getMapSprite());
                this.actorList.addElement(this.gameData.getMapSprite());
                this.pathList = new Vector();
                this.pathList.addElement(new int[][]{{this.gameData.getPartners()[0].getMapSprite().getX(), this.gameData.getPartners()[0].getMapSprite().getY(), 4, 4, 0, 0}, {this.owner.zoneCenterX(0), this.owner.zoneCenterY(0), 4, 4, 1, 0}});
                this.pathList.addElement(new int[][]{{this.gameData.getMapSprite().getX(), this.gameData.getMapSprite().getY(), 4, 4, 0, 0}, {this.owner.zoneCenterX(0), this.owner.zoneCenterY(0), 3, 3, 1, 0}});

                this.flagList = new Vector();
                // One Boolean per actor in actorList order: true for partner 0 and false for the
                // player; other group moves pass null instead.
                this.flagList.addElement(new Boolean(true));
                this.flagList.addElement(new Boolean(false));

                animateGroupPath(this.actorList, this.pathList, this.flagList);

                // Stage 29 is stored before onEnterZone(0) opens the next scene, so that scene
                // already sees the new stage.
                this.currentChapter.setStage(29);

                onEnterZone(0);
                break;
            case 31:
                placePigs();
                this.owner.entities.addElement(this.gameData.getPartners()[0].getMapSprite());
                // Partner and player both start at the centre of zone 0, then the group move lifts
                // the partner 50 and the player 20 above it.
                this.gameData.getPartners()[0].getMapSprite().setPosition(this.owner.zoneCenterX(0), this.owner.zoneCenterY(0));
                this.gameData.getMapSprite().setPosition(this.owner.zoneCenterX(0), this.owner.zoneCenterY(0));

                this.actorList = new Vector();
                this.actorList.addElement(this.gameData.getPartners()[0].getMapSprite());
                this.actorList.addElement(this.gameData.getMapSprite());
                this.pathList = new Vector();
                this.pathList.addElement(new int[][]{{this.gameData.getPartners()[0].getMapSprite().getX(), this.gameData.getPartners()[0].getMapSprite().getY(), 5, 5, 1, 0}, {this.owner.zoneCenterX(0), this.owner.zoneCenterY(0) - 50, 5, 5, 1, 0}});
                this.pathList.addElement(new int[][]{{this.gameData.getMapSprite().getX(), this.gameData.getMapSprite().getY(), 4, 4, 1, 0}, {this.owner.zoneCenterX(0), this.owner.zoneCenterY(0) - 20, 4, 4, 1, 0}});

                animateGroupPath(this.actorList, this.pathList, null);

                arrangeFormation(1);
                showDialog(0, "雷亚斯", "快，快顶住门，不要让他进来。", 0, false);
                showMessage("打灰狼游戏，大灰狼随机出现在1-9的数字格子里，按数字键就击打大灰狼，如果3次未击中游戏结束。");
                // The minigame is added to the display, played, and then removed by its screenId
                // whether it was won or lost.
                WhackGame whack = new WhackGame();
                display.add(whack);
                // The value of play() is read after add returns and is used as the win
                // flag; if it is false, the game-over message plays and the scene stops.
                boolean won = whack.play();
                display.removeById(WhackGame.screenId);
                if (!won) {
                    showMessage("由于你的操作失误，小红帽不但没有救出外婆，反而被大灰狼吃掉，当然还包括可怜的三只小猪。");
                    gameOver();
                    break;
                }
                showMessage("成功阻止大灰狼进入小猪家，主角一行暂时安全了");

                // After the win, the stage advances through 32, 33 and 34 as the scene goes on.
                this.currentChapter.setStage(32);

                // The player's path has three waypoints: a horizontal step to 20 left of partner
                // 0, then a 5-pixel rise to the partner's height minus 5.
                animatePath(this.gameData.getMapSprite(), new int[][]{{this.gameData.getMapSprite().getX(), this.gameData.getMapSprite().getY(), 1, 1, 1, 0}, {this.gameData.getPartners()[0].getMapSprite().getX() - 20, this.gameData.getMapSprite().getY(), 1, 1, 2, 0}, {this.gameData.getPartners()[0].getMapSprite().getX() - 20, this.gameData.getPartners()[0].getMapSprite().getY() - 5, 4, 4, 0, 0}});
                showDialog(1, "小红帽", "嗯？怎么没有动静了，它该不会走了吧？", 5, false);
                showMessage("房顶传来一阵声音：哗啦哗啦~哗啦哗啦。");
                this.spirit.setSequence(1);
                playEffectAt(this.spirit, this.gameData.getMapSprite().getX(), this.gameData.getMapSprite().getY() - this.gameData.getMapSprite().frameSet.getFrameHeight(), 1);
                showDialog(0, "雷亚斯", "不好，它想从烟囱里进来。", 3, false);
                arrangeFormation(1);
                showDialog(0, "雷亚斯", "快！快把锅盖掀开。", 3, false);

                // The player walks back up 5, across to x=176, then to y=75 before the text wipe.
                animatePath(this.gameData.getMapSprite(), new int[][]{{this.gameData.getMapSprite().getX(), this.gameData.getMapSprite().getY() - 5, 4, 4, 1, 0}, {176, this.gameData.getMapSprite().getY(), 4, 4, 2, 0}, {176, 75, 4, 4, 0, 0}});
                this.currentChapter.setStage(33);


                this.currentChapter.setStage(34);

                // Four sprites and four points are paired by index for the text wipe; each point
                // holds a position and a third value.
                Vector sprites = new Vector();
                sprites.addElement(this.gameData.getPartners()[0].getMapSprite());
                sprites.addElement(this.leadPig);
                sprites.addElement(this.secondPig);
                sprites.addElement(this.thirdPig);
                Vector points = new Vector();
                points.addElement(new int[]{this.gameData.getMapSprite().getX() - 20, this.gameData.getMapSprite().getY(), 0});
                points.addElement(new int[]{this.gameData.getMapSprite().getX() + 20, this.gameData.getMapSprite().getY(), 0});
                points.addElement(new int[]{this.leadPig.getX() - 20, this.leadPig.getY(), 2});
                points.addElement(new int[]{this.leadPig.getX() - 20, this.secondPig.getY() - 20, 2});
                WipeScreen.showTextWipeWithWidgets(this.display, 0, "大灰狼钻进了小猪家的烟囱，可是……", sprites, points);

                // movingPig appears 15 above the player once the wipe ends; this line needs the
                // sprite created in update for stage 31.
                this.movingPig.setPosition(this.gameData.getMapSprite().getX(), this.gameData.getMapSprite().getY() - 15);
                this.movingPig.setSequence(1);
                this.owner.entities.addElement(this.movingPig);

                showDialog(-1, "大灰狼", "啊！！烫死我了！", 5, false);
                unloadSpirit();

                // Six actors with six index-matched paths: partner, player and leadPig move 50
                // down, the other two pigs 50 right, and movingPig 30 down.
                this.actorList = new Vector();
                this.actorList.addElement(this.gameData.getPartners()[0].getMapSprite());
                this.actorList.addElement(this.gameData.getMapSprite());

                this.actorList.addElement(this.leadPig);
                this.actorList.addElement(this.secondPig);
                this.actorList.addElement(this.thirdPig);
                this.actorList.addElement(this.movingPig);
                this.pathList = new Vector();


                this.pathList.addElement(new int[][]{{this.gameData.getPartners()[0].getMapSprite().getX(), this.gameData.getPartners()[0].getMapSprite().getY(), 4, 4, 0, 0}, {this.gameData.getPartners()[0].getMapSprite().getX(), this.gameData.getPartners()[0].getMapSprite().getY() + 50, 4, 4, 0, 0}});
                this.pathList.addElement(new int[][]{{this.gameData.getMapSprite().getX(), this.gameData.getMapSprite().getY(), 4, 4, 0, 0}, {this.gameData.getMapSprite().getX(), this.gameData.getMapSprite().getY() + 50, 4, 4, 0, 0}});
                this.pathList.addElement(new int[][]{{this.leadPig.getX(), this.leadPig.getY(), 4, 4, 0, 0}, {this.leadPig.getX(), this.leadPig.getY() + 50, 4, 4, 0, 0}});
                this.pathList.addElement(new int[][]{{this.secondPig.getX(), this.secondPig.getY(), 4, 4, 2, 0}, {this.secondPig.getX() + 50, this.secondPig.getY(), 4, 4, 2, 0}});
                this.pathList.addElement(new int[][]{{this.thirdPig.getX(), this.thirdPig.getY(), 4, 4, 2, 0}, {this.thirdPig.getX() + 50, this.thirdPig.getY(), 4, 4, 2, 0}});
                this.pathList.addElement(new int[][]{{this.movingPig.getX(), this.movingPig.getY(), 4, 4, 1, 0}, {this.movingPig.getX(), this.movingPig.getY() + 30, 4, 4, 1, 0}});

                animateGroupPath(this.actorList, this.pathList, null);


                // movingPig is placed 30 above the player before the battle starts.
                this.movingPig.setPosition(this.gameData.getMapSprite().getX(), this.gameData.getMapSprite().getY() - 30);
                showDialog(-1, "大灰狼", "我要吃了你们！！", 5, true);
                Monster bigWolf = new Monster(64, "大灰狼1", this.gameData);
                Vector enemies = new Vector();
                enemies.addElement(bigWolf);

                // Partner 0's map sprite leaves the entities during the battle; after a win,
                // initPartnerOne runs and the sprite is added back 20 left of the player.
                this.owner.entities.removeElement(this.gameData.getPartners()[0].getMapSprite());

                // A null result from runBattle is treated as a loss and ends the game.
                if ((runBattle(enemies, true)) == null) {
                    showMessage("主角在穿越童话之后被著名的大灰狼饱餐。直接导致小红帽、小红帽外婆、三只小猪的死亡");
                    gameOver();
                    break;
                }
                this.gameData.initPartnerOne();
                this.owner.entities.addElement(this.gameData.getPartners()[0].getMapSprite());
                this.gameData.getPartners()[0].getMapSprite().setPosition(this.gameData.getMapSprite().getX() - 20, this.gameData.getMapSprite().getY());
                // movingPig is taken off the map only after the battle is won.
                this.owner.entities.removeElement(this.movingPig);
                showDialog(1, "小红帽", "外婆，我为您报仇了。", 4, false);

                this.actorList = new Vector();

                this.actorList.addElement(this.leadPig);
                this.actorList.addElement(this.secondPig);
                this.actorList.addElement(this.thirdPig);
                this.pathList = new Vector();

                // The pigs regroup 30 above the player: leadPig at the player's x after a vertical
                // then horizontal leg, secondPig 20 left, thirdPig 20 right.
                this.pathList.addElement(new int[][]{{this.leadPig.getX(), this.leadPig.getY(), 4, 4, 0, 0}, {this.leadPig.getX(), this.gameData.getMapSprite().getY() - 30, 4, 4, 2, 0}, {this.gameData.getMapSprite().getX(), this.gameData.getMapSprite().getY() - 30, 4, 4, 1, 0}});
                this.pathList.addElement(new int[][]{{this.secondPig.getX(), this.secondPig.getY(), 4, 4, 0, 0}, {this.gameData.getMapSprite().getX() - 20, this.gameData.getMapSprite().getY() - 30, 4, 4, 1, 0}});
                this.pathList.addElement(new int[][]{{this.thirdPig.getX(), this.thirdPig.getY(), 4, 4, 0, 0}, {this.gameData.getMapSprite().getX() + 20, this.gameData.getMapSprite().getY() - 30, 4, 4, 1, 0}});

                animateGroupPath(this.actorList, this.pathList, null);

                showDialog(-1, "猪二", "雷亚斯，下面你有什么打算吗？咕叽。", 5, false);
                showDialog(0, "雷亚斯", "我得想个办法进入皇宫，找到那面魔镜。", 5, false);
                showDialog(-1, "猪二", "咕叽，从这里出去，过了迷雾森林就看到童话城了,皇宫就在童话城里。", 5, true);

                this.currentChapter.hint = "前往童话城找魔镜，出猪猪家一直向东走，到迷雾森林向北就到了";
                gatherPartners();
                // Stage 34 is set again here after gatherPartners(), which means later visits
                // fall through to the default case.
                this.currentChapter.setStage(34);


                this.owner.setVisible(true);
                break;
            case 37:
                if (this.gameData.getPartners()[1].getState() == 0) {
                    // Partner 1's map sprite sits at (31,124), so the player walks from zone 0 to
                    // 30 right and 5 above it, at (61,119).
                    this.gameData.getPartners()[1].getMapSprite().setPosition(31, 124);
                    animatePath(this.gameData.getMapSprite(), new int[][]{{this.owner.zoneCenterX(0), this.owner.zoneCenterY(0), 3, 3, 0, 0}, {this.gameData.getPartners()[1].getMapSprite().getX() + 30, this.gameData.getPartners()[1].getMapSprite().getY() - 5, 3, 3, 2, 0}});
                    // leadPig, thirdPig and partner 0 all start on the player; the group move then
                    // sends leadPig to 30 above partner 1, thirdPig to 30 below, and partner 0 20
                    // down.
                    this.leadPig.setPosition(this.gameData.getMapSprite().getX(), this.gameData.getMapSprite().getY());
                    this.thirdPig.setPosition(this.gameData.getMapSprite().getX(), this.gameData.getMapSprite().getY());
                    this.gameData.getPartners()[0].getMapSprite().setPosition(this.gameData.getMapSprite().getX(), this.gameData.getMapSprite().getY());
                    this.owner.entities.addElement(this.leadPig);
                    this.owner.entities.addElement(this.thirdPig);
                    this.owner.entities.addElement(this.gameData.getPartners()[0].getMapSprite());
                    this.actorList = new Vector();
                    this.actorList.addElement(this.leadPig);
                    this.actorList.addElement(this.thirdPig);
                    this.actorList.addElement(this.gameData.getPartners()[0].getMapSprite());
                    this.pathList = new Vector();
                    this.pathList.addElement(new int[][]{{this.leadPig.getX(), this.leadPig.getY(), 4, 4, 0, 0}, {this.gameData.getMapSprite().getX(), this.gameData.getPartners()[1].getMapSprite().getY() - 30, 4, 4, 0, 0}, {this.gameData.getPartners()[1].getMapSprite().getX(), this.gameData.getPartners()[1].getMapSprite().getY() - 30, 4, 4, 1, 0}});
                    this.pathList.addElement(new int[][]{{this.thirdPig.getX(), this.thirdPig.getY(), 4, 4, 0, 0}, {this.gameData.getMapSprite().getX(), this.gameData.getPartners()[1].getMapSprite().getY() + 30, 4, 4, 1, 0}, {this.gameData.getPartners()[1].getMapSprite().getX(), this.gameData.getPartners()[1].getMapSprite().getY() + 30, 4, 4, 0, 0}});
                    this.pathList.addElement(new int[][]{{this.gameData.getMapSprite().getX(), this.gameData.getMapSprite().getY(), 4, 4, 0, 0}, {this.gameData.getMapSprite().getX(), this.gameData.getMapSprite().getY() + 20, 4, 4, 2, 0}});
                    animateGroupPath(this.actorList, this.pathList, null);
                    showDialog(2, "白雪公主", "这，这是哪？是您救了我？", 3, false);
                    showDialog(1, "小红帽", "是我和雷亚斯救了你，我叫小红帽，姐姐，你叫什么名字？", 5, false);
                    showDialog(2, "白雪公主", "我叫白雪。", 5, false);
                    showDialog(1, "小红帽", "姐姐，刚刚听那两个卫兵叫你公主，你怎么会被他们追杀呢？", 5, false);
                    showDialog(2, "白雪公主", "我的母后为了变成世界上最美的女人，想要把我杀死。", 5, false);
                    arrangeFormation(1);
                    showDialog(1, "小红帽", "这太过份了。", 5, false);
                    // A fresh secondPig is built from leadPig, added at the centre of zone 0 and
                    // made the current unit while it walks in below the player.
                    this.secondPig = new MovingSprite(this.leadPig);
                    this.owner.entities.addElement(this.secondPig);
                    this.secondPig.setPosition(this.owner.zoneCenterX(0), this.owner.zoneCenterY(0));
                    setCurrentUnit(this.secondPig);
                    // The sleeping sprite is replaced by partner 1's map sprite at x=52 with
                    // sequence 3.
                    this.owner.entities.removeElement(this.sleepingSprite);
                    this.gameData.getPartners()[1].getMapSprite().setSequence(3);
                    this.gameData.getPartners()[1].getMapSprite().setPosition(52, this.gameData.getPartners()[1].getMapSprite().getY());
                    this.owner.entities.addElement(this.gameData.getPartners()[1].getMapSprite());
                    // Player and partner 0 both shift 14 right so they keep their spacing next to
                    // the moved partner 1.
                    this.gameData.getMapSprite().setPosition(this.gameData.getMapSprite().getX() + 14, this.gameData.getMapSprite().getY());
                    this.gameData.getPartners()[0].getMapSprite().setPosition(this.gameData.getPartners()[0].getMapSprite().getX() + 14, this.gameData.getPartners()[0].getMapSprite().getY());
                    animatePath(this.secondPig, new int[][]{{this.secondPig.getX(), this.secondPig.getY(), 3, 3, 0, 0}, {this.gameData.getMapSprite().getX(), this.gameData.getMapSprite().getY() + 40, 3, 3, 0, 0}});
                    showDialog(-1, "猪二", "咕叽，雷亚斯，村里的那个小矮人能把你们送进皇宫去。", 5, false);
                    showDialog(2, "白雪公主", "怎么！你们要去皇宫？", 3, false);
                    showDialog(1, "小红帽", "是啊，雷亚斯要去皇宫找那个魔镜。", 5, false);
                    showDialog(2, "白雪公主", "你们要那个镜子干嘛？", 3, false);
                    this.spirit.setSequence(3);
                    playEffectAt(this.spirit, this.gameData.getMapSprite().getX(), this.gameData.getMapSprite().getY(), 1);
                    playEffectAt(this.spirit, this.gameData.getPartners()[1].getMapSprite().getX(), this.gameData.getPartners()[1].getMapSprite().getY() - 25, 1);
                    unloadSpirit();
                    showDialog(2, "白雪公主", "原来是这样啊！是你们救了我，我一定要帮你们，我知道魔镜在哪，而且只有和我那个女人才能使用它。", 5, false);
                    showDialog(0, "雷亚斯", "好，我们一起去。", 1, false);
                    this.gameData.getPartners()[1].setState(1);
                    showDialog(0, "雷亚斯", "那个小矮人在哪？", 1, false);
                    showDialog(-1, "猪二", "他就在村口发呆。咕叽。", 5, false);
                    gatherPartners();
                    // After gatherPartners, both partners' map sprites are cleared and the current
                    // unit returns to the player before play resumes.
                    this.gameData.getPartners()[0].setMapSprite((MovingSprite)null);
                    this.gameData.getPartners()[1].setMapSprite((MovingSprite)null);
                    setCurrentUnit(this.gameData.getMapSprite());
                    showMessage("白雪公主加入队伍");
                    showMessage("去村庄找发呆的小矮人。");

                    this.currentChapter.hint = "去村庄找发呆的小矮人。";
                    // Stage 38 is stored before the owner is shown again, so a later runEvents
                    // call takes the default branch.
                    this.currentChapter.setStage(38);

                    this.owner.setVisible(true);
                }

                break;
            default:
                // Any other stage just places the pigs with the owner hidden, then shows it again.
                this.owner.setVisible(false);
                placePigs();
                this.owner.setVisible(true);
                break;
        }
    }

    /**
     * Plays one effect with five bubbles built from the shared spirit: the spirit itself over
     * leadPig, and four copies over secondPig, thirdPig, the player and partner 0. Each bubble
     * sits at its sprite's x and at y minus the sprite's frame height; for example, leadPig at
     * (248,74) with a frame height of 30 gets its bubble at (248,44). The spirit must be loaded
     * and partner 0 must have a map sprite. Only the copies are released; the shared spirit keeps
     * the leadPig position and the new sequence.
     */
    private void arrangeFormation(int sequence) {
        Vector sprites = new Vector();
        this.spirit.setPosition(this.leadPig.getX(), this.leadPig.getY() - this.leadPig.frameSet.getFrameHeight());
        this.spirit.setSequence(sequence);
        AnimatedSprite spirit2 = new AnimatedSprite(this.spirit);
        spirit2.setPosition(this.secondPig.getX(), this.secondPig.getY() - this.secondPig.frameSet.getFrameHeight());
        spirit2.setSequence(sequence);
        AnimatedSprite spirit3 = new AnimatedSprite(this.spirit);
        spirit3.setPosition(this.thirdPig.getX(), this.thirdPig.getY() - this.thirdPig.frameSet.getFrameHeight());
        spirit3.setSequence(sequence);
        AnimatedSprite spirit5 = new AnimatedSprite(this.spirit);
        spirit5.setPosition(this.gameData.getMapSprite().getX(), this.gameData.getMapSprite().getY() - this.gameData.getMapSprite().frameSet.getFrameHeight());
        spirit5.setSequence(sequence);
        AnimatedSprite spirit4 = new AnimatedSprite(this.spirit);
        spirit4.setPosition(this.gameData.getPartners()[0].getMapSprite().getX(), this.gameData.getPartners()[0].getMapSprite().getY() - this.gameData.getPartners()[0].getMapSprite().frameSet.getFrameHeight());
        spirit4.setSequence(sequence);
        sprites.addElement(this.spirit);
        sprites.addElement(spirit2);
        sprites.addElement(spirit3);
        sprites.addElement(spirit5);
        sprites.addElement(spirit4);
        playEffect(sprites, 2);
        // The vector is emptied before the copies are released, so it holds no released sprites.
        sprites.removeAllElements();
        spirit2.release();
        spirit3.release();
        spirit5.release();
        spirit4.release();
    }

    /**
     * Puts the pigs in a row 20 apart, at (228,74), (248,74) and (268,74), sets each to sequence 1
     * and adds all three to the owner's entities.
     */
    private void placePigs() {
        this.leadPig.setPosition(248, 74);
        this.secondPig.setPosition(this.leadPig.getX() - 20, this.leadPig.getY());
        this.thirdPig.setPosition(this.leadPig.getX() + 20, this.leadPig.getY());

        this.leadPig.setSequence(1);
        this.secondPig.setSequence(1);
        this.thirdPig.setSequence(1);

        this.owner.entities.addElement(this.leadPig);
        this.owner.entities.addElement(this.secondPig);
        this.owner.entities.addElement(this.thirdPig);
    }

    /**
     * Reacts only when the entity equals one of the three pigs; any other entity returns right
     * after the superclass handling.
     */
    public final void onAction(Entity e) {
        super.onAction(e);
        if (!e.equals(this.leadPig))
            if (!e.equals(this.secondPig))
                if (!e.equals(this.thirdPig)) return;
        this.owner.setVisible(false);
        showDialog(-1, "猪X", "咕叽，你想休息一下吗？", 5, false);
        // The choice dialog's tag comes from the string's hashCode and is used to remove it from
        // the screen afterwards.
        ChoiceDialog choice = new ChoiceDialog("HaveRest".hashCode());
        this.owner.screen.add(choice);
        int selection = choice.showChoices("休息一会;等下休息");
        this.owner.screen.removeById(choice.tag);
        // Only the first option, index 0, leads to a rest; any other selection just shows the
        // owner again.
        if (selection == 0)
            if (this.gameData.getCoins() < 150) {
                showDialog(-1, "猪大", "雷亚斯啊，我们兄弟三个不赊账的。150G才可以休息一次。", 5, false);
                this.owner.setVisible(true);
                return;
            } else {
                // The leader and party members with 0 HP are skipped, so resting never revives
                // anyone; the heal fills HP and MP.
                if (this.gameData.getHp() > 0) {
                    this.gameData.setHp(this.gameData.getMaxHp());
                    this.gameData.setMp(this.gameData.getMaxMp());
                }
                // Partners whose state is 0 are skipped as well as those at 0 HP.
                for (Partner boy : this.gameData.getPartners()) {
                    if (boy.getState() != 0 && boy.getHp() > 0) {
                        boy.setHp(boy.getMaxHp());
                        boy.setMp(boy.getMaxMp());
                    }
                }
                this.gameData.setCoins(this.gameData.getCoins() - 150);
                playEffectAt(this.mushroom, this.gameData.getMapSprite().getX(), this.gameData.getMapSprite().getY(), 1);
                showDialog(-1, "猪大", "呵~~休息后感觉状态不错了吧，以后可要经常来哦！", 5, false);
                showMessage("在三只小猪家休息，消耗150G。");
                this.owner.setVisible(true);
                this.owner.setVisible(true);
                return;
            }
        this.owner.setVisible(true);
    }


    /**
     * Only zone 0 is handled: it sets entryIndex to 4 before opening the lawn scene through the
     * game, and any other zone is ignored.
     */
    public final void onEnterZone(int zone) {
        if (zone == 0) {
            this.entryIndex = 4;
            this.game.openScene("小草坪", this.owner.screen);
        }
    }
}
