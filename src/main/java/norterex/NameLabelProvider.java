/*
 * A list editor panel that shows each entry by its remote URL: the display text is found by
 * casting the item to RemoteInfo and taking its URL, so any other item type fails the cast.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class NameLabelProvider extends ListEditorPanel {
    final ServerSettingsPanel owner;

    NameLabelProvider(ServerSettingsPanel owner, String label, Composite parent) {
        super(label, parent);
        this.owner = owner;
    }

    @NotNull
    protected String getLabel(@NotNull RemoteInfo w) {
        String url = w.getUrl();
        return url;
    }

    @Override
    @NotNull
    protected String getDisplayText(@NotNull Object t) {
        String label = getLabel((RemoteInfo) t);
        return label;
    }
}
