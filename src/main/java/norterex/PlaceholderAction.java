/*
 * Always-disabled action with an empty run(), which SpellMenuListener registers for action ids
 * that have no real action.
 */
package norterex;

class PlaceholderAction
extends ActionBase {
    final SpellMenuListener listener;

    PlaceholderAction(SpellMenuListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isEnabled() {
        return false;
    }

    @Override
    protected void run() {
    }
}
