package unnamed;

/**
 * One step of a SpriteMover route: the target point, the per-tick speeds on each axis, the
 * sequence to show at the end and the ticks to wait there.
 */
public final class Keyframe {
    public int x;
    public int y;
    public int dx;
    public int dy;
    public int speed;
    public int wait;

    /**
     * Stores the six values as given, with no range checks.
     */
    public Keyframe(int x, int y, int dx, int dy, int speed, int wait) {
        this.x = x;
        this.y = y;
        this.dx = dx;
        this.dy = dy;
        this.speed = speed;
        this.wait = wait;
    }
}
