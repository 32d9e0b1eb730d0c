/*
 * Steps an animated sprite along a SpriteMover route, once per reset call. The sprite jumps to the
 * route's current point and picks a walking sequence from the direction of that jump. The route
 * then advances, and when it ends it restarts and the listener is told.
 */
package unnamed;

public class  MovingSprite extends AnimatedSprite {
    private SpriteMover route;
    private boolean paused = false;
    private int downAnim = 3;
    private int upAnim = 0;
    private int leftAnim = 1;
    private int rightAnim = 2;
    private MessageListener listener = null;

    public MovingSprite(AnimatedSprite sprite) {
        super(sprite);
    }

    public final void startRoute() {
        this.route = new SpriteMover(1);
    }

    public final SpriteMover getRoute() {
        return this.route;
    }

    public final void clearRoute() {
        this.route = null;
    }

    /**
     * After the base release, the route is cleared and dropped.
     */
    public void release() {
        super.release();
        if (this.route != null) {
            this.route.clear();
        }

        this.route = null;
    }

    public final void setListener(MessageListener listener) {
        this.listener = listener;
    }

    /**
     * Direction 0 sets downAnim, 1 upAnim, 2 leftAnim and 3 rightAnim; any other value changes
     * nothing.
     */
    public final void setDirectionAnim(byte direction, int sequence) {
        if (direction == 1) {
            this.upAnim = sequence;
        }

        if (direction == 0) {
            this.downAnim = sequence;
        }

        if (direction == 2) {
            this.leftAnim = sequence;
        }

        if (direction == 3) {
            this.rightAnim = sequence;
        }

    }

    public final void reset() {
        super.reset();
        if (this.route != null) {
            try {
                // Route state 1 leaves the sprite untouched for this tick.
                if (this.route.getState() == 1) {
                    return;
                }

                int targetX = this.route.curX;
                int targetY = this.route.curY;
                // Horizontal movement wins over vertical. A move to a point above the sprite picks
                // downAnim and one below picks upAnim, and no move keeps the current sequence.
                if (targetX < this.left) {
                    this.setSequence(this.leftAnim);
                } else if (targetX > this.left) {
                    this.setSequence(this.rightAnim);
                } else if (targetY < this.top) {
                    this.setSequence(this.downAnim);
                } else if (targetY > this.top) {
                    this.setSequence(this.upAnim);
                }

                this.setPosition(targetX, targetY);
                // While the route waits, the sequence is held on frame 0 instead of animating.
                boolean waiting = this.route.waitTicks > 0;
                if (!waiting) {
                    this.nextFrame();
                } else {
                    this.setFrame(0);
                }

                this.route.advance();
                if (this.route.isFinished()) {
                    // At the end of the route, the sequence is set from the route's speed value,
                    // the route starts over, and the listener gets event 1001 with this sprite.
                    this.setSequence(this.route.speed);
                    this.route.restart();
                    if (this.listener != null) {
                        this.listener.onEvent(1001, this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
