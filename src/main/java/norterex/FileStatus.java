package norterex;

/**
 * Current status enum without business logic
 */
public enum FileStatus {
  added,
  untracked,
  removed,
  missing,
  /**
   * StatusCollector never produces this value; it uses only the first four.
   */
  other
}
