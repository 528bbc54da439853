/*
 * Supplies the set of already stored configurations, used for name and duplicate-account checks.
 */
package norterex;

import java.util.Set;

public interface ExistingConfigsSource {

	Set getExistingConfigurations();
}
