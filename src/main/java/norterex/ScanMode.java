package norterex;

/**
 * The constant names are lowercase, and name() returns exactly these strings.
 */
public enum ScanMode {
   off,
   addedRemoved,
   untrackedMissing;
}
