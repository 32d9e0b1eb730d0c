package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Task window (key 7): one quest at a time, with its description, hint and progress. Left and
 * right (or 4 and 6) change the quest, up and down (or 2 and 8) scroll its text, back or 7 closes.
 */
public final class TaskPage extends GameScene {
    private QuestLog quests;
    private int selectedIndex = 0;
    private int width = 160;
    private int height = 200;
    private int left = Screen.width - width >> 1;
    private int top = Screen.height - height >> 1;
    private int arrowStep = 1;
    private int arrowOffset = 0;
    private TextScroller text = new TextScroller();

    public TaskPage(PlayerData player) {
        super("TaskPage".hashCode());
        this.quests = player.getQuests();
        text.setBounds(left + 14, top + 34, width - 24, height - 48);
        showQuest();
    }

    /**
     * Puts the selected quest's description, hint and progress into the text area.
     */
    private void showQuest() {
        if (quests.size() == 0) {
            text.setText("暂无任务。", Screen.font, null);
            return;
        }
        Objective quest = quests.getItemAt(selectedIndex);
        StringBuffer sb = new StringBuffer();
        if (quest.description != null) {
            sb.append(quest.description);
        }
        if (quest.hint != null && !quest.hint.equals("")) {
            sb.append("提示：").append(quest.hint);
        }
        Vector lines = quest.progressLines();
        for (int i = 0; i < lines.size(); i++) {
            sb.append((String) lines.elementAt(i));
        }
        sb.append(quest.isComplete() ? "（已完成）" : "（进行中）");
        text.setText(sb.toString(), Screen.font, null);
    }

    public final void paint(Graphics g) {
        g.setColor(16308896);
        g.fillRect(left, top, width, height);
        PanelDialog.drawFrame(g, left, top, height);
        PanelDrawer.drawPanel(g, left + 10, top + 8, width - 20, Screen.fontHeight + 6, 5, 5, 0xD89100, 0xffd904, 0x742813);
        g.setColor(0xffffff);
        String title = quests.size() == 0 ? "任务" : quests.getItemAt(selectedIndex).name;
        g.drawString(title, Screen.width >> 1, top + 11, 17);
        if (quests.size() > 1) {
            // Arrows beside the title bob in and out while there are more quests to page through.
            arrowOffset += arrowStep;
            if (arrowOffset >= 3) {
                arrowStep = -1;
            }
            if (arrowOffset <= 0) {
                arrowStep = 1;
            }
            g.drawString("<", left + 14 - arrowOffset, top + 11, 20);
            g.drawString(">", left + width - 14 + arrowOffset, top + 11, 24);
        }
        text.paint(g, new int[] {0, 0, 0}, new int[] {199, 83, 24});
        g.setClip(0, 0, Screen.width, Screen.height);
    }

    public final void onKeyPressed() {
        if (Screen.isKeyDown(Screen.keySoftRight) || Screen.isKeyDown(Screen.key7)) {
            stopLoop();
            return;
        }
        if (quests.size() > 1) {
            if (Screen.isKeyDown(Screen.keyLeft) || Screen.isKeyDown(Screen.key4)) {
                selectedIndex = selectedIndex <= 0 ? quests.size() - 1 : selectedIndex - 1;
                showQuest();
                return;
            }
            if (Screen.isKeyDown(Screen.keyRight) || Screen.isKeyDown(Screen.key6)) {
                selectedIndex = selectedIndex + 1 >= quests.size() ? 0 : selectedIndex + 1;
                showQuest();
                return;
            }
        }
        if (Screen.isKeyDown(Screen.keyUp) || Screen.isKeyDown(Screen.key2)) {
            text.handleKey(1);
        } else if (Screen.isKeyDown(Screen.keyDown) || Screen.isKeyDown(Screen.key8)) {
            text.handleKey(2);
        }
    }

    public final void onKeyHeld() {
    }

    public final void onKeyReleased() {
    }

    public final void onRemove() {
    }
}
