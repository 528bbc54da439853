package norterex;

public class HistoryStore {
}
