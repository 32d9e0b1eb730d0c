/*
 * Keeps an off-screen image two tiles wider and taller than the screen, holding the visible tiles
 * of layers 0 and 1. scrollTo repaints it whole for a given scroll position. updateView then
 * follows later positions by shifting the existing pixels with copyArea and drawing only the
 * columns and rows that come into view. offsetX and offsetY hold the part of the scroll smaller
 * than one tile, for placing bufferImage on screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TileBuffer {

    public TileBuffer(SpriteSheet tileset, int tileWidth, int tileHeight) {
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.tileset = tileset;
        // Two spare tiles per axis cover the partly visible tiles at both edges: a 176 by 208
        // screen with 16-pixel tiles gives 13 by 15 tiles.
        this.cols = Screen.width / tileWidth + 2;
        this.rows = Screen.height / tileHeight + 2;
        this.bufferImage = Image.createImage(cols * tileWidth, rows * tileHeight);
        this.bufferGraphics = bufferImage.getGraphics();
        this.offsetX = 0;
        this.offsetY = 0;
        this.firstCol = 0;
        this.firstRow = 0;
        this.lastCol = firstCol + cols;
        this.lastRow = firstRow + rows;
    }

    public final void scrollTo(TileLayer[] layers, int posX, int posY, int unused) {
        // Rounds toward zero to a tile multiple, so the layers are painted tile-aligned and the
        // remainder goes to offsetX and offsetY.
        int alignedX = posX / tileWidth * tileWidth;
        int alignedY = posY / tileHeight * tileHeight;
        firstCol = -(alignedX / tileWidth);
        firstRow = -(alignedY / tileHeight);
        lastCol = firstCol + cols;
        lastRow = firstRow + rows;

        // Only the first two layers are painted into the buffer.
        for (int layerIdx = 0; layerIdx < 2; layerIdx++) {
            layers[layerIdx].paintAll(bufferGraphics, alignedX, alignedY);
        }

        offsetX = posX % tileWidth;
        offsetY = posY % tileHeight;
    }

    // Shifts the buffer by the scrolled tile count and redraws only the uncovered strips
    public final synchronized void updateView(TileLayer[] layers, int scrollX, int scrollY, int unused) {
        // Scroll values go negative as the view moves into the map, and Java division truncates:
        // scrollX -100 with 16-pixel tiles gives column 6 and offsetX -4.
        int newFirstCol = -(scrollX / tileWidth);
        int newFirstRow = -(scrollY / tileHeight);
        // A positive delta means the view moved right or down by that many whole tiles.
        int colDelta = newFirstCol - firstCol;
        int rowDelta = newFirstRow - firstRow;

        offsetX = scrollX % tileWidth;
        offsetY = scrollY % tileHeight;
        firstCol = -(scrollX / tileWidth);
        lastCol = firstCol + cols;
        firstRow = -(scrollY / tileHeight);
        lastRow = firstRow + rows;

        int layerCount = 2;

        if (colDelta > 0) {
            // Anchor 20 is TOP|LEFT. The kept columns slide left, freeing colDelta columns at the
            // right edge.
            bufferGraphics.copyArea(colDelta * tileWidth, 0, (cols - colDelta) * tileWidth, rows * tileHeight, 0, 0, 20);

            int drawX = (cols - 1) * tileWidth;

            for (int i = 0; i < colDelta; i++) {
                // Map columns past the layer width are left undrawn.
                if (lastCol - i > layers[0].width) {
                    drawX -= tileWidth;
                    continue;
                }

                int drawY = 0;

                // Rows use the previous row range because the vertical shift has not been applied
                // yet; the row pass below moves these strips along with everything else.
                for (int row = firstRow - rowDelta; row < lastRow - rowDelta; row++, drawY += tileHeight) {
                    if (row < 0 || row >= layers[0].height) {
                        continue;
                    }

                    for (int layer = 0; layer < layerCount; layer++) {
                        // A tile value of 0 is empty, and any other value maps to sheet frame
                        // value minus 1. Layer 1 is drawn after layer 0 and covers it.
                        if (layers[layer].getTile(lastCol - i - 1, row) > 0) {
                            tileset.drawFrame(bufferGraphics, layers[layer].getTile(lastCol - i - 1, row) - 1, drawX, drawY, 0);
                        }
                    }
                }

                drawX -= tileWidth;
            }
        }

        if (colDelta < 0) {
            // Slides the kept columns right and refills the left edge, skipping negative map
            // columns.
            bufferGraphics.copyArea(0, 0, (cols + colDelta) * tileWidth, rows * tileHeight, -(colDelta * tileWidth), 0, 20);

            int drawX = 0;

            for (int i = 0; i < Math.abs(colDelta); i++) {
                if (firstCol + i < 0) {
                    drawX += tileWidth;
                    continue;
                }

                int drawY = 0;

                for (int row = firstRow - rowDelta; row < lastRow - rowDelta; row++, drawY += tileHeight) {
                    if (row < 0 || row >= layers[0].height) {
                        continue;
                    }

                    for (int layer = 0; layer < layerCount; layer++) {
                        if (layers[layer].getTile(firstCol + i, row) > 0) {
                            tileset.drawFrame(bufferGraphics, layers[layer].getTile(firstCol + i, row) - 1, drawX, drawY, 0);
                        }
                    }
                }

                drawX += tileWidth;
            }
        }

        layerCount = 2;

        if (rowDelta > 0) {
            // Row passes run after the column passes, so they use the new column range.
            bufferGraphics.copyArea(0, rowDelta * tileHeight, cols * tileWidth, (rows - rowDelta) * tileHeight, 0, 0, 20);

            int drawY = (rows - 1) * tileHeight;

            for (int i = 0; i < rowDelta; i++) {
                // Map rows past the layer height are left undrawn.
                if (lastRow - i > layers[0].height) {
                    drawY -= tileHeight;
                    continue;
                }

                int drawX = 0;

                for (int col = firstCol; col < lastCol; col++, drawX += tileWidth) {
                    if (col < 0 || col >= layers[0].width) {
                        continue;
                    }

                    for (int layer = 0; layer < layerCount; layer++) {
                        if (layers[layer].getTile(col, lastRow - i - 1) > 0) {
                            tileset.drawFrame(bufferGraphics, layers[layer].getTile(col, lastRow - i - 1) - 1, drawX, drawY, 0);
                        }
                    }
                }

                drawY -= tileHeight;
            }
        }

        if (rowDelta < 0) {
            // Slides the kept rows down and refills the top edge, skipping rows above the map.
            bufferGraphics.copyArea(0, 0, cols * tileWidth, (rows + rowDelta) * tileHeight, 0, -(rowDelta * tileHeight), 20);

            int drawY = 0;

            for (int i = 0; i < Math.abs(rowDelta); i++) {
                if (firstRow + i < 0) {
                    drawY += tileHeight;
                    continue;
                }

                int drawX = 0;

                for (int col = firstCol; col < lastCol; col++, drawX += tileWidth) {
                    if (col < 0 || col >= layers[0].width) {
                        continue;
                    }

                    for (int layer = 0; layer < layerCount; layer++) {
                        if (layers[layer].getTile(col, firstRow + i) > 0) {
                            tileset.drawFrame(bufferGraphics, layers[layer].getTile(col, firstRow + i) - 1, drawX, drawY, 0);
                        }
                    }
                }

                drawY += tileHeight;
            }
        }
    }

    /**
     * Sub-tile remainder of the last scroll; it is zero or negative when the scroll value is
     * negative.
     */
    public int offsetX;
    public int offsetY;
    /**
     * The buffer the caller draws to the screen, shifted by offsetX and offsetY.
     */
    public Image bufferImage;
    public SpriteSheet tileset;
    private Graphics bufferGraphics;
    private int cols;
    private int rows;
    private int tileWidth;
    private int tileHeight;
    private int firstCol;
    private int firstRow;
    private int lastCol;
    private int lastRow;
}
