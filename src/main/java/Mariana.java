/*
 * Command-line entry for building a model. It reads flags, loads a preprocessed problem for one
 * category, and builds it with target document and term counts. The resulting model text is
 * written to the output file.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class Mariana {

	public static void main(String[] args) {
	    StringBuilder sb = new StringBuilder();
		sb.append("   Usage:\n\tjava Mariana -p 'Preprocessed Data' ");
		sb.append("-c 'Category' -o 'Model File Name'\n");
		sb.append("\n   Optional inputs:\n\t-d\ttarget number of terms\n");
		sb.append("\t-n\ttarget number of documents\n\n");
		
		CommandParse marianaCP = new CommandParse();
		HashMap<String, String> keys = new HashMap<String,String>();
		
		keys.put("-p", "'Preprocessed File'");
		keys.put("-n", "'number of documents'");
		keys.put("-d", "'number of terms'");
		keys.put("-c", "'category of interest'");
		keys.put("-o", "'output model file name'");

		ArrayList<String> required = new ArrayList<String>();

		required.add("-p");
		required.add("-c");
		required.add("-o");
		
		marianaCP.initialize(keys, required, sb.toString());
		// fill exits the process unless -p, -c and -o are all given.
		marianaCP.fill(args);
		
		Problem prob = new Problem();
		// -c is parsed as an integer, so a non-numeric category throws NumberFormatException.
		prob.readProblem(marianaCP.get("-p"), Integer.valueOf(marianaCP.get("-c")));
				
		// Both targets default to 500 when -n or -d is absent.
		int docs = 500, terms = 500;
		
		if(marianaCP.get("-n") != null) {
			docs = Integer.valueOf(marianaCP.get("-n"));
		}
		if(marianaCP.get("-d") != null) {
			terms = Integer.valueOf(marianaCP.get("-d"));
		}
		
		// readProblem, buildProblem and buildModel run in that order on the same Problem.
		prob.buildProblem(docs, terms);
		
		String model = prob.buildModel();
		
		BufferedWriter out;
		try {
			// A write failure prints the trace and exits with -1.
			out = new BufferedWriter(new FileWriter(marianaCP.get("-o")));
			out.write(model);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(-1);
		}

	}

}
