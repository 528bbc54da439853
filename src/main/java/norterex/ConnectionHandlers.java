package norterex;

/**
 * Creates the connection handlers of windows.
 */
public final class ConnectionHandlers {
	private ConnectionHandlers() {
	}

	public static ConnectionHandler create(EdtContext ui) {
		return () -> ui;
	}
}
