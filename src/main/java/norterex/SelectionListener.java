/*
 * Tracks the current repository node for the commit message controller, telling the message model
 * about each change and toggling the enabled state only when a node appears or disappears.
 */
package norterex;

class SelectionListener implements UpdateListener {
	final CurrentEntryProvider source;
	final CommitMessageController owner;

	SelectionListener(CommitMessageController owner, CurrentEntryProvider source) {
		this.owner = owner;
		this.source = source;
	}

	@Override
	public void updated() {
		RepoNode node = source.getCurrent();
		if (node == owner.panel)
			return;
		owner.messageModel.onEntryChanged(owner.panel, node);
		// For example, null to a node enables, a node to null disables, and one node to another
		// leaves the state alone.
		if ((owner.panel != null) != (node != null))
			owner.setEnabledState(node != null);
		owner.panel = node;
	}
}
