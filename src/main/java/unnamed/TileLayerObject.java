/*
 * Map object read from a stream: its pixel position, its size in tiles, then a list of cells, each
 * given by pixel coordinates and a tile number. The cells fill a grid that is shared through
 * mapList. A grid equal to one already registered reuses that index; otherwise it is appended.
 * Only mapIndex is kept. paint draws the part of that grid that is on screen.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TileLayerObject extends Entity {

    public TileLayerObject(SpriteSheet img, ByteStreamReader stream, Vector mapList) throws IOException {
        this.tileset = img;
        this.left = stream.readShort();
        this.top = stream.readShort();
        this.width = stream.readShort();
        this.height = stream.readShort();
        int objCount = stream.readShort();

        this.tileMaps = mapList;

        TileMap tileMap = new TileMap();
        // Indexed [column][row]; width and height count tiles, while left and top are pixels.
        tileMap.tiles = new short[width][height];
        tileMap.tileCount = 0;

        for (int i = 0; i < objCount; i++) {
            short posX = stream.readShort();
            short posY = stream.readShort();
            // One unsigned byte per tile, where 0 means empty.
            short tileIndex = (short) stream.read();

            if (tileIndex > 0) {
                // Pixel position relative to the object, divided by the frame size: left 32, posX
                // 80 and 16-pixel frames give column 3.
                tileMap.tiles[(posX - this.left) / img.getFrameWidth()][(posY - this.top) / img.getFrameHeight()] = tileIndex;
            }

            // The cell's value after each entry is added to the sum, which serves as a quick
            // comparison key.
            tileMap.tileCount += tileMap.tiles[(posX - this.left) / img.getFrameWidth()][(posY - this.top) / img.getFrameHeight()];
        }

        // Reuse an already registered map with the same tiles
        for (int i = 0; i < mapList.size(); i++) {
            TileMap existing = (TileMap) mapList.elementAt(i);
            // The tile sum is a quick key; the grids must also match tile by tile.
            boolean same = existing.tiles.length == tileMap.tiles.length && existing.tileCount == tileMap.tileCount;
            for (int c = 0; same && c < width; c++) {
                same = existing.tiles[c].length == height;
                for (int r = 0; same && r < height; r++) {
                    same = existing.tiles[c][r] == tileMap.tiles[c][r];
                }
            }
            if (same) {
                mapIndex = i;
                break;
            }
        }

        // mapIndex starts at -1, so when nothing matches, this grid is appended at the next index.
        if (mapIndex == -1) {
            mapIndex = mapList.size();
            mapList.addElement(tileMap);
        }
    }

    public final void release() {
    }

    public final void paint(Graphics g, int scrollX, int scrollY) {
        int startCol = 0;
        int startRow = 0;
        int screenStartX = 0;
        int screenEndX = 0;
        int screenEndY = 0;

        int worldX = scrollX + left;
        int worldY = scrollY + top;
        int drawX = worldX;
        int drawY = worldY;

        // Whole tiles left of the screen are skipped: worldX -40 with 16-pixel frames gives
        // startCol 2 and drawX -8.
        if (worldX < 0) {
            startCol = -worldX / tileset.getFrameWidth();
            drawX = worldX + startCol * tileset.getFrameWidth();
        }

        if (worldY < 0) {
            startRow = -worldY / tileset.getFrameHeight();
            drawY = worldY + startRow * tileset.getFrameHeight();
        }

        screenStartX = drawX;
        // Enough columns to cover the screen from drawX, plus one for a partial tile: a 176-pixel
        // screen with drawX -8 gives 11 + 1 + 2 = 14, capped at width.
        screenEndX = (Screen.width - drawX) / tileset.getFrameWidth() + 1 + startCol;
        screenEndY = (Screen.height - drawY) / tileset.getFrameHeight() + 1 + startRow;

        if (screenEndX > this.width) {
            screenEndX = this.width;
        }

        if (screenEndY > this.height) {
            screenEndY = this.height;
        }

        TileMap tileMap = (TileMap) tileMaps.elementAt(mapIndex);

        for (int row = startRow; row < screenEndY; row++) {
            int currentX = screenStartX;
            for (int col = startCol; col < screenEndX; col++) {
                if (tileMap.tiles[col][row] > 0) {
                    // The sheet frame is the tile number minus 1.
                    tileset.drawFrame(g, tileMap.tiles[col][row] - 1, currentX, drawY, 0);
                }
                currentX += tileset.getFrameWidth();
            }
            drawY += tileset.getFrameHeight();
        }
    }

    public final int getX() {
        return this.left;
    }

    public final int getY() {
        // Bottom edge in pixels, used for depth sorting.
        return this.top + this.height * tileset.getFrameHeight();
    }

    private SpriteSheet tileset;
    private Vector tileMaps;
    private int mapIndex = -1;
}
