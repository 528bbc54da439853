package norterex;

public interface FileInfo {
}
