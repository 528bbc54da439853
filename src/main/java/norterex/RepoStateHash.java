/*
 * Fingerprints a Git directory by digesting each listed file's absolute path and modification
 * time, in list order. A change in the listed files or their timestamps yields a different value,
 * except for FETCH_HEAD's timestamp. equals and hashCode compare the digest bytes.
 */
package norterex;

import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jgit.lib.Constants;

public class RepoStateHash {
    private final byte[] hash;

    public static RepoStateHash compute(JGitRepository repo) {
        File gitDir = repo.getGitDir();
        List list = FileList.listFiles(gitDir, true);
        File fetchHead = new File(gitDir, "FETCH_HEAD");
        MessageDigest digest = Constants.newMessageDigest();
        for (File file : (List<File>) list) {
            digest.update(file.getAbsolutePath().getBytes());
            // FETCH_HEAD contributes only its path, so rewriting it leaves the hash unchanged,
            // while its appearing or vanishing still changes it.
            if (!file.equals(fetchHead)) {
                digest.update(Constants.encodeASCII(file.lastModified()));
            }
        }
        return new RepoStateHash(digest.digest());
    }

    private RepoStateHash(byte[] hash) {
        this.hash = hash;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        return Arrays.equals(this.hash, ((RepoStateHash) o).hash);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.hash);
    }
}
