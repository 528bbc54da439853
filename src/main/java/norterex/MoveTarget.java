package norterex;

/**
 * Where a dragged commit would go: the target row and whether it goes above it, or, when there is
 * no target, why the drop is refused.
 */
final class MoveTarget {
	private final Object target;
	private final Object above;
	private final Object reason;

	MoveTarget(Object target, Object above, Object reason) {
		this.target = target;
		this.above = above;
		this.reason = reason;
	}

	Object getTarget() {
		return target;
	}

	Object isAbove() {
		return above;
	}

	Object getReason() {
		return reason;
	}
}
