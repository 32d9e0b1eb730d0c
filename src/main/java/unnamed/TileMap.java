package unnamed;

/**
 * Tile indices of one layer, by column and row, and how many tiles it uses.
 */
public final class TileMap {
    /**
     * Nothing in this class fills or checks these two fields.
     */
    public short[][] tiles;
    public int tileCount;
}
