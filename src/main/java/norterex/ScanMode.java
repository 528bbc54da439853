package norterex;

/**
 * The constant names are lowercase, and name() returns exactly these strings.
 */
public enum ScanMode {
   off,
   addedRemoved,
   untrackedMissing,
   // Scan requests: the whole tree, or only what the local file watcher reported.
   FULL,
   LOCAL;
}
