/*
 * Check item that flips the panel's ignore-whitespace option and shows its current value.
 */
package norterex;

final class ToggleAction extends CheckAction<ActionContext> {
  private final ChangesPanel state;

  public ToggleAction(final ActionContext mode, final ChangesPanel state) {
    super(mode);
    if (mode == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (state == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    this.state = state;
    setCheckable(true);
    initialize();
  }

  protected boolean isEnabled(final ActionContext mode) {
    if (mode == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Always enabled once the context is non-null.
    return true;
  }

  protected void perform(final ActionContext mode) {
    if (mode == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    state.prepareOptionChange();
    // Reads the current value and writes its negation, so each perform toggles once;
    // prepareOptionChange runs first.
    state.setIgnoreWhitespace(!state.isIgnoreWhitespace());
  }

  @Override
  public void update() {
    super.update();
    // Keeps the check mark in step with the panel, including changes made elsewhere.
    setChecked(state.isIgnoreWhitespace());
  }
}
