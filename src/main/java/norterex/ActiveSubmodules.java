/*
 * Filters a submodule model down to the checked-out submodules and keeps inactive ones only when
 * includeInactive is set. The list is filled once in of, and getSubmodules returns that same list.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Submodules that are checked out; submodule.<name>.active=false leaves one out unless asked for. */
public final class ActiveSubmodules {
	private final List<Submodule> submodules = new ArrayList<>();

	private ActiveSubmodules() {
	}

	public static ActiveSubmodules of(@NotNull SubmoduleModel model, boolean includeInactive, @NotNull GitConfigLookup settings) {
		final ActiveSubmodules result = new ActiveSubmodules();
		for (Submodule submodule : model.getSubmodules()) {
			if (submodule.checkedOut && (includeInactive || submodule.active)) {
				result.submodules.add(submodule);
			}
		}
		return result;
	}

	public List<Submodule> getSubmodules() {
		return submodules;
	}
}
