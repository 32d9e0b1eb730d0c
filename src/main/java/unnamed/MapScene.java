package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * RPG Map Scene
 */
public abstract class MapScene extends GameScene {

	private int frameCounter = 0;
	public String mapName;

	public static final int MAP_KEY_HASH = "map".hashCode();

	/**
	 * This one sprite is shared by all map scenes and has to be loaded with loadMarker before
	 * paintMap draws a marker.
	 */
	private static AnimatedSprite marker;
	public static int zoomLevel = 1;
	protected Stage controller;
	/**
	 * Focus Target
	 */
	private AnimatedSprite focusTarget;
	/**
	 * Entities on the map
	 */
	public Vector entities = new Vector();

	protected Entity nearbyActor = null;

	/**
	 * Camera move speed
	 */
	protected int cameraSpeed = 4;

	/**
	 * Map move step
	 */
	protected int cameraStep = 4;

	// view offsets added to entity positions
	public int offsetX;
	public int offsetY;
	public int scrollX = 0;
	public int scrollY = 0;

	// step sizes used by the move checks
	protected int stepX;
	protected int stepY;

	/**
	 * Rectangles checked by indexOfSolidZone
	 */
	public Vector solidRects = new Vector();

	/**
	 * Zone rectangles whose centers are given by zoneCenterX / zoneCenterY
	 */
	public Vector zoneRects = new Vector();

	protected CollisionMap progress;

	protected SpatialGrid actors;

	// Map decoration images
	private static Image bottomRightImage;
	private static Image bottomLeftImage;

	public MapScene() {
		super(MAP_KEY_HASH);
	}

	/**
	 * Load the sprite drawn above the nearest entity
	 */
	public static void loadMarker(String jsonPath, String path, String imgPath) {
		marker = ResourceLoader.loadSprite(jsonPath, path, imgPath);
	}

	/**
	 * Load bottom-right decoration image
	 * 
	 * @param imgPath
	 * @param imageName
	 */
	public static void loadBottomRightImage(String imgPath, String imageName) {
		bottomRightImage = ResourceLoader.loadImage(imgPath, imageName);
	}

	/**
	 * Load bottom-left decoration image
	 * 
	 * @param imgPath
	 * @param imageName
	 */
	public static void loadBottomLeftImage(String imgPath, String imageName) {
		bottomLeftImage = ResourceLoader.loadImage(imgPath, imageName);
	}

	/**
	 * Draws the bottom corner images
	 */
	public void paint(Graphics g) {
		g.drawImage(bottomRightImage, Screen.width - 4, Screen.height - 4, Graphics.BOTTOM | Graphics.RIGHT);
		g.drawImage(bottomLeftImage, 4, Screen.height - 4, Graphics.BOTTOM | Graphics.LEFT);
	}

	/**
	 * Set mapping focus target
	 * 
	 * @param source
	 */
	public final void setFocusTarget(Entity source) {
		focusTarget = (AnimatedSprite) source;
	}

	// index of another entity that overlaps the actor, or -1
	public final int indexOfCollider(Entity actor) {
		for (int i = 0; i < entities.size(); i++) {
			Entity solidSprite = (Entity) entities.elementAt(i);
			if (!solidSprite.equals(actor) && solidSprite.overlaps(actor)) {
				return i;
			}
		}
		return -1;
	}

	// check if the actor overlaps the collision map
	public final boolean isBlockedAt(Entity actor) {
		return progress.overlaps(actor);
	}

	public final void onKeyPressed() {
		boolean built = false;

		// Any of the three action keys counts, but only while paintMap has found a nearby entity.
		// Otherwise the controller's onKeyPressed runs instead.
		if (Screen.isKeyDown(Screen.keyFire) || Screen.isKeyDown(Screen.key5)
				|| Screen.isKeyDown(Screen.key5)) {
			built = true;
		}

		if (built && nearbyActor != null) {
			if (controller != null) {
				controller.onAction(nearbyActor);
			}
		} else {
			if (controller != null) {
				controller.onKeyPressed();
			}
		}
	}

	public final void onKeyHeld() {
		if (controller != null) {
			controller.onKeyHeld();
		}
	}

	public final void onKeyReleased() {
		if (controller != null) {
			controller.onKeyReleased();
		}
	}

	/**
	 * Finds the nearest entity to the focus target and draws the marker above it
	 */
	public final void paintMap(Graphics g) {
		Entity solidSprite;
		if (focusTarget == null || !active) {
			solidSprite = null;
		} else {
			solidSprite = null;
			// 10000 is above any reachable sum, which is at most 64, so the first candidate in
			// range is always taken.
			int closestDistance = 10000;
			for (int i = 0; i < entities.size(); i++) {
				Entity proximity = (Entity) entities.elementAt(i);
				if (!proximity.equals(focusTarget) && proximity.layer == 0) {
					int distanceX = Math.abs(proximity.getX() - focusTarget.getX());
					int distanceY = Math.abs(proximity.getY() - focusTarget.getY());
					if (distanceX <= 32 && distanceY <= 32 && distanceX + distanceY < closestDistance) {
						closestDistance = distanceX + distanceY;
						solidSprite = proximity;
					}
				}
			}
		}
		nearbyActor = solidSprite;

		if (nearbyActor == null)
			return;

		// The marker is drawn 30 pixels above the entity, in view coordinates.
		marker.setPosition(nearbyActor.getX() + offsetX, nearbyActor.getY() - 30 + offsetY);
		marker.paint(g, 0, 0);

		// The marker moves to its next frame every second paint.
		frameCounter++;
		if (frameCounter == 2) {
			marker.nextFrame();
			frameCounter = 0;
		}
	}

	/**
	 * Update view and data
	 */
	public final void sync() {
		if (focusTarget != null) {
			int distance = Screen.width / 2;
			int startX = focusTarget.left + offsetX;
			if (startX < distance) {
				if (distance - startX > distance / 4) {
					scrollBy(startX + cameraSpeed < distance ? cameraSpeed : distance - startX, 0);
				} else {
					scrollBy(cameraSpeed / 2, 0);
				}
			} else if (startX > distance) {
				if (startX - distance > distance / 4) {
					scrollBy(startX - cameraSpeed > distance ? -cameraSpeed : -(startX - distance), 0);
				} else {
					scrollBy(-(cameraSpeed / 2), 0);
				}
			}

			int distanceY = Screen.height / 2;
			int startY = focusTarget.top + offsetY;
			if (startY < distanceY) {
				if (distanceY - startY > distanceY / 4) {
					scrollBy(0, startY + cameraSpeed < distanceY ? cameraSpeed : distanceY - startY);
				} else {
					// The vertical fine step uses cameraStep while the horizontal one uses
					// cameraSpeed. Both are 4 by default.
					scrollBy(0, cameraStep / 2);
				}
			} else if (startY > distanceY) {
				if (startY - distanceY > distanceY / 4) {
					scrollBy(0, startY - cameraSpeed > distanceY ? -cameraSpeed : -(startY - distanceY));
				} else {
					scrollBy(0, -(cameraStep / 2));
				}
			}
		}

		super.sync();

		if (controller != null) {
			controller.afterPaint();
		}
	}

	// -- collision helpers: each checks a two-step move and restores the actor's position

	// true if the actor can step up, then left
	protected final boolean tryMoveUpLeft(Entity actor) {
		actor.translate(0, -stepY);
		if (isBlockedAt(actor) || indexOfCollider(actor) >= 0) {
			actor.translate(0, +stepY);
			return false;
		}

		actor.translate(-stepX, 0);
		// After the second step fails, both steps are undone, not just the one that was blocked.
		if (isBlockedAt(actor) || indexOfCollider(actor) >= 0) {
			actor.translate(0, +stepY);
			actor.translate(+stepX, 0);
			return false;
		}

		actor.translate(0, +stepY);
		actor.translate(+stepX, 0);
		return true;
	}

	// true if the actor can step down, then left
	protected final boolean tryMoveDownLeft(Entity actor) {
		actor.translate(0, +stepY);
		if (isBlockedAt(actor) || indexOfCollider(actor) >= 0) {
			actor.translate(0, -stepY);
			return false;
		}

		actor.translate(-stepX, 0);
		if (isBlockedAt(actor) || indexOfCollider(actor) >= 0) {
			actor.translate(0, -stepY);
			actor.translate(+stepX, 0);
			return false;
		}

		actor.translate(0, -stepY);
		actor.translate(+stepX, 0);
		return true;
	}

	// true if the actor can step up, then right
	protected final boolean tryMoveUpRight(Entity actor) {
		actor.translate(0, -stepY);
		if (isBlockedAt(actor) || indexOfCollider(actor) >= 0) {
			actor.translate(0, +stepY);
			return false;
		}

		actor.translate(stepX, 0);
		if (isBlockedAt(actor) || indexOfCollider(actor) >= 0) {
			actor.translate(0, +stepY);
			actor.translate(-stepX, 0);
			return false;
		}

		actor.translate(0, +stepY);
		actor.translate(-stepX, 0);
		return true;
	}

	// true if the actor can step down, then right
	protected final boolean tryMoveDownRight(Entity actor) {
		actor.translate(0, +stepY);
		if (isBlockedAt(actor) || indexOfCollider(actor) >= 0) {
			actor.translate(0, -stepY);
			return false;
		}

		actor.translate(stepX, 0);
		if (isBlockedAt(actor) || indexOfCollider(actor) >= 0) {
			actor.translate(0, -stepY);
			actor.translate(-stepX, 0);
			return false;
		}

		actor.translate(0, -stepY);
		actor.translate(-stepX, 0);
		return true;
	}

	// true if the actor can step left, then up
	protected final boolean tryMoveLeftUp(Entity actor) {
		actor.translate(-stepX, 0);
		if (isBlockedAt(actor) || indexOfCollider(actor) >= 0) {
			actor.translate(stepX, 0);
			return false;
		}

		actor.translate(0, -stepY);
		if (isBlockedAt(actor) || indexOfCollider(actor) >= 0) {
			actor.translate(0, +stepY);
			actor.translate(+stepX, 0);
			return false;
		}

		actor.translate(0, +stepY);
		actor.translate(+stepX, 0);
		return true;
	}

	// true if the actor can step right, then up
	protected final boolean tryMoveRightUp(Entity actor) {
		actor.translate(stepX, 0);
		if (isBlockedAt(actor) || indexOfCollider(actor) >= 0) {
			actor.translate(-stepX, 0);
			return false;
		}

		actor.translate(0, -stepY);
		if (isBlockedAt(actor) || indexOfCollider(actor) >= 0) {
			actor.translate(0, +stepY);
			actor.translate(-stepX, 0);
			return false;
		}

		actor.translate(0, +stepY);
		actor.translate(-stepX, 0);
		return true;
	}

	// true if the actor can step left, then down
	protected final boolean tryMoveLeftDown(Entity actor) {
		actor.translate(-stepX, 0);
		if (isBlockedAt(actor) || indexOfCollider(actor) >= 0) {
			actor.translate(stepX, 0);
			return false;
		}

		actor.translate(0, stepY);
		if (isBlockedAt(actor) || indexOfCollider(actor) >= 0) {
			actor.translate(0, -stepY);
			actor.translate(+stepX, 0);
			return false;
		}

		actor.translate(0, -stepY);
		actor.translate(+stepX, 0);
		return true;
	}

	// true if the actor can step right, then down
	protected final boolean tryMoveRightDown(Entity actor) {
		actor.translate(stepX, 0);
		if (isBlockedAt(actor) || indexOfCollider(actor) >= 0) {
			actor.translate(-stepX, 0);
			return false;
		}

		actor.translate(0, +stepY);
		if (isBlockedAt(actor) || indexOfCollider(actor) >= 0) {
			actor.translate(0, -stepY);
			actor.translate(-stepX, 0);
			return false;
		}

		actor.translate(0, -stepY);
		actor.translate(-stepX, 0);
		return true;
	}

	// find the first solid zone the actor overlaps, return its index
	public final int indexOfSolidZone(Entity actor) {
		for (int i = 0; i < solidRects.size(); i++) {
			Rect zone = (Rect) solidRects.elementAt(i);
			if (actor.overlapsRect(zone.left, zone.top, zone.right, zone.bottom)) {
				return i;
			}
		}

		return -1;
	}

	// horizontal midpoint of a zone
	public final int zoneCenterX(int rectIndex) {
		// The value is left plus half of right, not half the sum of left and right. With left 40
		// and right 60 it gives 70.
		Rect zone = (Rect) zoneRects.elementAt(rectIndex);
		return zone.left + zone.right / 2;
	}

	// vertical midpoint of a zone
	public final int zoneCenterY(int rectIndex) {
		Rect zone = (Rect) zoneRects.elementAt(rectIndex);
		return zone.top + zone.bottom / 2;
	}

	/**
	 * Move an actor entity.
	 * 
	 * @param actor
	 *            The entity to move
	 * @param dx
	 *            Horizontal movement delta
	 * @param dy
	 *            Vertical movement delta
	 */
	public abstract void moveActor(Entity actor, int dx, int dy);

	/**
	 * Move an actor entity by the given offsets.
	 * 
	 * @param actor
	 *            The entity to move
	 * @param destX
	 *            Horizontal offset
	 * @param destY
	 *            Vertical offset
	 */
	public abstract void placeActor(Entity actor, int destX, int destY);

	public abstract void handleAction();

	/**
	 * Scroll the map view by given pixel deltas
	 * 
	 * @param dx
	 *            Horizontal scroll delta
	 * @param dy
	 *            Vertical scroll delta
	 */
	public abstract void scrollBy(int dx, int dy);

	/**
	 * Load a map file.
	 * 
	 * @param folder Resource folder of the map
	 * @param fileName Map file name
	 */
	public abstract void loadMapFile(String folder, String fileName);
}
