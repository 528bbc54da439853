package norterex;

/**
 * Push preferences of one repository.
 */
public interface RemoteResolver2 {
	/**
	 * Whether all tags go with a push.
	 */
	boolean shouldPushTags();
}
