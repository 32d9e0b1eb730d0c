package unnamed;

/**
 * Script side of a map: the map scene (TileLayerMapScene or TileMapScene) hands itself over with
 * setOwner and then calls these hooks from its own passes.
 */
public abstract class Stage {
    /** The map that runs this stage. */
    public MapScene owner;

    public final void setOwner(MapScene owner) {
        this.owner = owner;
    }

    /** Called once the map is in place: loads the stage and plays its story. */
    public abstract void runEvents();

    /** The walker entered trigger zone i. */
    public abstract void onEnterZone(int zone);

    /** The action key was pressed next to an entity. */
    public abstract void onAction(Entity entity);

    /** Key press on the map. */
    public abstract void onKeyPressed();

    /** Each frame while a key is held: walking. */
    public abstract void onKeyHeld();

    /** After a key is released. */
    public abstract void onKeyReleased();

    /** After each paint. */
    public abstract void afterPaint();

    /** The map is being dropped. */
    public abstract void onRemove();
}
