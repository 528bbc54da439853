package norterex;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Hands out the images by name (from /images/name.png on the classpath; a missing icon becomes a
 * blank placeholder) and prepares the texts shown beside them.
 */
public final class Images {
	public static final String ELLIPSIS = "\u2026";

	private static final int SIZE = 16;
	private static final Map<String, Image> cache = new HashMap<>();

	private Images() {
	}

	/** The image of the given name, e.g. "branch" or "Push to Gerrit"; must run on the display thread. */
	public static synchronized @NotNull Image get(@NotNull String name) {
		String key = name.trim().toLowerCase().replace(' ', '-');
		return cache.computeIfAbsent(key, Images::load);
	}

	private static Image load(String key) {
		Display display = Display.getDefault();
		try (InputStream in = Images.class.getResourceAsStream("/images/" + key + ".png")) {
			if (in != null) {
				return new Image(display, new ImageData(in));
			}
		}
		catch (Exception e) {
			// unreadable icon: use the placeholder
		}
		ImageData blank = new ImageData(SIZE, SIZE, 1, new PaletteData(new RGB(255, 255, 255), new RGB(0, 0, 0)));
		blank.transparentPixel = 0;
		return new Image(display, blank);
	}

	public static @NotNull Image getBranchIcon() {
		return get("branch");
	}

	public static @NotNull Image getIcon() {
		return get("app-icon");
	}

	public static @NotNull String getOkImage() {
		return "OK";
	}

	public static @NotNull String getCancelLabel() {
		return "Cancel";
	}

	public static @NotNull String withEllipsis(@NotNull String label) {
		return label + ELLIPSIS;
	}

	/** A label for a button or menu item: '&' is shown as such, not as a mnemonic. */
	public static @NotNull String label(@NotNull String text) {
		return text.replace("&", "&&");
	}

	/** Texts shown as they are: titles, progress messages, status lines. */
	public static @NotNull String text(@NotNull String text) {
		return text.trim();
	}

	public static @NotNull String title(@NotNull String text) {
		return text(text);
	}

	public static @NotNull String message(@NotNull String text) {
		return text(text);
	}

	public static @NotNull String getLabel(@NotNull String text) {
		return text(text);
	}

	public static @NotNull String toMessage(@NotNull String text) {
		return text(text);
	}
}
