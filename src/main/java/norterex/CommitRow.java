package norterex;

public interface CommitRow {
}
