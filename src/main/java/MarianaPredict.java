/*
 * Command-line entry for prediction: it loads a model, turns a text file into input rows, and
 * scores them through native code. The scores are printed and also written to the results file.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MarianaPredict {

	public static void main(String[] args) {

	    StringBuilder sb = new StringBuilder();
		sb.append("\tjava MarianaPredict -t 'Text File' -m 'Model' -o 'Results File'\n\n");

		
		CommandParse marianaPCP = new CommandParse();
		HashMap<String, String> keys = new HashMap<String,String>();
		
		keys.put("-t", "'Text File'");
		keys.put("-m", "'model'");
		keys.put("-o", "'results file name'");

		ArrayList<String> required = new ArrayList<String>();

		required.add("-t");
		required.add("-m");
		required.add("-o");
		
		marianaPCP.initialize(keys, required, sb.toString());
		marianaPCP.fill(args);
		
		Predict P = new Predict();
		
		// loadModel must come before prepInput, which needs the term map, norms and thesaurus
		// taken from the model.
		P.loadModel(marianaPCP.get("-m"));
		P.prepInput(marianaPCP.get("-t"));
		String scores = P.predict();
		System.out.print(scores);

		BufferedWriter out;

		try {
			// A write failure exits with -1 after the scores have already been printed.
			out = new BufferedWriter(new FileWriter(marianaPCP.get("-o")));
			out.write(scores);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(-1);
		}
		
	}

}
