/*
 * Condition that is never active, for callers that need a switch that stays off.
 */
package norterex;

final class NoopCheck implements Condition {
	@Override
	public boolean isActive() {
		return false;
	}
}
