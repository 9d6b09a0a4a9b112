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
		File model = dir.newFile(), text = dir.newFile();
		Files.writeString(model.toPath(), "thesaurus: \nterms: 1:GOAL 2:OVEN \nnorm: 1:4.00000 2:1.00000 \n::LIBSVM::\nsvm_type c_svc\n");
		Files.writeString(text.toPath(), "oven goal, oven\nnothing known\n");
		Predict predict = new Predict();
		predict.loadModel(model.getPath());
		predict.prepInput(text.getPath());

		Field bowIn = Predict.class.getDeclaredField("bowIn");
		bowIn.setAccessible(true);
		assertEquals("0 1:0.25 2:2.0\n0 1:0\n", bowIn.get(predict));
	}
}
