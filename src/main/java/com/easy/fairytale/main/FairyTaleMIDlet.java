package com.easy.fairytale.main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameView;
import unnamed.StoryScene;

public class FairyTaleMIDlet extends MIDlet {
    private FairyTaleGame game;

    /**
     * Builds the game view and wires display and MIDlet before show(). Any failure is only printed,
     * so the MIDlet stays up with whatever was set.
     */
    public FairyTaleMIDlet() {
        try {
            this.game = new FairyTaleGame();
            GameView.setInstance(this.game);
            Display display = Display.getDisplay(this);
            this.game.setDisplay(display);
            this.game.setMidlet(this);
            this.game.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches StoryScene's controller, which starts the game thread, once the phone has made
     * this MIDlet current, so the thread's first resources are read through it.
     */
    protected void startApp() {
        StoryScene.attach(this.game);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
