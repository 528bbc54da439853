package norterex;

/**
 * Picks --ours or --theirs when Checkout resolves conflicted files.
 */
public enum ConflictSide {
  ours,
  theirs
}
