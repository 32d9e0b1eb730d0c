package com.easy.fairytale.main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameView;
import unnamed.StoryScene;

public class FairyTaleMIDlet extends MIDlet {
    private FairyTaleGame game;

    /**
     * Builds the game view and wires display and MIDlet before show(), and attaches StoryScene's
     * controller last. Any failure is only printed, so the MIDlet stays up with whatever was set.
     */
    public FairyTaleMIDlet() {
        try {
            this.game = new FairyTaleGame();
            GameView.setInstance(this.game);
            Display display = Display.getDisplay(this);
            this.game.setDisplay(display);
            this.game.setMidlet(this);
            this.game.show();
            StoryScene.attach(this.game);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
