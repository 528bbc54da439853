package norterex;

import java.util.List;

/** What a drop of the dragged rows would do. */
enum DropOutcome {
	NONE, MOVE;

	static DropOutcome forCommits(List draggedItems) {
		return draggedItems.isEmpty() ? NONE : MOVE;
	}
}
