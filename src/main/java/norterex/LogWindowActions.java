package norterex;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.miratra.q.gui.GuiThread;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Repository > Log (and the File Log of the files tool bar): opens the Log window of the selected
 * repository, or of the one selected file or directory in it.
 */
public final class LogWindowActions {
	private LogWindowActions() {
	}

	public static <H extends RepositoryWindowActions.Host & WindowSelection> void register(@NotNull ActionRegistry actions, @NotNull H host) {
		actions.register(new ActionBase("Log") {
			@Override
			protected void perform() {
				List<String> paths = host.getSelectedPaths();
				open(host.getRoot(), paths.size() == 1 ? RepoPath.of(paths.get(0)) : RepoPath.ROOT, null);
			}

			@Override
			protected boolean isApplicable() {
				return host.getSelectedRepository() != null && RepositoryWindowActions.kindOf(host.getSelectedRepository()) == RepositoryWindowActions.Kind.GIT;
			}
		}, ActionIds.LOG);
	}

	/**
	 * Loads the graph of the repository on a background thread, then shows its Log window for the
	 * path (the root for the whole repository), at the anchor commit if one is given.
	 */
	public static void open(@NotNull File root, @NotNull RepoPath path, @Nullable Commit anchor) {
		new Thread(() -> {
			try {
				LogWindowContext context = new LogWindowContext(root, new GitContext2(null, root, new FileRepositoryFactory(root), MonitorOptions.DEFAULT));
				Keys key = new Keys(root);
				ObjectType type = path.isRoot() ? ObjectType.FULL : new File(root, path.toString()).isDirectory() ? ObjectType.SUBMODULE : ObjectType.FILE;
				GraphCache cache = new GraphCache(new RepoHolder() {
					public Keys getRepositoryInfo() {
						return key;
					}

					public RepoPath getRepoPath() {
						return path;
					}
				}, anchor, type, false, RepoOperations.DEFAULT);
				GraphRequest request = context.getHistory().createSession(key, 0, false, null);
				try {
					cache.initialize(request, new ScanOptions(true, true, true, false, null), CancelCheck.NEVER);
				} finally {
					request.dispose();
				}
				GuiThread.asyncExec(() -> {
					Set<Branch> hidden = new HashSet<>();
					LogWindowContext.NoExtensions extensions = new LogWindowContext.NoExtensions();
					LogView view = new LogView(path, type, root, cache, context.asRepositoryContext(), new LogWindowContext.Source(context.getItemTree().loadContent(key).getItemSet(), hidden), hidden,
							anchor != null ? new SelectionRequest(anchor, null, SelectionMode.SET) : null, null, extensions, extensions, null);
					view.getShell().setSize(1100, 750);
					view.open();
					view.setBusy(false);
				});
			} catch (Exception e) {
				LoggerFactory.get("norterex.log").warn("could not open the log of " + root + ": " + e);
				Dialogs.showError("Log", "Could not open the log of " + root + ".", String.valueOf(e.getMessage()), false, null);
			}
		}, "Log-Open").start();
	}
}
