/*
 * Draws a string left to right by looking up each character's index in the charset and drawing
 * that grid frame. Characters missing from the charset leave a blank gap one frame wide.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
private SpriteSheet glyphs=new SpriteSheet();
private char[] charset;
public BitmapFont(Image img,String charset,int charwidth,int charheight) {
glyphs.addGrid(img,charwidth,charheight);
this.charset=charset.toCharArray();
}
public final void drawText(Graphics g,String text,int x,int y) {
char[] charray=text.toCharArray();
for(int i=0;i<charray.length;i++) {
char c=charray[i];
int glyph=-1;
for(int i2=0;i2<charset.length;i2++) {
if(c==charset[i2]) {
glyph=i2;
break;
}
}
if(glyph<0) {
x+=glyphs.getFrameWidth();
}
else {
glyphs.drawFrame(g,glyph,x,y,0);
x+=glyphs.getFrameWidth();
}
}
}
}
