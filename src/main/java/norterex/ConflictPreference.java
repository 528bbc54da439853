/*
 * Tells ConflictResolver.resolve whether and how to switch the shown side.
 */
package norterex;

public enum ConflictPreference {
  NONE, PREFER_DEFINED, PREFER_CURRENT
}
