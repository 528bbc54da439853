package norterex;

/** Background work of a panel that stops early when cancelled. */
public interface Task {
	void run(CancelCheck cancelCheck);
}
