/*
 * Shared icon keys for tree and submodule states, each created once when the class is initialized.
 */
package norterex;

/** Icons of submodule and tree states. */
final class TreeStyles {
	/**
	 * Each key string is tree- followed by the constant's name in lower case with hyphens for
	 * underscores, e.g. STAGED_MODIFIED gives tree-staged-modified; new states follow the same
	 * form.
	 */
	static final IconKey UNCHANGED = new IconKey("tree-unchanged");
	static final IconKey MODIFIED = new IconKey("tree-modified");
	static final IconKey ADDED = new IconKey("tree-added");
	static final IconKey REMOVED = new IconKey("tree-removed");
	static final IconKey CONFLICT = new IconKey("tree-conflict");
	static final IconKey STAGED_MODIFIED = new IconKey("tree-staged-modified");
	static final IconKey ADDED_MODIFIED = new IconKey("tree-added-modified");
	static final IconKey COPIED = new IconKey("tree-copied");
	static final IconKey NESTED_ROOT = new IconKey("tree-nested-root");
	static final IconKey MISSING = new IconKey("tree-missing");
	static final IconKey SKIPPED = new IconKey("tree-skipped");
	static final IconKey ASSUMED = new IconKey("tree-assumed");
	static final IconKey EMPTY = new IconKey("tree-empty");
	static final IconKey UNINITIALIZED = new IconKey("tree-uninitialized");
	static final IconKey UNKNOWN = new IconKey("tree-unknown");
	static final IconKey URL_MISMATCH = new IconKey("tree-url-mismatch");
	static final IconKey UPDATED = new IconKey("tree-updated");
}
