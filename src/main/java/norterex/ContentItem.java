package norterex;

import org.jetbrains.annotations.NotNull;

/** Content shown for one selected key; refresh loads it in the background and hands it to its view. */
public interface ContentItem {
	String getTitle();

	void refresh(@NotNull CancelCheck cancelCheck);
}
