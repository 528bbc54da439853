/*
 * Reacts to changed setting keys by refreshing parts of the log view: accelerators go to the
 * layout panel, and either toolbar or tools changes rebuild the menu.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class SettingsChangeListener implements DependencyListener {
    final LogView logView;

    SettingsChangeListener(LogView logView) {
        this.logView = logView;
    }

    @Override
    public void changed(@NotNull Set keys) {
        if (keys == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            if (keys.contains("settings.accelerators")) {
                this.logView.layoutPanel.updateAccelerators();
            }

            // The two menu keys are checked separately, so a change set containing both calls
            // updateMenu2 twice.
            if (keys.contains("settings.log.toolbar.git")) {
                this.logView.updateMenu2();
            }

            if (keys.contains("settings.preferences.tools")) {
                this.logView.updateMenu2();
            }
        }
    }
}
