/*
 * Map scene that loads a binary map, draws it, and moves actors against its collision data.
 * loadMapFile fills the image, sizes, a sprite grid, a blocked-cell map and two rectangle lists,
 * then computes the centring offsets. paint adds the moving entities to the same grid for one
 * frame so they draw together with the static sprites. placeActor moves actors and reports zone
 * entries to the controller, scrollBy and moveActor adjust the camera offsets, and onRemove
 * releases everything.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 游戏地图类
public final class TileMapScene extends MapScene {

	private Image mapImage;
	private int tileWidth, tileHeight;
	private Vector tileImages;

	public TileMapScene(Stage controller) {
		tileImages = new Vector();
		this.controller = controller;
		controller.setOwner(this);
	}

	public final void handleAction() {
		if (controller != null) {
			controller.runEvents();
		}
	}

	// 从指定文件中读入地图数据
	public final void loadMapFile(String resPath, String fileName) {
		try {
			ByteStreamReader in = ResourceLoader.loadStream(resPath, fileName);
			int type = in.readInt();
			// Only files whose first int is 21498 are parsed; any other value throws, and the
			// catch below prints the error and skips the offset setup.
			if (type == 21498) {
				mapName = in.readUTF();
				String imageName = in.readUTF();
				mapImage = Image.createImage(resPath + "/" + imageName);
				stepX = in.readInt();
				stepY = in.readInt();
				tileWidth = in.readInt();
				tileHeight = in.readInt();
				// The offset code treats scrollX and scrollY as the map's pixel width and height.
				scrollX = stepX * tileWidth;
				scrollY = stepY * tileHeight;
				/* 初始化精灵布局和遮罩层 */
				actors = new SpatialGrid(stepY, scrollY, 2);
				progress = new CollisionMap(tileWidth, tileHeight, stepX, stepY);
				int len = in.readInt();
				for (int i = 0; i < len; i++) {
					String filename = in.readUTF();
					int stX = in.readInt();
					int stY = in.readInt();
					Image tileImage = Image.createImage(resPath + "/" + filename);
					tileImages.addElement(tileImage);
				}
				/* 读取精灵图集数据 */
				len = in.readInt();
				for (int i = 0; i < len; i++) {
					int idx = in.readInt();
					int dx = in.readInt();
					int dy = in.readInt();
					// Each placement names a loaded tile image by its index in load order, plus a
					// dx, dy position.
					ImageSprite entity = new ImageSprite((Image) tileImages.elementAt(idx), dx, dy);
					actors.insertSprite(entity);
				}
				/* 读取固体碰撞数据 */
				len = in.readInt();
				for (int i = 0; i < len; i++) {
					Rect rect = new Rect();
					rect.left = in.readInt();
					rect.top = in.readInt();
					rect.right = in.readInt();
					rect.bottom = in.readInt();
					// Right and bottom act as width and height here. With stepX 16, left 32 and
					// right 48, cells 2 through 4 are marked.
					for (int ix = rect.left / stepX; ix < rect.left / stepX + rect.right / stepX; ix++) {
						for (int iy = rect.top / stepY; iy < rect.top / stepY + rect.bottom / stepY; iy++) {
							progress.markBlocked(ix, iy, 1);
						}
					}
				}
				/* 读取区域碰撞数据 */
				len = in.readInt();
				for (int i = 0; i < len; i++) {
					Rect rect = new Rect();
					rect.left = in.readInt();
					rect.top = in.readInt();
					rect.right = in.readInt();
					rect.bottom = in.readInt();
					solidRects.addElement(rect);
				}
				/* 读取传送区数据 */
				len = in.readInt();
				for (int i = 0; i < len; i++) {
					Rect rect = new Rect();
					rect.left = in.readInt();
					rect.top = in.readInt();
					rect.right = in.readInt();
					rect.bottom = in.readInt();
					zoneRects.addElement(rect);
				}
			} else {
				throw new Exception("版本无效!");
			}
			// A map narrower than the screen is centred; for example, scrollX 200 on a 240-pixel
			// screen gives offsetX 20.
			if (scrollX >= Screen.width) {
				offsetX = 0;
			} else {
				offsetX = (Screen.width - scrollX) / 2;
			}
			if (scrollY >= Screen.height) {
				offsetY = 0;
			} else {
				offsetY = (Screen.height - scrollY) / 2;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 地图的绘制
	public final void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, Screen.width, Screen.height);
		g.drawImage(mapImage, offsetX, offsetY, 0);
		/* 在临时层加入数据 */
		int[] sIndex = new int[entities.size()];
		for (int i = 0; i < entities.size(); i++) {
			sIndex[i] = actors.insertSprite((Entity) entities.elementAt(i));
		}
		actors.paint(g, offsetX, offsetY);
		/* 从临时层去除数据 */
		for (int i = 0; i < sIndex.length; i++) {
			actors.removeSprite((Entity) entities.elementAt(i), sIndex[i]);
		}
		paintMap(g);
		/* 恢复所有单位 */
		for (int i = 0; i < entities.size(); i++) {
			try {
				if (entities.elementAt(i) != null) {
					((Entity) entities.elementAt(i)).reset();
				}
			} catch (Exception e) {
			}
		}
		super.paint(g);
	}

	// 地图位置放置
	public final void scrollBy(int dx, int dy) {
		// A map smaller than the screen stays centred. Otherwise the offset is kept between
		// Screen.width - scrollX and 0; for example, width 240 and scrollX 400 give a range of
		// -160 to 0.
		if (scrollX < Screen.width) {
			offsetX = (Screen.width - scrollX) / 2;
		} else {
			offsetX += dx;
			if (offsetX > 0) {
				offsetX = 0;
			}
			if (offsetX < Screen.width - scrollX) {
				offsetX = Screen.width - scrollX;
			}
		}
		if (scrollY < Screen.height) {
			offsetY = (Screen.height - scrollY) / 2;
		} else {
			offsetY += dy;
			if (offsetY > 0) {
				offsetY = 0;
			}
			if (offsetY < Screen.height - scrollY) {
				offsetY = Screen.height - scrollY;
			}
		}
	}

	// 单位位置放置
	public final void placeActor(Entity actor, int dx, int dy) {
		cameraSpeed = Math.abs(dx);
		cameraStep = Math.abs(dy);
		actor.translate(dx, dy);
		// A blocked move is undone and the actor tries to sidestep by the same distance at right
		// angles. For example, dx = -3 moves it 3 pixels up if tryMoveUpLeft succeeds, and
		// otherwise 3 pixels down if tryMoveDownLeft succeeds.
		if (isBlockedAt(actor) || this.indexOfCollider(actor) >= 0) {
			actor.translate(-dx, -dy);
			if (dx != 0) {
				if (dx < 0) {
					/* 向上下张望 */
					if (this.tryMoveUpLeft(actor)) {
						actor.translate(0, dx);
					} else if (this.tryMoveDownLeft(actor)) {
						actor.translate(0, -dx);
					}
				} else if (dx > 0) {
					if (this.tryMoveUpRight(actor)) {
						actor.translate(0, -dx);
					} else if (this.tryMoveDownRight(actor)) {
						actor.translate(0, dx);
					}
				}
			} else if (dy != 0) {
				if (dy < 0) {
					if (this.tryMoveLeftUp(actor)) {
						actor.translate(dy, 0);
					} else if (this.tryMoveRightUp(actor)) {
						actor.translate(-dy, 0);
					}
				} else if (dy > 0) {
					if (this.tryMoveLeftDown(actor)) {
						actor.translate(-dy, 0);
					} else if (this.tryMoveRightDown(actor)) {
						actor.translate(dy, 0);
					}
				}
			}
		}
		// The zone check runs whether or not the move succeeded, so any position inside such a
		// zone calls onEnterZone with that zone's index.
		if (this.indexOfSolidZone(actor) >= 0 && controller != null) {
			controller.onEnterZone(this.indexOfSolidZone(actor));
		}
	}

	// 移动单位位置
	public final void moveActor(Entity actor, int x, int y) {
		actor.setPosition(x, y);
		// The camera centres on (x, y) only along an axis where the map is at least screen-sized.
		// For example, width 240 and x 100 give 20, which is clamped to 0.
		if (scrollX >= Screen.width) {
			offsetX = -(x - Screen.width / 2);
			if (offsetX > 0) {
				offsetX = 0;
			}
			if (offsetX + scrollX < Screen.width) {
				offsetX = Screen.width - scrollX;
			}
		}
		if (scrollY >= Screen.height) {
			offsetY = -(y - Screen.height / 2);
			if (offsetY > 0) {
				offsetY = 0;
			}
			if (offsetY + scrollY < Screen.height) {
				offsetY = Screen.height - scrollY;
			}
		}
	}

	// 场景隐藏时
	public final void onRemove() {
		// The controller is told first, while its fields are still set. After this every field is
		// null, so the scene must not be painted or moved again.
		if (controller != null) {
			controller.onRemove();
		}
		controller = null;
		mapImage = null;
		nearbyActor = null;
		progress.clear();
		progress = null;
		actors.release();
		actors = null;
		solidRects.removeAllElements();
		solidRects = null;
		entities.removeAllElements();
		entities = null;
		zoneRects.removeAllElements();
		zoneRects = null;
		System.gc();
	}
}
