package norterex;

import com.miratra.common.gui.UiContext;
import com.miratra.shared.gui.LayoutStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog showing one of several pages, chosen from a tree at the left. The one-element category
 * array names the page shown first and receives the page shown last.
 */
public abstract class PagedDialog extends BaseDialog {
	private final String[] category;
	private final EdtContext owner;
	private Tree tree;
	private Composite pages;

	protected PagedDialog(int style, @NotNull String[] category, @NotNull ProgressMonitor owner) {
		super(style, "", null, owner);
		this.category = category;
		this.owner = owner;
	}

	protected abstract void createControls(@NotNull Composite contentPane);

	@Override
	protected @NotNull Control createControl(@NotNull Composite parent) {
		SashForm sash = new SashForm(parent, SWT.HORIZONTAL);
		tree = new Tree(sash, SWT.BORDER | SWT.SINGLE);
		pages = new Composite(sash, SWT.NONE);
		pages.setLayout(new StackLayout());
		sash.setWeights(1, 3);
		tree.addListener(SWT.Selection, e -> showPage((TreeItem) e.item));
		createControls(pages);
		return sash;
	}

	protected @NotNull PageNode addPage(@NotNull OptionsPage page, @Nullable PageNode parent, @NotNull Composite contentPane) {
		Control control = page.createControl(contentPane);
		page.bind(transaction);
		TreeItem item = parent != null ? new TreeItem(parent.item, SWT.NONE) : new TreeItem(tree, SWT.NONE);
		item.setText(page.getTitle());
		item.setData(control);
		if (parent != null) {
			parent.item.setExpanded(true);
		}
		return new PageNode(item);
	}

	private void showPage(TreeItem item) {
		tree.setSelection(item);
		category[0] = item.getText();
		((StackLayout) pages.getLayout()).topControl = (Control) item.getData();
		pages.layout(true, true);
	}

	private TreeItem find(TreeItem[] items, String title) {
		for (TreeItem item : items) {
			TreeItem found = title.equals(item.getText()) ? item : find(item.getItems(), title);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The dialog is 800 by 600 pixels until the user resizes it, so long texts of the pages wrap and a tall page does not push the buttons off the screen. */
	protected void initLayout(@NotNull String key, @NotNull LayoutStore layout) {
		initDialogSize(key, 800, 600, new UiContext() {
			@Override
			public Rectangle getBounds(String boundsKey) {
				return layout.getBounds(boundsKey);
			}

			@Override
			public void setBounds(String boundsKey, Rectangle bounds) {
				layout.setBounds(boundsKey, bounds);
			}
		});
	}

	/** Shows the page named by the category, else the first one. */
	protected void initializeShell(@NotNull Shell shell) {
		TreeItem item = category[0] != null ? find(tree.getItems(), category[0]) : null;
		if (item == null && tree.getItemCount() > 0) {
			item = tree.getItem(0);
		}
		if (item != null) {
			showPage(item);
		}
	}

	@Override
	protected void initShell(@NotNull Shell shell) {
		initializeShell(shell);
		super.initShell(shell);
	}

	protected @NotNull Object getParentWindow() {
		return owner.getShell();
	}

	protected @NotNull EdtContext getOwner() {
		return this;
	}

	@Override
	protected void okPressed() {
		applyPreferences();
	}

	/** The end of applying: closes the dialog with OK. */
	protected void applyPreferences() {
		close(OK);
	}

	/** Unlike BaseDialog, the callback hears cancelling too. */
	@Override
	public void open(@NotNull AbstractCallback callback) {
		callback.handleOption(open());
	}
}
