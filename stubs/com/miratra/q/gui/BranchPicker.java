// Stands in for the maker's com.miratra.q.gui library: supplies the branch names a combo field offers.
package com.miratra.q.gui;

import java.util.List;

public interface BranchPicker {
	List<String> getBranchNames();
}
