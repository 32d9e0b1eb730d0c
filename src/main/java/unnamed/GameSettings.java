/*
 * Holds global game state in static fields: a loading screen and resource loader created in the
 * static initializer, audio defaults, and the character name table. It also has helpers for
 * experience per level, loading music and saving the two audio switches. The static block runs on
 * first use of the class and also enables darkness on TileLayerMapScene.
 */
package unnamed;

import java.io.IOException;

/**
 * <p>
 * 全局配置
 * </p>
 */

public final class GameSettings {

    public static LoadingScreen loadingScreen;

    public static ResourceLoader loader;

    static {
    	loadingScreen = new LoadingScreen();
    	// 初始化资源
        loader = new ResourceLoader();
        TileLayerMapScene.darknessEnabled = true;
    }

    /**
     * 默认音量
     */
    public static int defaultVolume = 10;
    /**
     * 默认音乐是否打开
     */
    public static boolean musicEnabled = false;
    /**
     * 默认声音是否打开
     */
    public static boolean soundEnabled = false;

    /**
     * 每次升级经验值
     */
    public static final int levelToExp(int level) {
        // Equals 21 * level + 20; for level 5 that is 105 + 20 = 125.
        return 20 * level + level + 20;
    }

    public static final MidiPlayer loadMusic(int id, String fileName) {
        MidiPlayer musicPlayer = new MidiPlayer(id);
        musicPlayer.load("/music", fileName,
                -1, false);
        return musicPlayer;
    }

    public static void readSettings(ByteStreamReader reader) throws IOException {

        // Reads the two booleans in the same order writeSettings writes them. Changing either
        // order would swap the music and sound flags.
        musicEnabled = reader.readBoolean();
        soundEnabled = reader.readBoolean();
    }

    public static void writeSettings(ByteWriter stream) throws IOException {
        stream.writeBoolean(musicEnabled);
        stream.writeBoolean(soundEnabled);
    }

    public static final String[] characterNames = {
            "雷亚思",
            "小红帽",
            "白雪"
    };
}
