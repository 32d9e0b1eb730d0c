/*
 * Walks a point through a list of keyframes. add appends a keyframe and reloads the current one,
 * and start sets state 0 so that advance runs. Each advance first waits out the step's tick count,
 * then moves curX and curY by the step deltas toward the next keyframe and loads that keyframe on
 * arrival. State 1 means stopped; isFinished needs it together with the last keyframe being
 * reached.
 */
package unnamed;

import java.util.Vector;

// Moves a point along a list of keyframes
public final class SpriteMover {
    private int stepIndex = 0;
    private Vector steps = null;
    public int curX = 0;
    public int curY = 0;
    public int waitTicks = 0; // wait Ticks
    public int speed = 0; // moving speed
    private int targetX = 0;
    private int targetY = 0;
    private int mode = 0; // 0: move on both axes together, otherwise x first, then y
    private byte state = 1; // status
    private int stepDX;
    private int stepDY;

    /**
     * Mode 1 makes advance move along x first and start on y only once x has reached its target.
     */
    public SpriteMover(int i) {
        mode = 1;
    }

    public final void clear() {
        if (steps != null) {
            steps.removeAllElements();
            steps = null;
        }
        stepIndex = 0;
    }

    public final void add(Keyframe step) {
        if (steps == null) steps = new Vector();
        steps.addElement(step);
        // Reloading after each add sets a target as soon as a second keyframe exists, since a call
        // with one keyframe finds no next one.
        loadStep();
    }

    private void loadStep() {
        if (stepIndex >= steps.size()) return;
        Keyframe step = (Keyframe) steps.elementAt(stepIndex);
        waitTicks = step.wait;
        curX = step.x;
        curY = step.y;
        stepDX = step.dx;
        stepDY = step.dy;
        speed = step.speed;
        if (stepIndex >= steps.size() - 1) return;
        step = (Keyframe) steps.elementAt(stepIndex + 1);
        targetX = step.x;
        targetY = step.y;
        // The keyframe's deltas give only the step size; the sign points toward the next keyframe
        // and is negative when the target is equal or smaller.
        if (step.x > curX) {
            stepDX = Math.abs(stepDX);
        } else {
            stepDX = -Math.abs(stepDX);
        }
        if (step.y > curY) {
            stepDY = Math.abs(stepDY);
        } else {
            stepDY = -Math.abs(stepDY);
        }
    }

    public final void advance() {
        if (state == 1) return;
        // On the last keyframe the mover stops and reloads that keyframe's data.
        if (stepIndex >= steps.size() - 1) {
            state = 1;
            loadStep();
        }
        if (waitTicks > 0) {
            waitTicks--;
            return;
        }
        if (mode == 0) {
            if (curX != targetX) {
                // If one more step would still leave more than a whole step to go, take it;
                // otherwise snap to the target. For example, moving from 0 toward 10 with step 4
                // gives x values 0, 4, 10.
                if (Math.abs(targetX - (curX + stepDX)) > Math
                        .abs(stepDX))
                    curX += stepDX;
                else
                    curX = targetX;
            }
            if (curY != targetY) {
                if (Math.abs(targetY - (curY + stepDY)) > Math
                        .abs(stepDY))
                    curY += stepDY;
                else
                    curY = targetY;
            }
        } else if (curX != targetX) {
            if (Math.abs(targetX - (curX + stepDX)) > Math
                    .abs(stepDX))
                curX += stepDX;
            else
                curX = targetX;
        } else if (curY != targetY) {
            if (Math.abs(targetY - (curY + stepDY)) > Math
                    .abs(stepDY))
                curY += stepDY;
            else
                curY = targetY;
        }
        // Once both targets are reached, the next keyframe is loaded and its own position becomes
        // the new start.
        if (curX == targetX && curY == targetY) {
            stepIndex++;
            loadStep();
        }
    }

    public final void start() {
        if (state != 0) state = 0;
    }

    public final boolean isFinished() {
        if (state == 1 && stepIndex >= steps.size() - 1) return true;
        return false;
    }

    public final void restart() {
        stepIndex = 0;
        loadStep();
    }

    public final byte getState() {
        return state;
    }
}
