package norterex;

public interface CommitVisitor {
}
