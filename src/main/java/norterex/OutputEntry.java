package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * One command's block in the output view: its command line, output lines and how it ended.
 */
final class OutputEntry implements OutputNode {
	/** One line below an entry; errors are shown in red. */
	static final class Line implements OutputNode {
		final String text;
		final boolean error;

		Line(String text, boolean error) {
			this.text = text;
			this.error = error;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	private final Command command;
	private final OutputView view;
	private final List<Line> lines = new ArrayList<>();
	private String message;
	private boolean finished;
	private boolean failed;
	private boolean closed;

	OutputEntry(Command command, OutputView view) {
		this.command = command;
		this.view = view;
	}

	synchronized void appendOutput(String line, boolean error) {
		lines.add(new Line(line, error));
	}

	synchronized void appendLine(String line) {
		lines.add(new Line(line, false));
	}

	synchronized void fail(String message) {
		this.message = message;
		failed = true;
	}

	synchronized void close(boolean done) {
		closed = true;
		finished = done && !failed;
	}

	synchronized void complete(String message, boolean success) {
		if (message != null) {
			this.message = message;
		}
		closed = true;
		finished = success;
		failed |= !success;
	}

	Command getProcess() {
		return command;
	}

	synchronized boolean isFinished() {
		return finished;
	}

	synchronized boolean isFailed() {
		return failed;
	}

	synchronized boolean isClosed() {
		return closed;
	}

	synchronized List<Line> getLines() {
		return new ArrayList<>(lines);
	}

	Object getKey() {
		return this;
	}

	/** Opens the entry when it is chosen in the view. */
	void activate() {
		view.setExpanded(this, true);
	}

	@Override
	public synchronized String toString() {
		String title = command.getId();
		return message == null ? title : title + " - " + message;
	}
}
