/*
 * Loads a named image through Images and offers it either as a GuiIcon or as a table cell renderer
 * that draws it at the cell's origin.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;

import com.miratra.common.gui.GuiIcon;
import com.miratra.q.gui.CellRenderer;

/** A file state icon, loaded by name from the images. */
public final class IconKey implements IconDescriptor {
	private final String name;

	IconKey(String name) {
		this.name = name;
	}

	public GuiIcon getIcon() {
		return new GuiIcon(Images.get(name));
	}

	@Override
	public CellRenderer toRenderer() {
		// The image is looked up once, when the renderer is made; width and height come from its
		// bounds, and paint ignores the width it is given.
		final Image image = Images.get(name);
		return new CellRenderer() {
			public void paint(int x, int y, int width, Event event) {
				event.gc.drawImage(image, x, y);
			}

			public int getWidth() {
				return image.getBounds().width;
			}

			public int getHeight() {
				return image.getBounds().height;
			}
		};
	}
}
