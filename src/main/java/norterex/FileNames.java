package norterex;

public class FileNames {
}
