package norterex;

public class FileRef {
}
