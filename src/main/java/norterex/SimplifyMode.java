/*
 * Choose which parents of a merge the simplifying walk follows.
 */
package norterex;

public enum SimplifyMode {

	PRIMARY_PARENT_ONLY,
	UNCHANGED_PARENT_ONLY,
	UNCHANGED_AND_PRIMARY_PARENT,
	ALL_PARENTS;
}
