package norterex;

/** What a field needs of the page it is on: the title for its messages and whether it shows. */
public interface PageCallback {
	String getTitle();

	boolean isVisible();
}
