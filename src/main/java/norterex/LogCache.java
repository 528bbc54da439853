package norterex;

/**
 * A cache of log output, kept open while a log window shows it.
 */
public interface LogCache {
  /** Releases the cache; it must not be used afterwards. */
  void close();
}
