/*
 * Gives text components one access point to settings, styles, fonts, colors, theme and defaults
 * drawn from TextServices, and keeps registered listeners current. At construction it registers a
 * TextComponentsSettingsListener under "settings.preferences.textcomponents". When that dependency
 * changes, notifyListeners pushes the current state to every listener and asks each to refresh.
 * addListener hands a new listener the current state right away, so it starts in sync before any
 * change arrives.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

final class TextComponentsHook
implements TextComponentsContext {
    /**
     * Adding the same listener twice registers it twice, and removeListener removes one
     * occurrence.
     */
    private final List listeners = new ArrayList();
    private final GitSettings settingsHolder;
    private final TextServices services;

    public TextComponentsHook(GitSettings settingsHolder, TextServices services, DependencyRegistry dependencyRegistry) {
        this.settingsHolder = settingsHolder;
        this.services = services;
        dependencyRegistry.register("settings.preferences.textcomponents", new TextComponentsSettingsListener(this));
    }

    @Override
    public GitSettings getSettings() {
        return this.settingsHolder;
    }

    /**
     * Styles and fonts are both served by the same text-settings object.
     */
    @Override
    public StyleSet getStyles() {
        return this.services.getTextSettings();
    }

    @Override
    public FontSet getFonts() {
        return this.services.getTextSettings();
    }

    @Override
    public TextColors getColors(Display display) {
        // Built anew on each call from the services' display and the caller's display.
        return TextColorFactory.create(this.services.getDisplay(), display);
    }

    @Override
    public void addListener(TextComponentListener listener) {
        // The listener is updated before it is stored, so a notification cannot reach it before it
        // has its first state.
        listener.update(this.services.getState());
        this.listeners.add(listener);
    }

    @Override
    public void removeListener(TextComponentListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public Theme getTheme() {
        return this.services.getTextSettings().getTheme();
    }

    @Override
    public int getFontSize() {
        return this.services.getTextSettings().getFontSize();
    }

    @NotNull
    @Override
    public TextDefaults getDefaults() {
        TextDefaults textDefaults = this.services.getDefaults();
        return textDefaults;
    }

    final void notifyListeners() {
        for (TextComponentListener textComponentListener : (List<TextComponentListener>)this.listeners) {
            // update precedes refresh, so each listener redraws with the state just pushed.
            textComponentListener.update(this.services.getState());
            textComponentListener.refresh();
        }
    }
}
