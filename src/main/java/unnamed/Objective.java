package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Base for objectives; the common saved state is the name followed by the story stage, read back
 * in the same order.
 */
public abstract class Objective
{
  public String name;
  public String description;
  public String hint = "";
  public int kind;
  private int stage = 0;

  public Objective(int kind)
  {
    // The constructor argument is not used; kind always starts at 2.
    this.kind = 2;
  }

  public abstract boolean isComplete();

  public abstract Vector progressLines();

  public abstract void writeExtra(ByteWriter writer)
    throws IOException;

  public final void writeState(ByteWriter writer)
    throws IOException
  {
    writer.writeUTF(this.name);
    writer.writeInt(this.stage);
  }

  public abstract void readExtra(ByteStreamReader reader)
    throws IOException;

  public final void readState(ByteStreamReader reader)
    throws IOException
  {
    this.name = reader.readUTF();
    this.stage = reader.readInt();
  }

  public final int getStage()
  {
    return this.stage;
  }

  public final void setStage(int stage)
  {
    this.stage = stage;
  }
}
