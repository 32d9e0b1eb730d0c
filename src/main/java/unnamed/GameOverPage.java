/*
 * Shows a game-over screen whose body text scrolls upward under a fixed title. The constructor
 * wraps the text into lines, sizes the block and, if music is on, swaps the background music for
 * the fail track. Each paint draws the lines from textY and, unless paused, moves textY up by
 * scrollSpeed. Once the block has passed the top band it restarts from the bottom, because
 * scrollLoop is set true in the constructor. Confirm keys toggle the pause, any other key ends the
 * page through stopLoop, and onRemove drops the text.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏结束页面：向上滚动显示结束文字，可以暂停。
 */
public final class GameOverPage extends GameScene {

    private String message; //标题

    /**
     * 按行切分后的正文
     */
    private Vector lines;

    private int totalHeight = 0; //正文的总高度

    /**
     * 正文第一行当前的y坐标
     */
    private int textY;

    private boolean paused;

    /**
     * 滚动完后是否从头再滚动
     */
    private boolean scrollLoop;

    /**
     * 每帧滚动的像素
     */
    private int scrollSpeed = 1;

    private int centerX;
    private int lineCount;
    private static int gameOverId = "GameOver".hashCode();

    public GameOverPage(String title, String text, boolean b) {
        super(gameOverId);
        message = title;
        if (message == null || message.equals("")) {
            message = "";
        }

        scrollLoop = true;
        try {
            // If splitting throws, lineCount stays 0 and the first paint ends the page at once.
            lines = TextUtil.splitLines(text, Screen.width - (Screen.screenPadding << 1));
            lineCount = lines.size();
        } catch (Exception e) {
            lineCount = 0;

        }
        // Each line takes fontHeight plus 4 pixels, the same step paint uses; e.g. 10 lines at
        // font height 12 give 120 + 40 = 160.
        totalHeight = lineCount * Screen.fontHeight + (lineCount << 2);

        // Text starts four font heights above the bottom edge, which is also where a restarted
        // loop begins.
        textY = Screen.height - (Screen.fontHeight << 2);
        centerX = Screen.width >> 1;
        //切换为失败音乐
        if (MainInterfaceScreen.bgm != null && MainInterfaceScreen.playBgm) {
            MainInterfaceScreen.bgm.stop();
            MainInterfaceScreen.bgm = GameSettings
                    .loadMusic("fail".hashCode(), "fail.mid");
            MainInterfaceScreen.bgm.play();
        }
    }

    public final void paint(Graphics g) {
        if (lineCount == 0) {
            stopLoop();
            return;
        }

        g.setColor(0x000000);
        g.fillRect(0, 0, Screen.width, Screen.height);
        g.setColor(0xffffff);

        int yy = textY;

        for (int i = 0; i < lineCount; i++) {
            Screen.drawText(g, lines.elementAt(i) + "", Screen.screenPadding,
                    yy, 0);
            yy += Screen.fontHeight + 4;
        }

        /**
         * 正文未滚出顶部时继续滚动，否则重新开始或结束
         */
        if (textY + totalHeight > (Screen.fontHeight << 2)) {
            // Scrolling goes on while the block's bottom is still below the four-font-height line;
            // pausing freezes textY, but the text is still drawn each frame.
            if (!paused) {
                textY += -scrollSpeed;
            }
        } else {
            if (scrollLoop) {
                textY = Screen.height - (Screen.fontHeight << 2);
            } else {
                stopLoop();
            }
        }
        // The two dark bands, three font heights tall, are drawn after the text so they cover
        // lines entering or leaving at the edges; the title sits in the top band.
        g.setColor(0x440107);
        g.fillRect(0, 0, Screen.width, Screen.fontHeight * 3);
        g.fillRect(0, Screen.height - Screen.fontHeight * 3, Screen.width, Screen.fontHeight * 3);
        g.setColor(0xffffff);
        g.drawString(message, centerX, Screen.fontHeight, g.HCENTER | g.TOP);
    }

    //确认键暂停或继续滚动，其它键结束
    public final void onKeyPressed() {
        // Any other key ends the page: onKeyPressed runs only when a key goes down.
        if (Screen.isKeyDown(Screen.key5) || Screen.isKeyDown(Screen.keyFire)) {

            paused = !paused;
        } else {
            stopLoop();
        }
    }

    public final void onKeyHeld() {
    }

    public final void onKeyReleased() {
    }

    //释放文字
    public final void onRemove() {
        message = null;
        if (lines != null) lines.removeAllElements();
        lines = null;

    }
}
