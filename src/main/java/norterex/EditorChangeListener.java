/*
 * Keeps the commit message model in step with the editor by copying the whole field text into it
 * on every change event.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EditorChangeListener implements EditorListener {
	final CommitMessageRow owner;

	EditorChangeListener(CommitMessageRow owner) {
		this.owner = owner;
	}

	@Override
	public void editorChanged(@NotNull EditorEvent changeEvent) {
		owner.owner.messageModel.setCurrentMessage(owner.owner.messageField.getText());
	}
}
