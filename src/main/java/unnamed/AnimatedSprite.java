/*
 * Loads a multi-part animated sprite from a binary stream and draws it one frame at a time. The
 * stream gives rectangles cut from one source image into a SpriteSheet, then frame layouts (each a
 * list of parts to draw plus a list of boxes), then sequences that pick layouts by index.
 * setSequence, setFrame and nextFrame move a cursor made of a sequence index and a frame index.
 * paint and the bounds getters both resolve that cursor to the same layout, so they agree on the
 * current frame. Copies share the loaded data through the same Vector instances and keep only
 * their own cursor.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedSprite extends Entity {
    /**
     * Regions cut from the source image; paint draws them by the region index stored in each part.
     */
    public SpriteSheet frameSet;
    /**
     * Index into sequences; frameIndex counts within that sequence and goes back to 0 when the
     * sequence changes.
     */
    private int sequenceIndex;
    private int frameIndex;
    /**
     * One ListPair per frame layout; sequence entries refer to layouts by their position here.
     */
    public Vector animations;
    /**
     * One int array per sequence, laid out as the comment in the stream constructor describes.
     */
    public Vector sequences;

    public AnimatedSprite() {
        this.animations = new Vector();
        this.sequences = new Vector();
    }

    /**
     * Assigns the other sprite's frameSet and both Vectors directly, replacing the fresh Vectors
     * made first, so layouts and sequences are shared rather than duplicated; the new cursor
     * starts at sequence 0, frame 0.
     */
    public AnimatedSprite(AnimatedSprite sprite) {
        this.animations = new Vector();
        this.sequences = new Vector();
        this.frameSet = sprite.frameSet;
        this.animations = sprite.animations;
        this.sequences = sprite.sequences;
    }

    public final AnimatedSprite copy() {
        return new AnimatedSprite(this);
    }

    /**
     * Reads the whole stream and then closes it; every value is an int except the one mode byte
     * per sequence. An Exception from the marker check or from any read is caught, the stream is
     * closed, and the sprite keeps whatever had loaded by then; other Throwables are rethrown
     * after closing.
     */
    public AnimatedSprite(ByteStreamReader byteReader, Image sourceImage) {
        this.animations = new Vector();
        this.sequences = new Vector();
        try {
            if (byteReader.readInt() != 1397772888) {
                throw new Exception("invalid SpriteX format\n");
            }
            // Each region is four ints, handed to the SpriteSheet in file order, so a part's
            // region index is its position in this list.
            int regionCount = byteReader.readInt();
            int[][] region = new int[regionCount][4];
            int regionIndex = 0;
            while (regionIndex < regionCount) {
                region[regionIndex][0] = byteReader.readInt();
                region[regionIndex][1] = byteReader.readInt();
                region[regionIndex][2] = byteReader.readInt();
                region[regionIndex][3] = byteReader.readInt();
                regionIndex++;
            }
            this.frameSet = new SpriteSheet();
            this.frameSet.addRegions(sourceImage, regionCount, region);
            // Layout count; each layout gives two counts, then that many four-int tuples for each
            // count.
            int i = byteReader.readInt();
            for (int i2 = 0; i2 < i; i2++) {
                ListPair pair = new ListPair();
                int keys = byteReader.readInt();
                int values = byteReader.readInt();
                int j = 0;
                // Tuples of the first count go into pair.values; paint reads each one as region
                // index, x offset, y offset and a flag passed to drawFrame.
                while (j < keys) {
                    int[] box = new int[4];
                    box[0] = byteReader.readInt();
                    box[1] = byteReader.readInt();
                    box[2] = byteReader.readInt();
                    box[3] = byteReader.readInt();
                    pair.values.addElement(box);
                    j++;
                }
                int i4 = 0;
                // Tuples of the second count go into pair.keys; the bounds methods read only the
                // first one, as left, top, width and height.
                while (i4 < values) {
                    int[] value = new int[4];
                    value[0] = byteReader.readInt();
                    value[1] = byteReader.readInt();
                    value[2] = byteReader.readInt();
                    value[3] = byteReader.readInt();
                    pair.keys.addElement(value);
                    i4++;
                }
                this.animations.addElement(pair);
            }
            // Sequence count; each sequence starts with a frame count, a mode byte and one extra
            // int.
            int i5 = byteReader.readInt();
            for (int i6 = 0; i6 < i5; i6++) {
                int size = byteReader.readInt();
                int mode = byteReader.readByte();
                // layout: length, frame count, mode, extra value, then one entry per frame (two in mode 1)
                int[] arr = new int[(mode == 1 ? (size << 1) + 4 : size + 4)];
                // Example: 5 frames in mode 1 give a length of 14, with slots 4 to 13 holding
                // pairs; in any other mode the length is 9.
                arr[0] = arr.length;
                arr[1] = size;
                arr[2] = mode;
                arr[3] = byteReader.readInt();
                int index = 4;
                int i8;
                // In mode 1 each frame reads two ints, and the first of each pair is the layout
                // index that paint and the bounds methods use.
                if (mode == 1) {
                    i8 = 0;
                    while (i8 < size) {
                        int index2 = index + 1;
                        arr[index] = byteReader.readInt();
                        index = index2 + 1;
                        arr[index2] = byteReader.readInt();
                        i8++;
                    }
                } else {
                    i8 = 0;
                    while (i8 < size) {
                        arr[index] = byteReader.readInt();
                        i8++;
                        index++;
                    }
                }
                this.sequences.addElement(arr);
            }
            // The stream is closed on success as well; errors from close are ignored.
            try {
                byteReader.close();
            } catch (IOException e) {
            }
        } catch (Exception e) {
            try {
                byteReader.close();
            } catch (IOException e2) {
            }
        } catch (Throwable th) {
            try {
                byteReader.close();
            } catch (IOException e) {
            }
            throw th;
        }
    }

    /**
     * Asking for the current sequence returns before the range check and keeps the frame index;
     * any other valid index restarts at frame 0.
     */
    public final void setSequence(int sequence) {
        if (sequence == this.sequenceIndex) {
            return;
        }
        if (sequence < 0 || sequence >= this.sequences.size()) {
            throw new IndexOutOfBoundsException();
        }
        this.sequenceIndex = sequence;
        this.frameIndex = 0;
    }

    public final int getSequence() {
        return this.sequenceIndex;
    }

    /**
     * Valid frames run from 0 to the current sequence's frame count minus one.
     */
    public final void setFrame(int frame) {
        if (frame < 0 || frame >= getFrameCount()) {
            throw new IndexOutOfBoundsException();
        }
        this.frameIndex = frame;
    }

    public final int getFrame() {
        return this.frameIndex;
    }

    /**
     * Wraps to 0 after the last frame; for example, with 4 frames, frame 3 goes to 0. The frame
     * count must be above 0, or the modulo throws.
     */
    public final void nextFrame() {
        this.frameIndex = (this.frameIndex + 1) % getFrameCount();
    }

    /**
     * The frame count is slot 1 of the sequence array, not the array's length.
     */
    public final int getFrameCount() {
        return ((int[]) this.sequences.elementAt(this.sequenceIndex))[1];
    }

    /**
     * These getters report the current frame's box from the first box tuple of its layout; a
     * layout with no box gives 0 for all four.
     */
    public final int getLeft() {
        return computeLeft(0);
    }

    public final int getTop() {
        return computeTop(0);
    }

    public final int getWidth() {
        return computeWidth(0);
    }

    public final int getHeight() {
        return computeHeight(0);
    }

    /**
     * Left is the sprite's own left plus the box's x offset. Example: frame 3 reads slot 10 in
     * mode 1 and slot 7 otherwise.
     */
    private int computeLeft(int x) {
        int[] sequence = (int[]) this.sequences.elementAt(this.sequenceIndex);
        // In mode 1 each frame takes two slots, as in paint.
        int animId = sequence[(sequence[2] == 1 ? this.frameIndex << 1 : this.frameIndex) + 4];
        ListPair listPair4 = (ListPair) this.animations.elementAt(animId);
        if (0 >= listPair4.keys.size()) {
            return 0;
        }
        return this.left + ((int[]) listPair4.keys.elementAt(0))[0];
    }

    /**
     * Works like computeLeft, adding the box's y offset to this.top.
     */
    private int computeTop(int y) {
        int[] sequence = (int[]) this.sequences.elementAt(this.sequenceIndex);
        int animId = sequence[(sequence[2] == 1 ? this.frameIndex << 1 : this.frameIndex) + 4];
        ListPair listPair3 = (ListPair) this.animations.elementAt(animId);
        if (0 >= listPair3.keys.size()) {
            return 0;
        }
        return this.top + ((int[]) listPair3.keys.elementAt(0))[1];
    }

    /**
     * Width and height come straight from the box, with no position added.
     */
    private int computeWidth(int width) {
        int[] sequence = (int[]) this.sequences.elementAt(this.sequenceIndex);
        int animId = sequence[(sequence[2] == 1 ? this.frameIndex << 1 : this.frameIndex) + 4];
        ListPair listPair2 = (ListPair) this.animations.elementAt(animId);
        if (0 >= listPair2.keys.size()) {
            return 0;
        }
        return ((int[]) listPair2.keys.elementAt(0))[2];
    }

    private int computeHeight(int height) {
        int[] sequence = (int[]) this.sequences.elementAt(this.sequenceIndex);
        int animId = sequence[(sequence[2] == 1 ? this.frameIndex << 1 : this.frameIndex) + 4];
        ListPair listPair = (ListPair) this.animations.elementAt(animId);
        if (0 >= listPair.keys.size()) {
            return 0;
        }
        return ((int[]) listPair.keys.elementAt(0))[3];
    }

    /**
     * An invisible sprite never overlaps; otherwise the current frame's box goes to rectsOverlap
     * together with the given rectangle.
     */
    public final boolean overlapsRect(int i, int j, int i1, int j1) {
        if (!this.visible) {
            return false;
        }
        return rectsOverlap(i, j, i1, j1, computeLeft(0), computeTop(0), computeWidth(0), computeHeight(0));
    }

    /**
     * Throws on a null Graphics even when the sprite is invisible. Otherwise it draws every part
     * of the current layout in list order, so later parts cover earlier ones. Each part sits at
     * the given offset plus the sprite's left and top plus the part's own offset.
     */
    public void paint(Graphics g, int x, int y) {
        if (g == null) {
            throw new NullPointerException();
        } else if (this.visible) {
            int animId;
            int frame = this.frameIndex;
            int[] sequence = (int[]) this.sequences.elementAt(this.sequenceIndex);
            if (sequence[2] != 1) {
                animId = sequence[frame + 4];
            } else {
                animId = sequence[(frame << 1) + 4];
            }
            ListPair listPair6 = (ListPair) this.animations.elementAt(animId);
            int length = listPair6.values.size();
            int i = 0;
            while (i < length) {
                int[] tuple = (int[]) listPair6.values.elementAt(i);
                int frameIndex = tuple[0];
                int tupleX = tuple[1];
                int tupleY = tuple[2];
                int tupleFlag = tuple[3];
                this.frameSet.drawFrame(g, frameIndex, (x + this.left) + tupleX, (y + this.top) + tupleY, tupleFlag);
                i++;
            }
        }
    }
}
