/*
 * Scores text lines against a saved model. The model file is split at "::LIBSVM::\n" into header
 * lines (thesaurus, terms, norm) and the model body. prepInput turns each text line into a sparse
 * "label id:value" row using the term map and norms from the header. predict passes the model body
 * and those rows to native code, so calls must run in the order loadModel, prepInput, predict.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Predict {

	private String model;
	private Thesaurus thes;
	private TreeMap <Integer, Double> norm;
	private TreeMap <Integer, String> termID;
	private TreeMap <String, Integer> termMap;
	private String bowIn;
	
	public void loadModel(String modelFile) {

		byte[] buffer = null;

		// The whole file is read into one array sized by File.length cast to int.
		int fileSize = (int)(new File(modelFile)).length();
		
		try {
			FileInputStream fis = new FileInputStream(modelFile);

			buffer = new byte[fileSize];
			fis.read(buffer);
			fis.close();
		} catch (FileNotFoundException e) {
			System.err.print("Model File not found\n");
			e.printStackTrace();
			System.exit(-1);
		} catch (IOException e) {
			System.err.print("Problem loading model file\n");
			e.printStackTrace();
			System.exit(-1);
		}
		String contents = new String(buffer);
		// Text before the separator holds the header lines; sections[1] is the model body. A file
		// without the separator has no sections[1] and throws ArrayIndexOutOfBoundsException.
		String[] sections = contents.split("::LIBSVM::\n");
		String[] items = sections[0].split("\n");
		int index;
		String[] IDs;
		
		for(index = 0; index < items.length; index++) {

			// Splits on the first colon only, so "norm: 1:2.5 3:0.5" gives key "norm" and the rest
			// as its value.
			String[] sections2 = items[index].split(":",2);
			
			if(sections2[0].equals("thesaurus")) {
				// Spaces become newlines before Thesaurus.load. An empty value leaves thes null,
				// and input lines are then uppercased instead.
				String blob = sections2[1].trim().replaceAll(" ", "\n");
				if(!blob.equals("")) {
					thes = new Thesaurus();
					thes.load(blob);
				}
			}
			
			if(sections2[0].equals("terms")) {
				termID = new TreeMap<Integer, String>();
				termMap = new TreeMap<String, Integer>();
				// The terms value is a space-separated list of "id:term" pairs, loaded into both
				// directions of lookup; the empty term of a line without words is "id:".
				IDs = sections2[1].trim().split(" ");
				for(int i = 0; i < IDs.length; i++) {
					String[] ttp = IDs[i].split(":", 2);
					termID.put(Integer.valueOf(ttp[0]), ttp[1]);
					termMap.put(ttp[1], Integer.valueOf(ttp[0]));
				}
			}
			
			if(sections2[0].equals("norm")) {
				this.norm = new TreeMap<Integer, Double>();
				IDs = sections2[1].trim().split(" ");
				for(int i = 0; i < IDs.length; i++) {
					// Each pair is "id:weight", so "3:0.5" maps term 3 to 0.5.
					String[] ttp = IDs[i].split(":");
					this.norm.put(Integer.valueOf(ttp[0]), Double.valueOf(ttp[1]));
				}
			}
		}
		
		this.model = sections[1];
		
	}
	
	public void prepInput(String textFile) {
		byte[] buffer = null;
		int lineCount = 0;
		ArrayList<Integer> lineEnds = new ArrayList<Integer>();
		
		try {
			int fileSize = (int)(new File(textFile)).length();
			FileInputStream fis = new FileInputStream(textFile);

			buffer = new byte[fileSize];
			fis.read(buffer);
			fis.close();
			for(int i = 0; i < buffer.length; i++) {
				if(buffer[i] == 10) {
					lineEnds.add(i);
					lineCount++;
				}
			}
			// A last line without a trailing newline still counts as a line, and an empty file is
			// one empty line.
			if(buffer.length == 0 || buffer[buffer.length-1] != 10) {
				lineCount++;
				lineEnds.add(buffer.length);
			}
		} catch (FileNotFoundException e) {
			System.err.println("ERROR: Failed to open file "+textFile);
			System.exit(-1);
		} catch (IOException e) {
			System.err.println("ERROR: Failed to open file "+textFile);
			System.exit(-1);
		}
		
		// split drops trailing empty strings, so a final newline adds no row; a blank line in the
		// middle still yields a row.
		String[] lines = new String(buffer).split("\n");
		
		StringBuilder out = new StringBuilder();
		
		for(int i = 0; i < lines.length; i++) {
			String line = lines[i];
			String[] words;
			if(this.thes != null) {
				// Non-letters become spaces, the result is trimmed, and runs of spaces between
				// words collapse to one before splitting into words.
				words = thes.applyToString(line).replaceAll("[^A-Za-z]", " ").trim().replaceAll("\\b\\s{2,}\\b"," ").split(" ");
			} else {
				words = line.toUpperCase().replaceAll("[^A-Za-z]", " ").trim().replaceAll("\\b\\s{2,}\\b"," ").split(" ");
			}
			Map<Integer, Double> BOW = new HashMap <Integer, Double>();
		    Integer word = null;
		    Double value = null;
		    Double NV;
			int dnVal = 0;
		    
			for(int w = 0; w < words.length; w++) {
				
				word = this.termMap.get(words[w]);
				if(word != null) {
					value = BOW.get(word);
					NV = this.norm.get(word);
					if(value == null) {
						// Each occurrence adds 1/norm, so a term with norm 0.5 seen twice scores
						// 4.0.
						BOW.put(word, 1/NV);
					} else {
						BOW.put(word, value+(1/NV));
					}
					dnVal = 1;
				}
			}
			// TreeMap orders entries by term ID; its text "{2=1.0, 5=4.0}" becomes "2:1.0 5:4.0"
			// after braces and commas are removed and "=" becomes ":".
			TreeMap <Integer, Double> sortedBow = new TreeMap<Integer, Double>(BOW);
			if(dnVal==0) {
				// A line with no known term still gets a row, "0 1:0", so rows stay aligned with
				// input lines.
				out.append("0 1:0\n");
			} else {
				out.append("0 "+sortedBow.toString().replaceAll("[\\{,}]", "").replaceAll("=",":").trim()+"\n");
			}
		}
		
		this.bowIn = out.toString();
		
	}
	
	public String predict() {
		// Creating MarianaInterface loads the native library on first use.
		MarianaInterface MI = new MarianaInterface();
		return MI.predict(this.model, this.bowIn);
	}

}
