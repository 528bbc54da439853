/*
 * Asks for confirmation before removing every stored credential. Only accepting the warning
 * reaches RemoveAllConfirmAction, which does the removal.
 */
package norterex;

class RemoveAllAction extends ActionBase {
    final AuthenticationPage owner;

    RemoveAllAction(AuthenticationPage owner) {
        this.owner = owner;
    }

    @Override
    protected void run() {
        WarningDialog confirm = new WarningDialog("Remove All", "Are you sure to remove all known credentials?", "You will have to re-enter all authentication details.", "Remove All", false, null, this.owner.parentContext);
        confirm.show(new RemoveAllConfirmAction(this));
    }
}
