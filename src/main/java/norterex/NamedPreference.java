/*
 * Page callback for the startup dialog that is always visible and reads its title from the
 * dialog's host on every call.
 */
package norterex;

class NamedPreference
implements PageCallback {
    final StartupDialog dialog;

    NamedPreference(StartupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public String getTitle() {
        return this.dialog.host.getTitle();
    }
}
