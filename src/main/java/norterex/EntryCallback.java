package norterex;

/**
 * Called with a writer and a progress; may throw OperationException.
 */
public interface EntryCallback {
  void handleEntry(Listener2 writer, Progress progress) throws OperationException;
}
