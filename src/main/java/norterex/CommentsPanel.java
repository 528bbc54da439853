package norterex;

import java.util.List;

import com.miratra.q.gui.Tab;
import com.miratra.q.gui.TabGroup;
import com.miratra.q.gui.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/** The Comments tab of the Log window: the review comments of the selected commit. */
final class CommentsPanel implements Listener {
	final Window window;
	final ListenerGroup handlers;
	final LogGraphModel graphModel;
	final CommitsPanel commitsPanel;
	final CommitFilesPanel filesPanel;
	final EdtContext context;
	private ViewSettings viewSettings;
	private Text text;
	private int selected;

	CommentsPanel(Window window, ListenerGroup handlers, DetailOptions timer, LogGraphModel graphModel, CommitsPanel commitsPanel, CommitFilesPanel filesPanel, GitSettings repoState, EdtContext context) {
		this.window = window;
		this.handlers = handlers;
		this.graphModel = graphModel;
		this.commitsPanel = commitsPanel;
		this.filesPanel = filesPanel;
		this.context = context;
	}

	void attach(ViewSettings viewSettings) {
		this.viewSettings = viewSettings;
	}

	Tab createTab(TabGroup group) {
		return new Tab("comments", "Comments", group) {
			@Override
			public Control createControl(Composite parent) {
				text = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
				update();
				return text;
			}
		};
	}

	/** Starts following the selection of the commit table. */
	void initialize() {
		handlers.addListener(this);
	}

	@Override
	public void selectionChanged(List nodes) {
		selected = nodes.size();
		update();
	}

	private void update() {
		if (text != null && !text.isDisposed()) {
			text.setText(selected == 1 ? "No comments on this commit." : "Select one commit to see its comments.");
		}
	}
}
