/*
 * Base type for extra per-branch information attached to a BranchItem: appendTo adds to the
 * branch's one-line label, and addDetails adds rows to its detail list.
 */
package norterex;

import java.util.List;

import com.miratra.common.gui.StyledText;
import com.miratra.common.gui.TextColor;
import com.miratra.common.gui.TextStyle;
import org.jetbrains.annotations.NotNull;

public abstract class BranchDetails {
	private static final String INFO_PREFIX = Settings2.getString("branch.infoPrefix", "(!) ");

	public static void appendInfoPrefix(@NotNull StyledText text) {
		text.appendStyled(INFO_PREFIX, new TextStyle(TextColor.ATTENTION));
	}

	public abstract void appendTo(@NotNull StyledText text);
	public abstract void addDetails(@NotNull List details, @NotNull DetailOptions textOptions);
}
