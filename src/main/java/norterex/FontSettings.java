package norterex;

import org.jetbrains.annotations.Nullable;

/** The user's font size; null keeps the system font. */
public interface FontSettings {
	@Nullable Integer getFontSize();
}
