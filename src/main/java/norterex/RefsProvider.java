/*
 * Lists the refs of a commit. DEFAULT is one shared RefsProviderImpl instance, created when the
 * interface is initialized.
 */
package norterex;

import java.util.List;

public interface RefsProvider extends BaseProvider {
	RefsProvider DEFAULT = new RefsProviderImpl();

	List listRefs(Commit commit);
}
