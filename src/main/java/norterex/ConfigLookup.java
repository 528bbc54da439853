/*
 * Finds config nodes by name by delegating to the held ConfigModel's lookup.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ConfigLookup implements NodeLookup {
  final ConfigModel model;

  ConfigLookup(ConfigModel model) {
    this.model = model;
  }

  @Override
  @NotNull
  public ConfigNode findNode(@NotNull String name) {
    ConfigNode configNode = model.lookup(name);
    return configNode;
  }
}
