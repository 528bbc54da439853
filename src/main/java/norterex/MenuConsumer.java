package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Fills a menu section when the menu is about to show; the object is the SWT Menu.
 */
public interface MenuConsumer {
	void consume(@NotNull Object object);
}
