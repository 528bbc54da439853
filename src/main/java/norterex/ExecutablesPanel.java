package norterex;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Preferences page of the Git, Mercurial and DeepGit executables; Git is verified on apply. */
public final class ExecutablesPanel implements SettingsPanel {
	private final ExecutablePathsPanel panel = new ExecutablePathsPanel();
	private final ProgressMonitor monitor;
	private final GitSettings settings;
	/** The page, by its name, as the source of verification failures. */
	final NamedEntry parent = this::getTitle;
	private GitSettings2 git;
	private ExecutableSettings hg;
	private ExecutableSettings deepGit;
	/** The Git executable before apply; it comes back when the user does not keep an unverified one. */
	private File previousGit;

	public ExecutablesPanel(@NotNull GitSettings scheduler, int width, @NotNull ProgressMonitor monitor) {
		this.monitor = monitor;
		this.settings = scheduler;
	}

	@Override
	public String getTitle() {
		return "Executables";
	}

	@NotNull
	@Override
	public Control createControl(@NotNull Composite parent) {
		Composite composite = com.miratra.common.gui.SwtUtils.createComposite(parent);
		panel.createControl("Preferences", monitor, null, composite);
		return composite;
	}

	@Override
	public void apply(@NotNull UiTransaction transaction) {
		panel.bind(transaction);
	}

	public void loadFrom(GitSettings2 git, ExecutableSettings hg, ExecutableSettings deepGit) {
		this.git = git;
		this.hg = hg;
		this.deepGit = deepGit;
		panel.setGitPath(git.getGitExe());
		panel.setGitFlowSelected(git.isUseSystemGitFlow());
		panel.setHgPath(hg.getExecutable());
		panel.setDeepGitPath(deepGit.getExecutable());
	}

	/** Writes the paths; a path that is not an existing file throws. */
	public void apply() throws GitException {
		File gitExe = panel.getGitPath();
		File hgExe = panel.getHgPath();
		File deepGitExe = panel.getDeepGitPath();
		previousGit = git.getGitExe();
		git.setGitExe(gitExe);
		git.setUseSystemGitFlow(panel.isGitFlowSelected());
		hg.setExecutable(hgExe);
		deepGit.setExecutable(deepGitExe);
	}

	/** Runs "git --version"; if that fails the user may keep the path anyway. */
	public void verify(@NotNull Runnable verifiedHandler, @NotNull ProgressMonitor dialog) {
		File gitExe = git.getGitExe();
		String problem = gitExe != null ? check(gitExe) : null;
		if (problem == null) {
			verifyOthers(verifiedHandler, dialog);
			return;
		}
		final boolean[] kept = new boolean[1];
		new WarningDialog(getTitle(), "The Git executable could not be verified.", problem, "Keep Anyway", true, null, dialog)
				.setCallback(new AbstractCallback() {
					@Override
					protected void onConfirm() {
						kept[0] = true;
						verifyOthers(verifiedHandler, dialog);
					}
				});
		if (!kept[0]) {
			git.setGitExe(previousGit);
		}
	}

	/** Checks the Mercurial and DeepGit executables in the background, then runs verifiedHandler. */
	private void verifyOthers(@NotNull Runnable verifiedHandler, @NotNull ProgressMonitor dialog) {
		new Thread(new ExecutablesCheck(this, hg.getExecutable(), deepGit.getExecutable(), settings, verifiedHandler, dialog), "Verify executables").start();
	}

	private static String check(File exe) {
		try {
			Process process = new ProcessBuilder(exe.getPath(), "--version").redirectErrorStream(true).start();
			String output = new String(process.getInputStream().readAllBytes()).trim();
			if (!process.waitFor(10, TimeUnit.SECONDS) || process.exitValue() != 0 || !output.startsWith("git version")) {
				return exe + " answered: " + output;
			}
			return null;
		}
		catch (Exception e) {
			return e.getMessage();
		}
	}
}
