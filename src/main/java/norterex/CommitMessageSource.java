package norterex;

import java.util.List;

/** The status entries that the commit message field may refer to. */
public interface CommitMessageSource {
	List<DetailedItemInfo> getItems();
}
