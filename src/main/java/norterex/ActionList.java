package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action list; one made from a main list also adds each of its actions to that list, so the
 * main list holds every action.
 */
public final class ActionList implements ActionContainer {
	private final ActionList main;
	private final List<ActionBase> actions = new ArrayList<>();

	public ActionList() {
		this(null);
	}

	public ActionList(@Nullable ActionList main) {
		this.main = main;
	}

	public void add(@NotNull ActionBase action) {
		actions.add(action);
		if (main != null && !main.actions.contains(action)) {
			main.add(action);
		}
	}

	@NotNull
	@Override
	public List<ActionBase> getActions() {
		return Collections.unmodifiableList(actions);
	}
}
