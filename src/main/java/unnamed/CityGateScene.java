/*
 * Drives the city gate map. update loads the map and both guard sprites, and adds a guide NPC at
 * certain seeker quest stages. runEvents places the hero and guards and plays the arrival line
 * while the chapter stage is 34. At that stage onKeyHeld watches for the hero between and above
 * the guards, plays the turned-away cutscene and moves the stage to 35. onAction handles talks
 * with the guards and the guide, who can take an item to advance the seeker quest, and onEnterZone
 * always leaves for 迷雾森林.
 */
package unnamed;

import java.util.Vector;

import com.easy.fairytale.main.FairyTaleGame;

public final class CityGateScene extends StoryScene {

    /**
     * May be null if the quest lookup fails. guideNpc is created only when this is non-null, so
     * onAction can read its progress once the guide is touched.
     */
    private Quest seekerQuest = null;
    /**
     * Stays null unless seeker quest progress is 0, 1, 4 or 5 when update runs.
     */
    private MovingSprite guideNpc;
    /**
     * Parallel vectors for animateGroupPath: the path at index i moves the sprite at index i.
     */
    private Vector trackedSprites;
    private Vector movePaths;
    private MovingSprite guardSpriteA;
    /**
     * Built from guardSpriteA rather than loaded from files; runEvents places the two guards
     * apart.
     */
    private MovingSprite guardSpriteB;

    public CityGateScene(FairyTaleGame game) {
        this.game = game;
    }

    public final void update() {
        super.update();
        owner.loadMapFile("/map", "CityGate.map");
        owner.mapName = "城门";
        seekerQuest = (Quest) gameData.getQuests().findQuest("寻找矮人");
        monsterNames.addElement("怪物D");
        // Progress 34 is the chapter step for arriving at the gate. onKeyHeld advances it to 35, so
        // this setup and the guard cutscene run only once.
        if (currentChapter.getStage() == 34) {
            loadSpirit();
            gameData.initPartnerOne();
            currentChapter.hint = "快些进城寻找魔镜吧";
        }
        // Handing over the clothes adds 2 to progress, turning 0, 1, 4 or 5 into 2, 3, 6 or 7.
        // None of these is in this list, so the guide is not created again.
        if (seekerQuest != null
                && (seekerQuest.progress[0] == 0
                || seekerQuest.progress[0] == 1
                || seekerQuest.progress[0] == 4
                || seekerQuest.progress[0] == 5)) {
            guideNpc = new MovingSprite(loadSprite("/npc/ar_1.sprite", "/npc/ar_1.png"));
            guideNpc.setPosition(219, 213);
            guideNpc.setSequence(1);
            owner.entities.addElement(guideNpc);
        }
        guardSpriteA = new MovingSprite(loadSprite("/npc/soldier.sprite", "/npc/soldier.png"));
        guardSpriteB = new MovingSprite(guardSpriteA);
        LoadingScreen.loaded = true;
    }

    public final void runEvents() {
        super.runEvents();
        // The hero is placed at the centre of zone 1 each time events run.
        owner.moveActor(gameData.getMapSprite(), owner.zoneCenterX(1), owner.zoneCenterY(1));
        // The guards stand at x 54 and 167, both at y 162. onKeyHeld uses this span as the gate
        // opening.
        guardSpriteA.setPosition(54, 162);
        guardSpriteB.setPosition(167, 162);
        owner.entities.addElement(guardSpriteA);
        owner.entities.addElement(guardSpriteB);
        guardSpriteA.setSequence(1);
        guardSpriteB.setSequence(1);
        if (currentChapter.getStage() == 34) {
            owner.setVisible(false);
            showDialog(0, "雷亚斯", "过了这城门就可以进入皇宫，不知道能否进去。"
                    + "过了这城门就可以进入皇宫，不知道能否进去过了这城门就可以进入皇宫.", 5, false);
            owner.setVisible(true);
        }
    }

    public final void onKeyHeld() {
        // A hero at (100, 150), for example, lies between x 54 and 167 and above y 162, so the
        // cutscene starts.
        if (currentChapter.getStage() == 34
                && gameData.getMapSprite().getX() >= guardSpriteA.getX()
                && gameData.getMapSprite().getX() <= guardSpriteB.getX()
                && gameData.getMapSprite().getY() < guardSpriteA.getY()) {
            owner.setVisible(false);
            // The hero is pushed 20 pixels down, from y 150 to 170 in that example, below the
            // guards' line.
            gameData.getMapSprite().setPosition(gameData.getMapSprite().getX(), gameData.getMapSprite().getY() + 20);
            gameData.getMapSprite().setSequence(1);
            try {
                owner.entities.addElement(gameData.getPartners()[0].getMapSprite());
            } catch (Exception ex) {
            }
            gameData.getPartners()[0].getMapSprite().setPosition(gameData.getMapSprite().getX(), gameData.getMapSprite().getY());

            // The first partner's path runs from the hero's new position 30 pixels straight down.
            int[][] path = new int[][]{{gameData.getMapSprite().getX(), gameData.getMapSprite().getY(), 4, 4, 0, 0},
                {gameData.getMapSprite().getX(), gameData.getMapSprite().getY() + 30, 4, 4, 0, 0}};
            animatePath(gameData.getPartners()[0].getMapSprite(), path);
            showDialog(-1, "卫兵", "站住，皇后有令，全城戒严，快走快走。", 5, false);
            // The effect plays three times over each head in turn; subtracting the frame height
            // from y puts it above the sprite.
            spirit.setSequence(3);
            playEffectAt(spirit, gameData.getMapSprite().getX(), gameData.getMapSprite().getY() - gameData.getMapSprite().frameSet.getFrameHeight(), 1);
            playEffectAt(spirit, gameData.getPartners()[0].getMapSprite().getX(), gameData.getPartners()[0].getMapSprite().getY() - gameData.getPartners()[0].getMapSprite().frameSet.getFrameHeight(), 1);
            playEffectAt(spirit, gameData.getMapSprite().getX(), gameData.getMapSprite().getY() - gameData.getMapSprite().frameSet.getFrameHeight(), 1);
            playEffectAt(spirit, gameData.getPartners()[0].getMapSprite().getX(), gameData.getPartners()[0].getMapSprite().getY() - gameData.getPartners()[0].getMapSprite().frameSet.getFrameHeight(), 1);
            playEffectAt(spirit, gameData.getMapSprite().getX(), gameData.getMapSprite().getY() - gameData.getMapSprite().frameSet.getFrameHeight(), 1);
            playEffectAt(spirit, gameData.getPartners()[0].getMapSprite().getX(), gameData.getPartners()[0].getMapSprite().getY() - gameData.getPartners()[0].getMapSprite().frameSet.getFrameHeight(), 1);
            // The hero and first partner then move together 40 pixels further down.
            trackedSprites = new Vector();
            trackedSprites.addElement(gameData.getMapSprite());
            trackedSprites.addElement(gameData.getPartners()[0].getMapSprite());
            movePaths = new Vector();
            movePaths.addElement(new int[][]{
                        {gameData.getMapSprite().getX(), gameData.getMapSprite().getY(), 3, 3, 1, 0},
                        {gameData.getMapSprite().getX(), gameData.getMapSprite().getY() + 40, 3, 3, 1, 0}});
            movePaths.addElement(new int[][]{
                        {gameData.getPartners()[0].getMapSprite().getX(), gameData.getPartners()[0].getMapSprite().getY(), 3, 3, 0, 0},
                        {gameData.getPartners()[0].getMapSprite().getX(), gameData.getPartners()[0].getMapSprite().getY() + 40, 3, 3, 0, 0}});
            animateGroupPath(trackedSprites, movePaths, null);
            showDialog(1, "小红帽", "皇宫里是不是出什么事了，怎么会戒严呢？我们还是回小猪家等两天吧？",
                    5, false);
            showDialog(0, "雷亚斯", "看来只有这样了！", 5, true);
            // Pairs with the loadSpirit call made in update at stage 34.
            unloadSpirit();
            owner.entities.removeElement(gameData.getPartners()[0].getMapSprite());
            currentChapter.hint = "全城戒严，先回猪猪家等两天吧";
            // Moving past 34 stops the gate check in onKeyHeld and the arrival dialogue in runEvents
            // from firing again.
            currentChapter.setStage(35);
            owner.setVisible(true);
        }
        // Walking comes after the check: a step into the exit leaves the scene, and the check must
        // not then run on the next map's coordinates.
        super.onKeyHeld();
    }

    public final void onAction(Entity entity) {
        super.onAction(entity);
        // Visibility is switched off for every action and restored at the end, whichever entity
        // was touched.
        owner.setVisible(false);
        if (entity.equals(guardSpriteA) || entity.equals(guardSpriteB)) {
            showDialog(-1, "卫兵", "站住，皇后有令，全城戒严，快走快走。", 5, false);
            guardSpriteA.setSequence(1);
            guardSpriteB.setSequence(1);
        }
        if (entity.equals(guideNpc)) {
            showDialog(0, "雷亚斯", "你大哥在找你，和我一起回去吧。", 5, false);
            showDialog(-1, "矮人", "不去，我是出来买衣服的。", 5, false);
            showDialog(0, "雷亚斯", "你想买什么衣服？", 5, false);
            showDialog(-1, "矮人", "我想要寂静之服……", 5, true);
            // Without the item, only a message appears and the quest stays as it is.
            Item quietClothes = gameData.getBag().find("寂静之服");
            if (quietClothes == null) {
                showMessage("雷亚斯背包中没有寂静之服");
            } else {
                ChoiceDialog cd = new ChoiceDialog("choice".hashCode());
                display.add(cd);
                int k = cd.showChoices("给;不给");
                display.removeById(cd.tag);
                if (k == 0) {
                    gameData.getBag().consume(quietClothes);
                    showDialog(0, "雷亚斯", "我这里有，给你，快回去吧。", 5, true);
                    int[][] path = new int[][]{
                        {guideNpc.getX(), guideNpc.getY(), 3, 3, 1, 0},
                        {owner.zoneCenterX(1), owner.zoneCenterY(1), 3, 3, 1, 0}};
                    // The guide walks to the zone 1 centre and is then removed from the map.
                    animatePath(guideNpc, path);
                    owner.entities.removeElement(guideNpc);
                    seekerQuest.progress[0] += 2;
                }
            }
        }
        owner.setVisible(true);
    }

    public final void onEnterZone(int zone) {
        // Every zone leads to the same scene, arriving at entry 0.
        entryIndex = 0;
        game.openScene("迷雾森林", owner.screen);
    }
}
