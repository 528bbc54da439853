/*
 * Menu action that opens the dictionary through the owner's dictionary navigator, using the EDT
 * context captured when the menus were built.
 */
package norterex;

class OpenDictionaryAction
extends ActionBase {
    final EdtContext edtContext;
    final ToolsMenuContributor contributor;

    OpenDictionaryAction(ToolsMenuContributor contributor, EdtContext edtContext) {
        this.contributor = contributor;
        this.edtContext = edtContext;
    }

    @Override
    protected void run() {
        this.contributor.owner.getDictionaryNavigator().open(this.edtContext);
    }
}
