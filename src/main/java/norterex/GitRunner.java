/*
 * Runs a git subcommand in a directory with caller streams, session options and a cancel check,
 * returning its exit code; GitExecutor implements it.
 */
package norterex;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public interface GitRunner {

    String getRawVersion();

    int execute(String command, File wd, OutputStream stdout, OutputStream stderr,
            InputStream stdin, boolean shared, String sessionToken, CancelCheck ec, ErrorListener logFormat,
                String... args) throws OperationException;

}
