package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 地图场景
 * 加载并绘制瓦片地图，处理角色移动与碰撞
 */
public final class TileLayerMapScene extends MapScene {
   private TileLayer[] tileLayers = null;
   private SpriteSheet tileSet;
   private Entity focusActor = null;
   private Vector eventFlags = new Vector();
   private boolean paused = false;
   private boolean ready = false;
   private TileBuffer darkness = null;
   /**
    * Static switch read by loadMapFile, paint, moveActor and onRemove. The darkness buffer exists
    * only if this was true at load time, so it must not change while a map is loaded.
    */
   public static boolean darknessEnabled = false;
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
    * Reads the map in a fixed order: tile width, tile height, columns, rows, tileset count and
    * names, two layers of cells, objects, marked rects, solid rects, zone rects. The fields must
    * be read in this order. Any exception prints a trace and leaves the map partly loaded.
    */
   public final void loadMapFile(String path, String fileName) {
      this.eventFlags.removeAllElements();
      this.eventFlags.trimToSize();
      this.tileSet = new SpriteSheet();
      ByteStreamReader reader = ResourceLoader.loadStream(path, fileName);
      TileLayerMapScene self = this;
      ByteStreamReader reader2 = reader;
      String path2 = path;
      try {
         self.stepX = reader2.readShort();
         self.stepY = reader2.readShort();
         short cols = reader2.readShort();
         short rows = reader2.readShort();
         // Map size in pixels. For example, 16-pixel tiles and 20 columns give a width of 320.
         self.scrollX = self.stepX * cols;
         self.scrollY = self.stepY * rows;
         short tileCount = reader2.readShort();
         String imageName = "";
         for(int i = 0; i < tileCount; ++i) {
            imageName = reader2.readUTF();
            Image img = ResourceLoader.loadImage(path2, new StringBuffer().append(imageName).append(".png").toString());
            self.tileSet.addGrid(img, self.stepX, self.stepY);
         }
         self.tileLayers = new TileLayer[2];
         self.tileLayers[0] = new TileLayer(cols, rows, self.tileSet);
         self.tileLayers[1] = new TileLayer(cols, rows, self.tileSet);
         int value = 0;
         if(darknessEnabled) {
            self.darkness = new TileBuffer(self.tileSet, self.stepX, self.stepY);
         }
         // One read() per cell, row by row, filling layer 0 completely before layer 1.
         for(int i = 0; i < 2; ++i) {
            for(int r = 0; r < rows; ++r) {
               for(int c = 0; c < cols; ++c) {
                   value = reader2.read();
                   self.tileLayers[i].setTile(c, r, (short)value);
               }
            }
         }
         self.actors = new SpatialGrid(self.tileSet.getFrameHeight(), self.scrollY, super.zoomLevel);
         short objectCount = reader2.readShort();
         TileLayerObject obj = null;
         for(int i = 0; i < objectCount; ++i) {
            obj = new TileLayerObject(self.tileSet, reader2, self.eventFlags);
            self.actors.insertSprite(obj);
         }
         objectCount = reader2.readShort();
         self.progress = new CollisionMap(cols, rows, self.stepX, self.stepY);
         int[] rectData = null;
         for(int i = 0; i < objectCount; ++i) {
            rectData = new int[4];
            rectData[0] = reader2.readShort();
            rectData[1] = reader2.readShort();
            rectData[2] = reader2.readShort();
            rectData[3] = reader2.readShort();
            self.progress.markRect(rectData[0], rectData[1], rectData[2], rectData[3]);
         }
         short blockCount = reader2.readShort();
         Rect blockRect = null;
         for(int i = 0; i < blockCount; ++i) {
            blockRect = new Rect();
            blockRect.left = reader2.readShort();
            blockRect.top = reader2.readShort();
            blockRect.right = reader2.readShort();
            blockRect.bottom = reader2.readShort();
            self.solidRects.addElement(blockRect);
         }
         blockCount = reader2.readShort();
         Rect spawnRect = null;
         for(int i = 0; i < blockCount; ++i) {
            spawnRect = new Rect();
            spawnRect.left = reader2.readShort();
            spawnRect.top = reader2.readShort();
            spawnRect.right = reader2.readShort();
            spawnRect.bottom = reader2.readShort();
            self.zoneRects.addElement(spawnRect);
         }
         // The darkness buffer is built at offset 0,0 to match the offsets reset just below.
         if(darknessEnabled) {
            self.darkness.scrollTo(self.tileLayers, 0, 0, 2);
         }
         self.offsetX = 0;
         self.offsetY = 0;
         return;
      } catch(Exception e) {
         e.printStackTrace();
         return;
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
      this.actors.update();
      this.actors = null;
      this.solidRects.removeAllElements();
      this.solidRects = null;
      for(int i = 0; i < this.entities.size(); i++) {
         this.entities.elementAt(i);
      }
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
   public final void paint(Graphics g) {
      try {
         // A map smaller than the screen is centred. With a screen 240 wide and a map 176 wide,
         // offsetX = (240 - 176) >> 1 = 32.
         if(scrollX < Screen.width) {
            this.offsetX = Screen.width - scrollX >> 1;
         }
         if(scrollY < Screen.height) {
            this.offsetY = Screen.height - scrollY >> 1;
         }
         if(darknessEnabled) {
            this.darkness.updateView(this.tileLayers, this.offsetX, this.offsetY, 2);
            TileBuffer buffer = this.darkness;
            Graphics g2 = g;
            TileBuffer b = buffer;
            g2.drawImage(b.bufferImage, b.offsetX, b.offsetY, 0);
            if(this.offsetX != 0 || this.offsetY != 0) {
               Graphics g4 = g2;
               TileLayerMapScene self2 = this;
               int savedColor = g4.getColor();
               g4.setColor(0);
               g4.fillRect(0, 0, Screen.width, self2.offsetY);
               g4.fillRect(0, self2.offsetY, self2.offsetX, Screen.height - self2.offsetY);
               g4.fillRect(self2.offsetX, self2.offsetY + scrollY, Screen.width - self2.offsetX, self2.offsetY);
               g4.fillRect(self2.offsetX + scrollX, self2.offsetY, self2.offsetX, Screen.height - self2.offsetY);
               g4.setColor(savedColor);
            }
         } else {
            if(this.offsetX != 0) {
               g.fillRect(0, 0, Screen.width, Screen.height);
            }
            for(int i = 0; i < 2; ++i) {
               this.tileLayers[i].paint(g, this.offsetX, this.offsetY);
            }
         }
         // Entities are added to the spatial grid only for this frame, so they are drawn in order
         // with the map objects. Each insert returns a handle that must be passed back to
         // removeSprite for the same entity.
         int size = this.entities.size();
         int[] handles = new int[size];
         for(int i = 0; i < size; i++) {
            this.entities.elementAt(i);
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
         TileLayerMapScene self = this;
      } catch(Exception e) {
         e.printStackTrace();
      }
      // Runs even if map painting throws, so the overlay drawn by the superclass still appears.
      super.paint(g);
   }
   /**
    * Keeps each offset between (screen size - map size) and 0. With a map 320 wide and a screen
    * 240 wide, offsetX stays in -80..0.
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
         return;
      } else if(this.offsetY + dy + scrollY >= Screen.height) {
         this.offsetY += dy;
         return;
      } else {
         this.offsetY = Screen.height - scrollY;
         return;
      }
   }
   /**
    * Centres the camera on (cx, cy) and then clamps it. With cx = 200 and a screen 240 wide, the
    * raw offset is -80. The lower bound is applied last, so a map narrower than the screen ends
    * with a positive offset.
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
    * The camera speed and step take the size of this move. A blocked move is undone, and the
    * sprite then tries to slide sideways by the same distance, for example a move with dx = -4
    * becomes a move of 4 up or 4 down. A horizontal move takes precedence, so only one axis is
    * retried.
    */
   public final void placeActor(Entity targetSprite, int dx, int dy) {
      super.cameraSpeed = Math.abs(dx);
      super.cameraStep = Math.abs(dy);
      targetSprite.translate(dx, dy);
      if(isBlockedAt(targetSprite) || indexOfCollider(targetSprite) >= 0) {
         // 被阻挡时退回，并尝试沿垂直方向绕开障碍
         targetSprite.translate(-dx, -dy);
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
