/*
 * Holds one IconKey for each file state shown with an icon, each created once from a fixed name
 * and shared as a package-private static constant. The class has no methods or instances of its
 * own; code in the package refers to these fields directly. A new state needs a new field with its
 * own name string.
 */
package norterex;

/** Icons of file states. */
final class StyleKind {
	static final IconKey UNCHANGED = new IconKey("file-unchanged");
	static final IconKey RENAMED = new IconKey("file-renamed");
	static final IconKey ADDED = new IconKey("file-added");
	static final IconKey REMOVED = new IconKey("file-removed");
	static final IconKey TYPE_CHANGED = new IconKey("file-type-changed");
	static final IconKey MODIFIED = new IconKey("file-modified");
	static final IconKey COPIED = new IconKey("file-copied");
	static final IconKey RENAME_SOURCE_MISSING = new IconKey("file-rename-source-missing");
	static final IconKey RENAME_SOURCE = new IconKey("file-rename-source");
	static final IconKey RENAMED_UNTRACKED = new IconKey("file-renamed-untracked");
	static final IconKey CONFLICT = new IconKey("file-conflict");
	static final IconKey STAGED_MODIFIED = new IconKey("file-staged-modified");
	static final IconKey ADDED_MODIFIED = new IconKey("file-added-modified");
	static final IconKey UNTRACKED = new IconKey("file-untracked");
	static final IconKey MISSING = new IconKey("file-missing");
	static final IconKey NESTED_ROOT = new IconKey("file-nested-root");
	static final IconKey URL_MISMATCH = new IconKey("file-url-mismatch");
	static final IconKey ASSUMED = new IconKey("file-assumed");
	static final IconKey UPDATED = new IconKey("file-updated");
}
