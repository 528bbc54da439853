package norterex;

/** Writes an edited side of a shown diff back to where it came from; the callback runs once it is written. */
public interface SideLoader<T> {
	void loadLeft(T change, Runnable callback);

	void loadRight(T change, Runnable callback);
}
