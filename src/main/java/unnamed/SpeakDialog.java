/*
 * Draws a dialogue box along the bottom of the screen with the speaker's name, an optional face
 * portrait, and text revealed one character per frame. show resets state, picks and caches the
 * face, wraps the text into two-line pages and starts the loop. paint draws the box and the
 * current page. onKeyPressed first completes the page, then moves to the next one, and stops the
 * loop after the last. The box images are static and loaded once for all instances; release clears
 * them so the next constructor reloads them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpeakDialog extends GameScene {

    public static final int speakDialogId = "speakDialog".hashCode();

    private String speaker;
    private String[] lines;
    private String[][] pages;

    private int dialogWidth;
    private int lineSpacing;
    private int maxLinesPerPage = 2;
    private int dialogY;
    private int textY;
    private int textX;
    private int currentY;

    private static Image faceImage;
    private static Image dialogLeftImage;
    private static Image dialogCenterImage;
    private static Image dialogRightImage;

    private int charCount = 0;
    /**
     * 0 while the first line of a page is being revealed, 1 once paint has moved on to the second
     * line.
     */
    private int lineState = 0;
    private int pageIndex = 0;
    private Image[] faces;
    private boolean textFullyShown = false;

    private int faceX, faceY;
    private int portraitX, portraitY;
    private int faceSlot;

    /**
     * The name frame starts left of centre by the width of a fixed sample name.
     */
    private int nameX = (Screen.width >> 1) - Screen.font.stringWidth("矮人叔叔");
    private int nameHeight = Screen.fontHeight + 10;
    private int nameTop;

    public SpeakDialog() {
        super(speakDialogId);

        if (dialogLeftImage == null) {
            dialogLeftImage = ResourceLoader.loadImage("/image", "dialog_left.png");
        }

        if (dialogCenterImage == null) {
            dialogCenterImage = ResourceLoader.loadImage("/image", "dialog_center.png");
        }

        if (dialogRightImage == null) {
            dialogRightImage = ResourceLoader.loadImage("/image", "dialog_right.png");
        }

        // paint stamps the centre image once per pixel column, so this is the gap between the side
        // pieces plus one: a 176-pixel screen with 10-pixel sides gives 157.
        dialogWidth = (Screen.width - dialogLeftImage.getWidth() - dialogRightImage.getWidth()) + 1;
        dialogY = Screen.height - dialogCenterImage.getHeight();
        textY = dialogY + (Screen.fontHeight >> 1);
        textX = Screen.screenPadding + (Screen.screenPadding >> 1);
        // Splits the height left after two text lines into three equal gaps: a 50-pixel box with a
        // 14-pixel font gives (50 - 28) / 3 = 7.
        lineSpacing = (dialogLeftImage.getHeight() - (Screen.fontHeight << 1)) / (maxLinesPerPage + 1);

        faces = new Image[3];

        nameTop = dialogY - Screen.fontHeight - 6;
    }

    public final void show(int faceIndex, String speakerName, String dialogText, int faceSlot) {
        charCount = 0;
        lineState = 0;
        pageIndex = 0;
        textFullyShown = false;
        this.faceSlot = faceSlot;

        try {
            speaker = speakerName;

            // Only indices 0 to 2 have a face, and each is loaded once into faces; any other index
            // shows no face.
            if (faceIndex >= 0 && faceIndex <= faces.length - 1) {
                if (faces[faceIndex] == null) {
                    faces[faceIndex] = ResourceLoader.loadImage("/master", faceIndex + "_Face.png");
                }
                faceImage = faces[faceIndex];
            } else {
                faceImage = null;
            }

            String[] wrapped = TextUtil.wrapByWidth(dialogText, Screen.font, Screen.width - Screen.screenPadding * 3);
            // Pages hold two lines each, rounding up: 3 wrapped lines give 2 pages, and the second
            // page's second line stays null. If wrapping yields no lines, there is no page, so
            // pages[0] below throws into the catch and the loop does not start.
            pages = new String[(wrapped.length + 1) / 2][2];

            int pageIdx = 0, lineIdx = 0;

            for (int i = 0; i < wrapped.length; i++) {
                if (wrapped[i] != null) {
                    pages[pageIdx][lineIdx] = wrapped[i];
                    lineIdx++;
                    if (lineIdx == 2) {
                        pageIdx++;
                        lineIdx = 0;
                    }
                }
            }

            lines = pages[0];
            currentY = textY;

            if (faceImage != null) {
                // The face image is pinned 59 pixels from the right edge. The portrait offsets
                // below pick which 32 by 32 cell of that same image shows through the clip window
                // set in paint.
                faceX = Screen.width - 59;
                faceY = Screen.height - dialogLeftImage.getHeight() - faceImage.getHeight();

                // Slot 0 shows image column 59, row 0 in the window. Slots 1 and 2 step 32 pixels
                // to the right, and slots 3 to 5 repeat those columns one 32-pixel row lower. Any
                // other slot keeps the previous position.
                switch (this.faceSlot) {
                    case 0:
                        portraitX = faceX - 59 + 7;
                        portraitY = faceY + 18;
                        break;
                    case 1:
                        portraitX = faceX - 59 - 32 + 7;
                        portraitY = faceY + 18;
                        break;
                    case 2:
                        portraitX = faceX - 59 - 64 + 7;
                        portraitY = faceY + 18;
                        break;
                    case 3:
                        portraitX = faceX - 59 + 7;
                        portraitY = faceY - 14;
                        break;
                    case 4:
                        portraitX = faceX - 59 - 32 + 7;
                        portraitY = faceY - 14;
                        break;
                    case 5:
                        portraitX = faceX - 59 - 64 + 7;
                        portraitY = faceY - 14;
                        break;
                }
            }

            runLoop();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void paint(Graphics g) {
        g.drawImage(dialogLeftImage, 0, dialogY, 0);
        for (int i = 0; i < dialogWidth; i++) {
            g.drawImage(dialogCenterImage, dialogLeftImage.getWidth() - 1 + i, dialogY, 0);
        }
        // Anchor 24 is TOP|RIGHT, so the right piece ends flush with the screen edge.
        g.drawImage(dialogRightImage, Screen.width, dialogY, 24);

        PanelDialog.drawFrame(g, nameX, nameTop, nameHeight);
        g.setColor(0x000000);
        // Anchor 33 is BOTTOM|HCENTER, so the name sits centred just above the box.
        g.drawString(speaker, Screen.width >> 1, dialogY, 33);
        g.setColor(0xFFFFFF);

        if (faceImage != null) {
            g.drawImage(faceImage, faceX, faceY, 0);
            g.clipRect(faceX + 7, faceY + 18, 32, 32);
            g.drawImage(faceImage, portraitX, portraitY, 0);
            g.setClip(0, 0, Screen.width, Screen.height);
        }

        currentY = textY;
        // clipRect intersects with the current clip, which the face drawing reset to the full
        // screen; the full clip is restored at the end.
        g.clipRect(textX, currentY, Screen.width, Screen.height - currentY);
        // One more character is revealed each frame.
        charCount++;

        if (!textFullyShown) {
            if (lines.length == 1) {
                if (charCount < lines[0].length()) {
                    g.drawSubstring(lines[0], 0, charCount, textX, currentY, 0);
                } else {
                    g.drawString(lines[0], textX, currentY, 0);
                }
            } else if (lines.length == 2) {
                // Once the first line is complete, lineState switches to 1 and charCount restarts,
                // so the second line is revealed while the first is drawn whole.
                if (charCount == lines[0].length() || lineState != 0) {
                    if (lineState == 0) {
                        lineState = 1;
                        charCount = 0;
                    }

                    g.drawString(lines[0], textX, currentY, 0);
                    currentY += lineSpacing + Screen.fontHeight;

                    // A null second line, on the last page of an odd line count, or a fully
                    // revealed one ends the reveal.
                    if (lines[1] == null || charCount >= lines[1].length()) {
                        if (lines[1] != null) {
                            g.drawString(lines[1], textX, currentY, 0);
                        }
                        textFullyShown = true;
                    } else {
                        g.drawSubstring(lines[1], 0, charCount, textX, currentY, 0);
                    }
                } else {
                    g.drawSubstring(lines[0], 0, charCount, textX, currentY, 0);
                }
            }
        } else {
            // Stops at the first null, so a half-filled last page draws one line.
            for (int i = 0; i < lines.length && lines[i] != null; i++) {
                g.drawString(lines[i], textX, currentY, 0);
                currentY += lineSpacing + Screen.fontHeight;
            }
        }

        g.setClip(0, 0, Screen.width, Screen.height);
    }

    public final void onKeyPressed() {
        if (Screen.isKeyDown(Screen.keyFire) || Screen.isKeyDown(Screen.key5) || Screen.isKeyDown(Screen.keySoftLeft) || Screen.isKeyDown(Screen.keySoftRight)) {
            // The first press skips the typing effect; the next press advances a page.
            if (!textFullyShown) {
                textFullyShown = true;
            } else if (textFullyShown) {
                pageIndex++;
                // After the last page the loop stops and the dialog closes.
                if (pageIndex == pages.length) {
                    stopLoop();
                    return;
                }
                lineState = 0;
                charCount = 0;
                textFullyShown = false;
                lines = pages[pageIndex];
            }
        }
    }

    public final void onKeyHeld() {
    }

    public final void onKeyReleased() {
    }

    public final void onRemove() {
    }

    /**
     * Also clears the shared static images, so the next constructor loads them again.
     */
    public final void release() {
        lines = null;
        pages = null;
        faceImage = null;
        dialogLeftImage = null;
        dialogCenterImage = null;
        dialogRightImage = null;
        faces = null;
    }
}
