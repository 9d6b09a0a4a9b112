/*
 * Runs the preparation, training and prediction programs end to end through their main methods on
 * generated text. MarianaPrep writes a zip collection, Mariana reads it and writes a text model,
 * and MarianaPredict scores new lines with that model. Each helper calls the stage before it again
 * (predict builds a model, and model runs prep), and all write into one temporary folder, so each
 * stage reads freshly produced files. The checks cover zip entry names, the model header lines
 * before the LIBSVM part, and the sign of each predicted score.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the three programs through their mains on 40 documents: even lines are about sport
 * (category 1), odd lines about cooking (category 2).
 */
public class MarianaTest {

	/**
	 * Entries written for category 1, expected with or without a thesaurus.
	 */
	private static final List<String> CATEGORY_ENTRIES = List.of("cat_1_inClass.csv", "cat_1_outClass.csv",
			"cat_1_termRank.csv", "cat_1_termNorm.csv", "cat_1_fullUsage.csv");

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private String docs, cats, thes;

	@Before
	public void writeData() throws Exception {
		String[] sport = {"goal", "match", "team", "player", "coach", "score"};
		String[] cook = {"sugar", "flour", "butter", "sauce", "onion", "pepper"};
		String[] synonyms = {"football", "soccer", "league"};
		StringBuilder text = new StringBuilder(), matrix = new StringBuilder("#sport,#cooking\n");
		for (int i = 0; i < 40; i++) {
			if (i % 2 == 0) {
				// Each sport line holds one of three synonyms, chosen by i % 3, plus two sport
				// words, giving the thesaurus words to map to SPORT; "The", "a" and "and" fall
				// among the stop words listed in thes.
				text.append("The " + synonyms[i % 3] + " " + sport[i % 6] + " and a " + sport[(i + 1) % 6] + "\n");
				matrix.append("1,-1\n");
			} else {
				text.append("Bake the " + cook[i % 6] + " and " + cook[(i + 1) % 6] + " in the oven\n");
				matrix.append("-1,1\n");
			}
		}
		docs = write("docs.txt", text.toString());
		cats = write("cats.csv", matrix.toString());
		// Each line names a target and the words that map to it; the STOPWORDS line lists words to
		// drop.
		thes = write("thes.txt", "SPORT: football, soccer, league\nSTOPWORDS: the, a, of, and\n");
	}

	@Test
	public void prepWritesCollection() throws Exception {
		String zip = prep(true);
		List<String> names = entries(zip);
		assertTrue(names.containsAll(List.of("bow.csv", "terms.txt", "thesaurus.txt", "usage.csv")));
		assertTrue(names.containsAll(CATEGORY_ENTRIES));
		try (ZipFile zipFile = new ZipFile(zip)) {
			String inClass = new String(zipFile.getInputStream(zipFile.getEntry("cat_1_inClass.csv")).readAllBytes());
			// the sport documents are the odd document numbers
			for (String doc : inClass.replaceAll("\\[|\\]|\\s", "").split(",")) {
				assertEquals(1, Integer.parseInt(doc) % 2);
			}
		}
	}

	@Test
	public void prepWithoutThesaurus() throws Exception {
		List<String> names = entries(prep(false));
		assertTrue(names.containsAll(CATEGORY_ENTRIES));
		assertFalse(names.contains("thesaurus.txt"));
	}

	@Test
	public void marianaWritesModel() throws Exception {
		List<String> lines = Files.readAllLines(Paths.get(model()));
		// The model starts with the thesaurus as synonym:target pairs, then terms including the
		// SPORT target, then norms, and only then the LIBSVM text.
		assertTrue(lines.get(0).startsWith("thesaurus: ") && lines.get(0).contains("SOCCER:SPORT"));
		assertTrue(lines.get(1).startsWith("terms: ") && lines.get(1).contains(":SPORT "));
		assertTrue(lines.get(2).startsWith("norm: "));
		assertEquals("::LIBSVM::", lines.get(3));
		assertEquals("svm_type c_svc", lines.get(4));
	}

	@Test
	public void predictScoresBySign() throws Exception {
		// The model is trained for category 1 (-c 1), the sport column, so the sport sentence must
		// score above zero and the cooking one below.
		List<String> scores = predict("The coach saw a goal and a match", "Bake the sugar and flour in the oven");
		assertEquals(2, scores.size());
		assertTrue(score(scores.get(0)) > 0);
		assertTrue(score(scores.get(1)) < 0);
	}

	@Test
	public void predictAppliesThesaurus() throws Exception {
		// Every content word here is a SPORT synonym, so a positive score needs prediction to map
		// them through the model's thesaurus.
		assertTrue(score(predict("soccer and football in the league").get(0)) > 0);
	}

	private String write(String name, String text) throws Exception {
		return Files.writeString(new File(dir.getRoot(), name).toPath(), text).toString();
	}

	private String prep(boolean thesaurus) throws Exception {
		String zip = new File(dir.getRoot(), "coll.zip").getPath();
		List<String> args = new ArrayList<String>(List.of("-t", docs, "-c", cats, "-o", zip, "-cl", "0"));
		if (thesaurus) {
			// The thesaurus is passed with -h only when asked, which is what prepWithoutThesaurus
			// relies on.
			Collections.addAll(args, "-h", thes);
		}
		MarianaPrep.main(args.toArray(new String[0]));
		return zip;
	}

	private List<String> entries(String zip) throws Exception {
		try (ZipFile zipFile = new ZipFile(zip)) {
			// The names are collected inside the try block, so the list is complete before the zip
			// is closed.
			return zipFile.stream().map(entry -> entry.getName()).collect(java.util.stream.Collectors.toList());
		}
	}

	private String model() throws Exception {
		String model = new File(dir.getRoot(), "model.txt").getPath();
		Mariana.main(new String[] {"-p", prep(true), "-c", "1", "-o", model});
		return model;
	}

	private List<String> predict(String... lines) throws Exception {
		String scores = new File(dir.getRoot(), "scores.txt").getPath();
		// Each input line is one document and ends with a newline; each output line is read back
		// as one score.
		MarianaPredict.main(new String[] {"-t", write("new.txt", String.join("\n", lines) + "\n"), "-m", model(), "-o", scores});
		return Files.readAllLines(Paths.get(scores));
	}

	private static double score(String line) {
		// The score is the second space-separated field of its line.
		return Double.parseDouble(line.split(" ")[1]);
	}
}
