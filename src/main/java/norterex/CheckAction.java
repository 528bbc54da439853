package norterex;

import org.jetbrains.annotations.NotNull;

/** A checkable action in a window's context; radio ones form a group with exactly one checked. */
public abstract class CheckAction<T extends ActionContext> extends BaseAction<T> {
	private boolean radio;

	protected CheckAction(@NotNull T context) {
		super(context, context);
		if (context instanceof AbstractDiffPanel.Context) {
			((AbstractDiffPanel.Context) context).add(this);
		}
	}

	public void setRadio(boolean radio) {
		this.radio = radio;
	}
}
