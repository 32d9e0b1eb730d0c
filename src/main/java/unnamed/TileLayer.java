package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Grid of tile indices drawn from a sprite sheet. The stored value 0 means an empty cell; value n
 * draws frame n-1.
 */
public final class TileLayer extends Entity {

	/** Reference to the tiles data used to display the layer. */
	private SpriteSheet tileset = null;
	
	/** Tiles stored in the layer. */
	private short tiles[][];

	/**
	 * The tileset must not be null, because painting divides by its frame size. The grid is
	 * indexed [x][y], i.e. [column][row].
	 */
	public TileLayer(int width, int height, SpriteSheet tileset) {
		if (tileset == null) {
			throw new NullPointerException();
		}

		this.tileset = tileset;
		this.width = width;
		this.height = height;
		
		tiles = new short[this.width][this.height];
	}
	
	/**
	 * Drops the tile grid. Calling setTile, getTile or paint after this fails on the null array.
	 */
	public final void release () {
		this.tiles = null;
	}
	
	public final void setTile (int x, int y, short value) {
		this.tiles[x][y] = value;
	}
	public final short getTile (int x, int y) {
		return this.tiles[x][y];
	}

	/**
	 * Draws every tile with no clipping. Compare paint, which skips tiles outside the screen.
	 */
	public final void paintAll (Graphics g, int offsetX, int offsetY) {
		for (int row = 0; row < this.height; ++row) {
			for (int col = 0; col < this.width; ++col) {
				if (this.tiles[col][row] > 0) {
					this.tileset.drawFrame (g, tiles[col][row] - 1, offsetX + col*this.tileset.getFrameWidth(), offsetY + row*this.tileset.getFrameHeight(), 0);
				}
			}
		}		
	}
	
	/**
	 * Draws only the tiles that overlap the screen. For example, with 16-pixel tiles and startX =
	 * -40, initialCol is 2 and drawing starts at x = -8.
	 */
	public final void paint (Graphics g, int offsetX, int offsetY) 
	{
		int x, y;
		int col;
		int row;
		int initialCol = 0, initialRow = 0;
		int startX = offsetX + this.left;
		int startY = offsetY + this.top;	
		
		int tileWidth = this.tileset.getFrameWidth();
		int tileHeight = this.tileset.getFrameHeight();
		
		/* Skip the columns left of the screen. */
		if (startX < 0) 
		{
			initialCol = (0 + (-startX / this.tileset.getFrameWidth()));
			startX += (initialCol * this.tileset.getFrameWidth());
		}
		
		/* Skip the rows above the screen. */
		if (startY < 0) 
		{											
			initialRow = (0 + (-startY / this.tileset.getFrameHeight()));
			startY += (initialRow * this.tileset.getFrameHeight());
		}

		x = startX;
		y = startY;
		
		// The +1 covers a partly visible tile at the far edge. The result is then clamped to the
		// layer size, which keeps the array index in bounds.
		int endCol = ((Screen.width - startX) / this.tileset.getFrameWidth() + 1) + initialCol;
		int endRow = ((Screen.height - startY)  / this.tileset.getFrameHeight() + 1) + initialRow;
		
		/* Boundary checks. */
		if (endCol > width) endCol = width;
		if (endRow > height) endRow = height;
		
		for (row = initialRow; row < endRow; ++row) 
		{
			x = startX;
				
			for (col = initialCol; col < endCol; ++col) 
			{
				/* Check if a tile is used. */
				if ((tiles[col][row]) > 0) {

					/* Draw the tile. */
					this.tileset.drawFrame (g, tiles[col][row] - 1, x, y, 0);
				}
								
				/* Move to the next tile. */
				x += tileWidth;
			}
			
			/* Move to the tile located in the next row. */
			y += tileHeight;		
		}		
	}
	
}
