package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.miratra.common.gui.Action;
import com.miratra.q.gui.Accelerator;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A user action: id, label, description, image, accelerator, check state and enabled state.
 * Menu and tool items show these and call perform when chosen; property changes reach the
 * ActionPropertyListeners so the items follow them. Subclasses override the one hook they need:
 * perform passes down perform, run, execute, performAction, doAction, onAction, runAction until
 * it reaches the overridden one.
 */
public abstract class ActionBase implements Action {
	private final List<ActionPropertyListener> listeners = new CopyOnWriteArrayList<>();
	private ActionId actionId;
	private String text;
	private String description;
	private Image image;
	private Accelerator accelerator;
	private boolean checkable;
	private boolean checked;
	private boolean enabled = true;

	protected ActionBase() {
		this("");
	}

	protected ActionBase(@NotNull String text) {
		this.text = text;
	}

	/** An action with the text that runs the runnable. */
	public static @NotNull ActionBase of(@NotNull String text, @NotNull Runnable runnable) {
		return of(text, () -> true, runnable);
	}

	/** An action with the text that runs the runnable while applicable says so. */
	public static @NotNull ActionBase of(@NotNull String text, @NotNull java.util.function.BooleanSupplier applicable, @NotNull Runnable runnable) {
		return new ActionBase(text) {
			@Override
			protected boolean isApplicable() {
				return applicable.getAsBoolean();
			}

			@Override
			protected void perform() {
				runnable.run();
			}
		};
	}

	protected void perform() {
		run();
	}

	protected void run() {
		execute();
	}

	protected void execute() {
		performAction();
	}

	protected void performAction() {
		doAction();
	}

	protected void doAction() {
		onAction();
	}

	protected void onAction() {
		runAction();
	}

	/** The end of the chain: nothing more to do. */
	protected void runAction() {
	}

	@Override
	public boolean isActionEnabled() {
		return isEnabled();
	}

	@Override
	public void invoke() {
		perform();
	}

	/** Enabled unless switched off by setEnabled or computeEnabled says no. */
	protected boolean isEnabled() {
		return enabled && computeEnabled();
	}

	protected boolean computeEnabled() {
		return isApplicable();
	}

	/** Whether the action applies at all; subclasses narrow it. */
	protected boolean isApplicable() {
		return true;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		fire("Enabled");
	}

	/** Tells the items to read the enabled state again. */
	public void updateEnabled() {
		fire("Enabled");
	}

	public void update() {
		updateEnabled();
	}

	public void setActionId(@Nullable ActionId actionId) {
		this.actionId = actionId;
	}

	public @NotNull String getText() {
		return text;
	}

	public void setText(@NotNull String text) {
		this.text = text;
		fire("Text");
	}

	public @NotNull String getName() {
		return getText();
	}

	public void setName(@NotNull String name) {
		setText(name);
	}

	public void setTitle(@NotNull String title) {
		setText(title);
	}

	public void setLabel(@NotNull String label) {
		setText(label);
	}

	public @Nullable String getDescription() {
		return description;
	}

	public void setDescription(@Nullable String description) {
		this.description = description;
		fire("ToolTip");
	}

	/** The description, else the text. */
	public @NotNull String getToolTip() {
		return description != null ? description : text;
	}

	public @Nullable Image getImage() {
		return image;
	}

	public void setImage(@Nullable Image image) {
		this.image = image;
		fire("Image");
	}

	public @Nullable Accelerator getAccelerator() {
		return accelerator;
	}

	public void setAccelerator(@Nullable Accelerator accelerator) {
		this.accelerator = accelerator;
		fire("Keystroke");
	}

	public void setShortcut(@Nullable Accelerator accelerator) {
		setAccelerator(accelerator);
	}

	protected boolean isCheckable() {
		return checkable;
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	public void setToggle(boolean toggle) {
		setCheckable(toggle);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		fire("Checked");
	}

	public void setSelected(boolean selected) {
		setChecked(selected);
	}

	public void addPropertyListener(@NotNull ActionPropertyListener listener) {
		listeners.add(listener);
	}

	public void removePropertyListener(@NotNull ActionPropertyListener listener) {
		listeners.remove(listener);
	}

	protected final void fire(@NotNull String property) {
		for (ActionPropertyListener listener : listeners) {
			listener.onSettingChanged(property);
		}
	}
}
