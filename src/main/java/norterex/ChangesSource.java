package norterex;

/**
 * Which side the changes of a file are shown against.
 */
public enum ChangesSource {
  INDEX,
  WORKING_TREE,
}
