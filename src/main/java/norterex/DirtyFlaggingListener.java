/*
 * Decorates another editor listener: each non-null change sets the panel's amending flag to true
 * and is then forwarded to the delegate; a null event throws IllegalArgumentException before
 * either step.
 */
package norterex;

class DirtyFlaggingListener implements EditorListener {

    final EditorListener delegate;
    final CommitMessagePanel panel;

    DirtyFlaggingListener(CommitMessagePanel commitMessagePanel, EditorListener listener) {
        this.panel = commitMessagePanel;
        this.delegate = listener;
    }

    @Override
    public void editorChanged(final EditorEvent change) {
        if (change == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        } else {
            this.panel.amending = true;
            this.delegate.editorChanged(change);
        }
    }
}
