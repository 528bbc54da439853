package unnamed;

import java.io.IOException;

import norterex.AppInfo;
import norterex.Config2;
import norterex.AppInfo2;

public class NorteRexUpdater {
    public static void main(String[] args) throws IOException {
        Config2.init("norterex");

        AppInfo.init(
            "NorteRex",
            "NorteRex",
            "support@vendor.example",
            "sales@vendor.example",
            "ExampleVendor",
            "ExampleVendor"
        );

        // Config2 and AppInfo are initialized above before the updater info is read here.
        UpdaterLauncher launcher = new UpdaterLauncher(AppInfo2.getUpdaterInfo());
        launcher.run(args);
    }
}
