/*
 * Draws the title screen's row of menu tabs as a PanelDialog, using sprite sheets that update
 * loads into static fields and onRemove releases. update must run before paintPanel draws any tab,
 * because the sheets start out null. The hidden flag from the constructor suppresses both drawing
 * and release until update clears it. paintPanel lays the tabs out left to right from the dialog's
 * x, one frame width apart.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>
 * 游戏标题菜单
 * </p>
 */

public final class TitleMenu extends PanelDialog implements Updatable {
	
	private int menuX;
	private int menuY;
	private DialogPage currentEntry;
	/** 文字 */
	private static SpriteSheet titleSprite;
	/** 标题面板 */
	private static SpriteSheet panelSprite;
	/** 箭头 */
	protected static SpriteSheet arrowSprite;
	/** 名字列表 */
	protected static SpriteSheet listSprite;
	
	private boolean hidden = false;
	
	private LoadingScreen loadingScreen;
	
	public TitleMenu(boolean hidden, LoadingScreen loadingScreen) {
		// menuY is fixed at construction. menuX is reset on every paint so the tabs always start 2
		// pixels in from the dialog's left edge.
		menuY = getDialogY() + 5;
		this.hidden = hidden;
		this.loadingScreen = loadingScreen;
	}

	/**
	 * 重写绘制面板
	 */
	public final void paintPanel(Graphics g, int selectedIndex) {
		menuX = getDialogX() + 2;
		for (int i = 0; i < panels.size(); i++) {
			currentEntry = (DialogPage) panels.elementAt(i);
			if (!hidden) {
				if (i == selectedIndex) {
					panelSprite.drawFrame(g, 1, menuX, menuY, 0);
					// The selected tab draws panel frame 1 with title frame getTitleIndex(); other
					// tabs draw panel frame 0 with title frame getTitleIndex() + 1.
					titleSprite.drawFrame(g, currentEntry.getTitleIndex(),
							menuX + 8, menuY + 4, 0);
				} else {
					panelSprite.drawFrame(g, 0, menuX, menuY, 0);
					titleSprite.drawFrame(g, currentEntry.getTitleIndex() + 1,
							menuX + 8, menuY + 4, 0);
				}
				menuX += panelSprite.getFrameWidth();
			}
		}
	}
	
	/**
	 * 释放资源
	 */
	public final void onRemove() {
		// The sprites are static, so releasing them here clears them for every TitleMenu until
		// update loads them again.
		super.onRemove();
		if (!hidden) {
			titleSprite.release();
			titleSprite = null;
			panelSprite.release();
			panelSprite = null;
			arrowSprite.release();
			arrowSprite = null;
			listSprite.release();
			listSprite = null;
		}
	}
	
	public final void update() {
		// 加载标题菜单图像
		hidden = false;
		try {
			Image image = ResourceLoader.loadImage("/image", "titleWord.png");
			titleSprite = new SpriteSheet();
			titleSprite.addGrid(image, image.getWidth() >> 1,
					image.getHeight() / 10);

			image = ResourceLoader.loadImage("/image", "titleBG.png");
			panelSprite = new SpriteSheet();
			panelSprite.addGrid(image, image.getWidth(),
					image.getHeight() >> 1);

			image = ResourceLoader.loadImage("/image", "arrow_1.png");
			arrowSprite = new SpriteSheet();
			arrowSprite.addGrid(image, image.getWidth() >> 2, 
					image.getHeight());

			image = ResourceLoader.loadImage("/image", "nameList.png");
			listSprite = new SpriteSheet();
			listSprite.addGrid(image, image.getWidth(), image.getHeight() / 3);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set even when image loading threw, since the catch only prints the stack trace.
		LoadingScreen.loaded = true;
	}
}
