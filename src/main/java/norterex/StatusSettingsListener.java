/*
 * Forwards a settings change to its StatusListLoader, which refills its view from the item buffer;
 * a null set throws, but its contents are otherwise ignored.
 */
package norterex;

import java.util.Set;

class StatusSettingsListener
    implements DependencyListener {

    final StatusListLoader owner;

    StatusSettingsListener(StatusListLoader aStatusListLoader) {
        this.owner = aStatusListLoader;
    }

    @Override
    public void changed(Set aset) {
        if (aset == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.owner.updateView();
            return;
        }
    }
}
