/*
 * Builds the file panel's content for CommitFilesPanel: a bordered table with name, change,
 * directory, renamed-path and extension columns, sorted by name, plus a toolbar. Both widgets are
 * stored in the owner's fields, which is how the panel reaches them later. It also registers a
 * RefreshListener on the log model and reports the table control as its focus target.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import com.miratra.q.gui.BorderPanel;
import com.miratra.q.gui.ToolBars;
import com.miratra.q.gui.ViewPanel;
import com.miratra.q.gui.ViewPanelHost;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

class CommitFilesView extends ViewPanel
{
  final CommitFilesPanel owner;

  CommitFilesView(CommitFilesPanel owner, String id, String caption, ViewPanelHost handler)
  {
    super(id, caption, handler);
    this.owner = owner;
  }

  @NotNull
  @Override
  protected Control createContent(@NotNull Composite composite)
  {
    BorderPanel helper = BorderPanel.create(composite);

    owner.table = new TableView(true, helper.getContent());
    owner.table.setLinesVisible(false);
    owner.table.addColumn(new NameColumn(owner.logModel), true, 150);
    owner.table.addColumn(new ModificationColumn(), true, 60);
    owner.table.addColumn(new RelativeDirectoryColumn(), true, 200);
    owner.table.addColumn(new RenamedPathColumn(), true, 150);
    // Unlike the four columns above, this one takes its default width and gets false for the flag
    // those columns pass as true.
    owner.table.addColumnWithDefaultWidth(new ExtensionColumnText(this, "Ext."), false);
    owner.table.setColumnLimits(5, 100);
    owner.table.setSortOrder(new ColumnSort[]{new ColumnSort("Name", false)});
    owner.table.setWindow(owner.window);
    owner.table.initialize();
    owner.table.setTextColumn(new RefLabelColumn(this, false));
    // The listener gets this view and reaches the table through owner.
    owner.logModel.addListener(new RefreshListener(this));

    Composite root = helper.getRoot();
    if (root == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return root;
  }

  @Override
  protected Set getFocusControls()
  {
    // Reads owner.table, so createContent must already have run.
    return Collections.singleton(owner.table.getControl());
  }

  @NotNull
  @Override
  protected Control createToolBar(@NotNull Composite composite)
  {
    owner.toolBar = ToolBars.create(composite);
    ToolBar result = owner.toolBar;
    if (result == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }
}
