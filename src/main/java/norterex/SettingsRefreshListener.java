/*
 * Relays a change of registered settings to its ItemListLoader, which lays out and redisplays its
 * items again; the changed set is only null-checked.
 */
package norterex;

import java.util.Set;

class SettingsRefreshListener
    implements DependencyListener {

    final ItemListLoader owner;

    SettingsRefreshListener(ItemListLoader loader) {
        owner = loader;
    }

    @Override
    public void changed(Set dependencies) {
        if (dependencies == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            owner.refreshView();
            return;
        }
    }
}
