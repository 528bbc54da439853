/*
 * View tab that builds the journal table for an OutgoingCommitsPage and stores it in the page's
 * table field, which the page's other methods use afterwards. buildControl creates the table
 * inside a wrapped composite, lets the page configure it and applies saved view settings. It then
 * adds the commit text column and installs one shared CommitMoveDropHandler for both drop and drag
 * support, with a DropListener reporting refusals.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import com.miratra.q.gui.TabIcon;
import com.miratra.q.gui.ViewState;
import com.miratra.q.gui.ViewTab;
import com.miratra.q.gui.WrappedComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class JournalTab extends ViewTab
{
	JournalTab(OutgoingCommitsPage page, String caption, String description, TabIcon icon, ViewState view)
	{
		super(caption, description, icon);
		this.page = page;
		this.view = view;
	}

	// Variables
	final ViewState view;
    final OutgoingCommitsPage page;


	@Override
	protected Control createControl(@NotNull Composite parent)
	{
		return page.createControl(parent);
	}

	@Override
	@NotNull
	protected Control buildControl(@NotNull Composite parent)
    {
        WrappedComposite builder = WrappedComposite.create(parent);

        // Assigned first, because the drop handler and DropListener later reach the table through
        // the page.
        page.table = new CommitTable(false, builder.getContent());
        page.table.setHeaderVisible(false);
        page.setupTable(page.repository, page.table);
        page.table.setSizeHint(3, 100);

        page.table.applySettings(view);

        OutgoingCommitsPage.invokeApplyVisibility(page, false);

        page.table.createColumns();

        TableSetup.addColumn(page.table, new CommitTextProvider(this, true), true);

        CommitMoveDropHandler moveDropHandler = new CommitMoveDropHandler(page);
        TableDropSupport.install(page.table, 2, moveDropHandler, new DropListener(this, moveDropHandler));

        // Packing comes after every column, including the commit text column, has been added.
        page.table.packColumns();

        TableDragSupport.install(page.table, moveDropHandler);

        page.table.addAction(new CancelAction());

        Composite tableContainer = builder.getComposite();
        return tableContainer;
    }

	@Override
	protected Set getSelection()
	{
		return Collections.singleton(page.table.getSelectedId());
	}
}
