/*
 * Checks how DocumentsInOut builds a training list from in-class and out-of-class document
 * numbers: getDocList(total, share) lists in-class documents, then out-of-class ones, each in
 * ascending order. When the smaller group cannot fill its share of the requested total, the total
 * shrinks. The full usage string round-trips, including validation and test lists with an empty
 * side.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DocumentsInOutTest {

	@Test
	public void shareIsRaisedToPercentageAndTotalShortens() {
		DocumentsInOut docs = new DocumentsInOut(new int[] {1, 2}, range(3, 18));
		// 2 in-class documents at a share of 0.25 give 8 documents, not 20
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7, 8}, docs.getDocList(20, 0.25));
	}

	@Test
	public void shareIsLoweredToOneLessPercentage() {
		DocumentsInOut docs = new DocumentsInOut(range(1, 18), new int[] {19, 20});
		// Here the out-of-class group is the small one: 8 at 0.25 gives 2 out-of-class and 6
		// in-class documents.
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 19, 20}, docs.getDocList(8, 0.25));
	}

	@Test
	public void totalShortensFromOutOfClassWhenTheyRunShort() {
		DocumentsInOut docs = new DocumentsInOut(range(1, 18), new int[] {19, 20});
		// 20 at a share of 0.75 would need 5 out-of-class documents; the 2 there are give 8
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 19, 20}, docs.getDocList(20, 0.25));
	}

	@Test
	public void emptyAndUnfilledListsLoadAsNoDocuments() {
		DocumentsInOut docs = new DocumentsInOut(new int[] {1, 2}, new int[] {3});
		// Validation gets one in-class and no out-of-class document, and test gets the reverse, so
		// each saved list has one empty side.
		docs.fillVal(new ArrayList<Integer>(List.of(4)), new ArrayList<Integer>());
		docs.fillTest(new ArrayList<Integer>(), new ArrayList<Integer>(List.of(5)));
		DocumentsInOut loaded = new DocumentsInOut();
		loaded.loadFullUsage(docs.getFullUsage());
		assertEquals(docs.getFullUsage(), loaded.getFullUsage());
		// Loading the usage of an object whose validation and test lists were never filled
		// replaces the earlier lists with empty ones.
		loaded.loadFullUsage(new DocumentsInOut(new int[] {1}, new int[] {2}).getFullUsage());
		assertEquals(0, loaded.getValIn().length + loaded.getTestOut().length);

		// "[]" is the text form of an empty list, so both groups load as zero documents and
		// countInOut gives {0, 0}.
		loaded.loadDocsIn("[]");
		loaded.loadDocsOut("[]");
		assertArrayEquals(new int[] {0, 0}, loaded.countInOut());
	}

	private static int[] range(int first, int count) {
		int[] docs = new int[count];
		for (int i = 0; i < count; i++) {
			docs[i] = first + i;
		}
		return docs;
	}
}
