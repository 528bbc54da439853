/*
 * Kinds of file entry; NONE marks a missing path, and UNKNOWN covers null, special and
 * unclassifiable files.
 */
package norterex;

public enum FileType
{
	DIR, FILE, SYMLINK, NONE, UNKNOWN;

}
