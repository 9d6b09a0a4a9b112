import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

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
		assertEquals("Terms, ID, " + collection.terms.getHeader(), lines.get(0));
		assertTrue(lines.get(1).startsWith("GOAL, 1, "));
	}
}
