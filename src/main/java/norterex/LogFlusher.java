package norterex;

public final class LogFlusher {
	private LogFlusher() {
	}

	/** Writes out everything logged so far. */
	public static void flush() {
		LogManager.getInstance().flush();
		System.out.flush();
		System.err.flush();
	}
}
