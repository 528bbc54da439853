package norterex;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import com.miratra.q.gui.Tab;
import com.miratra.q.gui.TabGroup;
import com.miratra.q.gui.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The Comments tab of the Log window: the pull request comments of the selected commit (from the
 * repository's last Pull Request > Sync), oldest first. It is the comment model that Next and
 * Previous Comment walk.
 */
final class CommentsPanel implements Listener, CommentModel, CommentList {
	final Window window;
	final ListenerGroup handlers;
	final LogGraphModel graphModel;
	final CommitsPanel commitsPanel;
	final CommitFilesPanel filesPanel;
	final EdtContext context;
	private ViewSettings viewSettings;
	private org.eclipse.swt.widgets.List list;
	private List<BaseComment> comments = new ArrayList<>();
	private int selected;

	CommentsPanel(Window window, ListenerGroup handlers, DetailOptions timer, LogGraphModel graphModel, CommitsPanel commitsPanel, CommitFilesPanel filesPanel, GitSettings repoState, EdtContext context) {
		this.window = window;
		this.handlers = handlers;
		this.graphModel = graphModel;
		this.commitsPanel = commitsPanel;
		this.filesPanel = filesPanel;
		this.context = context;
	}

	/**
	 * The view's comment navigation walks this tab; the item its comment actions work on is the
	 * comment selected here (else the first shown; none: no comment).
	 */
	void attach(ViewSettings viewSettings) {
		this.viewSettings = viewSettings;
		viewSettings.setModel((CommentItem) Proxy.newProxyInstance(CommentItem.class.getClassLoader(), new Class[] {CommentItem.class}, (proxy, method, args) ->
				current() != null ? method.invoke(current(), args) : method.getReturnType() == boolean.class ? Boolean.FALSE : null));
		viewSettings.getNavigation().setCommentModel(this);
	}

	private BaseComment current() {
		return comments.isEmpty() ? null : comments.get(Math.max(0, getCurrentIndex()));
	}

	Tab createTab(TabGroup group) {
		return new Tab("comments", "Comments", group) {
			@Override
			public Control createControl(Composite parent) {
				list = new org.eclipse.swt.widgets.List(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
				update();
				return list;
			}
		};
	}

	/** Starts following the selection of the commit table and the graph's refreshes (e.g. after a Pull Request > Sync). */
	void initialize() {
		handlers.addListener(this);
		graphModel.addChangeListener(model -> update());
	}

	@Override
	public void selectionChanged(List nodes) {
		selected = nodes.size();
		update();
	}

	/** Shows the comments of the one selected commit, or says why there are none. */
	private void update() {
		comments = new ArrayList<>();
		final List rows = commitsPanel.getSelectedRows();
		if (selected == 1 && rows.size() == 1 && ((GraphRowImpl) rows.get(0)).getEntry() != null) {
			comments = PullRequestActions.comments(graphModel.getGraphCache().getDirectory(), ((GraphRowImpl) rows.get(0)).getEntry().getCommit());
		}
		if (list != null && !list.isDisposed()) {
			list.removeAll();
			for (BaseComment comment : comments) {
				list.add(PullRequestActions.text(graphModel.getGraphCache().getDirectory(), comment).replace('\n', ' '));
			}
			if (comments.isEmpty()) {
				list.add(selected == 1 ? "No comments on this commit." : "Select one commit to see its comments.");
			}
		}
		viewSettings.getNavigation().setCommentModel(this);
	}

	@Override
	public CommentList getCurrentComments() {
		return comments.isEmpty() ? null : this;
	}

	@Override
	public int getCurrentIndex() {
		return list != null && !list.isDisposed() && !comments.isEmpty() ? list.getSelectionIndex() : -1;
	}

	@Override
	public void select(int index) {
		list.setSelection(index);
		list.showSelection();
	}

	@Override
	public Control getView() {
		return list;
	}

	@Override
	public boolean hasComments() {
		return !comments.isEmpty();
	}

	/** From no selection (-1) Next goes to the first comment and Previous to the last. */
	@Override
	public int findNext(int from, int direction) {
		final int next = from < 0 ? (direction > 0 ? 0 : comments.size() - 1) : from + direction;
		return next >= 0 && next < comments.size() ? next : -1;
	}
}
