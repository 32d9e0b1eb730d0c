package com.easy.fairytale.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.MainInterfaceScreen;

/** With sound off no tune plays; Exit ends the game and the MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SilentStartTest extends GameHarness {

    @Test
    public void a_soundOffPlaysNoTune() throws Exception {
        toTitle(false);
        assertFalse(MainInterfaceScreen.playBgm);
        assertNull(MainInterfaceScreen.bgm);
    }

    @Test
    public void b_exitEndsTheGameAndTheMidlet() throws Exception {
        // The game thread is found as the one running GameView.run.
        final Thread[] gameThread = new Thread[1];
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().equals("unnamed.GameView") && e.getMethodName().equals("run")) {
                    gameThread[0] = t;
                }
            }
        }
        assertTrue(gameThread[0] != null);
        // UP from option 0 wraps to option 5, Exit.
        press(UP);
        press(FIRE);
        // The join is bounded, so a thread that never ends fails the assertion instead of hanging
        // the test.
        gameThread[0].join(5000);
        assertFalse(gameThread[0].isAlive());
        assertTrue(game.stateManager.getAt(MainInterfaceScreen.screenId) == null);
    }
}
