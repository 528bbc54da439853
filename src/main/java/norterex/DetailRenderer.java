package norterex;

import com.miratra.common.gui.StyledText;
import org.jetbrains.annotations.NotNull;

/**
 * One line of an item's details: writes itself, or nothing when it does not apply.
 */
public interface DetailRenderer {
	void appendTo(@NotNull StyledText text);
}
