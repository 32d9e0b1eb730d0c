/*
 * A tile-map scene. loadMapFile parses one stream into two tile layers, a spatial grid of map
 * objects, the CollisionMap in progress, and lists of solid and zone rectangles, all kept in
 * fields shared with MapScene. paint draws the layers, either directly or through the optional
 * darkness buffer. It then inserts the live entities into the grid for one frame, so they are
 * painted with the map objects. moveActor and scrollBy move the camera offsets, clamped to the
 * map's pixel size in scrollX and scrollY. placeActor moves an entity, sidesteps around blocks,
 * and passes zone entry to the controller.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 地图场景
 * 加载并绘制瓦片地图，处理角色移动与碰撞
 */
public final class TileLayerMapScene extends MapScene {
   /**
    * Index 0 is painted before index 1, so layer 1 draws over layer 0.
    */
   private TileLayer[] tileLayers = null;
   private SpriteSheet tileSet;
   private Entity focusActor = null;
   /**
    * Passed to each TileLayerObject built while loading, and emptied at the start of every load.
    */
   private Vector eventFlags = new Vector();
   private boolean paused = false;
   private boolean ready = false;
   private TileBuffer darkness = null;
   /**
    * Static switch read by loadMapFile, paint, moveActor and onRemove. The darkness buffer exists
    * only if this was true at load time, so it must not change while a map is loaded.
    */
   public static boolean darknessEnabled = false;
   /**
    * Sets the default camera speed and step to 4 and registers this scene as the controller's
    * owner, so controller must not be null.
    */
   public TileLayerMapScene(Stage controller) {
      super.cameraSpeed = 4;
      super.cameraStep = 4;
      this.controller = controller;
      this.controller.setOwner(this);
   }
   public final void handleAction() {
      if(this.controller != null) {
         this.controller.runEvents();
      }
   }
   /**
    * The stream holds, in order: tile width and height, columns and rows, tile image names, two
    * byte layers in row-major order, map objects, progress rectangles, solid rectangles, and zone
    * rectangles. Each count is a short read just before its items. Any exception is printed and
    * stops loading, leaving whatever was already built.
    */
   public final void loadMapFile(String path, String fileName) {
      this.eventFlags.removeAllElements();
      this.eventFlags.trimToSize();
      this.tileSet = new SpriteSheet();
      ByteStreamReader reader = ResourceLoader.loadStream(path, fileName);
      try {
         this.stepX = reader.readShort();
         this.stepY = reader.readShort();
         short cols = reader.readShort();
         short rows = reader.readShort();
         // These are the map size in pixels; for example, 16-pixel tiles and 20 columns give 320.
         // paint, scrollBy and moveActor clamp the camera against these values.
         this.scrollX = this.stepX * cols;
         this.scrollY = this.stepY * rows;
         short tileCount = reader.readShort();
         String imageName = "";
         for(int i = 0; i < tileCount; ++i) {
            imageName = reader.readUTF();
            Image img = ResourceLoader.loadImage(path, new StringBuffer().append(imageName).append(".png").toString());
            this.tileSet.addGrid(img, this.stepX, this.stepY);
         }
         this.tileLayers = new TileLayer[2];
         this.tileLayers[0] = new TileLayer(cols, rows, this.tileSet);
         this.tileLayers[1] = new TileLayer(cols, rows, this.tileSet);
         int value = 0;
         if(darknessEnabled) {
            this.darkness = new TileBuffer(this.tileSet, this.stepX, this.stepY);
         }
         for(int i = 0; i < 2; ++i) {
            for(int r = 0; r < rows; ++r) {
               for(int c = 0; c < cols; ++c) {
                   // read() returns one unsigned byte, so each tile index is 0 to 255. All of
                   // layer 0 is read before layer 1.
                   value = reader.read();
                   this.tileLayers[i].setTile(c, r, (short)value);
               }
            }
         }
         this.actors = new SpatialGrid(this.tileSet.getFrameHeight(), this.scrollY, super.zoomLevel);
         short objectCount = reader.readShort();
         TileLayerObject obj = null;
         for(int i = 0; i < objectCount; ++i) {
            // Each object reads its own fields from the same stream, so the stream position after
            // this loop depends on TileLayerObject's format.
            obj = new TileLayerObject(this.tileSet, reader, this.eventFlags);
            this.actors.insertSprite(obj);
         }
         objectCount = reader.readShort();
         this.progress = new CollisionMap(cols, rows, this.stepX, this.stepY);
         int[] rectData = null;
         for(int i = 0; i < objectCount; ++i) {
            rectData = new int[4];
            rectData[0] = reader.readShort();
            rectData[1] = reader.readShort();
            rectData[2] = reader.readShort();
            rectData[3] = reader.readShort();
            this.progress.markRect(rectData[0], rectData[1], rectData[2], rectData[3]);
         }
         // Solid and zone rectangles are appended to the inherited vectors, which are not emptied
         // here.
         short blockCount = reader.readShort();
         Rect blockRect = null;
         for(int i = 0; i < blockCount; ++i) {
            blockRect = new Rect();
            blockRect.left = reader.readShort();
            blockRect.top = reader.readShort();
            blockRect.right = reader.readShort();
            blockRect.bottom = reader.readShort();
            this.solidRects.addElement(blockRect);
         }
         blockCount = reader.readShort();
         Rect spawnRect = null;
         for(int i = 0; i < blockCount; ++i) {
            spawnRect = new Rect();
            spawnRect.left = reader.readShort();
            spawnRect.top = reader.readShort();
            spawnRect.right = reader.readShort();
            spawnRect.bottom = reader.readShort();
            this.zoneRects.addElement(spawnRect);
         }
         // Fills the darkness buffer at offset 0,0 to match the offsets reset just below.
         if(darknessEnabled) {
            this.darkness.scrollTo(this.tileLayers, 0, 0, 2);
         }
         this.offsetX = 0;
         this.offsetY = 0;
      } catch(Exception e) {
         e.printStackTrace();
      }
   }
   /**
    * controller.onRemove() runs while the map data still exists. Everything after it drops references
    * so System.gc() can reclaim them. This scene cannot be painted again after this call.
    */
   public final void onRemove() {
      if(this.controller != null) {
         this.controller.onRemove();
      }
      this.controller = null;
      this.tileLayers = null;
      this.nearbyActor = null;
      this.progress.clear();
      this.progress = null;
      this.actors.release();
      this.actors = null;
      this.solidRects.removeAllElements();
      this.solidRects = null;
      this.entities.removeAllElements();
      this.entities = null;
      this.zoneRects.removeAllElements();
      this.zoneRects = null;
      if(darknessEnabled) {
         this.darkness.bufferImage = null;
         this.darkness.tileset.release();
         this.darkness.tileset = null;
      }
      this.darkness = null;
      this.tileLayers = null;
      this.tileSet = null;
      System.gc();
   }
   /**
    * Exceptions in drawing are caught, so super.paint runs on every call.
    */
   public final void paint(Graphics g) {
      try {
         // When the map is smaller than the screen on an axis, the offset centers it as
         // (Screen.width - scrollX) >> 1. For example, screen 240 and map 160 give 40.
         if(scrollX < Screen.width) {
            this.offsetX = Screen.width - scrollX >> 1;
         }
         if(scrollY < Screen.height) {
            this.offsetY = Screen.height - scrollY >> 1;
         }
         if(darknessEnabled) {
            this.darkness.updateView(this.tileLayers, this.offsetX, this.offsetY, 2);
            TileBuffer buffer = this.darkness;
            g.drawImage(buffer.bufferImage, buffer.offsetX, buffer.offsetY, 0);
            // With a nonzero offset, the four fills blacken the margins outside the map: the top
            // strip, the left strip, the strip below the map and the strip to its right. The
            // previous color is restored afterwards.
            if(this.offsetX != 0 || this.offsetY != 0) {
               int savedColor = g.getColor();
               g.setColor(0);
               g.fillRect(0, 0, Screen.width, this.offsetY);
               g.fillRect(0, this.offsetY, this.offsetX, Screen.height - this.offsetY);
               g.fillRect(this.offsetX, this.offsetY + scrollY, Screen.width - this.offsetX, this.offsetY);
               g.fillRect(this.offsetX + scrollX, this.offsetY, this.offsetX, Screen.height - this.offsetY);
               g.setColor(savedColor);
            }
         } else {
            if(this.offsetX != 0) {
               // Clears the whole screen in whatever color g currently holds before the layers are
               // drawn.
               g.fillRect(0, 0, Screen.width, Screen.height);
            }
            for(int i = 0; i < 2; ++i) {
               this.tileLayers[i].paint(g, this.offsetX, this.offsetY);
            }
         }
         // Live entities join the actor grid only for this frame, so they are painted along with
         // the map objects. Each handle from insertSprite is needed to remove that entity again,
         // and reset() is called on each entity afterwards.
         int size = this.entities.size();
         int[] handles = new int[size];
         for(int i = 0; i < size; i++) {
            handles[i] = this.actors.insertSprite((Entity)this.entities.elementAt(i));
         }
         this.actors.paint(g, this.offsetX, this.offsetY);
         for(int i = 0; i < size; i++) {
            this.actors.removeSprite((Entity)this.entities.elementAt(i), handles[i]);
         }
         for(int i = 0; i < size; i++) {
            ((Entity)this.entities.elementAt(i)).reset();
         }
         paintMap(g);
      } catch(Exception e) {
         e.printStackTrace();
      }
      super.paint(g);
   }
   /**
    * Keeps each offset between Screen.width - scrollX and 0. For example, with screen 240, map 480
    * and offset -230, dx -16 would reach -246, leaving only 234 pixels visible, so the offset
    * snaps to -240. A positive step past 0 snaps to 0. A zero step takes the second branch and
    * only clamps.
    */
   public final void scrollBy(int dx, int dy) {
      if(dx > 0) {
         if(this.offsetX + dx <= 0) {
            this.offsetX += dx;
         } else {
            this.offsetX = 0;
         }
      } else if(this.offsetX + dx + scrollX >= Screen.width) {
         this.offsetX += dx;
      } else {
         this.offsetX = Screen.width - scrollX;
      }
      if(dy > 0) {
         if(this.offsetY + dy <= 0) {
            this.offsetY += dy;
         } else {
            this.offsetY = 0;
         }
      } else if(this.offsetY + dy + scrollY >= Screen.height) {
         this.offsetY += dy;
      } else {
         this.offsetY = Screen.height - scrollY;
      }
   }
   /**
    * Centers the camera on cx, cy and then clamps. The left/top clamp to 0 runs first, so on a map
    * smaller than the screen the right/bottom clamp wins. With screen 240 and map 480, cx 100
    * gives 20 and then 0. cx 400 gives -280, and -280 + 480 is under 240, so the offset becomes
    * -240.
    */
   public final void moveActor(Entity targetSprite, int cx, int cy) {
      this.offsetX = -(cx - Screen.width / 2);
      this.offsetY = -(cy - Screen.height / 2);
      targetSprite.setPosition(cx, cy);
      if(this.offsetX > 0) {
         this.offsetX = 0;
      }
      if(this.offsetY > 0) {
         this.offsetY = 0;
      }
      if(this.offsetX + scrollX < Screen.width) {
         this.offsetX = Screen.width - scrollX;
      }
      if(this.offsetY + scrollY < Screen.height) {
         this.offsetY = Screen.height - scrollY;
      }
      if(darknessEnabled) {
         this.darkness.scrollTo(this.tileLayers, this.offsetX, this.offsetY, 2);
      }
   }
   /**
    * Stores the step sizes as the camera speed and step, then makes the move. If the new position
    * is blocked or overlaps a collider, the move is undone and a sidestep perpendicular to the
    * motion is tried. Horizontal motion wins when both dx and dy are nonzero.
    */
   public final void placeActor(Entity targetSprite, int dx, int dy) {
      super.cameraSpeed = Math.abs(dx);
      super.cameraStep = Math.abs(dy);
      targetSprite.translate(dx, dy);
      if(isBlockedAt(targetSprite) || indexOfCollider(targetSprite) >= 0) {
         // 被阻挡时退回，并尝试沿垂直方向绕开障碍
         targetSprite.translate(-dx, -dy);
         // The sidestep is as large as the step: dx -4 with tryMoveUpLeft true moves up by 4. The
         // up or left check is tried before the down or right one.
         if(dx != 0) {
            if(dx < 0) {
               if(tryMoveUpLeft(targetSprite)) {
                  targetSprite.translate(0, dx);
               } else if(tryMoveDownLeft(targetSprite)) {
                  targetSprite.translate(0, -dx);
               }
            } else if(dx > 0) {
               if(tryMoveUpRight(targetSprite)) {
                  targetSprite.translate(0, -dx);
               } else if(tryMoveDownRight(targetSprite)) {
                  targetSprite.translate(0, dx);
               }
            }
         } else if(dy != 0) {
            if(dy < 0) {
               if(tryMoveLeftUp(targetSprite)) {
                  targetSprite.translate(dy, 0);
               } else if(tryMoveRightUp(targetSprite)) {
                  targetSprite.translate(-dy, 0);
               }
            } else if(dy > 0) {
               if(tryMoveLeftDown(targetSprite)) {
                  targetSprite.translate(-dy, 0);
               } else if(tryMoveRightDown(targetSprite)) {
                  targetSprite.translate(dy, 0);
               }
            }
         }
      }
      // Checked after the final position is settled. The zone index is passed to the controller's
      // onEnterZone, which a scene can use as an exit number.
      if(indexOfSolidZone(targetSprite) >= 0 && this.controller != null) {
         this.controller.onEnterZone(indexOfSolidZone(targetSprite));
      }
   }
}
