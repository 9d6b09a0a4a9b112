/*
 * Builds term statistics for category column 0 of six one-line documents labelled 1,1,1,-1,-1,-1,
 * then checks norms, information gain and term reduction. termNorm takes term ids from 1, while
 * getTermStat is indexed from 0, so getTermStat(0) is GOAL.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Six documents, the first three in class. GOAL (id 1) is in exactly the in-class ones, TEAM (2)
 * in two in-class and one out, THE (3) in all, SUGAR (4) in one out-of-class document.
 */
public class TermStatsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private TermStats terms;

	@Before
	public void count() throws Exception {
		File text = dir.newFile(), cats = dir.newFile();
		Files.writeString(text.toPath(), "goal team the goal\ngoal team the\ngoal the\nsugar team the\nthe\nthe\n");
		Files.writeString(cats.toPath(), "1\n1\n1\n-1\n-1\n-1\n");
		terms = new TermStats(new BagOfWords(text.getPath()), new CategoryMatrix(cats.getPath()), 0);
	}

	@Test
	public void normIsLargestCountInOneDocument() {
		// GOAL occurs twice in document 1, so its norm is 2; TEAM never occurs more than once in a
		// document.
		assertEquals(2.0, terms.termNorm(1), 0);
		assertEquals(1.0, terms.termNorm(2), 0);
	}

	@Test
	public void informationGainInBits() {
		double h23 = -(2 / 3.0) * log2(2 / 3.0) - (1 / 3.0) * log2(1 / 3.0);
		double h35 = -(3 / 5.0) * log2(3 / 5.0) - (2 / 5.0) * log2(2 / 5.0);
		// Entry 10 holds the gain. GOAL splits the classes exactly, giving 1 bit. TEAM is present
		// 2 in/1 out and absent 1 in/2 out, so both halves have entropy h23. SUGAR leaves 3 in/2
		// out in the five documents without it, weighted 5/6.
		assertEquals(1.0, terms.getTermStat(0)[10], 1e-9);
		assertEquals(1 - h23, terms.getTermStat(1)[10], 1e-9);
		assertEquals(0.0, terms.getTermStat(2)[10], 1e-9);
		assertEquals(1 - 5 / 6.0 * h35, terms.getTermStat(3)[10], 1e-9);
	}

	@Test
	public void reduceTermsKeepsBestInIdOrder() {
		// The gains are GOAL 1, SUGAR about 0.191, TEAM about 0.082 and THE 0. The best two come
		// back in id order, and asking for four still omits THE.
		assertArrayEquals(new int[] {1, 4}, terms.reduceTerms(2));
		assertArrayEquals(new int[] {1, 2, 4}, terms.reduceTerms(4));
	}

	private static double log2(double x) {
		return Math.log(x) / Math.log(2);
	}
}
