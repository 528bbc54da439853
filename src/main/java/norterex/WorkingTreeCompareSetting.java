package norterex;

/** Whether a comparison includes the working tree. */
public interface WorkingTreeCompareSetting {
	boolean isCompareWithWorkingTree();
}
