package norterex;

public class DirectoryNode {
}
