package norterex;

/**
 * Picks --ours or --theirs when Checkout resolves conflicted files. The Changes view uses the
 * other two as its modes: which pair of sides it compares.
 */
public enum ConflictSide {
  ours,
  theirs,
  INDEX_WORKING_TREE("Index vs. Working Tree"),
  HEAD_INDEX("HEAD vs. Index");

  /** The side that is edited in the working tree. */
  public static final ConflictSide WORKING_TREE = INDEX_WORKING_TREE;
  /** The side that is edited in the index. */
  public static final ConflictSide INDEX = HEAD_INDEX;

  private final String label;

  ConflictSide() {
    this(null);
  }

  ConflictSide(String label) {
    this.label = label != null ? label : name();
  }

  public String getLabel() {
    return label;
  }
}
