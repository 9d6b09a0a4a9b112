/*
 * Builds a Collection from a text file and a category CSV and checks what it writes. The
 * term-stats file has one header line followed by per-term rows. The zip entry for category 1 term
 * statistics matches the in-memory string even when the category header holds a non-ASCII
 * character. A missing text or category file raises IOException.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CollectionTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void printTermStatsWritesHeaderAlone() throws Exception {
		File text = dir.newFile(), cats = dir.newFile(), stats = dir.newFile();
		Files.writeString(text.toPath(), "goal match\nsugar flour\n");
		Files.writeString(cats.toPath(), "1,-1\n-1,1\n");
		Collection collection = new Collection(text.getPath(), cats.getPath(), "0");
		collection.printTermStats(stats.getPath(), "0");
		List<String> lines = Files.readAllLines(stats.toPath());
		// Only the first line is the header: "Terms, ID, " followed by the TermStats header. The
		// next line already starts with term GOAL and its id 1.
		assertEquals("Terms, ID, " + collection.terms.getHeader(), lines.get(0));
		assertTrue(lines.get(1).startsWith("GOAL, 1, "));
	}

	@Test
	public void savedEntryKeepsAllBytesOfNonAsciiText() throws Exception {
		File text = dir.newFile(), cats = dir.newFile(), zip = new File(dir.getRoot(), "coll.zip");
		Files.writeString(text.toPath(), "goal match\nsugar flour\n");
		// The leading # row names the categories, and the ö in the first name takes more than one
		// byte in UTF-8, which Files.writeString uses.
		Files.writeString(cats.toPath(), "#spört,#cooking\n1,-1\n-1,1\n");
		Collection collection = new Collection(text.getPath(), cats.getPath(), "0");
		collection.saveCollection(zip.getPath(), "0");
		try (ZipFile zipFile = new ZipFile(zip)) {
			// All bytes of the entry are decoded and compared to the whole term-stats string, so
			// the entry must hold exactly that text, with nothing added or cut off.
			assertEquals(collection.terms.getTermStatsString(),
					new String(zipFile.getInputStream(zipFile.getEntry("cat_1_termStats.csv")).readAllBytes()));
		}
	}

	@Test
	public void missingTextOrCategoryFileThrows() throws Exception {
		File text = dir.newFile(), cats = dir.newFile(), missing = new File(dir.getRoot(), "missing");
		Files.writeString(text.toPath(), "goal\n");
		Files.writeString(cats.toPath(), "1\n");
		// Each call has one missing path and one valid path, so either input file missing on its
		// own must throw.
		assertThrows(IOException.class, () -> new Collection(missing.getPath(), cats.getPath(), "0"));
		assertThrows(IOException.class, () -> new Collection(text.getPath(), missing.getPath(), "0"));
	}
}
