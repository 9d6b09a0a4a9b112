import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProblemTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * One in-class document against twelve out-of-class ones is below minPer, so a tenth of the
	 * rows are in class; GOAL (norm 2) and SUGAR are the two ranked terms.
	 */
	@Test
	public void trainingRowsKeepMinPerAndRankedTerms() throws Exception {
		File text = dir.newFile(), cats = dir.newFile();
		Files.writeString(text.toPath(), "goal team the goal\ngoal team the\ngoal the\nsugar team the\nthe\nthe\n");
		Files.writeString(cats.toPath(), "1\n1\n1\n-1\n-1\n-1\n");
		Problem prob = new Problem();
		prob.bow = new BagOfWords(text.getPath());
		prob.terms = new TermStats(prob.bow, new CategoryMatrix(cats.getPath()), 0);
		// Documents 4, 5 and 6 repeated four times make twelve out-of-class entries.
		prob.dInOut = new DocumentsInOut(new int[] {2}, new int[] {4, 5, 6, 4, 5, 6, 4, 5, 6, 4, 5, 6});
		prob.dInOut.fillVal(new ArrayList<Integer>(), new ArrayList<Integer>());
		prob.dInOut.fillTest(new ArrayList<Integer>(), new ArrayList<Integer>());
		// Ten rows and the two best terms.
		prob.buildProblem(10, 2);

		Field train = Problem.class.getDeclaredField("trainSVM");
		train.setAccessible(true);
		String[] rows = ((String) train.get(prob)).split("\n");
		assertEquals(10, rows.length);
		// Document 2 has GOAL once, and its norm is 2, so 1 over 2 gives 0.5.
		assertEquals("1 1:0.500000", rows[0]);
		for (int i = 1; i < rows.length; i++) {
			// Document 4 holds SUGAR, id 4, once. Documents 5 and 6 hold only THE, which is not
			// ranked, so their rows have a label alone.
			assertTrue(rows[i], rows[i].equals("-1 4:1.00000") || rows[i].equals("-1"));
		}
	}

	/** Three documents leave the test list of usage.csv empty. */
	@Test
	public void usageWithEmptyTestListLoads() throws Exception {
		Problem prob = new Problem();
		// Lines are the in-class, out-of-class and test lists in that order.
		prob.loadUsage("[1]\n[2, 3]\n[]\n");
		// test is private and read by reflection.
		Field test = Problem.class.getDeclaredField("test");
		test.setAccessible(true);
		assertEquals(0, ((int[]) test.get(prob)).length);
	}
}
