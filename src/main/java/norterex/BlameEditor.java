/*
 * Editor window for a blame view. The constructor checks its required arguments, then registers
 * the window's actions in its action map: layout, blame-specific actions, copy, show changes,
 * commit navigation and pane controls. bindCommand later attaches them to menus through the action
 * set. The history argument is the only one not checked. When it is null, show changes reads text
 * from the view alone and no commit navigation actions are registered.
 */
package norterex;

public class BlameEditor extends EditorWindow {
	
	/**
	 * Static, so every blame editor hands the same WindowState to the base window and to its
	 * layout action.
	 */
	private static final WindowState sharedState = new WindowState();
	private final BlameActions actionSet;
	
	public BlameEditor(final LogOpener logOpener, final MainFrame mainFrame, final BlameActions actions, final EditorSettings settings, final CommandStub navigation, final BlameView view, final HistoryProvider history, final ServiceRegistry services, final EdtContext edtContext, final BlameSettings context, final DocumentPanel documentPanel) {
		super(actions.getId(), sharedState, settings);
		if (logOpener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (mainFrame == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (actions == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (settings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		if (navigation == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}
		if (view == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		}
		if (services == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
		}
		if (edtContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
		}
		if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "9"));
		}
		if (documentPanel == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "10"));
		}
		this.actionSet = actions;
		// The layout action is tied to this window's id and keeps its layout in the blame
		// settings' layout store.
		this.registerAction(WindowLayoutAction.KEY, WindowLayoutAction.create(this.getWindowId(), actions.getTitle(), actions.getId(), sharedState, context.getLayoutStore(), edtContext));
		BlameActionSupport.register(logOpener, mainFrame.getRepositoryContext(), this, view, edtContext);
		this.registerAction(TextActions.COPY, TextActions.copy(view));
		// Without a history the view itself is the text source. With one, view and history are
		// combined in a HistoryTextSource for show changes.
		TextSource textSource = view;
		if (history != null) {
			textSource = new HistoryTextSource(view, history);
		}

		this.registerAction(TextActions.SHOW_CHANGES, ShowChangesAction.create(textSource, services, edtContext));
		// commit navigation is only available when a history is known
		if (history != null) {
			this.registerAction(BlameActions.GO_TO_NEXT, new NextCommitAction(navigation));
			this.registerAction(BlameActions.GO_TO_PREVIOUS, new PreviousCommitAction(navigation));
			this.registerAction(BlameActions.GO_TO_PRECEDING, new PrecedingCommitAction(navigation));
			this.registerAction(BlameActions.GO_TO_FIRST, new FirstCommitAction(navigation));
			this.registerAction(BlameActions.OPEN_LOG, new OpenLogAction(navigation, logOpener));
			this.registerAction(BlameActions.UNDO_GO_TO, new UndoGoToAction(navigation));
		}

		// Pane actions come from the document panel. The toggle names the "line-history" pane,
		// which DocumentPanel only adds when it was built with line history on.
		this.registerAction(BlameActions.MAXIMIZE_VIEW, documentPanel.createMaximizeAction());
		this.registerAction(BlameActions.TOGGLE_LINE_HISTORY, documentPanel.createToggleAction("line-history"));
		this.registerAction(BlameActions.RESTORE_VIEWS, documentPanel.createRestoreAction());
	}
	
	/**
	 * Binds whatever actions were registered in this window's action map to the given menu binder,
	 * via the action set passed at construction.
	 */
	public void bindCommand(final MenuBinder binder) {
		this.actionSet.bind(this.getActionMap(), binder);
	}
	
	/**
	 * The tooltip takes its position and text from the given view and runs on that view control's
	 * display.
	 */
	public HoverInfo createHoverInfo(final BlameView view) {
		return new BlameTooltip(this, view.getControl().getDisplay(), view);
	}
}
