package norterex;

/**
 * Push preferences of one repository.
 */
public interface PushPreferences {
	/**
	 * Whether all tags go with a push.
	 */
	boolean shouldPushTags();
}
