/*
 * Holds the left and right contents of one change, either of which may be null when that side is
 * absent, plus whether each side may show change blocks.
 */
package norterex;

public class ChangeInputs
{
  public final ContentStream left;
  public final ContentStream right;
  public final boolean leftBlocks;
  public final boolean rightBlocks;

  public ChangeInputs(ContentStream left, ContentStream right, boolean leftBlocks, boolean rightBlocks)
  {
    this.left = left;
    this.right = right;
    this.leftBlocks = leftBlocks;
    this.rightBlocks = rightBlocks;
  }
}
