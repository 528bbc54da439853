/*
 * Diff panel for working-copy changes that shows either HEAD against the index or the index
 * against the working tree for the row selected in a file table. The mode and whitespace setting
 * start from ChangesViewState, and setMode and setIgnoreWhitespace write them back. Row selection
 * flows through onRowSelected, which sets the resolve preference and the dirty flag that
 * createChangeSource and RevertConfirmation read, then shows the row. Order matters: createControl
 * must build the controls before updateVisibility touches them, and setup must run once to bind
 * the table and call initialize before any diff loads.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class ChangesPanel extends AbstractChangesModel
{
  private final ChangesViewState state;
  private final DetailOptions settings;
  final EdtContext shell;
  private final ActionBase headModel;
  private final ActionBase workModel;
  /**
   * mode is the persisted choice, while activeMode is what is currently shown; setActiveMode
   * changes only activeMode and persists nothing.
   */
  private ConflictSide mode = ConflictSide.INDEX_WORKING_TREE;
  ConflictSide activeMode = ConflictSide.INDEX_WORKING_TREE;
  private FileTable changeTable;
  private Composite container;
  private Control headControl;
  private Control workControl;
  private boolean ignoreWhitespace;
  /**
   * Handed to each new ConflictResolver; it is null until onRowSelected or setActiveMode sets it.
   */
  private ConflictPreference resolvePreference;
  /**
   * Set when the selected path changes and cleared when a revert to the working tree is confirmed;
   * RevertConfirmation shows its dialog only while this is true.
   */
  boolean workTreeDirty = false;

  /**
   * Reads the mode and the whitespace flag from state, creates one revision action for each
   * ConflictSide, and installs a ConflictDispatcher as the change handler.
   */
  public ChangesPanel(PanelHost parentLayout, ActionRegistry stagingManager, ChangesViewState state, EventBroadcaster broadcaster, DiffOptions options, RepositorySessionFactory repository, GitSettings gitSettings, Token userAgentFactory, DetailOptions settings, EdtContext shell)
  {
    super(parentLayout, stagingManager, options);
    if (parentLayout == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]
        { "0" }));
    if (stagingManager == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]
        { "1" }));
    if (broadcaster == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]
        { "3" }));
    if (options == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]
        { "4" }));
    if (repository == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]
        { "5" }));
    if (settings == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]
        { "8" }));
    if (shell == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]
        { "9" }));
    }

    this.state = state;
    this.settings = settings;
    this.shell = shell;
    this.mode = state.getMode();
    this.activeMode = this.mode;
    this.ignoreWhitespace = state.isIgnoreWhitespace();

    PreserveStateTask.register(this, broadcaster);

    this.headModel = new SelectRevisionAction(getActionContext(), ConflictSide.HEAD_INDEX, this);
    this.workModel = new SelectRevisionAction(getActionContext(), ConflictSide.INDEX_WORKING_TREE, this);

    setChangeHandler(new ConflictDispatcher(this, repository, gitSettings, userAgentFactory));
  }

  /**
   * Moves from the current item by delta rows and skips rows for which pickSide finds no
   * INDEX_WORKING_TREE side. It selects the first match and returns it. It returns null when there
   * is no current item, when that item is not in the list, or when the steps run off either end.
   */
  public DetailedItemInfo findNextChange(int delta)
  {
    // with a single selected row, step through all rows
    List items = this.changeTable.getSelectedItems();
    // When several rows are selected, navigation stays within that selection.
    if (items.size() == 1) {
      items = this.changeTable.getAllItems();
    }
    DetailedItemInfo current = (DetailedItemInfo)getCurrentItem();
    if (current == null) {
      return null;
    }
    int index = Lists.indexOf(items, current, new ChangeEquality(this));
    if (index < 0) {
      return null;
    }
    int last = items.size() - 1;

    // For example, a current row at index 2 with delta -1 tries index 1, then 0, stepping until
    // Ranges.isBetween reports k outside 0 to last.
    int k = index + delta;
    for (;;) {
      if (!Ranges.isBetween(0L, k, last))
        break;
      DetailedItemInfo candidate = (DetailedItemInfo)items.get(k);
      if (ConflictResolver.pickSide(candidate, ConflictSide.INDEX_WORKING_TREE) != null) {
        this.changeTable.select(candidate);
        return candidate;
      }

      k += delta;
    }
    return null;
  }

  /**
   * Builds the heading "Changes for <path> - <mode label>" and, when a loader is current, appends
   * its note, for example " (EOL: ...)".
   */
  protected String describeChange(DetailedItemInfo item)
  {
    StringBuilder builder = new StringBuilder();

    builder.append("Changes for ");
    builder.append(item.getPath().getPathString());
    builder.append(" - ");
    builder.append(this.activeMode.getLabel());

    // Loaders here come from the final createDiffLoader, which always builds a ChangeDiffLoader;
    // this cast relies on that.
    ChangeDiffLoader diffLoader = (ChangeDiffLoader)getCurrentLoader();
    if (diffLoader != null) {
      diffLoader.appendSummary(builder);
    }
    return builder.toString();
  }

  protected ChangeSource createChangeSource(DetailedItemInfo item)
  {
    if (item == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]
        { "0" }));
    // Each new resolver takes the whitespace flag and resolve preference as they are now, so later
    // changes apply only from the next showItem onward.
    ConflictResolver resolver = new ConflictResolver(item, this, this.ignoreWhitespace, this.resolvePreference, this.settings);
    if (resolver == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[] { "norterex/ChangesPanel", "createChangeSource" }));
    return resolver;
  }

  /**
   * Compares the entries rather than the row objects, so two distinct rows with equal entries
   * count as the same path.
   */
  protected boolean isSamePath(DetailedItemInfo first, DetailedItemInfo second)
  {
    if (first == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]
        { "0" }));
    if (second == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]
        { "1" }));
    }
    return first.getEntry().equals(second.getEntry());
  }

  /**
   * Lays out one column of three rows: the HEAD arrow control on top, the diff area filling the
   * middle, and the working-tree arrow control below.
   */
  @Override
  public Composite createControl(Composite composite, PanelOptions panelOptions)
  {
    this.container = com.miratra.q.gui.R.createContainer(composite);

    Composite diffArea = createDiffArea(this.container, false, panelOptions);
    getDiffViewer().setLabels(new ChangeLabels(this));

    ViewerStyle style = getDiffViewer().getStyle();
    this.headControl = new TextArrowControl("HEAD", true, this.headModel, style, this.container).getControl();
    this.workControl = new TextArrowControl("Working Tree", false, this.workModel, style, this.container).getControl();

    TaskRunnerHandle layout = TaskRunnerHandle.create(this.container, true);
    layout.addFixedRow();
    layout.addFillRow();
    layout.addFixedRow();
    layout.addFillColumn();
    layout.place(this.headControl, 0, 0);
    layout.place(diffArea, 0, 1);
    layout.place(this.workControl, 0, 2);

    // Must come after the controls exist, because updateVisibility dereferences both controls and
    // the container. It shows only the arrow whose action switches to the other mode.
    updateVisibility();
    getDiffViewer().setApplyConfirmation(new RevertConfirmation(this));

    return diffArea;
  }

  public ConflictSide getMode() {
    return this.mode;
  }

  /**
   * Returns early only when mode and activeMode both already equal newMode. Otherwise it persists
   * the mode, refreshes the actions, redisplays the current item and scrolls to its first change.
   */
  public void setMode(ConflictSide newMode)
  {
    if (newMode == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if ((this.mode == newMode) && (this.activeMode == newMode)) {
      return;
    }
    this.mode = newMode;
    this.activeMode = newMode;
    updateVisibility();

    this.state.setMode(newMode);

    getActionContext().update();

    showItem(getCurrentItem());
    scrollTo(ScrollTarget.TO_FIRST_CHANGE);
  }

  public boolean isIgnoreWhitespace()
  {
    return this.ignoreWhitespace;
  }

  /**
   * Unlike setMode this has no early return, so the item is redisplayed even when the value is
   * unchanged, and no scroll follows.
   */
  public void setIgnoreWhitespace(boolean ignoreWhitespace)
  {
    this.ignoreWhitespace = ignoreWhitespace;
    this.state.setIgnoreWhitespace(ignoreWhitespace);

    getActionContext().update();

    showItem(getCurrentItem());
  }

  /**
   * Call once after construction. It attaches the row listener and the context menu, passes the
   * repository and loader to initialize, whose assertions reject a second call, and then registers
   * the diff viewer.
   */
  public void setup(FileTable changeTable, RepositorySessionFactory repository, DocumentLoader loader, ViewerRegistry registry, ContextMenuProvider menuProvider)
  {
    if (changeTable == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (repository == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    if (loader == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
    }
    if (menuProvider == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4" }));
    }
    this.changeTable = changeTable;

    this.changeTable.addSelectionListener(new RowSelectionHandler(this));

    getDiffViewer().setContextMenuProvider(menuProvider);

    initialize(repository, loader);

    registry.register(getDiffViewer());
  }

  public ActionBase createModel()
  {
    return new ToggleAction(getActionContext(), this);
  }

  public ActionBase getHeadModel()
  {
    return this.headModel;
  }

  public ActionBase getWorkModel()
  {
    return this.workModel;
  }

  ConflictSide getActiveMode()
  {
    return this.activeMode;
  }

  /**
   * The preference is reset to NONE even when the mode is unchanged, so the next resolver carries
   * no earlier preference.
   */
  void setActiveMode(ConflictSide newMode)
  {
    this.resolvePreference = ConflictPreference.NONE;

    if (newMode == this.activeMode) {
      return;
    }
    this.activeMode = newMode;
    updateVisibility();
    getActionContext().update();

    showItem(getCurrentItem());
  }

  /**
   * Compares the previous current item with the new selection to choose how the next resolver
   * prefers sides. After that decision, the selection is shown and scrolled to its first change.
   */
  final void onRowSelected()
  {
    DetailedItemInfo previous = (DetailedItemInfo)getCurrentItem();
    DetailedItemInfo selected = (DetailedItemInfo)this.changeTable.getSelectedItem();

    // True when moving from no selection to a row, from a row to no selection, or between rows
    // with different entries; for example, previous null and selected A gives true.
    boolean pathChanged = ((previous == null) && (selected != null)) || ((previous != null) && (selected == null)) || ((previous != null) && (!isSamePath(previous, selected)));

    // Only two non-null rows can count here: 1 means the index state or the change type differs on
    // the same path.
    int stateChanged = ((previous != null) && (selected != null) && ((IndexState.of(previous.getDetails()) != IndexState.of(selected.getDetails())) || (ChangeType.of(previous.getStats()) != ChangeType.of(selected.getStats())))) ? 1 : 0;

    // The OR assignment means that once the flag is set, only a confirmed revert clears it;
    // selecting the same path again does not.
    this.workTreeDirty |= pathChanged;

    // A new path prefers the defined side and a state change on the same path prefers the current
    // side; otherwise the preference is left as it was.
    if (pathChanged) {
      this.resolvePreference = ConflictPreference.PREFER_DEFINED;
    }
    else if (stateChanged != 0) {
      this.resolvePreference = ConflictPreference.PREFER_CURRENT;
    }

    selectItem(selected, ScrollTarget.TO_FIRST_CHANGE);
  }

  private void updateVisibility()
  {
    this.headControl.setVisible(this.activeMode == ConflictSide.INDEX_WORKING_TREE);
    this.workControl.setVisible(this.activeMode == ConflictSide.HEAD_INDEX);
    this.container.layout();
  }

  /**
   * Bridges the base class's untyped hook to createChangeSource, so the item must be a
   * DetailedItemInfo.
   */
  @Override
  protected ChangeSource createSource(Object item)
  {
    if (item == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    ChangeSource changeSource = createChangeSource((DetailedItemInfo)item);
    if (changeSource == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[] { "norterex/ChangesPanel", "createSource" }));
    return changeSource;
  }

  @Override
  protected String describe(Object item)
  {
    return describeChange((DetailedItemInfo)item);
  }

  /**
   * Row identity for the base class is path identity, so a row whose state changes on the same
   * entry is treated as the same item.
   */
  @Override
  protected boolean isSameItem(Object first, Object second)
  {
    if (first == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (second == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    return isSamePath((DetailedItemInfo)first, (DetailedItemInfo)second);
  }

  @Override
  public Object navigate(int delta) {
    return findNextChange(delta);
  }
}
