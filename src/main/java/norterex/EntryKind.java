/*
 * Kinds of entry a path can name: file, directory or submodule.
 */
package norterex;

enum EntryKind {
	file,
	directory,
	submodule;

	private EntryKind() {}
}
