package norterex;

import com.miratra.q.gui.GuiNode;
import com.miratra.q.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * A group node of the branch tree (a remote, local branches, tags, ...): sorted by priority and
 * name, described in the details pane and tooltip.
 */
public interface Target extends GuiNode {
	String getName();

	String getLabel();

	int getSortIndex();

	SortOrder getSortKey();

	/** Orders groups before their names do; by default the sort index. */
	default int getPriority() {
		return getSortIndex();
	}

	/** Groups that show how many nodes they hold take the count; others ignore it. */
	default void setNodeCount(int count) {
	}

	void setImageIndex(int index);

	void appendDetails(@NotNull DetailHost host, @NotNull StyledTextBuilder details, @NotNull DetailOptions options);

	void appendTooltip(@NotNull DetailHost host, @NotNull StyledTextBuilder details, @NotNull DetailOptions options);
}
