/*
 * Shows the files of the selected commits in a table inside a tab. The table and toolbar are
 * created later by CommitFilesView, which writes them into this panel's fields, so any method that
 * uses them needs that content built first. setSelection, clearSelection and setShowUnchanged hand
 * the current selection to the FileTableController, which was given this panel at construction.
 * updateFiles then fills the table, sets the tab title's count and restores or picks a selected
 * row. The show-unchanged flag is read from and saved to preferences under one key.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.miratra.q.gui.DisplayThread;
import com.miratra.q.gui.Offsets;
import com.miratra.q.gui.Tab;
import com.miratra.q.gui.TabGroup;
import com.miratra.q.gui.ViewPanel;
import com.miratra.q.gui.ViewPanelHost;
import com.miratra.q.gui.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitFilesPanel
{
  private final Keys keys;
  final Window window;
  private final Preferences prefs;
  final LogModel logModel;
  final SelectionModel selection;
  private final FileTableController fileLoader;
  private boolean showUnchanged;
  TableView table;
  private ViewPanel tabPanel;
  ToolBar toolBar;
  private SelectedFiles selectedFiles;
  /**
   * The paths last sent to the loader, kept so that setShowUnchanged can reload them with the new
   * flag; starts as an empty list.
   */
  private List selectedEntries;
  private Commit currentPath;

  public CommitFilesPanel(
    @NotNull Keys keys,
    @NotNull RepositoryFactory configStore,
    @NotNull Token viewContext,
    @NotNull GitSettings session, 
    @NotNull Window window,
    @NotNull Preferences prefs,
    @NotNull LogModel logModel,
    @NotNull SelectionModel selectionModel,
    @NotNull Control parent)
  {
    this.keys = keys;
    this.window = window;
    this.prefs = prefs;
    this.logModel = logModel;
    this.selection = selectionModel;
    
    this.fileLoader = new FileTableController(this, configStore, viewContext, session, parent);
    // When the preference is absent, unchanged files are hidden.
    this.showUnchanged = prefs.getBoolean("git.log.viewUnchangedFiles", false);
    this.selectedEntries = Collections.emptyList();
  }

  public boolean isTableDisposed()
  {
    // The table exists only after CommitFilesView.createContent has run; until then the field is
    // null.
    return this.table.isDisposed();
  }

  @NotNull
  public TableView getTable()
  {
    TableView f = this.table;
    if (f == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return f;
  }

  public ViewPanel createTabPanel(ViewPanelHost painter)
  {
    tabPanel = new CommitFilesView(this, "files", Titles.getTitle(), painter);
    return tabPanel;
  }

  public Tab createTab(TabGroup group)
  {
    return new Tab("files", Titles.getTitle(), group)
    {
      @Override
      public Control createControl(Composite parent)
      {
        // The host lambda lays out the parent again whenever the panel calls it, and the panel's
        // created content becomes the tab's control.
        return createTabPanel(panel -> parent.layout(true)).create(parent);
      }
    };
  }

  public void dispose()
  {
    fileLoader.cancel();
  }

  public void updateHeader(@NotNull CommitDetails stats)
  {
    table.addHeaderAction(stats.getActions().get(ActionIds.OPEN), Offsets.of(0, 13));
    table.setContextMenu(stats.getContextMenu());
  }

  public Commit getSelectedFile()
  {
    return selectedFiles != null? selectedFiles.getCommit() : null;
  }
  
  public Commit getCurrentPath()
  {
    return this.currentPath;
  }

  public void setSelection(@NotNull SelectedFiles files, @NotNull List list)
  {
    // Must run on the display thread because it reads the table's selected row.
    DisplayThread.check();

    // A single root path stands for the commit of the selected table entry.
    List actualPaths = new ArrayList();
    // Example: one root path with row E selected sends [E's commit] to the loader, and with no row
    // selected it sends an empty list; two or more paths pass through unchanged.
    if (list.size() == 1 && ((RepoPath)list.get(0)).isRoot())
    {
      LogEntry entry = (LogEntry)table.getSelectedEntry();
      if (entry != null)
        actualPaths.add(entry.getCommit());
    }
    else
    {
      actualPaths.addAll(list);
    }

    selectedFiles = files;
    selectedEntries = actualPaths;

    fileLoader.load(this.keys, files, actualPaths, showUnchanged);
  }

  public void clearSelection()
  {
    selectedFiles = null;
    fileLoader.load(this.keys, null, Collections.emptyList(), showUnchanged);
  }

  public void updateFiles(
    @Nullable Commit path, 
    @NotNull List entries, 
    @Nullable LogEntry selectedEntry)
  {
    currentPath = path;
    updateTitle(entries);

    // Tries to keep the previously selected row; if selectEntry did not end up selecting it, the
    // first row is picked instead, provided there is one.
    if (selectedEntry != null)
    {
      table.selectEntry(selectedEntry);
      if (table.getSelectedEntry() == selectedEntry)
      {
        return;
      }
    }

    if (entries.size() > 0)
    {
      table.selectFirst();
    }
  }

  public void reload()
  {
    fileLoader.refresh();
  }

  public void openMenu(Toolbar toolbar, ActionLookup lookup)
  {
    toolbar.populate(new ToolbarMenu(this.toolBar, false, false), lookup);
  }

  public boolean isShowUnchanged()
  {
    return showUnchanged;
  }

  public void setShowUnchanged(boolean flag)
  {
    showUnchanged = flag;
    prefs.putBoolean("git.log.viewUnchangedFiles", flag);
    // Reloads the last stored files and entries with the new flag, after the flag has been saved
    // to preferences.
    fileLoader.load(keys, this.selectedFiles, this.selectedEntries, flag);
  }

  private void updateTitle(@NotNull List list)
  {
    // Example: three entries give the title followed by " (3)", while an empty list leaves the
    // bare title.
    table.setEntries(list);

    StringBuilder builder = new StringBuilder();
    builder.append(Titles.getTitle());
    int count = list.size();
    if (count > 0)
    {
      builder.append(" (");
      builder.append(count);
      builder.append(")");
    }
    tabPanel.setTitle(builder.toString());
  }
}
