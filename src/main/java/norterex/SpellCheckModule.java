/*
 * Options module whose panel is a new StartupDialog, built from the module's enabled flag and
 * settings plus an EDT context looked up from Dispatch.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.q.gui.Dispatch;

final class SpellCheckModule
extends OptionsModule {
    final boolean enabled;
    final Settings3 settings;

    SpellCheckModule(boolean enabled, Settings3 settings) {
        this.enabled = enabled;
        this.settings = settings;
    }

    @NotNull
    @Override
    protected OptionsPanel createPanel() {
        // The context is fetched on each createPanel call rather than stored, so every new panel
        // gets the context current at that moment.
        EdtContext edtContext = Dispatch.getInstance().getEdtContext();
        StartupDialog startupDialog = new StartupDialog(this.enabled, this.settings, edtContext);
        return startupDialog;
    }
}
