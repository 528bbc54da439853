package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A collected ref with its commit, and the list copies that the ref collectors hand out.
 */
public class ListUtils extends ResolvedRef {

	public ListUtils(@NotNull Commit commit, @NotNull Branch branch) {
		super(commit, branch);
	}

	public static List copyOf(List list) {
		return new ArrayList(list);
	}

	public static List unmodifiableCopy(List list) {
		return Collections.unmodifiableList(new ArrayList(list));
	}
}
