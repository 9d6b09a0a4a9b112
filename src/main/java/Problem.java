import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Problem
 * 
 * This class is used to hold the data related to a classification problem: the bag of
 * words, the categories, the in and out of class documents and the term statistics.
 *
 */
public class Problem {
	
	// from bag of words
	protected BagOfWords bow;
	
	// from catagories
	protected CategoryMatrix cats;
	
	// from in and out data class
	protected DocumentsInOut dInOut;
	
	protected TermStats terms;
	
	private int docCount;
	private int docUseCount, termCount, catCount;
	
	// indicies for valdiation and test classes
	private int[] valid, test;
	private double[] norm;
	private int[] rankIndx;
	private double minPer = .1;
	
	// strings for problem built from BOW sources
	private String trainSVM, valSVM, tstSVM;
	
	protected MarianaInterface mar;
	
	public Problem(){
		docUseCount = 500;
		termCount = 500;
	}
	
	/**
	 * Reads one category's problem from a zip archive; entries are matched by exact name, and
	 * unknown or empty entries are skipped. An archive that cannot be read ends the process.
	 */
	public void readProblem( String fileName, int catNum ) {
		// just read a modeling problem from an input
		
		 if(bow != null){
			 System.err.println("Clear BOW before loading a problem");
			 System.exit(-1);
		 }
		 
		 bow = new BagOfWords();
		 terms = new TermStats();
		 cats = new CategoryMatrix();
		 dInOut = new DocumentsInOut();
		
		HashMap<String, Integer> fileIds = new HashMap<String, Integer>();
		
		// bags of words
		fileIds.put( "bow.csv", 0);
		fileIds.put( "terms.txt", 1);
		fileIds.put( "thesaurus.txt", 2); 
		
		// category data
		fileIds.put( "cat_"+Integer.toString(catNum)+"_inClass.csv", 3);
		fileIds.put( "cat_"+Integer.toString(catNum)+"_outClass.csv", 4);
		fileIds.put( "cat_"+Integer.toString(catNum)+"_termNorm.csv", 5); 
		fileIds.put( "cat_"+Integer.toString(catNum)+"_termRank.csv", 6);
		fileIds.put( "usage.csv", 7);  // validation and test indices
		
		fileIds.put( "cat_"+Integer.toString(catNum)+"_fullUsage.csv", 8);
		
		try (ZipFile zip = new ZipFile(fileName)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			

			
			/// Go through the zip entries and load each known file.
			while( entries.hasMoreElements() ) {
				ZipEntry entry = entries.nextElement();
				Integer fileId = fileIds.get(entry.getName());
				// Entries are handled in the order the archive lists them, so each loader must not
				// depend on another having run first.
				if (fileId != null && entry.getSize() > 0 ) {
					
					BufferedReader reader = new BufferedReader( new InputStreamReader(zip.getInputStream(entry)));
					StringBuffer contents = new StringBuffer();
					String line;
					while((line = reader.readLine()) !=null) {
						contents.append(line);
						contents.append("\n");					
					}
					reader.close();
					switch(fileId) {
					case 0:
						bow.loadBow(contents.toString());
						break;
					case 1:
						bow.loadTerms(contents.toString());
						break;
					case 2:
						bow.thes = new Thesaurus();
						bow.thes.load(contents.toString());
						break;
					case 3:
						dInOut.loadDocsIn(contents.toString());
						break;
					case 4:
						dInOut.loadDocsOut(contents.toString());
						break;
					case 5:
						terms.loadTermNorm(contents.toString());
						break;
					case 6:
						terms.loadTermRank(contents.toString());
						break;
					case 7:
						this.loadUsage(contents.toString());
						break;
					case 8:
						dInOut.loadFullUsage(contents.toString());
						break;
					
					}
				
				}  // end if 
			} // end while entry
			
		} // end try
		catch (IOException e) {
            e.printStackTrace();
            System.exit(-1);
        }

	} // end read problem
	
	
	/**
	 * Line 0 is skipped; line 1 holds the validation indices and line 2 the test indices, as a
	 * comma list with optional brackets and spaces, where "[]" is an empty list.
	 */
	public void loadUsage(String usage) {
		String[] lines = usage.split("\n");
		for( int row=1; row <= 2; row++) {
			lines[row] = lines[row].replaceAll("\\s+|\\[|\\]", "");
			String[] values = lines[row].split(",");
			if (values[0].isEmpty()) values = new String[0];
			if( row == 1) {  // validation set
				valid = new int[values.length];
				for(int col = 0; col < values.length; col++ ) {
					valid[col] = Integer.valueOf(values[col]);
				}
			}
			else {
				test = new int[values.length];
				for(int col = 0; col < values.length; col++ ) {
					test[col] = Integer.valueOf(values[col]);
				}
				
			}
		}
	}
	
	public void buildProblem ( int docUseCount, int termCount ) {
		int inTake, outTake;
		int docNum;
		String sep;
		int[][] docVec;
		double val;
		
		this.docUseCount = docUseCount;
		this.termCount = termCount;
		
		// The term ranking must be loaded before this call; rankIndx holds one-based term ids in
		// ascending order, which the merge loops below rely on.
		rankIndx = terms.reduceTerms(termCount);
		
		norm = new double[rankIndx.length];
		
		int[] counts = dInOut.countInOut();
		// Share of in-class documents among all labelled ones, e.g. 30 in and 270 out gives 0.1.
		double inRatio = (double)counts[0] / ((double)counts[0] + (double)counts[1]);
		double defaultPer = .5;
		// A ratio below minPer or above 1 - minPer falls back to minPer, so a heavily skewed
		// category still gets a fixed in-class share of the sample.
		if( (inRatio < minPer) || (inRatio > (1 - minPer)) )
			defaultPer = minPer;
		else
			defaultPer = inRatio;
		
		// With defaultPer 0.25 and docUseCount 500, inTake is 125.
		inTake = (int) Math.floor(defaultPer*docUseCount);
		// The out-class count keeps the in:out ratio at defaultPer; for 0.25, 125 * (-1 + 4) =
		// 375, so the two add up to about docUseCount.
		outTake = (int) Math.round(inTake *(-1 + 1/defaultPer));
		
		// Both takes are capped by what is available, so the total can fall below docUseCount.
		if (inTake > counts[0])
			inTake = counts[0];
		if (outTake > counts[1])
			outTake = counts[1];
		
		int[] docsIn = dInOut.getDocsIn();
		
		int[] docsOut = dInOut.getDocsOut();
		
		
		// Only the out-class documents are shuffled; in-class documents are taken in their stored
		// order.
		int[] shuffledOut = this.randPerm(docsOut);
		
		// this is the strinfbuilder for the training svm string.
		StringBuilder trainBuilder = new StringBuilder();
		
		
		// Each row is written in LIBSVM text form: a label of 1 or -1, then "id:value" pairs in
		// ascending id order.
		for(int idx = 0; idx < inTake; idx++ ) {
			sep = ":";
			docNum = docsIn[idx];
			docVec = bow.getDocVec(docNum);
			int docPos = 0, rankPos = 0;
			trainBuilder.append("1");
			// Merge walk over two ascending id lists: a document term is kept only when it is also
			// among the ranked terms, and its count is divided by that term's norm.
			while((docPos < docVec.length) && (rankPos < rankIndx.length)) {
				if (docVec[docPos][0] == rankIndx[rankPos]) {
					// termNorm takes a one-based id, matching the ids in docVec and rankIndx.
					val = docVec[docPos][1] / terms.termNorm(rankIndx[rankPos]);
					trainBuilder.append(String.format(" %d:%g", docVec[docPos][0],val));
					docPos++;
					rankPos++;
				} else if (docVec[docPos][0] < rankIndx[rankPos] ) {
					docPos++;
				} else if (docVec[docPos][0] > rankIndx[rankPos] ) {
					rankPos++;
				}
				if( (docPos >= docVec.length ) || (rankPos > rankIndx.length)) {  // break out if done
					break;
				}
			
			}  // end row
			trainBuilder.append("\n");
		}  // end class
		
		for(int idx = 0; idx < outTake; idx++ ) {
			docNum = shuffledOut[idx];
			docVec = bow.getDocVec(docNum);
			int docPos = 0, rankPos = 0;
			trainBuilder.append("-1");
			while((docPos < docVec.length) && (rankPos < rankIndx.length)) {
				if (docVec[docPos][0] == rankIndx[rankPos]) {
					val = docVec[docPos][1] / terms.termNorm(rankIndx[rankPos]);
					trainBuilder.append(String.format(" %d:%g", docVec[docPos][0],val));
					docPos++;
					rankPos++;
				} else if (docVec[docPos][0] < rankIndx[rankPos] ) {
					docPos++;
				} else if (docVec[docPos][0] > rankIndx[rankPos] ) {
					rankPos++;
				}
				if ((docPos >= docVec.length ) || (rankPos > rankIndx.length)) {  // break out if done
					break;
				}
			}  // end row
			trainBuilder.append("\n");
		}  // end class
		
		// build the validation set
		StringBuilder valBuilder = new StringBuilder();
		// Validation and test rows use the fixed index lists from dInOut rather than a random
		// sample, so they are the same on every build.
		valid = dInOut.getValIn();
		for(int idx = 0; idx < valid.length; idx++ ) {
			docNum = valid[idx];
			docVec = bow.getDocVec(docNum);
			int docPos = 0, rankPos = 0;
			valBuilder.append("1");
			while((docPos < docVec.length) && (rankPos < rankIndx.length)) {
				if (docVec[docPos][0] == rankIndx[rankPos]) {
					val = docVec[docPos][1] / terms.termNorm(rankIndx[rankPos]);
					valBuilder.append(String.format(" %d:%g", docVec[docPos][0],val));
					docPos++;
					rankPos++;
				} else if (docVec[docPos][0] < rankIndx[rankPos] ) {
					docPos++;
				} else if (docVec[docPos][0] > rankIndx[rankPos] ) {
					rankPos++;
				}
				if( (docPos >= docVec.length ) || (rankPos > rankIndx.length)) {  // break out if done
					break;
				}
			}  // end row
			valBuilder.append("\n");
		}  // end class
		
		valid = dInOut.getValOut();
		for(int idx = 0; idx < valid.length; idx++ ) {
			docNum = valid[idx];
			docVec = bow.getDocVec(docNum);
			int docPos = 0, rankPos = 0;
			valBuilder.append("-1");
			while((docPos < docVec.length) && (rankPos < rankIndx.length)) {
				if (docVec[docPos][0] == rankIndx[rankPos]) {
					val = docVec[docPos][1] / terms.termNorm(rankIndx[rankPos]);
					valBuilder.append(String.format(" %d:%g", docVec[docPos][0],val));
					docPos++;
					rankPos++;
				} else if (docVec[docPos][0] < rankIndx[rankPos] ) {
					docPos++;
				} else if (docVec[docPos][0] > rankIndx[rankPos] ) {
					rankPos++;
				}
				if ((docPos >= docVec.length ) || (rankPos > rankIndx.length)) {  // break out if done
					break;
				}
			}  // end row
			valBuilder.append("\n");
		}  // end class
		
		
		StringBuilder testBuilder = new StringBuilder();
		test = dInOut.getTestIn();
		for(int idx = 0; idx < test.length; idx++ ) {
			docNum = test[idx];
			docVec = bow.getDocVec(docNum);
			int docPos = 0, rankPos = 0;
			testBuilder.append("1");
			while((docPos < docVec.length) && (rankPos < rankIndx.length)) {
				if (docVec[docPos][0] == rankIndx[rankPos]) {
					val = docVec[docPos][1] / terms.termNorm(rankIndx[rankPos]);
					testBuilder.append(String.format(" %d:%g", docVec[docPos][0],val));
					docPos++;
					rankPos++;
				} else if (docVec[docPos][0] < rankIndx[rankPos] ) {
					docPos++;
				} else if (docVec[docPos][0] > rankIndx[rankPos] ) {
					rankPos++;
				}
				if( (docPos >= docVec.length ) || (rankPos >= rankIndx.length)) {  // break out if done
					break;
				}
			
			}  // end row
			testBuilder.append("\n");
		}  // end class
		
		test = dInOut.getTestOut();
		for(int idx = 0; idx < test.length; idx++ ) {
			docNum = test[idx];
			docVec = bow.getDocVec(docNum);
			int docPos = 0, rankPos = 0;
			testBuilder.append("-1");
			while((docPos < docVec.length) && (rankPos < rankIndx.length)) {
				if (docVec[docPos][0] == rankIndx[rankPos]) {
					val = docVec[docPos][1] / terms.termNorm(rankIndx[rankPos]);
					testBuilder.append(String.format(" %d:%g", docVec[docPos][0],val));
					docPos++;
					rankPos++;
				} else if (docVec[docPos][0] < rankIndx[rankPos] ) {
					docPos++;
				} else if (docVec[docPos][0] > rankIndx[rankPos] ) {
					rankPos++;
				}
				if ((docPos >= docVec.length ) || (rankPos > rankIndx.length)) {  // break out if done
					break;
				}
			}  // end row
			testBuilder.append("\n");
		}  // end class
		
		trainSVM = trainBuilder.toString();
		valSVM = valBuilder.toString();
		tstSVM = testBuilder.toString();
		
	}
	
	public int[] randPerm(int[] docs) 
	{
		
		
		// The random doubles are used as keys; a repeated key would overwrite an entry and leave
		// the last slots of the result at 0.
		HashMap<Double, Integer> hm = new HashMap<Double, Integer>(docs.length);
		// map a random key to each position; the TreeMap below
		// sorts the keys, which gives the positions in shuffled order
		for(int i=0;i< docs.length ;i++) {
			hm.put(Math.random(), i);
		}
		// The TreeMap orders the random keys ascending, so reading its values gives the positions
		// in shuffled order.
		TreeMap<Double, Integer> tm = new TreeMap<Double, Integer>(hm);
		
		int[] shuffled = new int[docs.length];
		int idx = 0;
		
		Iterator<Double> itV = tm.keySet().iterator();
		while(itV.hasNext()) {
			shuffled[idx] = docs[tm.get(itV.next())];
			idx++;
		}
		
		
		return shuffled;
	}
	
	/**
	 * buildProblem must run first, since trainSVM, valSVM, tstSVM and rankIndx come from it.
	 */
	public String buildModel() {
		
		mar = new MarianaInterface();
		
		String libsvm = mar.build(this.trainSVM, this.valSVM, this.tstSVM);
		
		StringBuilder builder = new StringBuilder();
		
		// header with the thesaurus, the terms used and their norms
		builder.append("thesaurus: ");
		// The header lines ahead of "::LIBSVM::" list the term ids and norms used, so new
		// documents can be scaled the same way as the training rows.
		if( this.bow.thes != null) {
			builder.append(this.bow.thes.getThesaurusLine());
		} else {
			builder.append("\n");
		}
		
		builder.append("terms: ");
		for( int i = 0; i < rankIndx.length; i++) {
				builder.append(String.format( "%d:%s ",rankIndx[i] , bow.getTerm(rankIndx[i])  )  ) ;
		}		
		builder.append("\n");
		
		builder.append("norm: ");
		for( int i = 0; i < rankIndx.length; i++) {
				builder.append(String.format( "%d:%g ",rankIndx[i] , terms.termNorm(rankIndx[i]) ));
		}
		
		builder.append( "\n::LIBSVM::\n");

		builder.append(libsvm);

		return builder.toString();
	}

}
