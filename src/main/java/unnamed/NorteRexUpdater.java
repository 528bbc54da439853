package unnamed;

import java.io.IOException;

import norterex.AppInfo;
import norterex.InstallConfig;
import norterex.AppInfo2;

public class NorteRexUpdater {
    public static void main(String[] args) throws IOException {
        InstallConfig.init("norterex");

        AppInfo.init(
            "NorteRex",
            "NorteRex",
            "support@vendor.example",
            "sales@vendor.example",
            "ExampleVendor",
            "ExampleVendor"
        );

        // InstallConfig and AppInfo are initialized above before the updater info is read here.
        UpdaterLauncher launcher = new UpdaterLauncher(AppInfo2.getUpdaterInfo());
        launcher.run(args);
    }
}
