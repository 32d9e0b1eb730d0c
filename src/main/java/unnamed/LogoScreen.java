/*
 * Shows a splash screen. The start image is centred on white for the first two seconds, then the
 * end image is centred on black. The loop stops once four seconds have passed.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoScreen extends GameScene {
	
	public static final int LOGO_ID = "Logo".hashCode();
	
	private Image logoImage;
	private Image endImage;
	private Image currentImage;
	private long startTime;

	public LogoScreen(String startImg, String stopImg) {
		super(LOGO_ID);
		try {
			// The path depends on the screen size, so a 240×320 screen loads "/240-320/" plus the
			// name. If the first load throws, the second is never tried and both messages are
			// printed.
			logoImage = Image.createImage("/" + Screen.width + "-" + Screen.height + "/" + startImg);
			endImage = Image.createImage("/" + Screen.width + "-" + Screen.height + "/" + stopImg);
		} catch (IOException ex) {
			System.out.println("/" + Screen.width + "-" + Screen.height + "/" + startImg + "初始化错误");
			System.out.println("/" + Screen.width + "-" + Screen.height + "/" + stopImg + "初始化错误");
		}
		currentImage = logoImage;
		startTime = System.currentTimeMillis();
	}
	
	public final void paint(Graphics g) {
		// After 2000 ms the end image replaces the start image for good.
		if(System.currentTimeMillis() - startTime > 2000) {
			currentImage = endImage;
			g.setColor(0x000000);
		}
		else {
			g.setColor(0xffffff);
		}
		g.fillRect(0, 0, Screen.width, Screen.height);
		// The image may be null if loading failed, and then only the background is filled.
		if(currentImage != null)
			g.drawImage(currentImage, (Screen.width - currentImage.getWidth())>>1, 
				(Screen.height - currentImage.getHeight())>>1, 0);
		if(System.currentTimeMillis() - startTime >= 4000) {
			stopLoop();
		}
	}

	public final void onKeyPressed() {}
	
	public final void onKeyHeld() {}
	
	public final void onKeyReleased() {}

	/**
	 * Drops the image references once the scene is removed.
	 */
	public final void onRemove() {
		logoImage = null;
		endImage = null;
		currentImage = null;
	}
}
