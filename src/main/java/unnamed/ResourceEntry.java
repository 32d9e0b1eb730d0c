package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Plain data record filled by its user. animation and icon start null until loaded.
 */
final class  ResourceEntry {
    public String name;
    public byte kind;
    public String title;
    public String path;
    public ByteStreamReader animation = null;
    public Image icon = null;
}
