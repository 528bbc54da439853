/*
 * Relation of a commit node used to pick graph connector and dot colors; the color code asserts
 * COMMON for any kind it does not match otherwise.
 */
package norterex;

public enum SyncState {
	AHEAD,
	INCOMING,
	BEHIND,
	COMMON,
	AUXILIARY
}
