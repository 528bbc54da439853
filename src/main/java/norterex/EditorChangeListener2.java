/*
 * Forwards each editor change event to the owning server settings panel so that panel can update
 * its controls.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EditorChangeListener2 implements EditorListener {
    final ServerSettingsPanel owner;

    EditorChangeListener2(ServerSettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void editorChanged(@NotNull EditorEvent editor) {
        this.owner.updateControls();
    }
}
