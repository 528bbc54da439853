package norterex;

/** Asked by background work whether the user cancelled it. */
public interface CancelCheck {
	CancelCheck NEVER = () -> false;
	CancelCheck NONE = NEVER;
	/** Cannot be cancelled by the user; only the process runner's default timeout applies. */
	CancelCheck DEFAULT_TIMEOUT = NEVER;

	boolean isCancelled();

	default boolean isActive() {
		return !isCancelled();
	}

	/** Tells the runner whether the user may cancel from now on; plain checks ignore it. */
	default void setCancelable(boolean cancelable) {
	}
}
