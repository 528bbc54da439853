package norterex;

/**
 * When a registered handler runs relative to the command it is triggered by.
 */
public enum TriggerKind {
	BEFORE, AFTER
}
