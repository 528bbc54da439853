package norterex;

public interface HistoryIndex {
}
