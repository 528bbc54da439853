/*
 * State flags the background fetch checks; fetching needs online and idle.
 */
package norterex;

public interface FetchStatus {

	boolean isOnline();

	boolean isLocked();

	boolean isIdle();
}
