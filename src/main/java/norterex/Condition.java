package norterex;

/**
 * A condition that holds or not (cancelled, active, enabled, ignored). Implementations override
 * the one query they answer; the others lead to it: isCancelled asks isActive, isActive asks
 * isEnabled, isEnabled asks isIgnored. A condition that answers none never holds.
 */
public interface Condition {
	Condition NONE = new Condition() {
	};
	Condition NEVER = NONE;

	default boolean isCancelled() {
		return isActive();
	}

	default boolean isActive() {
		return isEnabled();
	}

	default boolean isEnabled() {
		return isIgnored();
	}

	default boolean isIgnored() {
		return false;
	}
}
