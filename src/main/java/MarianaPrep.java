/*
 * Command-line entry for preprocessing. It builds a Collection for one category from a text file,
 * a category matrix and an optional thesaurus, then saves it as a zip archive.
 */
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MarianaPrep {

	public static void main(String[] args) throws IOException {

		System.out.println("Preprocessing for Mariana");
		    
	    StringBuilder sb = new StringBuilder();
		// The usage text suggests a 256 MB heap.
		sb.append("   Usage:\n\tjava -Xmx256m MarianaPrep -t 'Text File' -c 'Category matrix' ");
		sb.append("-o 'Collection File Name' -h 'Thesaurus File -cl Category to process'\n");
		
		CommandParse marianaCP = new CommandParse();
		HashMap<String, String> keys = new HashMap<String,String>();
		
		keys.put("-t", "'Text File'");
		keys.put("-c", "'Category matrix'");
		keys.put("-h", "'Thesarurus file name'");
		keys.put("-o", "'Collection output file name'");
		keys.put("-cl", "'Category to process'");

		ArrayList<String> required = new ArrayList<String>();

		required.add("-t");
		required.add("-c");
		required.add("-o");
		// -cl is required alongside -t, -c and -o; -h is accepted but optional.
		required.add("-cl");
		
		marianaCP.initialize(keys, required, sb.toString());
		marianaCP.fill(args);
		
		System.out.println("Processing category "+marianaCP.get("-cl"));
		// The -cl value is the category both for the term statistics and for saving. -h is
		// optional; without it the collection is built with no thesaurus.
		Collection collection = marianaCP.get("-h") == null ? new Collection(marianaCP.get("-t"), marianaCP.get("-c"), marianaCP.get("-cl"))
				: new Collection(marianaCP.get("-t"), marianaCP.get("-c"), marianaCP.get("-h"), marianaCP.get("-cl"));
		// saveCollection exits if the output file cannot be opened; later write errors are only
		// printed.
		collection.saveCollection(marianaCP.get("-o"), marianaCP.get("-cl"));

	}

}
