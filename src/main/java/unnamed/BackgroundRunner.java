package unnamed;

/**
 * Runs one Updatable's update() on its own thread, so the caller can keep the loading screen
 * ticking meanwhile.
 */
public final class BackgroundRunner implements Runnable {
    private Updatable target;

    public BackgroundRunner(Updatable target) {
        this.target = target;
        // The thread starts here, so update() can begin before the constructor returns to the
        // caller.
        new Thread(this).start();
    }

    public final void run() {
        target.update();
    }
}
