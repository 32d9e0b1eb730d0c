/*
 * Runs the dungeon map's story for chapters 22 to 25 and its save point, as a StoryScene that
 * drives an owner map through its entity list, focus target, visibility and screen. update loads
 * the map, adds the save point and builds the sprites the current chapter needs; runEvents then
 * plays that chapter's cutscene or places the princess, who is partner 1. In chapters 22 to 25 the
 * held keys move the princess through owner.placeActor. Zone 1 offers a paid rescue that plays the
 * girl's cutscene and sets the chapter to 24, and zone 0 opens another scene. The chapter number
 * is shared state: runEvents, update and the key handlers all switch on it, so setStage decides
 * which branch runs next.
 */
package unnamed;

import java.util.Vector;

import com.easy.fairytale.main.FairyTaleGame;

/**
 * PrisonScene -- dungeon map with the chapter 22 to 25 events and a save point
 */
public final class PrisonScene extends StoryScene
{

    /**
     * Added to the owner's screen for the chapter 22 cutscene and removed again by its sceneKey
     * once the soldiers have walked off.
     */
    private WindowCloseTransition dialogBox;
    /**
     * Soldier pair, created only by update in chapter 22, walked out of the cell in runEvents and
     * then released.
     */
    private MovingSprite soldierSprite;
    private MovingSprite companionSprite;
    /**
     * Created by update only in chapters 22 and 23, so in chapters 24 and 25 it stays null.
     */
    private MovingSprite girlSprite;
    /**
     * Rebuilt on every update and matched by equals in onAction to open the save prompt.
     */
    private AnimatedSprite savePointNpc;

    public PrisonScene(FairyTaleGame game)
    {
        // The game is kept so that onEnterZone can open the next scene through it.
        this.game = game;
    }

    // ------------------------------------------------------------------
    // runEvents -- chapter-triggered cutscenes
    // ------------------------------------------------------------------
    public final void runEvents()
    {
        // The base events run first, and only then is the chapter's own case chosen.
        super.runEvents();

        switch (currentChapter.getStage())
        {
            case 22:
                // =============================================
                // CHAPTER 22 -- guards lock the princess up
                // =============================================
                gameData.getPartners()[0].setState(0);
                // In this cutscene partner 1, the princess, is the only one set to state 1. The
                // player's own map sprite is taken off the map and the owner is hidden while the
                // scripted steps run.
                gameData.getPartners()[1].setState(1);
                gameData.setState(0);
                owner.entities.removeElement(gameData.getMapSprite());
                owner.setVisible(false);

                // Princess (partner[1]) appears standing
                onAction(gameData.getPartners()[1].getMapSprite());
                owner.setFocusTarget(gameData.getPartners()[1].getMapSprite());
                // The transition is put on the screen and its loop runs before the princess is
                // placed, so she is added at (159, 137) only after that loop has returned.
                owner.screen.add(dialogBox);
                dialogBox.runLoop();

                gameData.getPartners()[1].getMapSprite().setSequence(1);
                gameData.getPartners()[1].getMapSprite().setPosition(159, 137);
                owner.entities.addElement(gameData.getPartners()[1].getMapSprite());

                showDialog(-1, "卫兵", "公主，你就好好呆着吧！", stepCount, false);
                // After the guard's line the princess is lifted 25 pixels. From (159, 137) that
                // puts her at (159, 112).
                gameData.getPartners()[1].getMapSprite()
                        .setPosition(gameData.getPartners()[1].getMapSprite().getX(),
                                      gameData.getPartners()[1].getMapSprite().getY() - 25);
                showDialog(2, GameSettings.characterNames[2], "哼！", 0, false);

                // Soldiers walk away
                Vector spriteList = new Vector();
                // The two lists line up by index: the first path belongs to soldierSprite and the
                // second to companionSprite, so both walk together.
                spriteList.addElement(soldierSprite);
                spriteList.addElement(companionSprite);

                Vector pathList = new Vector();
                // Each row begins with an x and a y, and the first row repeats the soldier's
                // current spot. The walk is straight down to y 184 with x unchanged.
                pathList.addElement(new int[][] {
                    { soldierSprite.getX(), soldierSprite.getY(), 1, 1, 1, 0 },
                    { soldierSprite.getX(), 184, 1, 1, 1, 0 }
                });
                pathList.addElement(new int[][] {
                    { companionSprite.getX(), companionSprite.getY(), 1, 1, 1, 0 },
                    { companionSprite.getX(), 184, 1, 1, 1, 0 }
                });
                animateGroupPath(spriteList, pathList, null);

                // Once off screen the soldiers leave the entity list, so the map no longer draws
                // or collides with them.
                owner.entities.removeElement(soldierSprite);
                owner.entities.removeElement(companionSprite);
                owner.screen.removeById(WindowCloseTransition.sceneKey);

                WipeScreen.showTextWipe(owner.screen, 0, "卫兵离开，只剩下无助的白雪公主");
                soldierSprite.release();
                companionSprite.release();
                // The soldiers are dropped after their release. Nothing else in this class
                // reads these fields once chapter 22 has run.
                soldierSprite = null;
                companionSprite = null;

                // Princess looks around nervously
                animatePath(gameData.getPartners()[1].getMapSprite(), new int[][] {
                    { gameData.getPartners()[1].getMapSprite().getX(),
                      gameData.getPartners()[1].getMapSprite().getY(),
                      1, 1, 1, 5 },
                    { gameData.getPartners()[1].getMapSprite().getX() - 20,
                      gameData.getPartners()[1].getMapSprite().getY(),
                      1, 1, 2, 5 },
                    { gameData.getPartners()[1].getMapSprite().getX() + 20,
                      gameData.getPartners()[1].getMapSprite().getY(),
                      1, 1, 3, 5 },
                    { gameData.getPartners()[1].getMapSprite().getX() - 20,
                      gameData.getPartners()[1].getMapSprite().getY(),
                      1, 1, 1, 5 }
                });

                showDialog(2, GameSettings.characterNames[2],
                        "这可怎么办？我必需要见到父皇。", 4, false);
                // The hint is set for chapter 23 before the stage is changed.
                currentChapter.hint = "等待奇迹的出现";
                // Changing the chapter here means the next runEvents call runs the chapter 23 setup
                // instead of replaying this cutscene.
                currentChapter.setStage(23);
                owner.setVisible(true);
                break;

            case 23:
                // =============================================
                // CHAPTER 23 -- princess placed in her cell
                // =============================================
                onAction(gameData.getPartners()[1].getMapSprite());
                // Chapters 23 to 25 repeat one setup: focus on the princess, take the player's
                // sprite off the map and re-add her at a fixed spot using sequence 1. Only the
                // position changes: (162, 112), (169, 283) or (47, 107).
                owner.setFocusTarget(gameData.getPartners()[1].getMapSprite());
                owner.entities.removeElement(gameData.getMapSprite());
                gameData.getPartners()[1].getMapSprite().setPosition(162, 112);
                gameData.getPartners()[1].getMapSprite().setSequence(1);
                owner.entities.addElement(gameData.getPartners()[1].getMapSprite());
                owner.setVisible(true);
                break;

            case 24:
                // =============================================
                // CHAPTER 24 -- princess placed outside the cell
                // =============================================
                onAction(gameData.getPartners()[1].getMapSprite());
                owner.setFocusTarget(gameData.getPartners()[1].getMapSprite());
                owner.entities.removeElement(gameData.getMapSprite());
                gameData.getPartners()[1].getMapSprite().setPosition(169, 283);
                gameData.getPartners()[1].getMapSprite().setSequence(1);
                owner.entities.addElement(gameData.getPartners()[1].getMapSprite());
                owner.setVisible(true);
                break;

            case 25:
                // =============================================
                // CHAPTER 25 -- princess placed near the exit with a hint
                // =============================================
                onAction(gameData.getPartners()[1].getMapSprite());
                owner.setFocusTarget(gameData.getPartners()[1].getMapSprite());
                owner.entities.removeElement(gameData.getMapSprite());
                gameData.getPartners()[1].getMapSprite().setPosition(47, 107);
                gameData.getPartners()[1].getMapSprite().setSequence(1);
                owner.entities.addElement(gameData.getPartners()[1].getMapSprite());
                // The owner stays hidden while the chapter 25 hint dialog plays and is shown again
                // right after it.
                owner.setVisible(false);

                showDialog(2, GameSettings.characterNames[2],
                        "外面的房间人太多了。得想个办法。刚才宫女说按9键就可以直接过去的。", 5, false);
                owner.setVisible(true);
                break;
        }
    }

    // ------------------------------------------------------------------
    // onKeyPressed -- girl sprite follows the princess on key input
    // ------------------------------------------------------------------
    public final void onKeyPressed()
    {
        // The base key handling runs first, and the girl is then repositioned next to the
        // princess.
        super.onKeyPressed();

        if (girlSprite != null)
        {
            // The girl goes on the side opposite the key: pressing left puts her at the princess's
            // x + moveStep, so she trails behind. Right uses x - moveStep, and up and down mirror
            // this on y.
            if (Screen.isKeyDown(Screen.keyLeft) || Screen.isKeyDown(Screen.key4))
            {
                girlSprite.setPosition(
                    gameData.getPartners()[1].getMapSprite().getX() + moveStep,
                    gameData.getPartners()[1].getMapSprite().getY());
            }
            else if (Screen.isKeyDown(Screen.keyRight) || Screen.isKeyDown(Screen.key6))
            {
                girlSprite.setPosition(
                    gameData.getPartners()[1].getMapSprite().getX() - moveStep,
                    gameData.getPartners()[1].getMapSprite().getY());
            }
            else if (Screen.isKeyDown(Screen.keyUp) || Screen.isKeyDown(Screen.key2))
            {
                // Vertical offsets use moveStep << 1, twice the horizontal offset. With moveStep 6
                // that is 12 pixels up or down, against 6 sideways.
                girlSprite.setPosition(
                    gameData.getPartners()[1].getMapSprite().getX(),
                    gameData.getPartners()[1].getMapSprite().getY() + (moveStep << 1));
            }
            else if (Screen.isKeyDown(Screen.keyDown) || Screen.isKeyDown(Screen.key8))
            {
                girlSprite.setPosition(
                    gameData.getPartners()[1].getMapSprite().getX(),
                    gameData.getPartners()[1].getMapSprite().getY() - (moveStep << 1));
            }
        }
    }

    // ------------------------------------------------------------------
    // update -- initial scene setup (load map, save point, chapter sprites)
    // ------------------------------------------------------------------
    public final void update()
    {
        // The base update runs before the map loads. The owner's map file and its entity list have
        // to be in place before any sprite is added to that list.
        super.update();
        owner.loadMapFile("/combinmap", "diLao.map");
        // This name is stored on the owner's mapName field.
        owner.mapName = "地牢";

        // The save point is added in every chapter, so onAction can always find it as savePointNpc.
        savePointNpc = new LoopingMovingSprite(this,
            loadSprite("/npc/savepoint.sprite", "/npc/savepoint.png"));
        // The save point always sits at (70, 80).
        savePointNpc.setPosition(70, 80);
        owner.entities.addElement(savePointNpc);

        switch (currentChapter.getStage())
        {
            case 22:
                gameData.initPartnerTwo();
                dialogBox = new WindowCloseTransition();
                // companionSprite is built from a copy of the soldier's frames instead of loading
                // the soldier files a second time.
                soldierSprite = new MovingSprite(
                    loadSprite("/npc/soldier.sprite", "/npc/soldier.png"));
                companionSprite = new MovingSprite(soldierSprite.copy());
                girlSprite = new MovingSprite(
                    loadSprite("/npc/girl.sprite", "/npc/girl.png"));
                // Chapters 22 and 23 both load the spirit effect, because the rescue in onEnterZone
                // plays it and then unloads it.
                loadSpirit();

                // Both soldiers start on the same row, 25 pixels apart, and use sequence 0.
                soldierSprite.setPosition(146, 143);
                companionSprite.setPosition(171, 143);
                soldierSprite.setSequence(0);
                companionSprite.setSequence(0);
                owner.entities.addElement(soldierSprite);
                owner.entities.addElement(companionSprite);
                break;

            case 23:
                gameData.initPartnerTwo();
                girlSprite = new MovingSprite(
                    loadSprite("/npc/girl.sprite", "/npc/girl.png"));
                loadSpirit();
                break;

            case 24:
            case 25:
                // The later chapters only set up partner two. No NPC sprites are loaded for them,
                // and no spirit effect either.
                gameData.initPartnerTwo();
                break;
        }

        // The loading flag is set only after the map, the save point and the chapter's sprites are
        // all in place.
        LoadingScreen.loaded = true;
    }

    // ------------------------------------------------------------------
    // onKeyHeld -- moves the princess on key input in chapters 22 to 25
    // ------------------------------------------------------------------
    public final void onKeyHeld()
    {
        // Chapters 22 to 25 move the princess directly, while any other chapter goes to the base
        // handler.
        switch (currentChapter.getStage())
        {
            case 22:
            case 23:
            // Only one direction is taken per call. The checks run left, right, up, down, so with
            // two keys held the earlier one wins.
            case 24:
            case 25:
                if (Screen.isKeyDown(Screen.keyLeft) || Screen.isKeyDown(Screen.key4))
                {
                    // Each direction has its own sequence: 2 for left, 3 for right, 0 for up and 1
                    // for down. nextFrame moves the walk cycle forward once per held call before
                    // placeActor shifts her by moveStep.
                    gameData.getPartners()[1].getMapSprite().setSequence(2);
                    gameData.getPartners()[1].getMapSprite().nextFrame();
                    owner.placeActor(gameData.getPartners()[1].getMapSprite(), -moveStep, 0);
                }
                else if (Screen.isKeyDown(Screen.keyRight) || Screen.isKeyDown(Screen.key6))
                {
                    gameData.getPartners()[1].getMapSprite().setSequence(3);
                    gameData.getPartners()[1].getMapSprite().nextFrame();
                    owner.placeActor(gameData.getPartners()[1].getMapSprite(), moveStep, 0);
                }
                else if (Screen.isKeyDown(Screen.keyUp) || Screen.isKeyDown(Screen.key2))
                {
                    gameData.getPartners()[1].getMapSprite().setSequence(0);
                    gameData.getPartners()[1].getMapSprite().nextFrame();
                    owner.placeActor(gameData.getPartners()[1].getMapSprite(), 0, -moveStep);
                }
                else if (Screen.isKeyDown(Screen.keyDown) || Screen.isKeyDown(Screen.key8))
                {
                    gameData.getPartners()[1].getMapSprite().setSequence(1);
                    gameData.getPartners()[1].getMapSprite().nextFrame();
                    owner.placeActor(gameData.getPartners()[1].getMapSprite(), 0, moveStep);
                }
                break;

            default:
                super.onKeyHeld();
                break;
        }
    }

    // ------------------------------------------------------------------
    // onKeyReleased -- resets the princess to her first frame in chapters 22 and 24
    // ------------------------------------------------------------------
    public final void onKeyReleased()
    {
        switch (currentChapter.getStage())
        {
            case 22:
                // In chapters 22 and 24 the princess goes back to frame 0 when the key is
                // released. Chapters 23 and 25, like any other chapter, go to the base handler
                // instead.
                gameData.getPartners()[1].getMapSprite().setFrame(0);
                break;

            case 24:
                gameData.getPartners()[1].getMapSprite().setFrame(0);
                break;

            default:
                super.onKeyReleased();
                break;
        }
    }

    // ------------------------------------------------------------------
    // onAction -- save point interaction
    // ------------------------------------------------------------------
    public final void onAction(Entity entity)
    {
        // The base handling runs for every entity. The save prompt below runs only when the entity
        // is the save point that update created.
        super.onAction(entity);

        if (entity.equals(savePointNpc))
        {
            owner.setVisible(false);
            // The selection is read right after showConfirm, and the dialog is then taken off the
            // screen by its tag. Index 0 is the first option in the semicolon-separated list, so
            // picking it calls saveGame, and anything else shows a reminder.
            ChoiceDialog saveChoice = new ChoiceDialog("ShiFouCunDang".hashCode());
            owner.screen.add(saveChoice);
            saveChoice.showConfirm("是否存档？", "保存;取消");
            int saveChoiceInt = saveChoice.getSelected();
            owner.screen.removeById(saveChoice.tag);

            if (saveChoiceInt == 0)
            {
                saveGame();
            }
            else
            {
                showMessage("请随时保存你当前的进度，以防不测");
            }

            // This extra message comes whether or not the player saved, but only when
            // gameData.isEventOne() is false.
            if (!gameData.isEventOne())
            {
                showMessage("开通随机存档后可以在任何地方进行存档");
            }
            owner.setVisible(true);
        }
    }

    // ------------------------------------------------------------------
    // onEnterZone -- zone events: map change and the paid rescue
    // ------------------------------------------------------------------
    public final void onEnterZone(int zone)
    {
        switch (zone)
        {
            case 0:
                // entryIndex is set before the scene switch, so the opened scene can read it.
                entryIndex = 1;
                game.openScene("大房间", owner.screen);
                break;

            case 1:
                // The princess is snapped to the point that owner.zoneCenterX and zoneCenterY work
                // out for zone 1, and is shown standing with frame 0 and sequence 1.
                gameData.getPartners()[1].getMapSprite().setPosition(
                    owner.zoneCenterX(1),
                    owner.zoneCenterY(1));
                gameData.getPartners()[1].getMapSprite().setFrame(0);
                gameData.getPartners()[1].getMapSprite().setSequence(1);
                owner.setVisible(false);
                showMessage("需要神人相助交费2元");

                // This reuses the same choice-dialog key as the save prompt. A result of 0 means
                // the first option was picked.
                ChoiceDialog payChoice = new ChoiceDialog("ShiFouCunDang".hashCode());
                owner.screen.add(payChoice);
                payChoice.showConfirm("是否需要帮助？", "确定;取消");
                int payChoiceInt = payChoice.getSelected();
                owner.screen.removeById(payChoice.tag);

                if (payChoiceInt == 0)
                {
                    GameItem amulet = GameItem.createItem(17);
                    // A null result from purchaseItem counts as a failed purchase. Then only the
                    // failure message is shown, and the chapter stays where it was.
                    if (PayDialog.purchaseItem(amulet, gameData, sceneManager) == null)
                    {
                        showMessage("购买失败，请重试。");
                    }
                    else
                    {
                        // MapScene.paintMap looks only at layer 0 entities for the nearby marker,
                        // so layer 2 keeps the girl out of that search.
                        girlSprite.layer = 2;
                        gameData.getPartners()[1].getMapSprite().setFrame(0);
                        showMessage("神人即将出现……");
                        girlSprite.setPosition(42, 115);
                        girlSprite.setSequence(1);
                        owner.entities.addElement(girlSprite);
                        onAction(girlSprite);
                        owner.setFocusTarget(girlSprite);

                        // The girl walks from (42, 115) down to y 267 and then right to x 167,
                        // which puts her next to the cell.
                        animatePath(girlSprite, new int[][] {
                            { girlSprite.getX(), girlSprite.getY(), 3, 3, 1, 0 },
                            { girlSprite.getX(), 267, 3, 3, 3, 0 },
                            { 167, 267, 3, 3, 0, 0 }
                        });

                        onAction(gameData.getPartners()[1].getMapSprite());
                        owner.setFocusTarget(gameData.getPartners()[1].getMapSprite());
                        showDialog(-1, "侍女", "公主，公主。", stepCount, true);
                        // The spirit effect plays above the princess's head, raised by one frame
                        // height, and is unloaded right after. It was loaded by update in chapters
                        // 22 and 23.
                        spirit.setSequence(1);
                        MovingSprite princessSprite = gameData.getPartners()[1].getMapSprite();
                        playEffectAt(spirit, princessSprite.getX(),
                                      princessSprite.getY() - princessSprite.frameSet.getFrameHeight(), 1);
                        unloadSpirit();
                        showDialog(-1, "侍女", "公主，我偷到了钥匙，马上就放你出来。", stepCount, false);

                        // The princess is taken off the map during the text wipe and comes back at
                        // (138, 268), 29 pixels left of the girl at (167, 268).
                        owner.entities.removeElement(gameData.getPartners()[1].getMapSprite());
                        WipeScreen.showTextWipe(owner.screen, 0, "牢门被顺利打开，公主被救出");

                        gameData.getPartners()[1].getMapSprite().setSequence(3);
                        gameData.getPartners()[1].getMapSprite().setPosition(138, 268);
                        girlSprite.setSequence(2);
                        girlSprite.setPosition(167, 268);

                        owner.entities.addElement(gameData.getPartners()[1].getMapSprite());
                        showDialog(-1, "侍女", "公主快逃吧，皇后明天早晨就要烧死你。", stepCount, false);
                        showDialog(2, GameSettings.characterNames[2], "什么？", 3, false);
                        showDialog(2, GameSettings.characterNames[2], "我要去见父皇。", 0, false);
                        showDialog(-1, "侍女", "嗯，公主你快些，我先去牢门口把风。", stepCount, true);

                        currentChapter.hint = "快些逃出牢门找父皇吧";
                        gameData.getPartners()[1].getMapSprite().setSequence(2);
                        onAction(girlSprite);
                        owner.setFocusTarget(girlSprite);

                        // The girl steps 10 pixels down, then goes left to x 54, up to y 92 and
                        // left to x 10 before she is removed from the map.
                        animatePath(girlSprite, new int[][] {
                            { girlSprite.getX(), girlSprite.getY(), 3, 3, 1, 0 },
                            { girlSprite.getX(), girlSprite.getY() + 10, 3, 3, 1, 0 },
                            { 54, girlSprite.getY(), 3, 3, 1, 0 },
                            { 54, 92, 3, 3, 2, 0 },
                            { 10, 92, 3, 3, 2, 0 }
                        });

                        owner.entities.removeElement(girlSprite);
                        // Setting stage 24 switches the key handlers to their chapter 24 branches,
                        // and the next runEvents runs the chapter 24 placement.
                        currentChapter.setStage(24);
                        currentChapter.hint = "白雪公主需要找到父皇，传过牢房外的大房间通过城楼就可以找到。";
                        onAction(gameData.getPartners()[1].getMapSprite());
                        owner.setFocusTarget(gameData.getPartners()[1].getMapSprite());
                        showMessage("赶快离开这里。");
                    }
                }
                else
                {
                    showMessage("需要神人帮助？神人需要你对他足够的信仰才会帮助你。");
                }
                // The owner is shown again on both paths: after the rescue and after a refused
                // offer.
                owner.setVisible(true);
                break;
        }
    }
}
