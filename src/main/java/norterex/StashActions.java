package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.miratra.q.gui.GuiThread;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The main window's stash, shelve and DeepGit actions on the selected repository, and Blame from the command line: Local >
 * Save/Apply/Drop Stash work on the stashes of a Git repository and, for a Mercurial one, Apply and
 * Drop on its shelves (unshelve, continue or abort a pending unshelve, drop shelves).
 */
public final class StashActions {
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.stash");
	private static final Pattern FILE_LINE = Pattern.compile("(.*):(\\d+)");
	/** The shelve entries keep their file cache weakly; it is opened only through this source. */
	private static final EntrySource FILES = new EntrySource() {
		public @NotNull RepositoryHandle open(@NotNull File directory) {
			return JGitRepository.open(directory);
		}

		public void close(@NotNull RepositoryHandle repository) {
			((JGitRepository) repository).dispose();
		}
	};

	private StashActions() {
	}

	/** Registers the actions under their ids; deepGit holds the configured DeepGit executable. */
	public static <H extends RepositoryWindowActions.Host & WindowSelection> void register(@NotNull ActionRegistry actions, @NotNull H host, @NotNull ExecutableSettings deepGit) {
		final Context context = new Context(host);
		final StashOptions options = new StashOptions();
		final StashSaveAction save = new StashSaveAction(context.provider, options, context);
		final StashApplyAction apply = new StashApplyAction(context.provider, options, context);
		final StashDropAction drop = new StashDropAction(context.provider, context);
		final ShelveController controller = new ShelveController(host, context.getCommandRunner());
		final UnshelveAction unshelve = new UnshelveAction(context, controller);
		final ShelveDropAction dropShelves = new ShelveDropAction(context, controller);
		actions.register(save, ActionIds.STASH_SAVE);
		actions.register(new ActionBase(StashLabels.getApplyName()) {
			@Override
			protected boolean isApplicable() {
				return context.isHg() ? unshelve.isActionEnabled() : apply.isActionEnabled();
			}

			/** Several stashes or shelves: their menu picks one; a pending unshelve asks to continue or abort. */
			@Override
			protected void perform() {
				if (context.isHg()) {
					if (!ShelveFlag.UNSHELVING.appliesTo(context.getCurrentRef()) && context.shelveList().getNames().size() > 1) {
						popUp(unshelve.createMenu().createMenu(host.getShell()));
					} else {
						unshelve.invoke();
					}
				} else if (context.stashes().size() > 1) {
					popUp(apply.createMenu().createMenu(host.getShell()));
				} else {
					apply.invoke();
				}
			}
		}, ActionIds.STASH_APPLY);
		actions.register(new ActionBase(StashLabels.getDropName()) {
			@Override
			protected boolean isApplicable() {
				return context.isHg() ? dropShelves.isActionEnabled() : drop.isActionEnabled();
			}

			@Override
			protected void perform() {
				final List<String> names = new ArrayList<>();
				final List<StashEntry> stashes = context.isHg() ? Collections.emptyList() : context.stashes();
				if (context.isHg()) {
					names.addAll(context.shelveList().getNames());
				} else {
					for (StashEntry stash : stashes) {
						names.add(stash.getStash().getName() + "  " + stash.getTitle());
					}
				}
				final List<Integer> chosen = choose(context.isHg() ? "Drop Shelves" : StashLabels.getDropName(), names, host.getShell());
				if (chosen == null) {
					return;
				}
				for (int index : chosen) {
					context.picked.add(context.isHg() ? new Shelve(names.get(index)) : stashes.get(index));
				}
				try {
					(context.isHg() ? dropShelves : drop).invoke();
				} finally {
					context.picked.clear();
				}
			}
		}, ActionIds.STASH_DROP);
		actions.register(new ActionBase(BlameStrings.getDeepGitName()) {
			@Override
			protected boolean isApplicable() {
				return context.node() != null && host.getSelectedPaths().size() == 1 && host.getSelectedFiles().get(0).isFile();
			}

			@Override
			protected void perform() {
				if (deepGit.getExecutable() == null) {
					Dialogs.showWarning(BlameStrings.getDeepGitName(), "No DeepGit executable is configured.", "Set it in the preferences under Executables.", false, host.getShell());
					return;
				}
				DeepGitOps.run(new FileTarget(context.node(), RepoPath.of(host.getSelectedPaths().get(0))), null, null, deepGit, host);
			}
		}, ActionIds.DEEPGIT);
	}

	/**
	 * --blame file[:line] [anchor commit]: opens the file's repository in the window and the Blame
	 * window over it, at the line; may be called from any thread.
	 */
	public static void openBlame(@NotNull String path, @Nullable String anchorCommit, @NotNull RepositoryWindowActions.Host host) {
		GuiThread.syncExec(() -> {
			final File file = blameFile(path);
			try {
				final FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(file.getAbsoluteFile().getParentFile());
				if (!file.isFile() || builder.getGitDir() == null) {
					throw new IOException(file.isFile() ? "The file is in no Git repository." : "The file does not exist.");
				}
				final Repository repository = builder.setMustExist(true).build();
				try {
					final File root = repository.getWorkTree();
					host.openRepository(root);
					ObjectId anchor = anchorCommit != null ? repository.resolve(anchorCommit) : null;
					if (anchorCommit != null && anchor == null) {
						throw new IOException("Unknown commit '" + anchorCommit + "'.");
					}
					final String relative = root.toPath().relativize(file.getAbsoluteFile().toPath()).toString().replace(File.separatorChar, '/');
					BlameWindow.open(repository, relative, anchor != null ? new Commit(anchor) : null, new BlameSettings(), new FileLog(), host).selectLine(blameLine(path));
				} catch (Throwable ex) {
					repository.close();
					throw ex;
				}
			} catch (IOException | OperationException ex) {
				Dialogs.showError("Blame", "'" + path + "' can't be blamed.", ex.getMessage(), false, host.getShell());
			}
		});
	}

	/** The file of a blame request "file[:line]"; a file whose own name ends in ":digits" stays whole. */
	static File blameFile(@NotNull String path) {
		final Matcher matcher = FILE_LINE.matcher(path);
		return !new File(path).exists() && matcher.matches() ? new File(matcher.group(1)) : new File(path);
	}

	/** The line of a blame request "file[:line]", 0 for none. */
	static int blameLine(@NotNull String path) {
		final Matcher matcher = FILE_LINE.matcher(path);
		return !new File(path).exists() && matcher.matches() ? Integer.parseInt(matcher.group(2)) : 0;
	}

	private static void popUp(Menu menu) {
		menu.setLocation(menu.getDisplay().getCursorLocation());
		menu.setVisible(true);
	}

	/** Lets the user pick entries of the list; null if cancelled or none picked. */
	static @Nullable List<Integer> choose(@NotNull String title, @NotNull List<String> names, @NotNull Shell parent) {
		final Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
		shell.setText(title);
		shell.setLayout(new GridLayout(2, false));
		new Label(shell, SWT.NONE).setText("Select the entries to drop:");
		new Label(shell, SWT.NONE);
		final org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(shell, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		data.widthHint = 420;
		data.heightHint = 160;
		list.setLayoutData(data);
		list.setItems(names.toArray(new String[0]));
		list.select(0);
		final Button ok = new Button(shell, SWT.PUSH);
		ok.setText(title);
		ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		final Button cancel = new Button(shell, SWT.PUSH);
		cancel.setText("Cancel");
		final List<Integer> chosen = new ArrayList<>();
		ok.addListener(SWT.Selection, e -> {
			for (int index : list.getSelectionIndices()) {
				chosen.add(index);
			}
			shell.close();
		});
		cancel.addListener(SWT.Selection, e -> shell.close());
		shell.setDefaultButton(ok);
		shell.pack();
		WarningDialog.runModal(shell);
		return chosen.isEmpty() ? null : chosen;
	}

	/**
	 * The window as the stash and shelve actions see it: the selected repository, its stashes or
	 * shelves, and the entries the user picked for the action running.
	 */
	static final class Context extends WindowEntries implements ShelveContext {
		final CurrentEntryProvider provider = this;

		/** The root node of a repository is made again when another one is selected. */
		<H extends RepositoryWindowActions.Host & WindowSelection> Context(@NotNull H host) {
			super(host, new java.util.function.Function<File, RepoNode>() {
				private File root;
				private RepoNode node;
				/** Held here: the node keeps its repository only weakly. */
				private GitRepository repository;

				public synchronized RepoNode apply(File dir) {
					if (!dir.equals(root)) {
						final GitExecutor executor = LocalChangeActions.executor();
						repository = GitRepository.create(dir, LocalChangeActions.REPOSITORIES, GitExecutor.asProvider(executor), LocalChangeActions.problemSink());
						node = RepoNode.createFromRepo(dir, repository, executor.getFileSystem());
						root = dir;
					}
					return node;
				}
			});
		}

		boolean isHg() {
			final File root = host.getSelectedRepository();
			return root != null && RepositoryWindowActions.kindOf(root) == VcsType.HG;
		}

		@Nullable RepoNode node() {
			return getRepoNode();
		}

		@Override
		public Shell getShell() {
			return host.getShell();
		}

		@Override
		public @NotNull Display getDisplay() {
			return host.getShell().getDisplay();
		}

		@Override
		public @NotNull EdtContext getEdtContext() {
			return host;
		}

		/** Runs the operations on sessions of the repositories they name. */
		@Override
		public @NotNull CommandRunner getCommandRunner() {
			return new CommandRunner(host, LocalChangeActions.operations());
		}

		@Override
		public @Nullable CachedFileEntry getCurrentRef() {
			final File root = host.getSelectedRepository();
			return isHg() ? CachedFileEntry.create(root, RepoPath.ROOT, LocalFileCache.create(root, FILES, (commit, repository) -> true)) : null;
		}

		@Override
		public Shelves shelveList() {
			final File root = host.getSelectedRepository();
			return new Shelves() {
				public boolean isAvailable() {
					return !getNames().isEmpty();
				}

				public Shelve getDefault() {
					return new Shelve(getNames().get(0));
				}

				public List<String> getNames() {
					try {
						return new RepoRef(() -> root).getShelveStore().getNames();
					} catch (OperationException ex) {
						LOG.warn("no shelves of " + root + ": " + ex.getMessage());
						return Collections.emptyList();
					}
				}
			};
		}

		/** The picked stashes as the selection's tags, the picked shelves as its markers. */
		@Override
		public SelectionState selection() {
			return getState();
		}

		@Override
		public void setStatus(String message) {
			setMessage(message);
		}
	}

	/** Blame's Open Log: the Log window of the file, at the commit. */
	static final class FileLog implements CommitListProvider {
		@Override
		public void openLog(File repository, @Nullable String path, @Nullable Commit commit) {
			LogWindowActions.open(repository, path != null ? RepoPath.of(path) : RepoPath.ROOT, commit);
		}

		@Override
		public void commitAdded(@NotNull File repository, @NotNull Commit commit) {
			RepositoryRefresh.schedule(repository, RefreshScope.DEFAULT);
			RepositoryRefresh.flush();
		}
	}
}
