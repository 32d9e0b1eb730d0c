package unnamed;

import java.io.IOException;

/**
 * Base for objectives; the common saved state is the name followed by the save version, read back
 * in the same order.
 */
public abstract class Objective
{
  public String name;
  public String description;
  public String tooltip = "";
  public int slot;
  private int saveVersion = 0;

  public Objective(int paramInt)
  {
    // The constructor argument is not used; slot always starts at 2.
    this.slot = 2;
  }

  public abstract boolean isUsable();

  public abstract TextBox createAction();

  public abstract void writeExtra(SaveWriter paramSaveWriter)
    throws IOException;

  public final void writeState(SaveWriter paramSaveWriter)
    throws IOException
  {
    paramSaveWriter.writeUTF(this.name);
    paramSaveWriter.writeInt(this.saveVersion);
  }

  public abstract void readExtra(SaveReader paramSaveReader)
    throws IOException;

  public final void readState(SaveReader paramSaveReader)
    throws IOException
  {
    this.name = paramSaveReader.readUTF();
    this.saveVersion = paramSaveReader.readInt();
  }

  public final int getSaveVersion()
  {
    return this.saveVersion;
  }

  public final void setSaveVersion(int paramInt)
  {
    this.saveVersion = paramInt;
  }
}
