package norterex;

/**
 * Its label follows the model, and running it executes the model on the key from getTarget.
 */
public abstract class ActionRow extends ActionBase {
  private final ActionModel model;

  protected abstract ContentKey getTarget();

  /** The window the row acts in, null while there is none. */
  protected abstract Object getContext();

  /** The selection the row acts on, null while there is none. */
  protected abstract Object getSelection();

  public ActionRow(ActionModel model) {
    if (model == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      this.model = model;
      // Each model notification refreshes the text and enabled state through GuiUtils.runAsync.
      model.addListener((controller) -> {
        com.miratra.q.gui.GuiUtils.runAsync(() -> {
          this.refresh();
        });
      });
      // This runs inside the constructor, so overridden enablement checks can run before subclass
      // fields are assigned.
      this.refresh();
    }
  }

  @Override
  protected void runAction() {
    ContentKey target = this.getTarget();
    // A null target makes the action do nothing.
    if (target != null) {
      this.model.execute(target);
    }

  }

  @Override
  public boolean isEnabled() {
    return this.getContext() != null && this.getSelection() != null;
  }

  public void refresh() {
    this.setText(this.model.getLabel());
    this.updateEnabled();
  }
}
