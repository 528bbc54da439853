/*
 * A license-type install page that puts an extra dialog in front of the base confirm and warn
 * steps when the running build reports itself outdated. Otherwise both steps go straight to the
 * base implementation. Each dialog offers a download of the current version through the
 * application's download address.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

final class OutdatedGitPage extends InstallPage {

    public OutdatedGitPage(@NotNull String name, @NotNull AppLocations appLocation, @NotNull Context context, int settingManager, @NotNull LicenseTexts error, @NotNull EdtContext git, File appInfo2, @NotNull InstallOptions context2) {
        super("License Type", name, context, appLocation, git, settingManager, error, appInfo2, context2);
    }

    @Override
    protected void confirmOutdated() {
        if (AppInfo2.getInstance().isOutdated(false)) {
            // Choosing Continue Anyway runs the base confirmation from the callback, so the base
            // step happens only after the user agrees.
            MessageDialog messageDialog = MessageDialog.confirmEvaluation(getName(), "Are you sure to evaluate this outdated " + AppInfo.getName() + " version?", "This version of " + AppInfo.getName() + " is outdated. Please consider to use the most recent version from [http://www.vendor.example www.vendor.example].", "Download New Version", AppInfo2.getInstance().getDownloadUrl(), false, ((Context) getContext()).getShell());
            messageDialog.setActions(new ConfirmAction(), new CancelAction());
            messageDialog.setConfirmText("Continue Anyway");
            messageDialog.setImage(Images.getIcon());
            messageDialog.setCallback(new AbstractCallback() {

                @Override
                protected void onConfirm() {
                    OutdatedGitPage.super.confirmOutdated();
                }
            });
        } else {
            super.confirmOutdated();
        }
    }

    @Override
    protected void warnOutdated() {
        if (AppInfo2.getInstance().isOutdated(false)) {
            // For an outdated build the base warnOutdated is not called here; the response is left
            // to the callback set on the dialog.
            MessageDialog messageDialog = MessageDialog.warnInstall(getName(), "Please install the most recent version of " + AppInfo.getName() + ".", "This version of " + AppInfo.getName() + " is outdated. Please get the most recent version from [http://www.vendor.example www.vendor.example].", "Download New Version", AppInfo2.getInstance().getDownloadUrl(), false, ((Context) getContext()).getShell());
            messageDialog.setActions(new ConfirmAction(), new CancelAction());
            messageDialog.setCallback(NoOpAction.DUMMY);
        }
        else {
            super.warnOutdated();
        }
    }
}
