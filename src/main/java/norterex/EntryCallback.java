package norterex;

/**
 * Called with a writer and a progress; may throw OperationException.
 */
public interface EntryCallback {
  void handleEntry(CommandOutputListener writer, Progress progress) throws OperationException;
}
