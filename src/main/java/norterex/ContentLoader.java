package norterex;

/** Loads one content item at a time in the background; a new load cancels the previous one. */
public interface ContentLoader {
	void load(ContentItem item);

	void cancel();

	void reset();
}
