package norterex;

/** Told that what it listens to (a selection, an update) has changed. */
public interface UpdateListener {
	void updated();
}
