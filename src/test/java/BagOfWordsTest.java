/*
 * Builds a bag of words from a temporary text file in which each line is one document, then checks
 * the result. Terms come back upper-cased, with ids from 1 in order of first appearance. Each
 * document vector is a list of {term id, count} pairs sorted by id. The saved bow string and term
 * list rebuild an equal object.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BagOfWordsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private BagOfWords bow;

	@Before
	public void build() throws Exception {
		File text = dir.newFile();
		Files.writeString(text.toPath(), "match goal match team\nsugar goal team goal\n");
		bow = new BagOfWords(text.getPath());
	}

	@Test
	public void termIdsFollowFirstAppearanceAndCountsSortById() {
		assertEquals("MATCH", bow.getTerm(1));
		assertEquals("GOAL", bow.getTerm(2));
		assertEquals("TEAM", bow.getTerm(3));
		assertEquals("SUGAR", bow.getTerm(4));
		// Document 1, "match goal match team", counts MATCH twice, giving {1,2},{2,1},{3,1}.
		// Document 2 counts GOAL twice and is listed by term id, not by the order of the words in
		// the line.
		assertArrayEquals(new int[][] {{1, 2}, {2, 1}, {3, 1}}, bow.getDocVec(1));
		assertArrayEquals(new int[][] {{2, 2}, {3, 1}, {4, 1}}, bow.getDocVec(2));
	}

	@Test
	public void savedBowAndTermsLoadBack() {
		BagOfWords loaded = new BagOfWords();
		loaded.loadBow(bow.getBowString());
		loaded.loadTerms(bow.getTerms());
		// Documents and terms are both numbered from 1, so the loops run 1..2 and 1..4.
		for (int doc = 1; doc <= 2; doc++) {
			assertArrayEquals(bow.getDocVec(doc), loaded.getDocVec(doc));
		}
		for (int term = 1; term <= 4; term++) {
			assertEquals(bow.getTerm(term), loaded.getTerm(term));
		}
		assertEquals(4, loaded.termCount());
		assertEquals(2, loaded.docCount());
	}

	/** The initial size comes from the first line, which here is too short for any row. */
	@Test
	public void bowGrowsForShortFirstLineAndLongDocument() throws Exception {
		StringBuilder text = new StringBuilder("ab\n");
		// Each word is W plus three letters taken from base-26 digits of i (WAAA, WAAB, and so
		// on), so all 2500 words differ and sit on the single second line.
		for (int i = 0; i < 2500; i++) {
			text.append("W" + (char) ('A' + i / 26 / 26) + (char) ('A' + i / 26 % 26) + (char) ('A' + i % 26) + " ");
		}
		File file = dir.newFile();
		Files.writeString(file.toPath(), text.append("\n"));
		BagOfWords big = new BagOfWords(file.getPath());
		assertArrayEquals(new int[][] {{1, 1}}, big.getDocVec(1));
		assertEquals(2500, big.getDocVec(2).length);
		// The expected 2501 is the one term of the first document plus the 2500 of the second.
		assertEquals(2501, big.getTheBowLength());
	}
}
