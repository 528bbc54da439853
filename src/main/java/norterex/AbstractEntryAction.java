package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * An action on the current entry whose label, description and image follow the entry: each
 * update asks updatePresentation first. A null label hides the action's text.
 */
public abstract class AbstractEntryAction extends BaseAction<Object> {
	protected AbstractEntryAction(@NotNull Object source, @NotNull ActionContext context) {
		super(source, context);
	}

	public @NotNull Object getSource() {
		return getContext();
	}

	protected abstract void updatePresentation();

	@Override
	public void updateEnabled() {
		updatePresentation();
		super.updateEnabled();
	}

	protected void setPresentation(String text, String description, Image image) {
		setText(text != null ? text : "");
		setDescription(description);
		setImage(image);
	}
}
