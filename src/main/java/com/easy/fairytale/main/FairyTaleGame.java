package com.easy.fairytale.main;

import java.io.InputStream;
import java.util.Vector;

import unnamed.ByteStreamReader;
import unnamed.TileLayerMapScene;
import unnamed.BackgroundRunner;
import unnamed.BedRoomPart;
import unnamed.CityGateScene;
import unnamed.CityWallScene;
import unnamed.ConnectionManager;
import unnamed.FogForestPart;
import unnamed.ForestScene;
import unnamed.FungusForestScene;
import unnamed.GameSettings;
import unnamed.GameTipsPopup;
import unnamed.GameView;
import unnamed.GirlRoomScene;
import unnamed.GrandmaHouseScene;
import unnamed.LawnScene;
import unnamed.LoadingScreen;
import unnamed.LogoScreen;
import unnamed.MainInterfaceScreen;
import unnamed.MapScene;
import unnamed.Maze01Scene;
import unnamed.Maze03Scene;
import unnamed.Maze05Scene;
import unnamed.Maze06Scene;
import unnamed.Maze09Scene;
import unnamed.Maze10Scene;
import unnamed.Maze11Scene;
import unnamed.MazeLevelTwo;
import unnamed.MazeStage04;
import unnamed.MazeStage07;
import unnamed.MazeStage08;
import unnamed.MessageListener;
import unnamed.MoonPathStage;
import unnamed.ObjectManager;
import unnamed.PalaceScene;
import unnamed.PigHomeScene;
import unnamed.PlayerData;
import unnamed.PrisonScene;
import unnamed.RecordStoreWrapper;
import unnamed.Screen;
import unnamed.SmallWoodsScene;
import unnamed.SoundSettingsWindow;
import unnamed.StoryScene;
import unnamed.TileMapScene;
import unnamed.Updatable;
import unnamed.VillageHouseScene;
import unnamed.VillageScene;

/**
 * Top-level game: runs the logo, sound and main-menu flow, answers main-menu events, reloads the
 * saved game and maps scene names to scene objects.
 */
public final class FairyTaleGame extends GameView implements Updatable, MessageListener {
    private PlayerData gameData;
    private RecordStoreWrapper saveStore;
    private int savedFrame = 0;
    private boolean firstRun = true;

    public FairyTaleGame() {
        // 24L and the device config path are handed to GameView unchanged.
        super(24L, "/config/Nokia_N73.inf");
        Screen.fontHeight = Screen.font.getHeight();
        // Caches one CJK glyph's width and its half for text layout, e.g. a 12-pixel glyph gives
        // fontWidthWide 12 and fontWidthNarrow 6.
        Screen.fontWidthNarrow = (Screen.fontWidthWide = Screen.font.stringWidth("汉")) >> 1;
    }

    /**
     * Loads the saved game from record 1 of saveStore into a fresh PlayerData and publishes it to
     * StoryScene. saveStore must already be open, which the "continue" branch of onEvent arranges.
     * Read errors are only printed, so a partly read state is kept.
     */
    public final void update() {
        this.gameData = null;
        this.gameData = new PlayerData(8);
        StoryScene.gameData = this.gameData;
        InputStream stream = this.saveStore.readRecord(1);
        ByteStreamReader reader = new ByteStreamReader(stream);
        try {
            this.gameData.loadState(reader);
            reader.close();
            stream.close();
            this.saveStore.close();
            this.gameData.initQuests();
        } catch (Exception e) {
            e.printStackTrace();
            this.saveStore.close();
        }
        // Keeps the loading sprite's frame so onEvent can restore it once loading ends, then flags
        // the loading screen as done.
        this.savedFrame = LoadingScreen.loadingSprite.getFrame();
        LoadingScreen.loaded = true;
    }

    /**
     * Main-menu handler. Events from any source other than the main screen currently in
     * stateManager are ignored.
     */
    public final void onEvent(int eventId, Object data) {
        if (data.equals(this.stateManager.getAt(MainInterfaceScreen.screenId))) {
            GameTipsPopup tipsPopup;
            switch (eventId) {
                case 0:
                    this.stateManager.removeById(MainInterfaceScreen.screenId);
                    enterVillage();
                    return;
                case 1:
                    this.stateManager.removeById(MainInterfaceScreen.screenId);
                    // Continue: with no records in "main", this falls back to a new game in the
                    // village.
                    this.saveStore = new RecordStoreWrapper("main");
                    if (this.saveStore.getRecordCount() < 1) {
                        this.saveStore = null;
                        enterVillage();
                        return;
                    }
                    // The settings state goes in first and a BackgroundRunner is created for this
                    // object before the loop runs, so the loading work has a screen to show on.
                    this.stateManager.add(GameSettings.loadingScreen);
                    new BackgroundRunner(this);
                    GameSettings.loadingScreen.runLoop();
                    // After loading, the restored frame, scene name and position all come from the
                    // gameData filled in by update().
                    this.stateManager.takeAt(LoadingScreen.loadingId);
                    LoadingScreen.loadingSprite.setFrame(this.savedFrame);
                    openScene(this.gameData.getMapName(), this.stateManager);
                    this.gameData.getMapSprite().setPosition(this.gameData.getMapX(), this.gameData.getMapY());
                    // Both references are dropped once the scene has the player in place, so the
                    // next "continue" starts from a fresh read.
                    this.gameData = null;
                    this.saveStore = null;
                    return;
                case 2:
                    // The main screen is hidden while the popup is added and shown again
                    // afterwards, with the popup and its view stacked above it.
                    this.stateManager.getAt(MainInterfaceScreen.screenId).setVisible(false);
                    tipsPopup = new GameTipsPopup();
                    tipsPopup.setListener(this);
                    this.stateManager.add(tipsPopup);
                    Vector lines = new Vector();
                    lines.addElement("导航键：上下左右");
                    lines.addElement("数字键二：上");
                    lines.addElement("数字键八：下");
                    lines.addElement("数字键四：左");
                    lines.addElement("数字键六：右");
                    lines.addElement("数字键五：确定");
                    lines.addElement("数字键七：任务窗口");
                    lines.addElement("数字键九：使用飞毯");
                    lines.addElement("左软键：开启菜单");
                    lines.addElement("右软键：退出菜单");
                    tipsPopup.setTexts(lines);
                    this.stateManager.removeById(tipsPopup.tag);
                    this.stateManager.getAt(MainInterfaceScreen.screenId).setVisible(true);
                    lines.removeAllElements();
                    return;
                case 3:
                    ConnectionManager.launch(this.midlet, this, "冒险王—童话世界", 2, "055001", false);
                    return;
                case 4:
                    this.stateManager.getAt(MainInterfaceScreen.screenId).setVisible(false);
                    tipsPopup = new GameTipsPopup();
                    tipsPopup.setListener(this);
                    this.stateManager.add(tipsPopup);
                    Vector lines2 = new Vector();
                    lines2.addElement("掌控天下 绝对精品");
                    lines2.addElement("手机访问http://portal.example");
                    lines2.addElement("将有更多精彩！");
                    lines2.addElement("全国客服热线：");
                    lines2.addElement("000-00000000");
                    lines2.addElement("客户支持邮箱：");
                    lines2.addElement("support@mail.example");
                    tipsPopup.setTexts(lines2);
                    this.stateManager.removeById(tipsPopup.tag);
                    this.stateManager.getAt(MainInterfaceScreen.screenId).setVisible(true);
                    lines2.removeAllElements();
                    return;
                case 5:
                    // Exit: clears every state before stop().
                    this.stateManager.clearAll();
                    stop();
                    return;
                default:
                    // Any other event id rebuilds the main menu.
                    MainInterfaceScreen mainScreen = new MainInterfaceScreen();
                    this.stateManager.add(mainScreen);
                    mainScreen.setListener(this);
                    return;
            }
        }
    }

    /**
     * Removes the tips popup only when it is the one sending the close message.
     */
    public final void onMessage(Object message) {
        if (message.equals(this.stateManager.getAt(GameTipsPopup.GAME_TIPS_ID))) {
            this.stateManager.removeById(GameTipsPopup.GAME_TIPS_ID);
        }
    }

    /**
     * The logos and the sound prompt show only on the first call. The main menu is added on every
     * call.
     */
    public final void init() {
        if (this.firstRun) {
            LogoScreen logo = new LogoScreen("koonsky.png", "easylogo.png");
            this.stateManager.add(logo);
            logo.runLoop();
            this.stateManager.removeById(LogoScreen.LOGO_ID);
            SoundSettingsWindow sound = new SoundSettingsWindow();
            this.stateManager.add(sound);
            // The sound choice decides whether the main menu plays background music.
            MainInterfaceScreen.playBgm = sound.isSoundOn();
            this.stateManager.removeById(sound.tag);
            this.firstRun = false;
        }
        MainInterfaceScreen mainScreen = new MainInterfaceScreen();
        this.stateManager.add(mainScreen);
        mainScreen.setListener(this);
    }

    /**
     * New game: starts at entry point 0 of the "民居" scene.
     */
    private void enterVillage() {
        StoryScene.entryIndex = 0;
        openScene("民居", this.stateManager);
    }

    /**
     * Replaces the current map scene in manager with the one named by sceneName. Names must match
     * the Chinese keys exactly. Tile-map scenes are wrapped in TileMapScene and the rest in
     * TileLayerMapScene.
     */
    public final void openScene(String sceneName, ObjectManager manager) {
        manager.removeById(MapScene.MAP_KEY_HASH);
        MapScene newScene = null;
        if (sceneName.equals("村庄")) {
            newScene = new TileMapScene(new VillageScene(this));
        } else if (sceneName.equals("小草坪")) {
            newScene = new TileMapScene(new LawnScene(this));
        } else if (sceneName.equals("民居")) {
            newScene = new TileLayerMapScene(new VillageHouseScene(this));
        } else if (sceneName.equals("蘑菇林")) {
            newScene = new TileMapScene(new FungusForestScene(this));
        } else if (sceneName.equals("猪猪家")) {
            newScene = new TileLayerMapScene(new PigHomeScene(this));
        } else if (sceneName.equals("外婆家")) {
            newScene = new TileLayerMapScene(new GrandmaHouseScene(this));
        } else if (sceneName.equals("城门")) {
            newScene = new TileMapScene(new CityGateScene(this));
        } else if (sceneName.equals("月光小道")) {
            newScene = new TileMapScene(new MoonPathStage(this));
        } else if (sceneName.equals("迷雾森林")) {
            newScene = new TileMapScene(new FogForestPart(this));
        } else if (sceneName.equals("黑森林")) {
            newScene = new TileMapScene(new ForestScene(this));
        } else if (sceneName.equals("小树林")) {
            newScene = new TileMapScene(new SmallWoodsScene(this));
        } else if (sceneName.equals("卧室")) {
            newScene = new TileLayerMapScene(new BedRoomPart(this));
        } else if (sceneName.equals("皇宫")) {
            newScene = new TileLayerMapScene(new PalaceScene(this));
        } else if (sceneName.equals("地牢")) {
            newScene = new TileLayerMapScene(new PrisonScene(this));
        } else if (sceneName.equals("大房间")) {
            newScene = new TileLayerMapScene(new GirlRoomScene(this));
        } else if (sceneName.equals("城墙")) {
            newScene = new TileLayerMapScene(new CityWallScene(this));
        } else if (sceneName.equals("迷宫01")) {
            newScene = new TileLayerMapScene(new Maze01Scene(this));
        } else if (sceneName.equals("迷宫02")) {
            newScene = new TileLayerMapScene(new MazeLevelTwo(this));
        } else if (sceneName.equals("迷宫03")) {
            newScene = new TileLayerMapScene(new Maze03Scene(this));
        } else if (sceneName.equals("迷宫04")) {
            newScene = new TileLayerMapScene(new MazeStage04(this));
        } else if (sceneName.equals("迷宫05")) {
            newScene = new TileLayerMapScene(new Maze05Scene(this));
        } else if (sceneName.equals("迷宫06")) {
            newScene = new TileLayerMapScene(new Maze06Scene(this));
        } else if (sceneName.equals("迷宫07")) {
            newScene = new TileLayerMapScene(new MazeStage07(this));
        } else if (sceneName.equals("迷宫08")) {
            newScene = new TileLayerMapScene(new MazeStage08(this));
        } else if (sceneName.equals("迷宫09")) {
            newScene = new TileLayerMapScene(new Maze09Scene(this));
        } else if (sceneName.equals("迷宫10")) {
            newScene = new TileLayerMapScene(new Maze10Scene(this));
        } else if (sceneName.equals("迷宫11")) {
            newScene = new TileLayerMapScene(new Maze11Scene(this));
        }
        // The new scene starts hidden with manager as its screen, and handleAction() is left to
        // run the rest.
        newScene.screen = manager;
        newScene.setVisible(false);
        newScene.handleAction();
    }
}
