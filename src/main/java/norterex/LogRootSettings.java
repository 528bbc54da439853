/*
 * Stores the base and extended root texts, registered under the name "LogRootSettings" with a
 * factory that makes empty instances. The base text falls back to the text of an empty RootSet
 * when first read, while the extended text may stay null.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

public final class LogRootSettings implements Settings
{
  public static void register(SettingsRegistry registry)
  {
    registry.register("LogRootSettings", LogRootSettings.class, new LogRootSettingsFactory());
  }

  private String baseRoots;
  private String extendedRoots;

  public String getBaseRoots()
  {
    if (baseRoots == null)
    {
      // Filled once and stored, so later reads return the same string.
      baseRoots = RootSet.toText(RootSet.EMPTY);
    }
    String result = baseRoots;
    if (result == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  public String getExtendedRoots()
  {
    return extendedRoots;
  }

  public void setRoots(String baseRoots, String extendedRoots)
  {
    if (baseRoots == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    this.baseRoots = baseRoots;
    this.extendedRoots = extendedRoots;
  }

  @Override
  public void writeTo(SettingsWriter writer)
  {
    if (writer == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    writer.writeString("baseRoots", baseRoots);
    writer.writeString("extendedRoots", extendedRoots);
  }


  @Override
  public void readFrom(SettingsReader reader)
    throws SettingsException
  {
    if (reader == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    List previousRoots = new ArrayList();
    reader.readList("previousRoots", previousRoots);
    // An older "previousRoots" list seeds baseRoots from its first entry; an empty list leaves it
    // null, which getBaseRoots replaces on the next read.
    if (previousRoots.size() > 0)
    {
      baseRoots = (String)previousRoots.get(0);
    }
    else
    {
      baseRoots = null;
    }
    // The seeded value is passed into readString, so it can only take effect through that call.
    baseRoots = reader.readString("baseRoots", baseRoots);
    extendedRoots = reader.readString("extendedRoots", extendedRoots);
  }
}
