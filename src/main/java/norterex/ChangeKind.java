/*
 * How a tracked path differs between a commit and one parent.
 */
package norterex;

enum ChangeKind {
	CHANGE,
	ADDITION,
	DELETION;
}
