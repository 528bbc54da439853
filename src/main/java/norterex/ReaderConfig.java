package norterex;

/**
 * Connection limits of an update feed reader (setting updateTimeout, in ms).
 */
public final class ReaderConfig {
	private final int timeout = Settings2.getInt("updateTimeout", 0, Integer.MAX_VALUE, 10000);

	public int getTimeout() {
		return timeout;
	}
}
