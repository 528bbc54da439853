/*
 * Keeps the shown files and the checked subset in two collections and draws them into a table, a
 * tree, or both, rebuilding every item on fill. setFiles replaces the entries and reapplies the
 * filter, while check clicks reach setChecked through the listener hook installs; both notify
 * change listeners. Callers read the result as entries, paths or the root directory.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The changed files of a file set as a flat list or a directory tree, with a check box per file
 * choosing it for the commit. Listeners are told (with the tree as source) when the checks change.
 */
final class FileTree {
	/** Decides which entries start checked. */
	interface Filter {
		/**
		 * Starts every file checked.
		 */
		Filter ALL = entry -> true;

		boolean accept(Entry entry);
	}

	/** One changed file: its index and working tree change. */
	static final class Entry implements FileEntry {
		private final File root;
		private final RepoPath path;
		private final FileSet.Status status;

		Entry(File root, RepoPath path, FileSet.Status status) {
			this.root = root;
			this.path = path;
			this.status = status;
		}

		public RepoPath getPath() {
			return path;
		}

		public FileSet.Status getStatus() {
			return status;
		}

		/** The working tree change; UNCHANGED for files changed only in the index. */
		public ChangeType getWorkingTreeState() {
			// MISSING, UNTRACKED and MODIFIED map straight across; a conflict shows as a
			// modification; index-only states give UNCHANGED.
			switch (status) {
				case MISSING: return ChangeType.MISSING;
				case UNTRACKED: return ChangeType.UNTRACKED;
				case MODIFIED: case CONFLICTING: return ChangeType.MODIFIED;
				default: return ChangeType.UNCHANGED;
			}
		}

		public ChangeType getStatsDetail() {
			return getWorkingTreeState();
		}

		/** The index change; UNCHANGED for files changed only in the working tree. */
		public ChangeType getIndexChange() {
			switch (status) {
				case ADDED: return ChangeType.ADDED;
				case REMOVED: return ChangeType.REMOVED;
				case CHANGED: return ChangeType.MODIFIED;
				default: return ChangeType.UNCHANGED;
			}
		}

		public IndexState getExtra() {
			switch (status) {
				case ADDED: return IndexState.ADDED;
				case REMOVED: return IndexState.REMOVED;
				case CHANGED: return IndexState.STAGED;
				case CONFLICTING: return IndexState.CONFLICT;
				// Any other status keeps the file tracked, except untracked files, which are
				// absent from the index.
				default: return status == FileSet.Status.UNTRACKED ? IndexState.ABSENT : IndexState.TRACKED;
			}
		}

		@Override
		public FilePath getFile() {
			return new FilePath() {
				public File getFile() {
					return new File(root, path.getPath());
				}

				public RepoPath getPath() {
					return path;
				}
			};
		}

		@Override
		public StateDetails getStateDetails() {
			ChangeType work = getWorkingTreeState();
			// Working tree changes map to status types: missing stays missing, untracked becomes
			// UNKNOWN, any change MODIFIED, none UNCHANGED.
			return new StateDetails(getExtra(), work == ChangeType.MISSING ? StatusType.MISSING
					: work == ChangeType.UNCHANGED ? StatusType.UNCHANGED : work == ChangeType.UNTRACKED ? StatusType.UNKNOWN : StatusType.MODIFIED);
		}

		@Override
		public FileState getState() {
			return new FileState(getStateDetails());
		}

		@Override
		public boolean isExcluded() {
			return false;
		}

		@Override
		public boolean isHidden() {
			return false;
		}

		@Override
		public Date getDate() {
			long modified = getFile().getFile().lastModified();
			// lastModified is 0 when the file does not exist, as for a missing file, which yields
			// no date.
			return modified > 0 ? new Date(modified) : null;
		}

		@Override
		public long getMillis() {
			return getFile().getFile().lastModified();
		}
	}

	private final FileTreeConfig config;
	private final List<Entry> entries = new ArrayList<>();
	private final Set<Entry> checked = new LinkedHashSet<>();
	private final List<com.miratra.common.gui.ChangeListener> listeners = new ArrayList<>();
	private Table table;
	private Tree tree;
	private File root;

	FileTree(FileTreeConfig config) {
		this.config = config;
	}

	Control createListControl(int width, int height, FileOpenListener openListener, Composite parent) {
		table = new Table(parent, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | (config.isCheckable() ? SWT.CHECK : 0));
		// The path column takes three quarters of the width, the status column the rest: width 400
		// gives 300 and 100.
		new TableColumn(table, SWT.LEFT).setWidth(width * 3 / 4);
		if (config.isShowStatus()) {
			new TableColumn(table, SWT.LEFT).setWidth(width / 4);
		}
		hook(table, width, height, openListener);
		fill();
		return table;
	}

	Control createTreeControl(int width, int height, FileOpenListener openListener, Composite parent) {
		tree = new Tree(parent, SWT.BORDER | SWT.MULTI | (config.isCheckable() ? SWT.CHECK : 0));
		hook(tree, width, height, openListener);
		fill();
		return tree;
	}

	private void hook(Control control, int width, int height, FileOpenListener openListener) {
		control.setLayoutData(new GridData(width, height));
		control.addListener(SWT.DefaultSelection, e -> {
			// Double-click or Enter opens only file rows; folder items carry no Entry and are
			// ignored.
			if (e.item != null && e.item.getData() instanceof Entry) {
				openListener.open((Entry) e.item.getData());
			}
		});
		control.addListener(SWT.Selection, e -> {
			// Only check-box clicks change the choice; plain selection is left alone.
			if (e.detail == SWT.CHECK && e.item != null) {
				setChecked((Item) e.item, e.item instanceof TableItem ? ((TableItem) e.item).getChecked() : ((TreeItem) e.item).getChecked());
			}
		});
	}

	/** Shows the files of the set; those the filter accepts start checked. */
	void setFiles(FileSet fileSet, Filter filter) {
		root = fileSet.getRoot();
		// Both collections are rebuilt; checks from the previous set are not carried over.
		entries.clear();
		checked.clear();
		fileSet.getFiles().forEach((path, status) -> {
			Entry entry = new Entry(fileSet.getRoot(), path, status);
			entries.add(entry);
			if (filter.accept(entry)) {
				checked.add(entry);
			}
		});
		fill();
		fireChanged();
	}

	private void fill() {
		// Each control is filled only if it was created and is still alive, so fill may run before
		// either control exists.
		if (table != null && !table.isDisposed()) {
			table.removeAll();
			for (Entry entry : entries) {
				TableItem item = new TableItem(table, SWT.NONE);
				item.setText(0, entry.getPath().getPath());
				if (config.isShowStatus()) {
					item.setText(1, statusText(entry));
				}
				item.setData(entry);
				item.setChecked(checked.contains(entry));
			}
		}
		if (tree != null && !tree.isDisposed()) {
			tree.removeAll();
			// Folder items by directory path, created on first need so each directory appears
			// once.
			Map<String, TreeItem> folders = new HashMap<>();
			for (Entry entry : entries) {
				String path = entry.getPath().getPath();
				int slash = path.lastIndexOf('/');
				// A top-level file goes directly under the tree; otherwise under its folder:
				// src/main/A.java lands in the src/main folder, itself created under src.
				TreeItem item = slash < 0 ? new TreeItem(tree, SWT.NONE) : new TreeItem(folder(folders, path.substring(0, slash)), SWT.NONE);
				String name = path.substring(slash + 1);
				item.setText(config.isShowStatus() ? name + "  (" + statusText(entry) + ")" : name);
				item.setData(entry);
				item.setChecked(checked.contains(entry));
				// A checked file checks every folder above it, so a folder shows checked when any
				// file below it is.
				if (checked.contains(entry)) {
					for (TreeItem parentItem = item.getParentItem(); parentItem != null; parentItem = parentItem.getParentItem()) {
						parentItem.setChecked(true);
					}
				}
			}
			for (TreeItem folder : folders.values()) {
				folder.setExpanded(true);
			}
		}
	}

	private TreeItem folder(Map<String, TreeItem> folders, String dir) {
		TreeItem folder = folders.get(dir);
		if (folder == null) {
			int slash = dir.lastIndexOf('/');
			// Recurses up to the top directory first, so parents exist before children.
			folder = slash < 0 ? new TreeItem(tree, SWT.NONE) : new TreeItem(folder(folders, dir.substring(0, slash)), SWT.NONE);
			folder.setText(dir.substring(slash + 1));
			// Folders start unchecked; fill checks them afterwards for checked files.
			folder.setChecked(false);
			folders.put(dir, folder);
		}
		return folder;
	}

	private static String statusText(Entry entry) {
		String name = entry.getStatus().name();
		// Enum name in title case: CONFLICTING becomes Conflicting.
		return name.charAt(0) + name.substring(1).toLowerCase();
	}

	/** A file's own check, or a folder's check passed on to everything below it. */
	private void setChecked(Item item, boolean on) {
		// Folder items have no Entry, so only file rows change the checked set.
		if (item.getData() instanceof Entry) {
			if (on) {
				checked.add((Entry) item.getData());
			} else {
				checked.remove(item.getData());
			}
		}
		if (item instanceof TreeItem) {
			// A tree folder passes its check to each child widget and, recursively, to the checked
			// set, so unchecking a folder clears every file below it.
			for (TreeItem child : ((TreeItem) item).getItems()) {
				child.setChecked(on);
				setChecked(child, on);
			}
		}
		fireChanged();
	}

	void addListener(com.miratra.common.gui.ChangeListener listener) {
		listeners.add(listener);
	}

	private void fireChanged() {
		for (com.miratra.common.gui.ChangeListener listener : listeners) {
			listener.notifyChanged(this);
		}
	}

	/** The working tree the files lie in; null before setFiles. */
	File getRootNode() {
		return root;
	}

	/** The checked entries. */
	Set<Entry> getSelectedEntries() {
		// A copy, so callers cannot change the checks; order is the order the files were added to
		// the checked set.
		return new LinkedHashSet<>(checked);
	}

	boolean isSelectionEmpty() {
		return checked.isEmpty();
	}

	FileSelection getSelection() {
		// Paths of the checked files in the order they were added to the checked set.
		Set<RepoPath> paths = new LinkedHashSet<>();
		for (Entry entry : checked) {
			paths.add(entry.getPath());
		}
		return new FileSelection(paths);
	}
}
