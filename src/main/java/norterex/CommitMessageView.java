package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.miratra.common.gui.DropDownButton;
import com.miratra.common.gui.MenuBuilder;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.util.FS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * The main window's Commit Message view below the Changes view: the message of the selected
 * repository (CommitMessageController's row with its history drop-down), the inserts of the Commit
 * dialog's message panel, its validation, and Commit for the staged changes. The history and each
 * repository's message are those of the Commit dialog (LocalChangeActions).
 */
final class CommitMessageView implements CommitContext {
	private static final Map<Object, CommitMessageView> VIEWS = new WeakHashMap<>();

	private final RepositoryWindowActions.Host host;
	private final CommitMessageController controller;
	private final Map<File, RepoNode> nodes = new HashMap<>();
	/** The nodes' repositories, held here: a node keeps its repository only weakly. */
	private final Map<File, GitRepository> repositories = new HashMap<>();
	private final WindowEntries entries;
	private final DialogBase.Validator validator = new DialogBase.Validator();
	private final Composite pane;
	private final Composite buttons;
	private final Label error;
	private final Button commit;
	private RepoNode current;
	private ServerContext servers;
	private ServiceHub services;
	private String template;
	private Control select;
	private List<TextInsertAction> actions = Collections.emptyList();
	private boolean loading;
	/** The number of messages the drop-down was last filled with; only Clear History empties it afterwards. */
	private int loaded;

	private <H extends RepositoryWindowActions.Host & WindowSelection> CommitMessageView(H host, Composite parent) {
		this.host = host;
		controller = new CommitMessageController(new RootSettingsMap(), host.getShell());
		pane = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout();
		layout.marginHeight = layout.marginWidth = 0;
		pane.setLayout(layout);
		final com.miratra.q.gui.PartBundle bundle = new com.miratra.q.gui.PartBundle();
		controller.createMessagePart(this::changedFiles, this, new DependencyTracker(), bundle, host);
		bundle.createControl(pane).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		controller.bindTo(entries = new WindowEntries(host, this::node));
		buttons = new Composite(pane, SWT.NONE);
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));
		final GridLayout row = new GridLayout(3, false);
		row.marginHeight = 0;
		buttons.setLayout(row);
		error = new Label(buttons, SWT.NONE);
		error.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		commit = new Button(buttons, SWT.PUSH);
		commit.setText("Commit");
		commit.setToolTipText("Commit the staged changes with this message");
		commit.addListener(SWT.Selection, e -> commit());
		// The message field's own check, as in the Commit dialog.
		validator.addValidator(controller.messageField, new CommitMessageValidator(new Panel()));
		final HistoryStore model = controller.getMessageModel();
		model.addListener(changed -> {
			if (loading) {
				return;
			}
			// Clear History of the drop-down forgets the history of the Commit dialog too.
			if (loaded > 0 && model.getHistoryEntries().isEmpty()) {
				loaded = 0;
				LocalChangeActions.clearHistory();
			}
			if (current != null) {
				LocalChangeActions.keepMessage(current.getRoot(), model.getMessage(), false);
			}
			validate();
		});
		// The history icon is a blank placeholder; the drop-down is filled when it opens, the history read again before.
		controller.historyItem.setText("History");
		controller.toolBar.addListener(SWT.MouseDown, e -> loadHistory());
		final org.eclipse.swt.widgets.Listener keep = e -> {
			if (current != null) {
				LocalChangeActions.keepMessage(current.getRoot(), model.getMessage(), true);
			}
		};
		controller.messageField.getControl().addListener(SWT.FocusOut, keep);
		pane.addListener(SWT.Dispose, keep);
		loadHistory();
		validate();
	}

	/** Puts the view below the Changes view. */
	public static <H extends RepositoryWindowActions.Host & WindowSelection> void create(@NotNull H host, @NotNull Composite parent) {
		final CommitMessageView view = new CommitMessageView(host, parent);
		VIEWS.put(host, view);
		view.pane.addListener(SWT.Dispose, e -> VIEWS.remove(host, view));
		if (parent instanceof SashForm) {
			((SashForm) parent).setWeights(2, 3, 3);
		}
	}

	/** Window > Commit Message: shows the view and puts the cursor into the message. */
	public static void focus(@NotNull Object host) {
		final CommitMessageView view = VIEWS.get(host);
		if (view != null) {
			view.pane.setVisible(true);
			view.pane.getParent().layout();
			view.controller.messageField.focus();
		}
	}

	/** The window shows the status of a repository (selected, or read again after a change). */
	static void statusShown(@NotNull Object host, @NotNull File root) {
		final CommitMessageView view = VIEWS.get(host);
		if (view != null && !view.pane.isDisposed()) {
			view.show(root);
		}
	}

	private void show(File root) {
		final RepoNode node = RepositoryWindowActions.kindOf(root) == VcsType.GIT ? node(root) : null;
		final HistoryStore model = controller.getMessageModel();
		loadHistory();
		if (node == current) {
			// Committed (in the Commit dialog, which started with this message): the kept message is gone.
			if (node != null && LocalChangeActions.keptMessage(root) == null && !model.getMessage().trim().isEmpty()) {
				model.selectEntry(template != null ? template : "");
			}
			return;
		}
		current = node;
		servers = node != null ? new LogWindowContext(root, RepoPath.ROOT).getDiffCache() : null;
		services = node != null ? LocalChangeActions.services(root, host) : null;
		template = node != null ? readTemplate(root) : null;
		// Read before the switch keeps the message shown for the repository.
		final String kept = node != null ? LocalChangeActions.keptMessage(root) : null;
		entries.refresh();
		// A repository without a message starts with the one kept in the settings for it, else its commit.template.
		if (node != null && model.getMessage().trim().isEmpty()) {
			model.selectEntry(kept != null && !kept.trim().isEmpty() ? kept : template != null ? template : "");
		}
		createActions();
		validate();
	}

	private RepoNode node(File root) {
		return nodes.computeIfAbsent(root, r -> RepoNode.createFromRepo(r, repositories.computeIfAbsent(r, each -> GitRepository.create(each, LocalChangeActions.REPOSITORIES, LocalChangeActions.context(each), LocalChangeActions.problemSink())), FS.DETECTED));
	}

	/** The Select button of the Commit dialog's message panel: Select from Log, the JIRA issues. */
	private void createActions() {
		for (TextInsertAction action : actions) {
			if (action != null) {
				action.dispose();
			}
		}
		if (select != null) {
			select.dispose();
			select = null;
		}
		actions = Collections.emptyList();
		if (current != null) {
			final Panel panel = new Panel();
			final List<String> warnings = new ArrayList<>();
			actions = panel.createActions(panel, warnings);
			if (actions.size() == 1) {
				select = ActionButtons.create(actions.get(0), buttons);
			} else if (!actions.isEmpty()) {
				final DropDownButton button = new DropDownButton("Select");
				final MenuBuilder menu = new MenuBuilder(false, pane.getShell());
				for (TextInsertAction action : actions) {
					if (action == null) {
						menu.addSeparator();
					} else {
						menu.add(action);
					}
				}
				button.setMenu(menu.build());
				select = button.create(buttons);
			}
			if (select != null) {
				select.moveAbove(error);
				select.setToolTipText(String.join("\n", warnings));
			}
		}
		buttons.layout(true);
	}

	/** The drop-down offers the messages committed before, the latest first. */
	private void loadHistory() {
		final HistoryStore model = controller.getMessageModel();
		loading = true;
		try {
			model.clear();
			final List<String> messages = LocalChangeActions.history().getMessages();
			for (int i = messages.size() - 1; i >= 0; i--) {
				model.setLastMessage(messages.get(i));
			}
			loaded = messages.size();
		} finally {
			loading = false;
		}
	}

	private void validate() {
		final String message = current != null ? validator.check() : "";
		error.setText(message != null ? message : "");
		commit.setEnabled(current != null && message == null);
		buttons.layout(true);
	}

	private void commit() {
		final File root = host.getSelectedRepository();
		final String message = controller.messageField.getText();
		try (Repository repository = Git.open(root).getRepository()) {
			if (LocalChangeActions.stagedFiles(repository).isEmpty() && repository.getRepositoryState() != org.eclipse.jgit.lib.RepositoryState.MERGING_RESOLVED) {
				Dialogs.showMessage(CommitTexts.getCommitTitle(), "There are no staged changes to commit.", "Stage the files to commit first (Local > Stage).", false, host.getShell());
				return;
			}
		} catch (IOException | OperationException e) {
			Dialogs.showError(CommitTexts.getCommitTitle(), "The repository could not be read.", e.getMessage(), false, host.getShell());
			return;
		}
		commit.setEnabled(false);
		LocalChangeActions.commitStaged(host, root, message, () -> {
			loadHistory();
			controller.getMessageModel().selectEntry(template != null ? template : "");
			validate();
		});
	}

	private String readTemplate(File root) {
		final GraphRequest request = LocalChangeActions.operations().open(() -> root);
		try {
			return SvnTaskFactory.readMessageTemplate(request, Progress.NONE);
		} finally {
			request.close();
		}
	}

	/** The changed files of the selected repository, which the message may refer to. */
	private List<DetailedItemInfo> changedFiles() {
		final List<DetailedItemInfo> items = new ArrayList<>();
		final File root = host.getSelectedRepository();
		if (current != null && root != null) {
			for (String path : LocalChangeActions.changedFiles(root, Collections.emptyList()).keySet()) {
				final DetailedItemInfo item = LocalChangeActions.ChangeItems.create(root, path, current.getRepository());
				if (item != null) {
					items.add(item);
				}
			}
		}
		return items;
	}

	// CommitContext: the selected repository in the main window
	public @NotNull ServiceHub getCache() {
		return services;
	}

	public @NotNull RepositoryState getRepository() {
		return new LocalChangeActions.State(current);
	}

	public ServerContext getSettings() {
		return servers;
	}

	public CommitHistory getHistory() {
		return LocalChangeActions.history();
	}

	/**
	 * The message field of the row as the Commit dialog's message panel, which the inserts and the
	 * validator work on; its actions are those of that panel for the selected repository.
	 */
	private final class Panel extends CommitMessagePanel {
		private final CommitMessagePanel task;

		Panel() {
			super(getRepository(), host);
			task = SvnTaskFactory.createTask(current, CommitMessageView.this, null, null, template, Collections.emptyList(), host);
		}

		@Override
		protected boolean isCommitAllowed() {
			return task.isCommitAllowed();
		}

		@Override
		protected List<TextInsertAction> createActions(CommitMessagePanel panel, List<String> warnings) {
			return task.createActions(panel, warnings);
		}

		@Override
		public String getMessage() {
			final String text = controller.messageField.getText();
			return text.trim().isEmpty() ? null : text;
		}

		@Override
		StyledText getTextWidget() {
			return (StyledText) controller.messageField.getControl();
		}
	}
}
