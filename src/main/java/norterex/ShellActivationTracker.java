/*
 * Tracks the top-most ancestor of the newly activated shell and recomputes the activation state of
 * every undisposed window the owner tracks.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;

import com.miratra.common.gui.ShellActivationListener;

class ShellActivationTracker implements ShellActivationListener {
    private Shell activeShell;
    final ActivationOwner owner;

    ShellActivationTracker(ActivationOwner owner) {
        this.owner = owner;
    }

    @Override
    public void shellActivationChanged(Shell previousShell, Shell currentShell) {
        // Reset first so a null current shell leaves no active shell; each parent in the walk is
        // cast to Shell.
        this.activeShell = null;

        // walk up to the top-most parent of the newly active shell
        for (Shell shell = currentShell; shell != null; shell = (Shell) shell.getParent()) {
            this.activeShell = shell;
        }

        ActivationOwner.LOGGER.debug("top-most active shell: " + this.activeShell);
        // Iterates windowStates while holding the owner's monitor.
        synchronized (owner) {
            for (TrackedWindow window : owner.windowStates.keySet()) {
                if (!window.isDisposed()) {
                    this.owner.updateState(window, this.findActivationState(window));
                }
            }
        }
    }

    final ActivationState findActivationState(TrackedWindow window) {
        if (window.isMinimized()) {
            return ActivationState.minimized;
        } else {
            // Example: activating a dialog whose parent is window W's shell walks up to W's shell,
            // so W gets null rather than deactivated.
            return this.activeShell != window.getShell() ? ActivationState.deactivated : null;
        }
    }
}
