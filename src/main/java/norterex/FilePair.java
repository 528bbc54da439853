/*
 * Holds a fixed pair of source and target files.
 */
package norterex;

import java.io.File;

class FilePair {
    final File source;
    final File target;

    public FilePair(File source, File target) {
        this.source = source;
        this.target = target;
    }
}
