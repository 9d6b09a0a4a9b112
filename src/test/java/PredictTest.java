import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PredictTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void knownWordsAddOneOverNormAndUnknownLinesGetPlaceholder() throws Exception {
		// GOAL count 1 over norm 4 gives 0.25, and OVEN count 2 over norm 1 gives 2.0, with the
		// comma dropped. A line with no known word still gets a row, so rows match input lines.
		assertEquals("0 1:0.25 2:2.0\n0 1:0\n",
				bowIn("terms: 1:GOAL 2:OVEN \nnorm: 1:4.00000 2:1.00000 \n", "oven goal, oven\nnothing known\n"));
	}

	/** A training line without words gives the empty term, written as "id:". */
	@Test
	public void emptyTermLoadsAndCountsLinesWithoutWords() throws Exception {
		// "42" yields no word, so the line counts toward the empty term, id 2.
		assertEquals("0 1:1.0\n0 2:1.0\n", bowIn("terms: 1:GOAL 2: \nnorm: 1:1.00000 2:1.00000 \n", "goal\n42\n"));
	}

	/** The rows prepInput makes of text, with a model whose header holds the given terms and norms. */
	private String bowIn(String termsAndNorm, String text) throws Exception {
		File model = dir.newFile(), input = dir.newFile();
		// The header needs a thesaurus line, even an empty one, and the ::LIBSVM:: marker.
		Files.writeString(model.toPath(), "thesaurus: \n" + termsAndNorm + "::LIBSVM::\nsvm_type c_svc\n");
		Files.writeString(input.toPath(), text);
		Predict predict = new Predict();
		predict.loadModel(model.getPath());
		predict.prepInput(input.getPath());

		// bowIn is private and read by reflection, so renaming the field breaks this test.
		Field bowIn = Predict.class.getDeclaredField("bowIn");
		bowIn.setAccessible(true);
		return (String) bowIn.get(predict);
	}
}
