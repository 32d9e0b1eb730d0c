package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Base for objectives; the common saved state is the name followed by the save version, read back
 * in the same order.
 */
public abstract class Objective
{
  public String name;
  public String description;
  public String hint = "";
  public int slot;
  private int saveVersion = 0;

  public Objective(int paramInt)
  {
    // The constructor argument is not used; slot always starts at 2.
    this.slot = 2;
  }

  public abstract boolean isUsable();

  public abstract Vector createAction();

  public abstract void writeExtra(ByteWriter paramSaveWriter)
    throws IOException;

  public final void writeState(ByteWriter paramSaveWriter)
    throws IOException
  {
    paramSaveWriter.writeUTF(this.name);
    paramSaveWriter.writeInt(this.saveVersion);
  }

  public abstract void readExtra(ByteStreamReader paramSaveReader)
    throws IOException;

  public final void readState(ByteStreamReader paramSaveReader)
    throws IOException
  {
    this.name = paramSaveReader.readUTF();
    this.saveVersion = paramSaveReader.readInt();
  }

  public final int getStage()
  {
    return this.saveVersion;
  }

  public final void setStage(int paramInt)
  {
    this.saveVersion = paramInt;
  }

  // Further names under which the scene scripts read and set the story stage.
  public final int getSaveVersion()
  {
    return getStage();
  }

  public final int getChapterId()
  {
    return getStage();
  }

  public final int getChapter()
  {
    return getStage();
  }

  public final int getSequence()
  {
    return getStage();
  }

  public final int getProgress()
  {
    return getStage();
  }

  public final int getState()
  {
    return getStage();
  }

  public final void setSaveVersion(int paramInt)
  {
    setStage(paramInt);
  }

  public final void setChapterId(int paramInt)
  {
    setStage(paramInt);
  }
}
