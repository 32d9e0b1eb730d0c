package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Keeps the pages on screen, keyed by their tag, and runs the paint and tick passes on them; pages
 * that are removed move to a pending map.
 */
public final class ObjectManager
{
  private IntObjectMap objects = new IntObjectMap();

  private IntObjectMap pending = new IntObjectMap();

  public static boolean enabled = false;

  public final void paint(Graphics paramGraphics)
  {
    // One failing page is logged and skipped, so the other pages still paint in the same pass.
    if (paramGraphics != null) try
    {
      int i = this.objects.size();
      for (int j = 0; j < i; j++)
      {
        GameScene localPage = (GameScene)this.objects.valueAt(j);
        try
        {
          if (localPage.enabled)
          {
            localPage.paint(paramGraphics);
            localPage.sync();
          }
        }
        catch (Exception localException2)
        {
          if (localPage != null)
            System.out.println("(paint)error object id:" + localPage.tag + " className:" + localPage.toString());
          localException2.printStackTrace();
        }
      }
    }
    catch (Exception localException1)
    {
    }
  }

  public final void update()
  {
    int i = this.objects.size();
    for (int j = 0; j < i; j++)
    {
      GameScene localPage = (GameScene)this.objects.valueAt(j);
      try
      {
        // Only active pages get a tick; onShow and refresh follow the same rule in the passes
        // below.
        if ((localPage.active) && (localPage.active))
          localPage.tick();
      }
      catch (Exception localException)
      {
        if (localPage != null)
          System.out.println("(paint)error object id:" + localPage.tag + " className:" + localPage.toString());
        localException.printStackTrace();
      }
    }
  }

  public final void postUpdate()
  {
    int i = this.objects.size();
    for (int j = 0; j < i; j++)
    {
      GameScene localPage = (GameScene)this.objects.valueAt(j);
      try
      {
        if ((localPage.active) && (localPage.active))
          localPage.refresh();
      }
      catch (Exception localException)
      {
        if (localPage != null)
          System.out.println("(paint)error object id:" + localPage.tag + " className:" + localPage.toString());
        localException.printStackTrace();
      }
    }
  }

  public final void tickAll()
  {
    int i = this.objects.size();
    for (int j = 0; j < i; j++)
    {
      GameScene localPage = (GameScene)this.objects.valueAt(j);
      try
      {
        if ((localPage.active) && (localPage.active))
          localPage.onShow();
      }
      catch (Exception localException)
      {
        if (localPage != null)
          System.out.println("(paint)error object id:" + localPage.tag + " className:" + localPage.toString());
        localException.printStackTrace();
      }
    }
  }

  public final void clearAll()
  {
    try
    {
      // Each page is taken out of the map before onHide runs, so the loop always ends, even if
      // onHide adds nothing back.
      while (this.objects.size() > 0)
      {
        GameScene localPage = (GameScene)this.objects.valueAt(0);
        this.objects.removeFirst(0);
        if (localPage != null)
          localPage.onHide();
      }
      while (this.pending.size() > 0)
      {
        GameScene localPage = (GameScene)this.pending.valueAt(0);
        this.pending.removeFirst(0);
        if (localPage != null)
          localPage.onHide();
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public final boolean add(GameScene paramPage)
  {
    boolean bool;
    // A page whose tag is already present is not added and keeps its screen field as it was.
    if (bool = this.objects.putIfAbsent(paramPage.tag, paramPage))
      paramPage.screen = this;
    return bool;
  }

  public final void removeById(int paramInt)
  {
    GameScene localPage = takeAt(paramInt);
    if (localPage != null)
    {
      // find a free key in the pending map
      int i = 0;
      while (!this.pending.putIfAbsent(localPage.tag + i, localPage))
        i++;
    }
  }

  public final GameScene takeAt(int paramInt)
  {
    GameScene localPage = (GameScene)this.objects.get(paramInt);
    if (localPage == null)
      return null;
    this.objects.remove(paramInt);
    return localPage;
  }

  public final GameScene getAt(int paramInt)
  {
    return (GameScene)this.objects.get(paramInt);
  }

  /**
   * Only the first pending page gets onHide; after that, both the active and the pending maps are
   * trimmed to size.
   */
  public final void clearPending()
  {
    if (this.pending.size() > 0)
    {
      GameScene localPage = (GameScene)this.pending.valueAt(0);
      this.pending.removeFirst(0);
      if (localPage != null)
        localPage.onHide();
      this.objects.trimToSize();
      this.pending.trimToSize();
    }
  }
}
