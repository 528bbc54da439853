/*
 * show runs open on the GUI thread and returns confirmed once open has returned. open builds each
 * page's control once into a stack layout, and showPage swaps the visible control and the index
 * current. Back steps down; Next lets the current page verify before advance moves on or, on the
 * last page, sets confirmed, writes the Git user and closes. Closing by any route saves the bounds
 * to windowState, and the controller is the context, EDT context and task runner its pages are
 * given.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

import com.miratra.q.gui.GuiThread;

/**
 * The setup wizard of a first start: licence type (evaluation or licence), the Git and Mercurial
 * executables, the default repository directory, then the hosting provider accounts. Confirmed
 * when finished with a licence state that lets the program run.
 */
final class ActionController implements Controller, Context, EdtContext, InstallOptions, TaskRunner {
	private final Settings3 settings;
	private final WindowState windowState;
	private final GitSettings queue;
	private final VersionInfo version;
	private final ControllerCreator licenseDialogs;
	private final EdtContext parent;
	/**
	 * Order: outdated-Git page, executable page, the Git user page when needed, general settings,
	 * hosting providers.
	 */
	final List<ConfigPage> pages;
	/**
	 * Index-aligned with pages, so showPage can pick the control at current.
	 */
	private final List<Control> controls = new ArrayList<>();
	final GitExecutablePage gitPage;
	/** Asks for the Git user name and e-mail; null when the user's Git config has both. */
	final GitUserPage userPage;
	private Shell shell;
	private Label title;
	private Label description;
	private Composite content;
	private Button back;
	private Button next;
	/**
	 * Index into pages of the page shown; 0 until showPage moves it.
	 */
	private int current;
	private boolean confirmed;
	/** Searches git and hg in the background when the wizard opens; EdtCompletion takes the found paths. */
	final ActionBase startupTask = new ActionBase() {
		@Override
		protected void perform() {
			// The git-flow flag passed on is the saved setting, not the page's current choice.
			runWithProgress("Please wait", "Searching executables...", (progress, cancelCheck) ->
					new EdtCompletion(ActionController.this, find("git"), settings.getGitSettings().isUseSystemGitFlow(), find("hg"), null, false));
		}
	};

	ActionController(@NotNull PurchaseUpdateProduct product, @NotNull AppLocations locations, @NotNull Settings3 settings, @NotNull SettingsContext config,
	                 @NotNull WindowState windowState, @NotNull GitSettings queue, @NotNull VersionInfo version, @NotNull ControllerCreator licenseDialogs, @NotNull EdtContext parent) {
		this.settings = settings;
		this.windowState = windowState;
		this.queue = queue;
		this.version = version;
		this.licenseDialogs = licenseDialogs;
		this.parent = parent;
		gitPage = new GitExecutablePage(this, queue, this, this);
		final GitUserConfig user = new GitUserConfig();
		userPage = user.mergeUserConfig(settings.getGitSettings(), true, false, null) ? new GitUserPage(this, user, settings.getGitSettings(), queue) : null;
		final List<ConfigPage> list = new ArrayList<>(List.of(new OutdatedGitPage(AppInfo.getName(), locations, this, SWT.NONE, EvaluationLicense.INSTANCE, this, null, this), gitPage,
				new GeneralSettingsPage(this, settings), new HostingProvidersPage(PreferencesContext.createHostInfo(config), this, this, queue, this)));
		// Index 2 puts the user page right after the executable page.
		if (userPage != null) {
			list.add(2, userPage);
		}
		pages = List.copyOf(list);
	}

	@Override
	public boolean show() {
		GuiThread.syncExec(this::open);
		return confirmed;
	}

	private void open() {
		final Shell owner = parent.getShell();
		// Modal over the parent's shell when there is one, else a top-level shell on the current
		// display.
		shell = owner != null ? new Shell(owner, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL) : new Shell(Display.getCurrent(), SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell.setText(AppInfo.getName() + " " + version.getVersion() + " Setup");
		shell.setLayout(new GridLayout());
		title = new Label(shell, SWT.NONE);
		description = new Label(shell, SWT.WRAP);
		description.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		content = new Composite(shell, SWT.NONE);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		content.setLayout(new StackLayout());
		for (ConfigPage page : pages) {
			// Every page is built once here, in list order, before any is shown.
			controls.add(page.build(content));
		}
		gitPage.applyPaths(settings.getGitSettings().getGitExe(), settings.getGitSettings().isUseSystemGitFlow(), settings.getMercurialSettings().getExecutable());
		// Only a missing saved git path triggers the search; a saved hg path alone does not.
		final boolean search = settings.getGitSettings().getGitExe() == null;

		final Composite buttons = new Composite(shell, SWT.NONE);
		buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		buttons.setLayout(new GridLayout(3, true));
		back = button(buttons, "< Back");
		next = button(buttons, "Next >");
		final Button cancel = button(buttons, "Cancel");
		shell.setDefaultButton(next);
		// reload enables Back only when current > 0, so current - 1 is a valid index.
		back.addListener(SWT.Selection, e -> showPage(pages.get(current - 1)));
		// advance runs only when the page calls it back, as GitUserPage does only for non-blank
		// input.
		next.addListener(SWT.Selection, e -> pages.get(current).verify(this::advance));
		cancel.addListener(SWT.Selection, e -> shell.close());
		// Close fires for Cancel, the window frame and advance's final close alike, so the bounds
		// are saved every time.
		shell.addListener(SWT.Close, e -> windowState.setBounds(shell.getBounds()));

		showPage(pages.get(0));
		if (search) {
			// Runs before the saved bounds or default size are applied and before the modal loop
			// starts.
			new ControllerTask(this).run();
		}
		if (windowState.getBounds() != null) {
			shell.setBounds(windowState.getBounds());
		}
		else {
			final Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			// Width at least 600 pixels, height as computed: 480 by 400 becomes 600 by 400.
			shell.setSize(Math.max(size.x, 600), size.y);
		}
		WarningDialog.runModal(shell);
	}

	private static Button button(Composite parent, String text) {
		final Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return button;
	}

	void showPage(@NotNull ConfigPage page) {
		// onHide only for a page actually being left; showing the current page again, as the first
		// call on page 0 does, skips it.
		if (pages.get(current) != page) {
			pages.get(current).onHide();
		}
		current = pages.indexOf(page);
		title.setText(page.getName());
		description.setText(page.getDescription());
		((StackLayout)content.getLayout()).topControl = controls.get(current);
		reload(false);
	}

	/** Updates the buttons; with search, looks for git and hg in the PATH and common installation folders first. */
	void reload(boolean search) {
		if (search) {
			gitPage.applyPaths(find("git"), gitPage.isGitFlowSelected(), find("hg"));
		}
		back.setEnabled(current > 0);
		// With five pages, current 4 gives 5 < 5 false, so the button reads Finish.
		next.setText(current + 1 < pages.size() ? "Next >" : "Finish");
		shell.layout(true, true);
	}

	private static File find(String name) {
		// An unset PATH gives one empty entry, which the isEmpty check skips; the fixed folders
		// come after PATH, so a PATH entry wins.
		final List<String> folders = new ArrayList<>(List.of(System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)));
		folders.addAll(List.of("/usr/bin", "/usr/local/bin", "/opt/homebrew/bin", "C:\\Program Files\\Git\\cmd"));
		for (String folder : folders) {
			final File file = new File(folder, Platform.isWindows() ? name + ".exe" : name);
			// Empty entries, as from two adjacent separators, are skipped; the first executable
			// match wins and null means none.
			if (!folder.isEmpty() && file.canExecute()) {
				return file;
			}
		}
		return null;
	}

	/** A hosting account was added on the last page: the wizard goes on as Next would. */
	void update() {
		advance();
	}

	private void advance() {
		// With five pages, current 3 shows page 4; at 4 the wizard finishes.
		if (current + 1 < pages.size()) {
			showPage(pages.get(current + 1));
		}
		else {
			confirmed = true;
			// The Git user is written only here, on Finish; Cancel leaves the Git config
			// untouched, though verify has already set the values on user.
			if (userPage != null) {
				userPage.apply();
			}
			shell.close();
		}
	}

	/** Takes the chosen executables; a null path clears the setting. */
	void apply(File git, File hg, RepoLocation deepGit) {
		settings.getGitSettings().setGitExe(git);
		settings.getMercurialSettings().setExecutable(hg);
	}

	void setUseSystemGitFlow(boolean useSystemGitFlow) {
		settings.getGitSettings().setUseSystemGitFlow(useSystemGitFlow);
	}

	@Override
	public void evaluate() {
		try {
			LicenseManager.getInstance().startEvaluation();
		}
		catch (java.io.IOException e) {
			// A failed evaluation start is shown as an error with this wizard as context; the
			// wizard stays open.
			ErrorDialogs.showError(new OperationException("Could not start the evaluation.", e), true, this);
		}
	}

	@Override
	public void enterLicense() {
		// Opens the licence dialog for a missing licence over the wizard shell.
		licenseDialogs.create(LicenseStatus.MISSING, shell, this).show();
	}

	@Override
	public void runWithProgress(String name, String description, ProgressHandle task) {
		// Runs the task through Tasks with the wizard shell, the Git settings queue and an
		// ErrorHandlerAdapter on this controller.
		Tasks.run(task, queue, shell, true, false, new ErrorHandlerAdapter(this), this);
	}

	@Override
	public Shell getShell() {
		return shell;
	}

	@Override
	public boolean isBusy() {
		// The wizard never reports itself busy, and dialog listeners are accepted but neither kept
		// nor notified.
		return false;
	}

	@Override
	public boolean addListener(@NotNull DialogHandle listener) {
		return true;
	}

	@Override
	public void removeListener(@NotNull DialogHandle listener) {
	}

	/** Shown when the user's Git config lacks the user name or e-mail: asks for both; Finish writes them there. */
	static final class GitUserPage extends ConfigPage {
		private static final Logger2 LOG = LoggerFactory.getLogger("norterex.gitconfig");
		private final GitUserConfig user;
		private final GitSettings2 gitSettings;
		private final GitSettings queue;
		private Text name;
		private Text email;

		GitUserPage(@NotNull Context controller, @NotNull GitUserConfig user, @NotNull GitSettings2 gitSettings, @NotNull GitSettings queue) {
			super("Git User", controller);
			this.user = user;
			this.gitSettings = gitSettings;
			this.queue = queue;
		}

		@Override
		public String getDescription() {
			return "Your name and e-mail address, which Git records in your commits.";
		}

		@Override
		public @NotNull Control createControl(@NotNull Composite parent) {
			final Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(2, false));
			name = field(composite, "Name:", user.getName());
			email = field(composite, "E-mail:", user.getEmail());
			return composite;
		}

		private static Text field(Composite parent, String label, String value) {
			new Label(parent, SWT.NONE).setText(label);
			final Text text = new Text(parent, SWT.BORDER);
			text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			text.setText(value != null ? value : "");
			return text;
		}

		@Override
		protected void verify(@NotNull Runnable next) {
			// Blank or whitespace-only input in either field shows an error and keeps the page,
			// since next is not run.
			if (name.getText().trim().isEmpty() || email.getText().trim().isEmpty()) {
				Dialogs.showError(getName(), "Please enter your name and e-mail address.", null, false, getControl().getShell());
				return;
			}
			// Trimmed values go to user in memory; the Git config changes only when apply runs on
			// Finish.
			user.setName(name.getText().trim());
			user.setEmail(email.getText().trim());
			next.run();
		}

		/** Writes the name and e-mail to the user's Git config; what it reports goes to the log. */
		void apply() {
			// The session sends no output to the screen: raw text and the final outcome go to LOG.
			user.applyUserConfig(gitSettings, new Session() {
				@Override
				public OutputSink asSink() {
					return OutputSink.NONE;
				}

				@Override
				public void appendRaw(@NotNull String text) {
					LOG.info(text);
				}

				@Override
				public void finish() {
					// A plain finish counts as success, logging that the Git user was written.
					finishWith(null, false);
				}

				@Override
				public void finishWith(String message, boolean failed) {
					// For example a failure with message x logs "Could not write the Git user: x";
					// without a message no colon part is added.
					LOG.info((failed ? "Could not write the Git user" : "Git user written") + (message != null ? ": " + message : ""));
				}
			}, true, false, queue);
		}
	}
}
