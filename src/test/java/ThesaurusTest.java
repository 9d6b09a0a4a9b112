/*
 * Loads a thesaurus file and checks that synonyms and their plurals become the target word, stop
 * words drop regardless of case, and other words come back upper-cased.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ThesaurusTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void synonymsAndPluralsBecomeTargetAndStopWordsDrop() throws Exception {
		File file = dir.newFile();
		Files.writeString(file.toPath(), "SPORT: football, soccer\nSTOPWORDS: the, of\n");
		Thesaurus thes = new Thesaurus(file.getPath());
		// Gaps left by dropped words are collapsed before comparing.
		assertEquals("SPORT SPORT GAME", thes.applyToString("The footballs of soccer game").trim().replaceAll("\\s+", " "));
	}
}
