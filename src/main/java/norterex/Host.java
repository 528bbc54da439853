package norterex;

/** The view a task source works for; it is refreshed when a task changed what it shows. */
public interface Host {
	void refresh();
}
