package norterex;

/** How a repository monitor watches its repository; DEFAULT is the only setting so far. */
public final class MonitorOptions {
	public static final MonitorOptions DEFAULT = new MonitorOptions();

	private MonitorOptions() {
	}
}
