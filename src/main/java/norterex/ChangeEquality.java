/*
 * Treats two change rows as the same entry when their files are equal and their kinds are
 * identical; findNextChange uses it to find the current row in the table's list.
 */
package norterex;

class ChangeEquality implements Equivalence
{
  final ChangesPanel outer;

  ChangeEquality(ChangesPanel outer)
  {
    this.outer = outer;
  }

  public boolean isEquivalent(DetailedItemInfo first, DetailedItemInfo second)
  {
    return (Objects2.equal(first.getFile(), second.getFile())) && (first.getKind() == second.getKind());
  }

  /**
   * Because of the casts, an argument that is not a DetailedItemInfo throws ClassCastException.
   */
  @Override
  public boolean isEquivalent(Object first, Object second) {
    return isEquivalent((DetailedItemInfo)first, (DetailedItemInfo)second);
  }
}
