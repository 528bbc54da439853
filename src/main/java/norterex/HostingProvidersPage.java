/*
 * A setup page that lets the user add hosting-provider accounts through an accounts panel, which
 * also offers an entry for configuring none. The panel reads existing configurations and the
 * default provider from hostInfo and runs long work through the task runner. It hands each new
 * configuration to a consumer that stores it and updates the controller only after validation
 * against the existing ones.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class HostingProvidersPage extends HostingPage {

    public HostingProvidersPage(@NotNull final HostInfo hostInfo, @NotNull final ActionController controller, 
                                @NotNull final TaskRunner taskRunner, @NotNull final GitSettings gitSettings, @NotNull final EdtContext edtCtx) {
        super("Hosting Providers", controller);

        accountsPanel = new HostingProviderPanel(true, "<Don't configure a hosting provider now>", new ExistingConfigsSource() {
            @Override
            public Set getExistingConfigurations() {
                return hostInfo.getConfigurations();
            }
        }, hostInfo.getDefaultProvider(), new ProgressRunner() {
            @Override
            public void runWithProgress(String text1, String text2, ProgressHandle progressHandle) {
                taskRunner.runWithProgress(text1, text2, progressHandle);
            }
        }, new ConfigurationConsumer() {
            @Override
            public void accept(RemoteConfig remoteConfig, HostingProvider provider) {
                boolean isValid = HostingProviderPanel.isValid(hostInfo.getConfigurations(), provider, remoteConfig, edtCtx);
                // An invalid configuration is dropped without touching hostInfo or the controller.
                if (!isValid) {
                    return;
                } else {
                    hostInfo.add(remoteConfig);
                    controller.update();
                    return;
                }
            }
        }, gitSettings, edtCtx);
    }

    @Override
    public String getDescription() {
        return "If you are using a hosting provider, you can provide account details here to simplify working with your hosted projects.";
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite parent) {
        UiTransaction t = UiTransaction.begin();
        Control control = accountsPanel.buildUi(t, parent);
        t.commit();
        return control;
    }

    @Override
    protected void verify(@NotNull Runnable next) {
        // The next step runs only when save returns false; a true result keeps the wizard on this
        // page.
        if (accountsPanel.save())
            return;

        next.run();
    }

    private final HostingProviderPanel accountsPanel;

}
