package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Shared fonts, colors and images that live as long as the display.
 */
public final class DisplayResources {
	private static final List<Resource> resources = new ArrayList<>();

	private DisplayResources() {
	}

	public static synchronized void register( @NotNull Resource resource ) {
		resources.add( resource );
	}

	/** Disposes the registered resources when the display is disposed. */
	public static void dispose( @NotNull Display display ) {
		display.disposeExec( () -> {
			synchronized( DisplayResources.class ) {
				for( Resource resource : resources ) {
					resource.dispose();
				}
				resources.clear();
			}
		} );
	}
}
