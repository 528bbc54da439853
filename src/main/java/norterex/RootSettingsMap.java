/*
 * Keeps one RootSettings per repository root and persists them as a roots list plus one entry per
 * root. All accessors and save and load synchronize on the instance.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class RootSettingsMap
    implements Settings
{

    public RootSettingsMap() {
    }

    public synchronized Set getRoots() {
        return Collections.unmodifiableSet(settingsByRoot.keySet());
    }

    /**
     * Empty settings are created and stored on first request, so the result is never null and
     * later calls return the same object.
     */
    public synchronized RootSettings getSettings(@NotNull File root) {
        RootSettings settings = (RootSettings) settingsByRoot.get(root);
        if (settings == null)
        {
            settings = new RootSettings();
            settingsByRoot.put(root, settings);
        }
        return settings;
    }

    public synchronized void putSettings(File root, RootSettings settings) {
        RootSettings settingsVal = (RootSettings) settingsByRoot.get(root);
        // Existing settings for a root are kept and the new object is ignored.
        if (settingsVal != null)
            return;
        settingsByRoot.put(root, settings);
    }

    @Override
    public synchronized void save(@NotNull SettingsWriter settingsWriter)
        throws SettingsException
    {
        // Roots are sorted so the written order is stable; each root's settings go under "root-"
        // plus its path.
        List roots = new ArrayList(settingsByRoot.keySet());
        Collections.sort(roots);
        SettingsUtil.writeList(settingsWriter, "roots", roots);
        File root;
        RootSettings settings;
        for (Iterator list = roots.iterator(); list.hasNext(); settingsWriter.write((new StringBuilder()).append("root-").append(root.getPath()).toString(), settings))
        {
            root = (File)list.next();
            settings = (RootSettings)settingsByRoot.get(root);
        }

    }

    @Override
    public synchronized void load(@NotNull SettingsReader settingsReader)
        throws SettingsException
    {
        List roots = SettingsUtil.readList(settingsReader, "roots");
        File root;
        // Each listed root is read with its current settings, possibly null, passed to the reader,
        // and the result replaces them; roots absent from the list stay as they are.
        for (Iterator list = roots.iterator(); list.hasNext(); settingsByRoot.put(root, settingsReader.read((new StringBuilder()).append("root-").append(root.getPath()).toString(), (Settings)settingsByRoot.get(root))))
            root = (File)list.next();

    }

    private final Map settingsByRoot = new HashMap();
}
