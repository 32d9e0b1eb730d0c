/*
 * Loads game resources by name into a cache, either from one packed resource file or, in bundled
 * mode, from separate files in a folder named after it. Callers register entries with a cache key,
 * a title, an optional second path and a kind, then loadFile decodes each into raw bytes (kind 0),
 * an Image (1), an AnimatedSprite built from data plus an image (2) or a ByteStreamReader (3).
 * Registered entries are removed as they load. The static helpers each use a fresh bundled loader
 * for a single resource and release its cache once the result is taken.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ResourceLoader {
    public SynchronizedMap cache;
    private Vector entries;
    private boolean bundled;

    public ResourceLoader() {
        cache = new SynchronizedMap();
        entries = new Vector();
        bundled = false;
    }

    /**
     * Builds a loader in bundled mode, which the static helpers use.
     */
    private ResourceLoader(boolean fromBundle) {
        cache = new SynchronizedMap();
        entries = new Vector();
        bundled = true;
    }

    /**
     * Empties the cache; objects already handed to callers stay usable because the callers hold
     * their own references.
     */
    public final void release() {
        cache.clear();
        cache.trimToSize();
        Runtime.getRuntime().gc();
    }

    public final Image getImage(String name) {
        if (cache == null) return null;
        else return (Image) cache.get(name);
    }

    private ByteStreamReader getStream(String name) {
        return (ByteStreamReader) cache.get(name);
    }

    private void addEntry(String name, String title, String path, byte kind) {
        ResourceEntry entry = new ResourceEntry();
        entry.name = name;
        entry.title = title;
        entry.path = path;
        entry.kind = kind;
        entries.addElement(entry);
    }

    /**
     * Sprite entries (kind 2) match on either of their two files, a name that ends the title or
     * one equal to the image path; other kinds need the exact title.
     */
    private ResourceEntry findEntry(String name) {
        for (int i = 0; i < entries.size(); i++) {
            ResourceEntry entry = (ResourceEntry) entries.elementAt(i);
            if (entry.kind != 2) {
                if (entry.title.equals(name)) return entry;
                continue;
            }
            if (entry.title.endsWith(name) || entry.path.equals(name)) {
                return entry;
            }
        }

        return null;
    }

    private void loadFile(String binResource) {
        if (bundled == false) {
				try {
					ByteStreamReader dis = new ByteStreamReader(getClass().getResourceAsStream(binResource));
					int magic = dis.readInt();
					// The file must start with this fixed integer; otherwise the stream is closed
					// and the exception is caught below, leaving every entry to be reported as
					// failed.
					if (magic != -1114130) {
							dis.close();
							throw new Exception("resource file error!");
					}
					int count = dis.readInt();

					// Each record is a UTF name, an int length and that many bytes; the loop ends
					// early once every registered entry has been resolved.
					for (int k = 0; k < count && entries.size() >= 1; k++) {
					String entryName = dis.readUTF();
					int length = dis.readInt();
					ResourceEntry entry;
					if ((entry = findEntry(entryName)) != null) {
							byte data[] = new byte[length];
							dis.read(data);
							switch (entry.kind) {
								case 0:// '\0'
									cache.put(entry.name, data);
									entries.removeElement(entry);
									break;

								case 1:// '\001'
									Image image = Image.createImage(data, 0, data.length);
									cache.put(entry.name, image);
									entries.removeElement(entry);
									break;

								case 2:// '\002'
									// A sprite needs both parts, which may arrive in either order;
									// the entry stays registered until the second one is read.
									if (entry.title.equals(entryName)) entry.animation = new ByteStreamReader(data);
									else entry.icon = Image.createImage(data, 0, data.length);
									if (entry.animation != null && entry.icon != null) {
										AnimatedSprite spriteFrameset = new AnimatedSprite(entry.animation, entry.icon);
										cache.put(entry.name, spriteFrameset);
										entries.removeElement(entry);
									}
									break;

								case 3:// '\003'
									ByteStreamReader dis1 = new ByteStreamReader(data);
									cache.put(entry.name, dis1);
									entries.removeElement(entry);
									break;
							}
							continue;
					}
						// Records that match no entry are skipped by their length.
						dis.skip(length);
				}
				dis.close();
				} catch (Exception exception) {
					exception.printStackTrace();
				}
            if (entries.size() > 0) {
			for (int idx=0;idx<entries.size();idx++)
				System.out.println(("资源"+((ResourceEntry)entries.elementAt(idx)).name+"加载失败！"));
				entries.removeAllElements();
            }
        } else {
            loadEntries(binResource, entries, cache);
        }
    }

    private void loadEntries(String binResource, Vector vector, SynchronizedMap map) {
        String binName = binResource;
        // Everything from the first dot is dropped: "/a/b.bin" becomes "/a/b", and each entry is
        // then read from "/a/b/" plus its title.
        if (binResource.indexOf(".") >= 0) binName = binName.substring(0, binName.indexOf("."));
        for (int i = 0; i < vector.size(); i++) {
            ResourceEntry entry = (ResourceEntry) vector.elementAt(i);
				try {
					switch (entry.kind) {
						case 0:// '\0'
							byte data[];
								ByteStreamReader dis = new ByteStreamReader(getClass().getResourceAsStream(binName + "/" + entry.title));
								// The number of bytes available() reports is taken as the
								// resource's whole length.
								data = new byte[dis.available()];
								dis.read(data);
								dis.close();
							map.put(entry.name, data);
							break;

						case 1:// '\001'
							map.put(entry.name, Image.createImage(binName + "/" + entry.title));
							break;

						case 2:// '\002'
							Image image = Image.createImage(binName + "/" + entry.path);
							ByteStreamReader dis1 = new ByteStreamReader(getClass().getResourceAsStream(binName + "/" + entry.title));
							AnimatedSprite spriteFrameset = new AnimatedSprite(dis1, image);
							map.put(entry.name, spriteFrameset);
							break;

						case 3:// '\003'
							ByteStreamReader dis2 = new ByteStreamReader(getClass().getResourceAsStream(binName + "/" + entry.title));
							map.put(entry.name, dis2);
							break;
					}
				} catch (Exception e) {
					// A failed entry is printed and the loop moves on to the next one; the list is
					// emptied afterwards either way.
					System.out.println("文件" + binName + "/" + entry.name + "加载失败");
				}
        }
        vector.removeAllElements();
    }

    public static Image loadImage(String file, String fileName) {
        ResourceLoader loader = new ResourceLoader(true);
        loader.addEntry(fileName, fileName, null, (byte) 1);
        loader.loadFile(file);
        Image image = loader.getImage(fileName);
        loader.release();
        return image;
    }

    public static AnimatedSprite loadSprite(String file, String fileName, String imageUrl) {
        ResourceLoader loader = new ResourceLoader(true);
        loader.addEntry(fileName, fileName, imageUrl, (byte) 2);
        loader.loadFile(file);
        AnimatedSprite sprite = (AnimatedSprite) loader.cache.get(fileName);
        loader.release();
        return sprite;
    }

    public static ByteStreamReader loadStream(String file, String fileName) {
        ResourceLoader loader = new ResourceLoader(true);
        loader.addEntry(fileName, fileName, null, (byte) 3);
        loader.loadFile(file);
        ByteStreamReader stream = loader.getStream(fileName);
        loader.release();
        return stream;
    }
}
