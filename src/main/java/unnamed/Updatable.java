package unnamed;

/**
 * Work that a BackgroundRunner does off the game thread; it ends by setting LoadingScreen.loaded.
 */
public interface Updatable {
    /**
     * The loading screen waits on LoadingScreen.loaded, so an implementation sets it only after
     * all its work.
     */
    void update();
}
