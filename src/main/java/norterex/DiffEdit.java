package norterex;

import org.eclipse.jgit.diff.Edit;

/** A changed block: lines [startA, endA) of side A replaced by [startB, endB) of side B. */
public final class DiffEdit {
	private final Edit edit;

	public DiffEdit(Edit edit) {
		this.edit = edit;
	}

	public int getStartA() {
		return edit.getBeginA();
	}

	public int getEndA() {
		return edit.getEndA();
	}

	public int getStartB() {
		return edit.getBeginB();
	}

	public int getEndB() {
		return edit.getEndB();
	}
}
