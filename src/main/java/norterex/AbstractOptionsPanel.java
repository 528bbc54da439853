/*
 * Panel that wraps a BranchView model and forwards most calls to it, while keeping its own current
 * selection and the branches combo field. The constructor builds the model first, then a
 * BranchManagerController and a ListenerRegistry, and both of those receive this panel.
 * createControl creates the options group that addOptions adds and binds the registered listeners
 * to the model, so it has to run before addOptions. Subclasses supply createItem to turn a key and
 * a value into a list item.
 */
package norterex;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractOptionsPanel implements com.miratra.q.gui.Disposable {
  private final BranchContext context;
  private ContentKey selection;
  private com.miratra.q.gui.OptionGroup optionsGroup;
  final BranchManagerController eventDispatcher;
  final BranchView model;
  com.miratra.q.gui.ComboField branchesField;
  ToolBar toolBar;
  private final ListenerRegistry listeners;
  
  protected abstract ListItem createItem(ContentKey key, Object value, BranchManagerController controller);
  
  protected AbstractOptionsPanel(@NotNull Catalog catalog, @NotNull BranchContext context, @Nullable BranchOptions options) {
    this.context = context;
    // The model has to exist before the controller below, because the controller takes it as an
    // argument.
    this.model = new BranchView(catalog, options, context.getSource());
    this.eventDispatcher = new BranchManagerController(this, this.model, context);
    this.listeners = new ListenerRegistry(this);
  }
  
  @Override
  public final boolean isDisposed() {
    return this.model.isDisposed();
  }
  
  protected final List getItems() {
    return this.model.getItems();
  }
  
  protected final Set getItemSet() {
    return this.model.getItemSet();
  }
  
  public final Set getAllItems() {
    return this.model.getAllItems();
  }
  
  public final Object getSelectedValue() {
    return this.model.getSelectedValue();
  }
  
  public final ContentKey getSelection() {
    return this.selection;
  }
  
  public final void refresh() {
    this.eventDispatcher.refresh();
  }
  
  public final void reload() {
    this.model.reload();
  }
  
  public final void updateItems() {
    // Runs reload as a task, and the lambda ignores the cancel check it is given.
    this.runTask(cancelCheck -> this.reload());
  }
  
  public final void runTask(Task task) {
    (new OptionsBuilder(this.toolBar, false, false)).run(task);
  }
  
  public final com.miratra.q.gui.ComboField createBranchesField(@NotNull String key, @Nullable com.miratra.q.gui.BranchPicker picker) {
    // The field is kept so applyFilter can reset it, and calling this again replaces the earlier
    // field.
    this.branchesField = new BranchesField(this, key, "Branches", picker);
    return this.branchesField;
  }
  
  public final Control createControl(@NotNull Composite parent) {
    Control control = this.model.createControl(parent);
    // The group is created after the model's control and is kept for addOptions, which reads this
    // field.
    this.optionsGroup = this.model.createOptionsGroup(this.context.getStyle(), this.context.getHelpText());
    this.listeners.bind(this.model);
    return control;
  }
  
  public void addOptions(@NotNull OptionsBuilder builder) {
    builder.add("Options", this.optionsGroup);
  }
  
  public final void addListener(com.miratra.q.gui.Listener listener) {
    this.listeners.addListener(listener);
  }
  
  public final void removeListener(com.miratra.q.gui.Listener listener) {
    this.listeners.removeListener(listener);
  }
  
  public void attachHandler(@Nullable EventSource source, @NotNull ActionLookup lookup) {
    this.model.attachHandler(source, lookup);
  }
  
  public void setModel(@NotNull ItemModel itemModel) {
    this.model.setModel(itemModel);
  }
  
  /**
   * Each element is cast to ActionBase, so an element of any other type throws ClassCastException,
   * and the elements before it have already been added to the model.
   */
  public final void addItems(@NotNull Collection items) {
    Iterator iterator = items.iterator();
    
    while(iterator.hasNext()) {
      ActionBase item = (ActionBase)iterator.next();
      this.model.addItem(item);
    }
  }
  
  public final void addItem(@NotNull ActionBase item) {
    this.model.addItem(item);
  }
  
  protected final void setSelection(ContentKey selection) {
    // Only a null selection reaches the model; a non-null key is stored in this panel alone.
    this.selection = selection;
    if(selection == null) {
      this.model.setSelection((Object)null);
    }
    
  }
  
  public final void beginUpdating() {
    this.setUpdating(true);
  }
  
  public final void endUpdating() {
    // A null selection also clears the model's selected value.
    this.setSelection((ContentKey)null);
    this.setUpdating(false);
  }
  
  public final void applyFilter(@NotNull String filter, @NotNull String value) {
    // nothing to filter until the branches field has been created
    if(this.branchesField == null) {
      return;
    }
    // The field is reset before the model filters, and the FilterCallback receives this panel.
    this.branchesField.reset();
    this.model.applyFilter(filter, value, new FilterCallback(this));
  }
  
  private void setUpdating(boolean updating) {}
}
