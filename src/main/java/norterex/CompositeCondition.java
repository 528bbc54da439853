package norterex;

/**
 * Combines DatedItem and Condition and declares no members of its own.
 */
public interface CompositeCondition extends DatedItem, Condition {
	@Override
	boolean isEnabled();

	/** Satisfied while the item is enabled. */
	default boolean isSatisfied() {
		return isEnabled();
	}
}
