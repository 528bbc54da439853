/*
 * Dependency listener registered by TextComponentsHook; any change, whatever the set contains,
 * makes the hook notify all its listeners.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class TextComponentsSettingsListener
implements DependencyListener {
    final TextComponentsHook hook;

    TextComponentsSettingsListener(TextComponentsHook hook) {
        this.hook = hook;
    }

    @Override
    public void changed(@NotNull Set set) {
        this.hook.notifyListeners();
    }
}
