package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Modal screen that asks whether to turn music on. The choice is read through isSoundOn.
 */
public final class SoundSettingsWindow extends GameScene {
private boolean soundOn=false;
public SoundSettingsWindow() {
super("SoundsWindow".hashCode());
}
public final void paint(Graphics g) {
g.setColor(0x000000);
g.fillRect(0,0,Screen.width,Screen.height);
OutlinedText.drawOutlinedString(g,"设置音乐开关",
Screen.width>>1,Screen.height>>1,15269877,
198,17);
OutlinedText.drawOutlinedString(g,"开启",
0,Screen.height-5,15269877,
198,36);
OutlinedText.drawOutlinedString(g,"关闭",
Screen.width,Screen.height-5,15269877,
198,40);
}
public final void onKeyHeld() {
}
/**
 * Blocks in runLoop until onKeyPressed sees a key and calls stopLoop.
 */
public final boolean isSoundOn() {
runLoop();
return soundOn;
}
public final void onKeyPressed() {
if(Screen.isKeyDown(Screen.keySoftLeft)) {
soundOn=true;
stopLoop();
}
// Checked after keySoftLeft, so if both are pressed in one tick, off wins.
if(Screen.isKeyDown(Screen.keySoftRight)) {
soundOn=false;
stopLoop();
}
}
public final void onKeyReleased() {
}
public final void onRemove() {
}
}
