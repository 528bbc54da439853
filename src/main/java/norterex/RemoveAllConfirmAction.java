/*
 * Removes all credentials through the authentication page, then refreshes its tabs to show the
 * emptied state.
 */
package norterex;

class RemoveAllConfirmAction extends AbstractCallback {
    final RemoveAllAction owner;

    RemoveAllConfirmAction(RemoveAllAction removeAllAction) {
        this.owner = removeAllAction;
    }

    @Override
    protected void run() {
        this.owner.owner.credentials.removeAll();
        this.owner.owner.refreshTabs();
    }
}
