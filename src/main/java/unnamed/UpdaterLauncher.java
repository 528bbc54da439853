/*
 * Adapts AbstractUpdater for NorteRex by having each overridden hook hand off to a static helper.
 * Install-dir lookup and setup both receive the same UpdateContext and go to UpdaterSupport, the
 * post-update step goes to UpdaterHooks, and the icon comes from DvcsImages.
 */
package unnamed;

import java.io.File;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

import norterex.UpdaterInfo;
import norterex.UpdaterSupport;
import norterex.UpdateContext;
import norterex.AbstractUpdater;
import norterex.UpdaterHooks;
import norterex.DvcsImages;

/**
 * Adapts AbstractUpdater for NorteRex by forwarding install-dir lookup, setup and post-update
 * steps to UpdaterSupport and UpdaterHooks.
 */
final class UpdaterLauncher extends AbstractUpdater {

    UpdaterLauncher(UpdaterInfo updaterInfo) {
        super(updaterInfo);
    }

    @Override
    protected File getInstallDir(UpdateContext dirs) {
        return UpdaterSupport.getInstallDir(dirs);
    }

    @Override
    protected void setup(UpdateContext dirs) {
        UpdaterSupport.setup(dirs);
    }

    @Override
    protected void afterUpdate() {
        UpdaterHooks.afterUpdate();
    }

    @NotNull
    @Override
    public Image getIcon() {
        return DvcsImages.getOutputSuccessImage();
    }
}
