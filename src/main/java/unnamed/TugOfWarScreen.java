/*
 * Runs a button-mashing contest: each press of 5 grows the player's bar by 3 px, and paint grows
 * the opponent's bar by 3 px on every fourth call. The first bar to reach 120 px stops the loop.
 * getResult then returns 1 for the player or 0 for the opponent, and a tie counts as 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class  TugOfWarScreen extends GameScene {
    private MovingSprite player;
    private MovingSprite opponent;

    private int originX = (Screen.width >> 1) - 88;
    private int originY = (Screen.height >> 1) - 104;
    private int tilesAcross;
    private int tilesDown;

    private int frameCounter = 0;
    private int opponentFill = 0;
    private int playerFill = 0;
    private int fillStep = 3;
    private Image tileImage;
    
    private int result = 0;

    public TugOfWarScreen(int id) {
        super(30);
        this.tileImage = ResourceLoader.loadImage("/image", "mengban.png");
        this.player = new MovingSprite(StoryScene.gameData.getMapSprite());
        // Integer division counts only the whole tiles that fit on the screen.
        this.tilesAcross = (Screen.width) / this.tileImage.getWidth();
        this.tilesDown = (Screen.height) / this.tileImage.getHeight();
        this.player.setSequence(3);
        this.player.setPosition(this.originX + 30, this.originY + 130);
        this.opponent = new MovingSprite(ResourceLoader.loadSprite("/npc", "dhlMove.sprite", "dhlMove.png"));
        this.opponent.setSequence(3);
        this.opponent.setPosition(this.originX + 30, this.originY + 70);
    }

    public final int getResult() {
        this.runLoop();
        // Runs the scene loop first; result holds the winner once paint has stopped the loop.
        return this.result;
    }

    public final void paint(Graphics g) {
        for (int i = 0; i < this.tilesAcross; i++) {
            for (int j = 0; j < this.tilesDown; j++) {
                g.drawImage(this.tileImage, i * this.tileImage.getWidth(), j * this.tileImage.getHeight(), 0);
            }
        }

        ++this.frameCounter;
        // The opponent bar grows 3 px per four paint calls, so it needs 160 calls to go from 0 to
        // 120.
        if (this.frameCounter == 4) {
            this.opponentFill = this.opponentFill + this.fillStep > 120 ? 120 : this.opponentFill + this.fillStep;
            this.opponent.nextFrame();
            this.frameCounter = 0;
        }

        this.opponent.paint(g, 0, 0);
        this.player.paint(g, 0, 0);
        g.setColor(14479115);
        g.drawRect(this.originX + 40, this.originY + 50, 120, 16);
        g.drawRect(this.originX + 40, this.originY + 116, 120, 16);
        g.fillRect(this.originX + 40, this.originY + 50, this.opponentFill, 16);
        g.fillRect(this.originX + 40, this.originY + 116, this.playerFill, 16);

        // A tie at 120 counts as a player win, the same as the player reaching 120 alone.
        if (this.opponentFill == 120 && this.playerFill < 120) {
            this.result = 0;
            this.stopLoop();
        } else if (this.playerFill == 120 && this.opponentFill < 120) {
            this.result = 1;
            this.stopLoop();
        } else if (this.playerFill == 120 && this.opponentFill == 120) {
            this.result = 1;
            this.stopLoop();
        }
    }

    public final void onKeyPressed() {
        if (Screen.isKeyDown(Screen.key5)) {
            // Forty presses take the bar from 0 to the 120 px that paint tests for; the player
            // sprite advances two frames per press.
            this.playerFill += this.fillStep;
            this.player.nextFrame();
            this.player.nextFrame();
        }
    }

    public final void onKeyHeld() {
    }

    public final void onKeyReleased() {
    }

    /**
     * Drops references when the scene is hidden. The opponent is released before being dropped.
     */
    public final void onRemove() {
        this.tileImage = null;
        this.player = null;
        this.opponent.release();
        this.opponent = null;
    }
}
