/*
 * Checks the path helpers: RepoPath parsing, navigation, ancestry and relativize, PathFilter
 * matching, FileList's relative paths and PATH prepending, and the order in which AttributesFile
 * applies its lines.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PathsTest {

	@Test
	void repoPathNormalizesAndNavigates() {
		// Backslashes count as separators, and doubled, leading and trailing separators drop out.
		RepoPath path = RepoPath.of("\\src//main/Foo.java/");
		assertEquals("src/main/Foo.java", path.getPath());
		// A path with no segments is the shared ROOT instance.
		assertSame(RepoPath.ROOT, RepoPath.of("//"));
		assertEquals("Foo.java", path.getName());
		assertArrayEquals(new String[] {"src", "main", "Foo.java"}, path.getSegments());
		assertEquals(RepoPath.of("src/main"), path.getParent());
		assertEquals(RepoPath.ROOT, RepoPath.of("src").getParent());
		assertNull(RepoPath.ROOT.getParent());
		assertEquals(RepoPath.of("a/b"), RepoPath.child(RepoPath.ROOT, "a/b"));
		assertEquals(path, RepoPath.join(RepoPath.of("src"), RepoPath.of("main/Foo.java")));
		// Segments that are exactly . or .. are refused; dots inside a name are fine.
		assertFalse(RepoPath.isValid("a/../b"));
		assertFalse(RepoPath.isValid("./a"));
		assertTrue(RepoPath.isValid("a/.b/c.."));
	}

	@Test
	void ancestryAndRelativizeRespectSegmentBoundaries() {
		RepoPath src = RepoPath.of("src");
		assertTrue(src.isAncestorOf(RepoPath.of("src/a")));
		assertTrue(src.isAncestorOf(src));
		assertTrue(RepoPath.ROOT.isAncestorOf(src));
		// Ancestry compares whole segments, so src is not a prefix of src2.
		assertFalse(src.isAncestorOf(RepoPath.of("src2/a")));
		assertEquals(RepoPath.of("a/b"), RepoPath.of("src/a/b").relativize(src));
		assertEquals(RepoPath.ROOT, src.relativize(src));
		// relativize returns null when the argument is not an ancestor.
		assertNull(RepoPath.of("src2/a").relativize(src));

		PathFilter filter = new PathFilter(List.of(RepoPath.of("lib"), RepoPath.of("doc/x.txt")));
		// With true, entries also match paths below them; with false, only the exact path matches.
		// The one-argument form matches the file entry.
		assertTrue(filter.matches(RepoPath.of("lib/a/b"), true));
		assertFalse(filter.matches(RepoPath.of("lib/a/b"), false));
		assertTrue(filter.matches(RepoPath.of("doc/x.txt")));
		assertFalse(filter.matches(RepoPath.of("libx"), true));
		assertTrue(PathFilter.ALL.matches(RepoPath.of("any/where"), true));
	}

	@Test
	void fileListPathHelpers() {
		File base = new File("/work/repo");
		assertEquals("src/a.txt", FileList.relativize(base, new File("/work/repo/./src/a.txt")));
		// A file outside the base gets a path that starts with ../.
		assertEquals("../other", FileList.relativize(base, new File("/work/other")));
		assertEquals("", FileList.relativize(base, base));

		// An existing Path key keeps its spelling, with the new directory put first using the
		// platform's separator. With no such key, PATH is created.
		EnvEntry entry = FileList.prependPath("/opt/git/bin", Map.of("Path", "/usr/bin"));
		assertEquals("Path=/opt/git/bin" + File.pathSeparator + "/usr/bin", entry.getKey() + "=" + entry.getValue());
		entry = FileList.prependPath("/opt/git/bin", Map.of());
		assertEquals("PATH=/opt/git/bin", entry.getKey() + "=" + entry.getValue());
	}

	@Test
	void laterAttributeLinesComeFirstAndVisitorCanStop() throws Exception {
		AttributesFile file = new AttributesFile();
		file.parse(new BufferedReader(new StringReader("*.txt text eol=crlf\n*.bin -text\ndoc/*.txt eol=lf\n")));
		List<String> seen = new ArrayList<>();
		assertTrue(file.apply("doc/a.txt", false, a -> seen.add(a.getKey() + "=" + a.getValue())));
		// Lines are visited last to first: doc/a.txt gets eol=lf from the third line, then text
		// and eol=crlf from the first. -text yields text=false.
		assertEquals(List.of("eol=lf", "text=true", "eol=crlf"), seen);
		seen.clear();
		assertTrue(file.apply("x.bin", false, a -> seen.add(a.getKey() + "=" + a.getValue())));
		assertEquals(List.of("text=false"), seen);
		// A visitor returning false stops the walk, and apply returns false.
		assertFalse(file.apply("doc/a.txt", false, a -> false));
	}
}
