package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Submodules registered in .git/config (submodule init) but not checked out. */
public final class RegisteredSubmodules {
	private final List<Submodule> submodules = new ArrayList<>();

	private RegisteredSubmodules() {
	}

	/** Only those below prefix, if one is given. */
	public static RegisteredSubmodules of(@NotNull SubmoduleModel model, @Nullable RepoPath prefix) {
		final RegisteredSubmodules result = new RegisteredSubmodules();
		for (Submodule submodule : model.getSubmodules()) {
			if (submodule.registered && !submodule.checkedOut && (prefix == null || prefix.isAncestorOf(submodule.getPath()))) {
				result.submodules.add(submodule);
			}
		}
		return result;
	}

	public List<Submodule> getSubmodules() {
		return submodules;
	}
}
