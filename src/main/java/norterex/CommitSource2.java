package norterex;

public interface CommitSource2 {
}
