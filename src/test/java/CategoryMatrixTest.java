/*
 * Writes a CSV of +1/-1 labels, one row per document and one column per category, and loads it as
 * a CategoryMatrix. It checks that getDocList pairs each document with its label from the category
 * vector. It also checks that the random usage split can put the last document alone in the test
 * list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CategoryMatrixTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Odd documents in the first category, even ones in the second. */
	private CategoryMatrix matrix(int docs) throws Exception {
		StringBuilder csv = new StringBuilder();
		for (int i = 0; i < docs; i++) {
			// The loop index starts at 0 while document numbers start at 1, so an even i writes an
			// odd-numbered document.
			csv.append(i % 2 == 0 ? "1,-1\n" : "-1,1\n");
		}
		File file = dir.newFile();
		Files.writeString(file.toPath(), csv);
		return new CategoryMatrix(file.getPath());
	}

	@Test
	public void docListLabelsMatchCatVector() throws Exception {
		CategoryMatrix cats = matrix(80);
		cats.setUsage();
		int[] catVec = cats.getCatVector(0);
		int[][] docList = cats.getDocList(0, 20, 0.3);
		assertEquals(20, docList.length);
		for (int[] doc : docList) {
			// docList holds document numbers from 1 while catVec is indexed from 0, hence doc[0] -
			// 1.
			assertEquals(catVec[doc[0] - 1], doc[1]);
		}
	}

	@Test
	public void setUsageCanPutLastDocumentInTest() throws Exception {
		CategoryMatrix cats = matrix(4);
		boolean lastInTest = false;
		// setUsage splits at random, so the test retries up to 300 times and passes once any run
		// makes the third usage line exactly "[4]".
		for (int run = 0; run < 300 && !lastInTest; run++) {
			cats.setUsage();
			lastInTest = cats.getDocUsage().split("\n")[2].equals("[4]");
		}
		assertTrue(lastInTest);
	}
}
