/*
 * On every editor change in the startup dialog, sets the dialog's warning to a fixed
 * crash-footprint text for preview builds and to null otherwise.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class PreviewFootprintListener
implements EditorListener {
    final BuildInfo buildInfo;
    final StartupDialog dialog;

    PreviewFootprintListener(StartupDialog dialog, BuildInfo buildInfo) {
        this.dialog = dialog;
        this.buildInfo = buildInfo;
    }

    @Override
    public void editorChanged(@NotNull EditorEvent event) {
        // The result depends only on the build info, not on the event, so each change recomputes
        // the same value.
        this.dialog.setWarning(this.buildInfo.isPreview() ? "Sending 'crash footprints' is required for preview builds, because their main purposes is to get as much as possible bugs reported and fixed before release." : null);
    }
}
