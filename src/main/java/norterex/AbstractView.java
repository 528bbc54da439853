package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A top-level window with a tool bar above its content. initLayoutAfterCreate builds it in this
 * order: tool bar, content, actions, action bindings, then closeShell finishes the shell. open
 * shows it and calls onAttach; disposing the shell (e.g. by close) calls onDetach.
 */
public abstract class AbstractView {
	private final String name;
	private final String id;
	private final Shell shell;
	private boolean attached;

	protected AbstractView(String name, String id) {
		this.name = name;
		this.id = id;
		this.shell = new Shell(Display.getDefault());
		shell.setText(name);
		shell.addListener(SWT.Dispose, e -> onDetach());
	}

	public abstract AbstractTableView getToken();

	protected abstract Control createContent(Composite parent);

	protected abstract Control createToolBar(Shell shell);

	protected abstract void initActions(Shell shell);

	protected abstract void bindActions(Shell shell);

	public Shell getShell() {
		return shell;
	}

	public String getId() {
		return id;
	}

	public void setTitle(String title) {
		shell.setText(title);
	}

	public boolean isDisposed() {
		return shell.isDisposed();
	}

	protected final void initLayoutAfterCreate() {
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		shell.setLayout(layout);
		Control toolBar = createToolBar(shell);
		toolBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		Control content = createContent(shell);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		initActions(shell);
		bindActions(shell);
		closeShell(shell);
	}

	/** Finishes the shell once content and actions exist. */
	protected void closeShell(Shell shell) {
		shell.layout(true, true);
	}

	public void open() {
		shell.open();
		onAttach();
	}

	public void close() {
		shell.close();
	}

	protected void onAttach() {
		attached = true;
		shell.setActive();
	}

	/** Called while the shell is disposed. */
	protected void onDetach() {
		attached = false;
	}

	@Override
	public String toString() {
		return name;
	}
}
