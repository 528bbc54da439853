/*
 * Radio menu item that switches the changes panel to one conflict side and shows as checked while
 * that side is active.
 */
package norterex;

final class SelectRevisionAction extends CheckAction<ActionContext> {
  private final ConflictSide side;
  private final ChangesPanel state;

  public SelectRevisionAction(final ActionContext mode, final ConflictSide side, final ChangesPanel state) {
    // super must come first, so the base receives mode before the null check runs.
    super(mode);
    if (mode == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (side == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (state == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }

    this.state = state;
    this.side = side;
    setRadio(true);
    setCheckable(true);
    initialize();
  }

  protected boolean isEnabled(final ActionContext mode) {
    if (mode == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    return true;
  }

  protected void perform(final ActionContext mode) {
    if (mode == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    // prepareOptionChange runs before the change, as in ToggleAction.
    state.prepareOptionChange();
    state.setMode(side);
  }

  @Override
  public void update() {
    super.update();
    // Reads getActiveMode while perform calls setMode, so the check follows the side actually
    // shown, which resolve may choose differently.
    setChecked(state.getActiveMode() == side);
  }
}
