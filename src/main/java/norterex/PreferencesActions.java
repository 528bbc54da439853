package norterex;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Edit > Preferences and the spell checking of the Tools menu for the main window. */
public final class PreferencesActions {
	private PreferencesActions() {
	}

	public static <H extends RepositoryWindowActions.Host & WindowSelection> void register(@NotNull ActionRegistry actions, @NotNull H host, @NotNull MenuFactory menuFactory, @NotNull SettingsContext settingsContext, @NotNull AppLocations locations) {
		final PreferencesContext context = new PreferencesContext(settingsContext, locations, host);
		final PreferencesAction preferences = new PreferencesAction(context);
		actions.register(new ActionBase(PreferencesText.getLabel()) {
			@Override
			protected void perform() {
				preferences.openPreferences(null, ProgressMonitor.of(host));
			}
		}, ActionIds.PREFERENCES);

		final SpellSupport spell = new SpellSupport(menuFactory, settingsContext.getSettings(), new File(locations.getSettingsRoot(), "dictionaries"), host.getShell().getDisplay(), context.getListeners(),
				edtContext -> preferences.openPreferences(PageType.SPELL_CHECK, ProgressMonitor.of(edtContext)));
		final ToolsMenuContributor tools = new ToolsMenuContributor(spell, new ActionsProvider() {
			@Override
			public @Nullable ActionBase get(@NotNull ActionId id) {
				return actions.get(id);
			}

			@Override
			public @Nullable Object getKey(@NotNull ActionId id) {
				return actions.getKey(id);
			}
		}, actions);
		// Building the section registers the spell actions with the window's actions; the menu bar
		// shows them in its Tools menu.
		final Menu section = new Menu(host.getShell(), SWT.POP_UP);
		tools.buildMenu(section, ArrayList::new);
		section.dispose();
	}
}
