/*
 * Builds a ProcessSession for a new output entry; OutputPane.createSession runs it through
 * Dispatch.evaluateSync.
 */
package norterex;

import java.util.List;
import java.util.Set;

class SessionFactory implements Evaluable {

	final Command command;
	final OutputPane owner;

	SessionFactory(OutputPane owner, Command command) {
		this.owner = owner;
		this.command = command;
	}

	public Session start() {
		owner.view.setExpanded(owner.model, true);
		// Entries outside the visible set read here are collapsed; visible ones keep their state.
		Set visible = SetUtils.copy(owner.view.getVisibleNodes());
		for (OutputEntry entry : owner.model.getEntries()) {
			OutputEntry oldEntry = entry;
			if (visible.contains(oldEntry)) {
				continue;
			}
			owner.view.setExpanded(oldEntry, false);
		}

		// The new entry is added, expanded, scrolled into view and bound to a new selection
		// handler, which finishWith later unbinds.
		OutputEntry newEntry = new OutputEntry(command, owner.view);
		owner.model.add(newEntry);
		owner.view.setExpanded(newEntry, true);
		owner.view.scrollTo(newEntry);

		OutputSelection handler = new OutputSelection(owner.view, false);
		handler.bind(newEntry);

		return new ProcessSession(newEntry, command, owner.view, handler, owner.pane, owner.options.isLogEnabled(), owner.options.isShowFilePrefix());
	}

	@Override
	public Object evaluate() {
		return start();
	}
}
