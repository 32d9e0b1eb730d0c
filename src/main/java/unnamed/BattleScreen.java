package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.easy.fairytale.main.FairyTaleGame;

public final class BattleScreen extends GameScene implements Updatable {

    public UnitView[] playerUnits = new UnitView[4];
    public UnitView[] enemyUnits = new UnitView[4];
    private UnitView activeUnit = null;
    private PlayerData player;
    /**
     * Static, so the latest battle sets it for all screens. Tutorial and demo battles turn escape
     * off.
     */
    protected static boolean escapeAllowed = true;
    private boolean isTutorial = false;
    private boolean isDemo = false;
    private FairyTaleGame mainApp;
    private static Image background;
    private Counter battleResult;

    public BattleScreen(PlayerData player, boolean isTutorial, boolean isDemo, FairyTaleGame mainApp) {
        super("CurrentWar".hashCode());
        this.mainApp = mainApp;
        this.isTutorial = isTutorial;
        this.isDemo = isDemo;
        if (this.isTutorial || this.isDemo) {
            escapeAllowed = false;
        } else {
            escapeAllowed = true;
        }
        this.player = player;
        initUnitPositions();
    }

    /**
     * Escape permission comes straight from escapable. This battle is never a tutorial or demo.
     */
    public BattleScreen(PlayerData player, boolean escapable, FairyTaleGame mainApp) {
        super("CurrentWar".hashCode());
        this.mainApp = mainApp;
        escapeAllowed = escapable;
        this.player = player;
        this.isTutorial = false;
        this.isDemo = false;
        initUnitPositions();
    }

    /**
     * Slots sit on a 6-column by 12-row grid. Example at 240x320: player slot 0 is at (40,160) and
     * enemy slot 0 at (200,161). Enemy slot 2 uses 1/24 steps: 320/24=13, 13*15+1=196.
     */
    private void initUnitPositions() {
        for (int i = 0; i < 4; i++) {
            playerUnits[i] = new UnitView(0, i);
            enemyUnits[i] = new UnitView(1, i);
        }
        playerUnits[0].posX = (Screen.width / 6) * 1;
        playerUnits[0].posY = (Screen.height / 12) * 6;
        playerUnits[1].posX = (Screen.width / 6) * 2;
        playerUnits[1].posY = (Screen.height / 12) * 7;
        playerUnits[2].posX = (Screen.width / 6) * 2;
        playerUnits[2].posY = (Screen.height / 12) * 8;
        playerUnits[3].posX = (Screen.width / 6) * 1;
        playerUnits[3].posY = (Screen.height / 12) * 9;
        enemyUnits[0].posX = (Screen.width / 6) * 5;
        enemyUnits[0].posY = (Screen.height / 12) * 6 + 1;
        enemyUnits[1].posX = (Screen.width / 6) * 4;
        enemyUnits[1].posY = (Screen.height / 12) * 7 + 1;
        enemyUnits[2].posX = (Screen.width / 6) * 4;
        enemyUnits[2].posY = (Screen.height / 24) * 15 + 1;
        enemyUnits[3].posX = (Screen.width / 6) * 5;
        enemyUnits[3].posY = (Screen.height / 12) * 9 + 1;
    }

    /**
     * Each pass lets the gauge choose the next unit to act, then runs that unit's turn. Results: 3
     * when the turn reports an escape, 0 or 1 from checkBattleOver, or 1 when no revive is bought.
     */
    public final Counter runBattle() {
        battleResult = null;
        while (true) {
            activeUnit = null;
            BattleGaugeScreen battleBar = new BattleGaugeScreen(playerUnits, enemyUnits);
            screen.add(battleBar);
            UnitView u = battleBar.pollReady();//返回轮到谁行动。
            activeUnit = u;
            screen.removeById(BattleGaugeScreen.WAIT_ID);
            BattleActionPanel battle = new BattleActionPanel(playerUnits, enemyUnits, u, player, isTutorial, isDemo);
            screen.add(battle);
            boolean winBattle = battle.executeTurn();
            screen.removeById(BattleActionPanel.warActionId);
            if (winBattle) {
                battleResult = new Counter();
                battleResult.value = 3;
                break;
            }
            Counter roundResult = checkBattleOver();
            // 2 means both sides still have units standing, so the next turn starts.
            if (roundResult.value == 2) {
                continue;
            }
            if (roundResult.value != 1) {
                battleResult = roundResult;
                break;
            }
            boolean continueBattle = false;
            // Tutorial and demo battles never offer a revive and end with result 1.
            if (!isTutorial && !isDemo) {
                if (player.isWarMode()) {
                    player.setWarMode(false, false);
                }
                showMessage("复活继续战斗，队伍数值全部恢复、全队能力翻倍、可无限叠加。");
                ChoiceDialog cd = new ChoiceDialog("ReLife".hashCode());
                screen.add(cd);
                int k = cd.showConfirm("是否复活？", "复活继续战斗;就这样躺下吧");
                screen.removeById(cd.tag);
                if (k == 0) {
                    GameItem item = GameItem.createItem(18);
                    // The revive happens only if the purchase returns non-null. Each bought revive
                    // raises the enemy slots' scale by 1 and refills their HP and MP.
                    if (PayDialog.purchaseItem(item, player, mainApp) != null) {
                        for (int i = 0; i < enemyUnits.length; i++) {
                            if (enemyUnits[i].unit != null) {
                                enemyUnits[i].unit.setScale(enemyUnits[i].unit.getScale() + 1);
                                enemyUnits[i].unit.setHp(enemyUnits[i].unit.getMaxHp());
                                enemyUnits[i].unit.setMp(enemyUnits[i].unit.getMaxMp());
                            }
                        }
                        showMessage(new StringBuffer().append("本次战斗所有队员能力为初始的").append(player.getScale()).append("倍").toString());
                        Consumable id2 = new Consumable();
                        Item gift = id2.createFromId("肉桂面包");
                        gift.setQuantity(2);
                        player.getBag().add(gift);
                        gift = id2.createFromId("凤凰之羽");
                        gift.setQuantity(3);
                        player.getBag().add(gift);
                        showMessage("获得物品:肉桂面包x2，凤凰之羽x3，请注意保存进度。");
                        continueBattle = true;
                    }
                } else {
                    // Declining resets enemy slot scale to 1 and refills HP and MP before the
                    // battle ends.
                    for (int i = 0; i < enemyUnits.length; i++) {
                        if (enemyUnits[i].unit != null) {
                            enemyUnits[i].unit.setScale(1);
                            enemyUnits[i].unit.setHp(enemyUnits[i].unit.getMaxHp());
                            enemyUnits[i].unit.setMp(enemyUnits[i].unit.getMaxMp());
                        }
                    }
                }
            }
            if (!continueBattle) {
                battleResult = new Counter();
                battleResult.value = 1;
                break;
            }
        }
        // Shared battle assets are freed on every exit path, before the music is switched.
        BattleGaugeScreen.releaseResources();
        BattleActionPanel.releaseResources();
        ArrowSelector.unloadImages();
        WarMenu.releaseResources();
        UnitView.releaseResources();
        releaseResources();
        releaseSprites();
        // Only results 0 and 3 switch the music back to the main theme.
        if (battleResult.value == 0
                || battleResult.value == 3) {
            if (MainInterfaceScreen.bgm != null && MainInterfaceScreen.playBgm) {
                MainInterfaceScreen.bgm.stop();
                MainInterfaceScreen.bgm = GameSettings.loadMusic("main".hashCode(), "main.mid");
                MainInterfaceScreen.bgm.play();
            }
        }
        return battleResult;
    }

    /**
     * Ends the round: lowers rage, marks fallen units and reports 0 when the
     * first side is wiped out, 1 when the second side is, otherwise 2.
     */
    private Counter checkBattleOver() {
        Counter result = new Counter();
        result.value = 2;
        int count = 0;
        // Every occupied slot loses 1 rage per round, down to 0, and its draw offset is cleared.
        for (int i = 0; i < 4; i++) {
            if (playerUnits[i].unit != null) {
                playerUnits[i].hpChange = 0;
                playerUnits[i].mpChange = 0;

                if (playerUnits[i].status != 2 && playerUnits[i].unit.getRage() > 0) {
                    playerUnits[i].unit.setRage(playerUnits[i].unit.getRage() - 1);
                }
            }
            if (enemyUnits[i].unit != null) {
                enemyUnits[i].hpChange = 0;
                enemyUnits[i].mpChange = 0;
                if (enemyUnits[i].status != 2 && enemyUnits[i].unit.getRage() > 0) {
                    enemyUnits[i].unit.setRage(enemyUnits[i].unit.getRage() - 1);
                }
            }
        }
        // Empty slots count as down. A fallen player unit is nulled and marked status 2, so a party
        // of 2 with both dead gives count 4.
        for (int i = 0; i < playerUnits.length; i++) {
            if (playerUnits[i].unit != null) {
                if (playerUnits[i].status != 2
                        && playerUnits[i].unit.getHp() <= 0) {
                    playerUnits[i].setUnit(null);
                    playerUnits[i].status = 2;
                }
                if (playerUnits[i].status != 2) {
                    continue;
                }
            }
            count++;
        }
        if (count >= 4) {
            result.value = 0;
        } else {
            count = 0;
            for (int i = 0; i < playerUnits.length; i++) {
                // The bound is playerUnits.length; both arrays always hold 4 slots.
                if (enemyUnits[i].unit == null
                        || (enemyUnits[i].status != 2 ? enemyUnits[i].unit.getHp() <= 0 : enemyUnits[i].status == 2)) {
                    count++;
                }
            }
            if (count >= 4) {
                result.value = 1;
            }
        }
        return result;
    }

    /**
     * Scale goes back to 1 so revive bonuses do not carry into the next battle. The unit named
     * characterNames[0] also leaves war mode.
     */
    private void releaseResources() {
        for (int i = 0; i < enemyUnits.length; i++) {
            if (enemyUnits[i].unit != null) {
                PlayerData pd;
                if (enemyUnits[i].unit.getName().equals(GameSettings.characterNames[0])
                        && (pd = (PlayerData) enemyUnits[i].unit).isWarMode()) {
                    pd.setWarMode(false, true);
                }
                enemyUnits[i].unit.setScale(1);
            }
        }
    }

    /**
     * The acting unit is drawn first and then skipped in the loop, so it is drawn only once.
     */
    public final void paint(Graphics g) {
        g.drawImage(background, 0, 0, 0);
        if (activeUnit != null) {
            activeUnit.draw(g);
        }
        for (int i = 0; i < 4; i++) {
            if (!playerUnits[i].equals(activeUnit)) {
                playerUnits[i].draw(g);
            }
            if (!enemyUnits[i].equals(activeUnit)) {
                enemyUnits[i].draw(g);
            }
        }
    }

    private void showMessage(String msg) {
        GameTipsPopup box = new GameTipsPopup();
        screen.add(box);
        box.setText(msg);
        screen.removeById(box.tag);
    }

    public final void onKeyReleased() {
    }

    public final void onKeyHeld() {
    }

    public final void tick() {
    }

    public final void onRemove() {
        background = null;
    }

    private void releaseSprites() {
        player.setSprite(null);
        // Tutorial battles keep the shared loader's resources.
        if (!isTutorial) {
            GameSettings.loader.release();
        }
        Skill.font = null;
        Skill.numberFont = null;
        for (int i = 0; i < player.getPartners().length; i++) {
            if (player.getPartners() == null
                    || player.getPartners()[i] == null
                    || player.getPartners()[i].getSprite() == null) {
                continue;
            }
            player.getPartners()[i].getSprite().release();
            player.getPartners()[i].setSprite(null);
        }
    }

    public final void update() {
        background = loadImage(new StringBuffer().append("/")
                .append(Screen.width).append("-").append(Screen.height).append("/warbg_")
                .append(Screen.width).append("X").append(Screen.height).append(".png").toString());
        BattleGaugeScreen.loadResources();
        BattleActionPanel.loadResources();
        ArrowSelector.loadImages();
        WarMenu.loadResources();
        Partner[] partners = player.getPartners();
        int curQuestProgress = player.getQuests().findQuest("主线剧情").getStage();
        // At main-story progress 21 to 25 the player's battle sprite is not set here, and partner
        // map sprites are kept.
        if (curQuestProgress < 21 || curQuestProgress > 25) {
            if (player.isWarMode()) {
                if (player.getSprite() == null) {
                    player.setSprite(loadSprite("/war/anTuSheng_war.sprite", "/war/anTuSheng_war.png"));
                }
            } else {
                player.setSprite(loadSprite("/war/0_war.sprite", "/war/0_war.png"));
            }
        }
        for (int i = 0; i < partners.length; i++) {
            // Only partners of state 1 get a battle sprite. The file number is slot index + 1, so
            // slot 0 uses /war/1_war.sprite.
            if (partners[i] != null && partners[i].getState() == 1) {
                if (partners[i].getMapSprite() != null && (curQuestProgress < 21 || curQuestProgress > 25)) {
                    partners[i].getMapSprite().release();
                    partners[i].setMapSprite(null);
                }
                partners[i].setSprite(loadSprite(new StringBuffer().append("/war/").append(i + 1).append("_war.sprite").toString(), new StringBuffer().append("/war/").append(i + 1).append("_war.png").toString()));
            }
        }
        // Both fonts cover only the digits 0 to 9, taken from a strip image with 16 and 18 as the
        // size arguments.
        Skill.font = new BitmapFont(loadImage("/war/green.png"), "0123456789", 16, 18);
        Skill.numberFont = new BitmapFont(loadImage("/war/red.png"), "0123456789", 16, 18);
        if (MainInterfaceScreen.bgm != null && MainInterfaceScreen.playBgm) {
            MainInterfaceScreen.bgm.stop();
            MainInterfaceScreen.bgm = GameSettings.loadMusic("fight".hashCode(), "fight.mid");
            MainInterfaceScreen.bgm.play();
        }
        LoadingScreen.loaded = true;
    }

    /**
     * Returns null if the image or sprite data fails to load, so callers receive null instead of
     * an exception.
     */
    private AnimatedSprite loadSprite(String spriteName, String imageName) {
        try {
            Image i = loadImage(imageName);
            return new AnimatedSprite(new ByteStreamReader(getClass().getResourceAsStream(spriteName)), i);
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("（").append(spriteName).append("：").append(imageName).append("）初始化错误。").toString());
            return null;
        }
    }

    private static Image loadImage(String imageName) {
        try {
            return Image.createImage(imageName);
        } catch (IOException e) {
            System.out.println(new StringBuffer().append("（").append(imageName).append("）初始化错误。").toString());
            return null;
        }
    }
}
