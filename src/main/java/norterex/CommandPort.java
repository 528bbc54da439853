package norterex;

/**
 * The port a remote command reports its output lines to.
 */
public interface CommandPort {
	void write(String line);
}
