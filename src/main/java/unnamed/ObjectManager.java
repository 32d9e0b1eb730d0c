package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Keeps the pages on screen, keyed by their tag, and runs the paint and key passes on them; pages
 * that are removed move to a pending map.
 */
public final class ObjectManager
{
  private IntObjectMap objects = new IntObjectMap();

  private IntObjectMap pending = new IntObjectMap();

  public static boolean enabled = false;

  public final void paint(Graphics g)
  {
    // One failing page is logged and skipped, so the other pages still paint in the same pass.
    if (g != null) try
    {
      int i = this.objects.size();
      for (int j = 0; j < i; j++)
      {
        GameScene page = (GameScene)this.objects.valueAt(j);
        try
        {
          if (page.enabled)
          {
            page.paint(g);
            page.sync();
          }
        }
        catch (Exception e)
        {
          if (page != null)
            System.out.println("(paint)error object id:" + page.tag + " className:" + page.toString());
          e.printStackTrace();
        }
      }
    }
    catch (Exception e)
    {
    }
  }

  public final void onKeyPressed()
  {
    int i = this.objects.size();
    for (int j = 0; j < i; j++)
    {
      GameScene page = (GameScene)this.objects.valueAt(j);
      try
      {
        // Only active pages get onKeyPressed; onKeyReleased and onKeyHeld follow the same rule in the passes
        // below.
        if (page.active)
          page.onKeyPressed();
      }
      catch (Exception e)
      {
        if (page != null)
          System.out.println("(paint)error object id:" + page.tag + " className:" + page.toString());
        e.printStackTrace();
      }
    }
  }

  public final void onKeyHeld()
  {
    int i = this.objects.size();
    for (int j = 0; j < i; j++)
    {
      GameScene page = (GameScene)this.objects.valueAt(j);
      try
      {
        if (page.active)
          page.onKeyHeld();
      }
      catch (Exception e)
      {
        if (page != null)
          System.out.println("(paint)error object id:" + page.tag + " className:" + page.toString());
        e.printStackTrace();
      }
    }
  }

  public final void onKeyReleased()
  {
    int i = this.objects.size();
    for (int j = 0; j < i; j++)
    {
      GameScene page = (GameScene)this.objects.valueAt(j);
      try
      {
        if (page.active)
          page.onKeyReleased();
      }
      catch (Exception e)
      {
        if (page != null)
          System.out.println("(paint)error object id:" + page.tag + " className:" + page.toString());
        e.printStackTrace();
      }
    }
  }

  public final void clearAll()
  {
    try
    {
      // Each page is taken out of the map before onRemove runs, so the loop always ends, even if
      // onRemove adds nothing back.
      while (this.objects.size() > 0)
      {
        GameScene page = (GameScene)this.objects.valueAt(0);
        this.objects.removeFirst(0);
        if (page != null)
          page.onRemove();
      }
      while (this.pending.size() > 0)
      {
        GameScene page = (GameScene)this.pending.valueAt(0);
        this.pending.removeFirst(0);
        if (page != null)
          page.onRemove();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public final boolean add(GameScene page)
  {
    boolean added;
    // A page whose tag is already present is not added and keeps its screen field as it was.
    if (added = this.objects.putIfAbsent(page.tag, page))
      page.screen = this;
    return added;
  }

  public final void removeById(int tag)
  {
    GameScene page = takeAt(tag);
    if (page != null)
    {
      // find a free key in the pending map
      int i = 0;
      while (!this.pending.putIfAbsent(page.tag + i, page))
        i++;
    }
  }

  public final GameScene takeAt(int tag)
  {
    GameScene page = (GameScene)this.objects.get(tag);
    if (page == null)
      return null;
    this.objects.remove(tag);
    return page;
  }

  public final GameScene getAt(int tag)
  {
    return (GameScene)this.objects.get(tag);
  }

  /**
   * Only the first pending page gets onRemove; after that, both the active and the pending maps are
   * trimmed to size.
   */
  public final void clearPending()
  {
    if (this.pending.size() > 0)
    {
      GameScene page = (GameScene)this.pending.valueAt(0);
      this.pending.removeFirst(0);
      if (page != null)
        page.onRemove();
      this.objects.trimToSize();
      this.pending.trimToSize();
    }
  }
}
