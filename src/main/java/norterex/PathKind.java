/*
 * Enum of the two path kinds, files and directories, passed to PathSpec.
 */
package norterex;

public enum PathKind {
	FILE,
	DIRECTORY
}
