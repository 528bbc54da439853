package norterex;

/**
 * Called with a writer and a progress; may throw GitException2.
 */
public interface EntryCallback {
  void handleEntry(Listener2 writer, Progress progress) throws GitException2;
}
