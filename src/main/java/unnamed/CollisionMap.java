/*
 * Keeps a grid of blocked tiles, indexed by column then row, that is filled from pixel rectangles
 * and then used to test whether an entity's bounding box touches any blocked tile. Pixel positions
 * become tile indices by integer division by the tile size. paint outlines in black the blocked
 * tiles that fall on screen, and clear drops the grid, after which the other methods cannot be
 * used.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CollisionMap extends Entity {

    private int tileWidth;
    private int tileHeight;
    private byte collisionData[][];

    public CollisionMap(int mapCols, int mapRows, int tileWidth, int tileHeight) {
        this.width = mapCols;
        this.height = mapRows;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        collisionData = new byte[this.width][this.height];
    }

    public final void markBlocked(int startRow, int endRow, int colIndex) {
        collisionData[startRow][endRow] = 1;
    }

    public final void markRect(int rectLeft, int rectTop, int rectWidth, int rectHeight) {
        // Integer division drops any partial tile at either edge: with 16-pixel tiles, a rectangle
        // at x 20 with width 40 marks columns 1 and 2 only, although its pixels reach into column
        // 3.
        int startCol = rectLeft / tileWidth;
        int startRow = rectTop / tileHeight;
        int colSpan = rectWidth / tileWidth;
        int rowSpan = rectHeight / tileHeight;

        for (int col = startCol; col < startCol + colSpan; col++) {
            for (int row = startRow; row < startRow + rowSpan; row++) {
                collisionData[col][row] = 1;
            }
        }
    }

    public final boolean overlaps(Entity entity) {
        int left = entity.getLeft() / tileWidth;
        int top = entity.getTop() / tileHeight;
        // The right and bottom edges are the first pixel past the box, so a box ending exactly on
        // a tile boundary also tests the next tile: left 0, width 16 and 16-pixel tiles give
        // columns 0 to 1.
        int right = (entity.getLeft() + entity.getWidth()) / tileWidth;
        int bottom = (entity.getTop() + entity.getHeight()) / tileHeight;
        // Clamping keeps the indices inside the grid; for a box wholly outside it the bounds end
        // up crossed, the loops run zero times and the result is false.
        if (left < 0) left = 0;
        if (top < 0) top = 0;
        if (right >= width) right = width - 1;
        if (bottom >= height) bottom = height - 1;
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                if (collisionData[x][y] == 1) return true;
            }
        }

        return false;
    }

    public final void paint(Graphics graphics, int originX, int originY) {
        int viewWidth = 0;
        int x = 0;
        int y = 0;
        int iLeftCol = 0;
        int iTopRow = 0;
        // This is the screen pixel of the map's left edge; when it is negative, whole off-screen
        // tiles are skipped, so with 16-pixel tiles and -40 drawing starts at column 2 at pixel
        // -8.
        int iRightCol = originX + left;
        int iBottomRow = originY + top;
        if (iRightCol < 0) {
            iLeftCol += -iRightCol / tileWidth;
            iRightCol += iLeftCol * tileWidth;
        }
        if (iBottomRow < 0) {
            iTopRow += -iBottomRow / tileHeight;
            iBottomRow += iTopRow * tileHeight;
        }
        x = iRightCol;
        y = iBottomRow;
        viewWidth = Screen.width;
        // Covers the screen from the start pixel, adds one column for a partial tile and offsets
        // by the skipped columns, then is capped at the grid width.
        int iMaxCol = (viewWidth - iRightCol) / tileWidth + 1;
        iMaxCol += iLeftCol;
        int maxRow = (Screen.height - iBottomRow) / tileHeight + 1;
        maxRow += iTopRow;
        if (iMaxCol > width) iMaxCol = width;
        if (maxRow > height) maxRow = height;
        int tempY = y;
        graphics.setColor(0);

        for (int row = iTopRow; row < maxRow; row++) {
            int tempX = x;
            for (int col = iLeftCol; col < iMaxCol; col++) {
                if (collisionData[col][row] > 0) graphics.drawRect(tempX, tempY, tileWidth, tileHeight);
                tempX += tileWidth;
            }
            tempY += tileHeight;
        }
    }

    /**
     * Drops the grid when the map is left. The map must not be tested again after this.
     */
    public final void clear() {
        collisionData = null;
    }
}
