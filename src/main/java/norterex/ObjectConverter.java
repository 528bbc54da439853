package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the value of a placeholder key (see TemplateExpander).
 */
public interface ObjectConverter {
	Object convert(@NotNull Object key);
}
