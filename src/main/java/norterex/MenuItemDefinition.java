package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.common.gui.ActionItem;
import com.miratra.q.gui.Accelerator;

/**
 * The menu item of an ActionId: label, accelerator (one for macOS and one for the other platforms)
 * and what its tool item shows. Setters return the item so calls can be chained.
 */
public final class MenuItemDefinition implements ActionItem {
	private static final boolean MAC = "cocoa".equals(SWT.getPlatform());

	private final ActionId id;
	private final String label;
	private int accelerator;
	private Image image;
	private String toolbarLabel;
	private String description;

	public MenuItemDefinition(@NotNull ActionId id, @NotNull String label) {
		this.id = id;
		this.label = label;
	}

	public @NotNull ActionId getId() {
		return id;
	}

	public @NotNull String getLabel() {
		return label;
	}

	/** The SWT accelerator (modifiers | key code), 0 for none. */
	public int getAcceleratorValue() {
		return accelerator;
	}

	public @Nullable Accelerator getAccelerator() {
		return accelerator == 0 ? null : Accelerator.create(accelerator & SWT.MODIFIER_MASK, accelerator & SWT.KEY_MASK);
	}

	public @Nullable Image getImage() {
		return image;
	}

	public @Nullable String getDescription() {
		return description;
	}

	@Override
	public @NotNull MenuItemDefinition setAccelerator(int keyCode, int modifiers) {
		return setShortcut(keyCode == 0 ? 0 : keyCode | modifiers);
	}

	public @NotNull MenuItemDefinition setShortcut(int accelerator) {
		this.accelerator = accelerator;
		return this;
	}

	/** The first key is the one on macOS, the second the one elsewhere; key code 0 means none. */
	public @NotNull MenuItemDefinition setAccelerators(int macKeyCode, int macModifiers, int keyCode, int modifiers) {
		return MAC ? setAccelerator(macKeyCode, macModifiers) : setAccelerator(keyCode, modifiers);
	}

	public @NotNull MenuItemDefinition withAccelerator(int keyCode, int modifiers) {
		return setAccelerator(keyCode, modifiers);
	}

	public @NotNull MenuItemDefinition setToolbarInfo(@Nullable Image image, @NotNull String toolbarLabel, @NotNull String description) {
		this.toolbarLabel = toolbarLabel;
		return withImage(image, description);
	}

	public @NotNull MenuItemDefinition setToolbarIcon(@Nullable Image image, @NotNull String description) {
		return withImage(image, description);
	}

	public @NotNull MenuItemDefinition setToolTip(@Nullable Image image, @NotNull String description) {
		return withImage(image, description);
	}

	public @NotNull MenuItemDefinition withImage(@Nullable Image image, @NotNull String description) {
		this.image = image;
		this.description = description;
		return this;
	}
}
