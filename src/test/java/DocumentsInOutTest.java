import static org.junit.Assert.assertArrayEquals;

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
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 19, 20}, docs.getDocList(8, 0.25));
	}

	private static int[] range(int first, int count) {
		int[] docs = new int[count];
		for (int i = 0; i < count; i++) {
			docs[i] = first + i;
		}
		return docs;
	}
}
