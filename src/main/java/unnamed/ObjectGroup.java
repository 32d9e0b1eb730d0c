/*
 * Runs a scene loop while a set of sprites follows their routes, and ends the loop once it has
 * received as many events as it has children. Children added with pin set to true are also taken
 * out of the removal list passed to runLoop when they report.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ObjectGroup
    extends GameScene
    implements MessageListener {

    private Vector pinned;
    private int index;
    private Vector removalList;
    private Vector children;

    public ObjectGroup(int sceneId) {
        super(sceneId);
        children = new Vector();
        index = 0;
    }

    /**
     * Starts the child's route and registers this group as its listener, so the child's events
     * arrive at onEvent.
     */
    public final void addChild(MovingSprite child, boolean pin) {
        if (pin == true && pinned == null) {
            pinned = new Vector();
        }
        if (pin == true) pinned.addElement(child);
        children.addElement(child);
        child.getRoute().start();
        child.setListener(this);
    }
    public final void paint(Graphics g) {

    }
    public final void onKeyPressed() {

    }
    public final void onKeyHeld() {

    }
    public final void onKeyReleased() {

    }
    public final void onRemove() {
        children = null;
        pinned = null;
        removalList = null;
    }
    public final void runLoop(Vector removalList) {
        this.removalList = removalList;
        super.runLoop();
    }
    public final void onEvent(int id, Object object) {
        if (removalList != null) {
            for (int k = 0; k < pinned.size(); k++) {
                if (object.equals(pinned.elementAt(k)))
                    removalList.removeElement(object);
            }

        }
        // The counter returns to zero before the loop stops, so the group can be run again with
        // the same children.
        index++;
        if (index >= children.size()) {
            index = 0;
            stopLoop();
        }
    }

    public final void onMessage(Object obj) {

    }
}
