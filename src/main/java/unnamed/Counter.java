/*
 * Holds one public int that starts at zero and callers change directly.
 */
package unnamed;

public final class Counter
{
  public int value;

  public Counter()
  {
    this.value = 0;
  }
}
