/*
 * Runs one battle between four monster slots and four party slots. update loads the background,
 * unit sprites, digit fonts and fight music. runBattle then loops: each pass adds a gauge screen
 * that returns the next unit to act, then an action panel that plays that unit's turn, and
 * checkBattleOver decides whether the loop goes on. When the party is down outside tutorial and
 * demo battles, a paid revive can restart the loop. After the loop, runBattle frees what update
 * loaded and resets party scale, while paint draws the background and all eight slots.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.easy.fairytale.main.FairyTaleGame;

public final class BattleScreen extends GameScene implements Updatable {

    /**
     * Slots are indexed 0 to 3. initUnitPositions puts a UnitView in every slot, so a slot is
     * never null, though its unit may be.
     */
    public UnitView[] monsterUnits = new UnitView[4];
    public UnitView[] partyUnits = new UnitView[4];
    /**
     * The unit taking the current turn, set from the gauge's pollReady and set to null at the
     * start of each pass; paint draws it before the other slots.
     */
    private UnitView activeUnit = null;
    /**
     * Supplies the bag for revive gifts, the quest stage that update checks, the partners whose
     * sprites are loaded, and the war mode flag.
     */
    private PlayerData player;
    /**
     * Static, so the latest battle sets it for all screens. Tutorial and demo battles turn escape
     * off.
     */
    protected static boolean escapeAllowed = true;
    /**
     * Together with isDemo, this suppresses the revive offer and is passed to every action panel;
     * isTutorial alone also stops releaseSprites from calling GameSettings.loader.release.
     */
    private boolean isTutorial = false;
    private boolean isDemo = false;
    private FairyTaleGame mainApp;
    /**
     * Static and loaded in update; onRemove sets it back to null, so each battle loads it again.
     */
    private static Image background;
    /**
     * Null until runBattle leaves its loop; every exit path sets it before the code after the loop
     * reads value.
     */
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
        // Positions come from Screen.width and Screen.height at the moment of construction.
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
     * Slots sit on a 6-column by 12-row grid. Example at 240x320: monster slot 0 is at (40,160) and
     * party slot 0 at (200,161). Party slot 2 uses 1/24 steps: 320/24=13, 13*15+1=196.
     */
    private void initUnitPositions() {
        for (int i = 0; i < 4; i++) {
            // The first argument is 0 for every monster slot and 1 for every party slot; the
            // second is the slot index.
            monsterUnits[i] = new UnitView(0, i);
            partyUnits[i] = new UnitView(1, i);
        }
        // Integer division floors each cell, so at 176 pixels wide a column is 29 and monster slot
        // 1 sits at x 58. Monsters fill columns 1 and 2, and the party mirrors them on columns 5
        // and 4.
        monsterUnits[0].posX = (Screen.width / 6) * 1;
        monsterUnits[0].posY = (Screen.height / 12) * 6;
        monsterUnits[1].posX = (Screen.width / 6) * 2;
        monsterUnits[1].posY = (Screen.height / 12) * 7;
        monsterUnits[2].posX = (Screen.width / 6) * 2;
        monsterUnits[2].posY = (Screen.height / 12) * 8;
        monsterUnits[3].posX = (Screen.width / 6) * 1;
        monsterUnits[3].posY = (Screen.height / 12) * 9;
        partyUnits[0].posX = (Screen.width / 6) * 5;
        partyUnits[0].posY = (Screen.height / 12) * 6 + 1;
        partyUnits[1].posX = (Screen.width / 6) * 4;
        partyUnits[1].posY = (Screen.height / 12) * 7 + 1;
        partyUnits[2].posX = (Screen.width / 6) * 4;
        partyUnits[2].posY = (Screen.height / 24) * 15 + 1;
        partyUnits[3].posX = (Screen.width / 6) * 5;
        partyUnits[3].posY = (Screen.height / 12) * 9 + 1;
    }

    /**
     * Each pass lets the gauge choose the next unit to act, then runs that unit's turn. Results: 3
     * when the turn reports an escape, 0 or 1 from checkBattleOver, or 1 when no revive is bought.
     */
    public final Counter runBattle() {
        battleResult = null;
        while (true) {
            // Cleared so that paint treats no unit as active while the gauge is deciding.
            activeUnit = null;
            // A new gauge is built every pass from the same two slot arrays and is taken off the
            // screen by its WAIT_ID right after pollReady returns.
            BattleGaugeScreen battleBar = new BattleGaugeScreen(monsterUnits, partyUnits);
            screen.add(battleBar);
            UnitView u = battleBar.pollReady();//返回轮到谁行动。
            activeUnit = u;
            screen.removeById(BattleGaugeScreen.WAIT_ID);
            // The panel receives the chosen unit and the tutorial and demo flags, and is removed
            // by warActionId once executeTurn returns.
            BattleActionPanel battle = new BattleActionPanel(monsterUnits, partyUnits, u, player, isTutorial, isDemo);
            screen.add(battle);
            boolean winBattle = battle.executeTurn();
            screen.removeById(BattleActionPanel.warActionId);
            // A true turn result skips checkBattleOver, so for that pass rage is not lowered and
            // fallen units are not marked.
            if (winBattle) {
                battleResult = new Counter();
                battleResult.value = 3;
                break;
            }
            Counter roundResult = checkBattleOver();
            // Value 2 means neither side is down and the next pass starts; any value other than 1
            // and 2 becomes the battle result.
            if (roundResult.value == 2) {
                continue;
            }
            if (roundResult.value != 1) {
                battleResult = roundResult;
                break;
            }
            // Stays false for tutorial and demo battles, so a party wipe there always ends with
            // result 1.
            boolean continueBattle = false;
            if (!isTutorial && !isDemo) {
                // War mode is switched off with setWarMode(false, false) before the prompt,
                // whatever the answer.
                if (player.isWarMode()) {
                    player.setWarMode(false, false);
                }
                showMessage("复活继续战斗，队伍数值全部恢复、全队能力翻倍、可无限叠加。");
                ChoiceDialog cd = new ChoiceDialog("ReLife".hashCode());
                screen.add(cd);
                // Options are split on the semicolon; index 0 is the first option, the revive.
                int k = cd.showConfirm("是否复活？", "复活继续战斗;就这样躺下吧");
                screen.removeById(cd.tag);
                if (k == 0) {
                    GameItem item = GameItem.createItem(18);
                    // The revive happens only if the purchase returns non-null. Each bought revive
                    // raises the party slots' scale by 1 and refills their HP and MP.
                    if (PayDialog.purchaseItem(item, player, mainApp) != null) {
                        for (int i = 0; i < partyUnits.length; i++) {
                            if (partyUnits[i].unit != null) {
                                partyUnits[i].unit.setScale(partyUnits[i].unit.getScale() + 1);
                                partyUnits[i].unit.setHp(partyUnits[i].unit.getMaxHp());
                                partyUnits[i].unit.setMp(partyUnits[i].unit.getMaxMp());
                            }
                        }
                        showMessage(new StringBuffer().append("本次战斗所有队员能力为初始的").append(player.getScale()).append("倍").toString());
                        // Both gifts are created by name, two of the first and three of the
                        // second, and go into the bag before the message lists them.
                        Consumable id2 = new Consumable();
                        Item gift = id2.createFromId("肉桂面包");
                        gift.setQuantity(2);
                        player.getBag().add(gift);
                        gift = id2.createFromId("凤凰之羽");
                        gift.setQuantity(3);
                        player.getBag().add(gift);
                        showMessage("获得物品:肉桂面包x2，凤凰之羽x3，请注意保存进度。");
                        // The loop then starts a new pass with the refilled party. checkBattleOver
                        // never nulls fallen party units, so the refill loop above can reach them.
                        continueBattle = true;
                    }
                } else {
                    // Declining resets party slot scale to 1 and refills HP and MP before the
                    // battle ends.
                    for (int i = 0; i < partyUnits.length; i++) {
                        if (partyUnits[i].unit != null) {
                            partyUnits[i].unit.setScale(1);
                            partyUnits[i].unit.setHp(partyUnits[i].unit.getMaxHp());
                            partyUnits[i].unit.setMp(partyUnits[i].unit.getMaxMp());
                        }
                    }
                }
            }
            // Reached on a party wipe when the revive was declined, not bought, or not offered.
            if (!continueBattle) {
                battleResult = new Counter();
                battleResult.value = 1;
                break;
            }
        }
        // Cleanup runs once after the loop, for every result, and undoes what update loaded.
        BattleGaugeScreen.releaseResources();
        BattleActionPanel.releaseResources();
        ArrowSelector.unloadImages();
        WarMenu.releaseResources();
        UnitView.releaseResources();
        releaseResources();
        releaseSprites();
        // Only results 0 and 3 bring back the main theme; on result 1 the fight music keeps
        // playing.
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
        // Each occupied slot gets its per-round hpChange and mpChange zeroed. Unless its status is
        // 2, its rage drops by one with a floor of 0, so 3 becomes 2 and 0 stays 0.
        for (int i = 0; i < 4; i++) {
            if (monsterUnits[i].unit != null) {
                monsterUnits[i].hpChange = 0;
                monsterUnits[i].mpChange = 0;

                if (monsterUnits[i].status != 2 && monsterUnits[i].unit.getRage() > 0) {
                    monsterUnits[i].unit.setRage(monsterUnits[i].unit.getRage() - 1);
                }
            }
            if (partyUnits[i].unit != null) {
                partyUnits[i].hpChange = 0;
                partyUnits[i].mpChange = 0;
                if (partyUnits[i].status != 2 && partyUnits[i].unit.getRage() > 0) {
                    partyUnits[i].unit.setRage(partyUnits[i].unit.getRage() - 1);
                }
            }
        }
        // Empty slots count as down. A fallen monster is nulled and marked status 2, so a group
        // of 2 with both dead gives count 4.
        for (int i = 0; i < monsterUnits.length; i++) {
            if (monsterUnits[i].unit != null) {
                if (monsterUnits[i].status != 2
                        && monsterUnits[i].unit.getHp() <= 0) {
                    monsterUnits[i].setUnit(null);
                    monsterUnits[i].status = 2;
                }
                if (monsterUnits[i].status != 2) {
                    continue;
                }
            }
            count++;
        }
        // Monsters are checked first, so if both sides fall in the same turn the result is 0.
        if (count >= 4) {
            result.value = 0;
        } else {
            count = 0;
            for (int i = 0; i < monsterUnits.length; i++) {
                // The bound is monsterUnits.length; both arrays always hold 4 slots.
                if (partyUnits[i].unit == null
                        || (partyUnits[i].status != 2 ? partyUnits[i].unit.getHp() <= 0 : partyUnits[i].status == 2)) {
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
     * Each party unit's scale returns to 1, so revive bonuses last for one battle only. The unit
     * named characterNames[0] also leaves war mode through setWarMode(false, true); the cast
     * assumes that unit is a PlayerData.
     */
    private void releaseResources() {
        for (int i = 0; i < partyUnits.length; i++) {
            if (partyUnits[i].unit != null) {
                PlayerData pd;
                if (partyUnits[i].unit.getName().equals(GameSettings.characterNames[0])
                        && (pd = (PlayerData) partyUnits[i].unit).isWarMode()) {
                    pd.setWarMode(false, true);
                }
                partyUnits[i].unit.setScale(1);
            }
        }
    }

    public final void paint(Graphics g) {
        // The active unit is drawn before the remaining slots, so they paint over it where sprites
        // overlap.
        g.drawImage(background, 0, 0, 0);
        if (activeUnit != null) {
            activeUnit.draw(g);
        }
        for (int i = 0; i < 4; i++) {
            if (!monsterUnits[i].equals(activeUnit)) {
                monsterUnits[i].draw(g);
            }
            if (!partyUnits[i].equals(activeUnit)) {
                partyUnits[i].draw(g);
            }
        }
    }

    private void showMessage(String msg) {
        // The popup is added, given its text, and removed as soon as setText returns, so each call
        // shows one message in turn.
        GameTipsPopup box = new GameTipsPopup();
        screen.add(box);
        box.setText(msg);
        screen.removeById(box.tag);
    }

    /**
     * The battle screen itself does nothing on key events.
     */
    public final void onKeyReleased() {
    }

    public final void onKeyHeld() {
    }

    public final void onKeyPressed() {
    }

    public final void onRemove() {
        // Frees the static background; update loads it again for the next battle.
        background = null;
    }

    private void releaseSprites() {
        player.setSprite(null);
        // The shared loader is kept during tutorial battles and released otherwise.
        if (!isTutorial) {
            GameSettings.loader.release();
        }
        Skill.font = null;
        Skill.numberFont = null;
        // Each partner's battle sprite loaded in update is released and cleared; empty partner
        // entries and partners without a sprite are skipped.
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
        // The path is built from the screen size, so 240x320 gives /240-320/warbg_240X320.png.
        background = loadImage(new StringBuffer().append("/")
                .append(Screen.width).append("-").append(Screen.height).append("/warbg_")
                .append(Screen.width).append("X").append(Screen.height).append(".png").toString());
        BattleGaugeScreen.loadResources();
        BattleActionPanel.loadResources();
        ArrowSelector.loadImages();
        WarMenu.loadResources();
        Partner[] partners = player.getPartners();
        int curQuestProgress = player.getQuests().findQuest("主线剧情").getStage();
        // During main quest stages 21 to 25 inclusive, the hero's sprite is left untouched.
        // Outside that range, war mode loads the war sprite only when none is set, while normal
        // mode always reloads the standard one.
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
                // The partner's map sprite is released only outside stages 21 to 25, matching the
                // hero rule above.
                if (partners[i].getMapSprite() != null && (curQuestProgress < 21 || curQuestProgress > 25)) {
                    partners[i].getMapSprite().release();
                    partners[i].setMapSprite(null);
                }
                partners[i].setSprite(loadSprite(new StringBuffer().append("/war/").append(i + 1).append("_war.sprite").toString(), new StringBuffer().append("/war/").append(i + 1).append("_war.png").toString()));
            }
        }
        // Both fonts cover only the ten digits, one font per image; releaseSprites sets both back
        // to null.
        Skill.font = new BitmapFont(loadImage("/war/green.png"), "0123456789", 16, 18);
        Skill.numberFont = new BitmapFont(loadImage("/war/red.png"), "0123456789", 16, 18);
        // Music is swapped only when a track exists and playback is on; runBattle swaps it back
        // afterwards for results 0 and 3.
        if (MainInterfaceScreen.bgm != null && MainInterfaceScreen.playBgm) {
            MainInterfaceScreen.bgm.stop();
            MainInterfaceScreen.bgm = GameSettings.loadMusic("fight".hashCode(), "fight.mid");
            MainInterfaceScreen.bgm.play();
        }
        // Set last, after every resource above has been requested.
        LoadingScreen.loaded = true;
    }

    private AnimatedSprite loadSprite(String spriteName, String imageName) {
        try {
            // The image is loaded first. Any exception while reading the sprite data is logged
            // with both names, and the method returns null.
            Image i = loadImage(imageName);
            return new AnimatedSprite(new ByteStreamReader(getClass().getResourceAsStream(spriteName)), i);
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("（").append(spriteName).append("：").append(imageName).append("）初始化错误。").toString());
            return null;
        }
    }

    private static Image loadImage(String imageName) {
        try {
            // Logs and returns null when the resource cannot be read, so callers may receive a
            // null image.
            return Image.createImage(imageName);
        } catch (IOException e) {
            System.out.println(new StringBuffer().append("（").append(imageName).append("）初始化错误。").toString());
            return null;
        }
    }
}
