package norterex;

/** The initial options a branch panel's model is created with. */
public interface BranchOptions {
}
