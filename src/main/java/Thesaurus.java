import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Thesaurus {
	private String thesaurusFile;
	private HashMap<String, String> thesWordMap = new HashMap<String, String>();
	public Thesaurus() {

	}
	public Thesaurus(String thesaurusFile) {
		buildThesaurus(thesaurusFile);
	}

	public void buildThesaurus(String thesaurusFile) {
		this.thesaurusFile = thesaurusFile;
		try (BufferedReader thesFile = new BufferedReader(new FileReader(thesaurusFile))) {
			String line;
			while ((line = thesFile.readLine()) != null) {

				String[] wordGroup = line.split(":");
				// A STOPWORDS line maps its words to a single space, which deletes them in
				// applyToString.
				String targetword = wordGroup[0].trim().equalsIgnoreCase("STOPWORDS") ? " "
						: wordGroup[0].toUpperCase().trim(); /* uppercase target word */
				// Every line needs a colon; a line without one throws
				// ArrayIndexOutOfBoundsException.
				String[] synonyms = wordGroup[1].split(","); /* split synonym part into list of synonyms */
				for (int i = 0; i < synonyms.length; i++) {
					// A synonym listed under two target words keeps only the later one.
					thesWordMap.put(synonyms[i].toUpperCase().trim(),
							targetword); /* create a mapping between synonyms and target word */
				}
			}
		} catch (IOException e) {
			// Read errors after opening give the same message, and the process exits.
			System.err.print("ERROR: Failed to open file " + this.thesaurusFile);
			System.exit(-1);
		}
	}

	public void printThesaurus() {
		Object[] synonyms = thesWordMap.keySet().toArray();
		for (int i = 0; i < synonyms.length; i++) {
			System.out.println(synonyms[i] + " : " + thesWordMap.get(synonyms[i]));
		}
	}

	public String getThesaurus() {
		StringBuffer thesaususAsBuf = new StringBuffer();
		Object[] synonyms = thesWordMap.keySet().toArray();
		for (int i = 0; i < synonyms.length; i++) {
			thesaususAsBuf.append(String.format("%s:%s\n", synonyms[i], thesWordMap.get(synonyms[i])));
		}
		return thesaususAsBuf.toString();
	}
	public String getThesaurusLine() {
		StringBuffer thesaususAsBuf = new StringBuffer();
		Object[] synonyms = thesWordMap.keySet().toArray();
		for (int i = 0; i < synonyms.length; i++) {
			thesaususAsBuf.append(String.format("%s:%s ", synonyms[i], thesWordMap.get(synonyms[i])));
		}
		thesaususAsBuf.append("\n");
		return thesaususAsBuf.toString();
	}
	/**
	 * converts all words in input to target words
	 * @param input text to convert
	 * @return the converted, uppercased text
	 */
	public String applyToString(String input) {
		input = input.toUpperCase();

		// Backslash, period, comma, underscore, semicolon and colon become spaces so word
		// boundaries fall between tokens.
		input = Pattern.compile("[\\\\.,_;:]").matcher(input).replaceAll(" ");

		Object[] words = thesWordMap.keySet().toArray();

		for (Object w : words) {
			// Each key matches as a whole word with an optional trailing S, so plurals map too.
			// Keys and targets are taken literally, and replacements run in map order, so output
			// of one step can be matched again.
			input = Pattern.compile("\\b" + Pattern.quote((String) w) + "S?\\b").matcher(input).replaceAll(Matcher.quoteReplacement(thesWordMap.get(w)));
		}

		return input;
	}
	public String fileName() {
		return this.thesaurusFile;
	}
	/**
	 * Expects the "key:value" lines of getThesaurus; keys are stored as given, without trimming or
	 * uppercasing. A stop word may come with an empty value, and blank lines are skipped.
	 */
	public void load (String data) {
		String[] lines = data.split("\n");
		for(int i = 0 ; i < lines.length ; i++) {
			String[] temp = lines[i].split(":", 2);
			if(temp.length == 2)
				this.thesWordMap.put(temp[0], temp[1]);
		}
	}
	
}
