package norterex;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * Hands out the SWT menu that items are added to.
 */
public interface MenuProvider {
    @NotNull
    Menu get();
}
