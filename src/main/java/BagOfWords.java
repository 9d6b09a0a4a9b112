import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds a sparse bag of words from a text file where each line is one document; bow rows are
 * (docNum, termID, count), grouped by document and sorted by termID within each document.
 */
public class BagOfWords{

	private String bowFile;
	protected Thesaurus thes;

	private int[][] bow;
	private int docCount;
	private int totalWordCount; //length of how many words
	private int uniqueWordCount;

	private HashMap<String, Integer> terms;
	private TreeMap<Integer, String> termID;
	private Map<Integer, int[]> docVecLocator;


	public BagOfWords(){}

	public BagOfWords(String bowfile) throws IOException { this.build(bowfile); }

	public BagOfWords(String bowfile, String thesaurus) throws IOException {

		thes = new Thesaurus();
		thes.buildThesaurus(thesaurus);
		this.build(bowfile);
	}

	public void build(String bowfile) throws IOException {

		this.bowFile = bowfile;
		this.docCount = 0;

		this.terms = new HashMap<String, Integer>();
		termID = new TreeMap<Integer, String>();

		int curTermCount = 0; 
		int termTotal = 0;
		
		try{
			Tic tic = new Tic();

			File theFile = new File(bowfile);
			// The whole file is read into one buffer, so files over Integer.MAX_VALUE bytes do not
			// fit in the int length.
			int bytesInFile = (int) theFile.length();
			FileInputStream theFS = new FileInputStream(bowfile);
			byte[] the2Read = new byte[bytesInFile];
			theFS.read(the2Read);
			theFS.close();
			tic.toc("Time to read: ");
			
			// positions of each \n in the file; every line is one document
			ArrayList<Integer> newlineLoc = new ArrayList<Integer>();
			for (int c = 0; c<bytesInFile ; c++){
				if ( the2Read[c]==10){ newlineLoc.add(c); docCount++; }
			}
			// A last line without a trailing newline still counts as a document, and an empty file
			// is one empty document.
			if(bytesInFile == 0 || the2Read[(bytesInFile-1)]!=10){	docCount++;	newlineLoc.add(bytesInFile); }

			//NOTE: hashmap of the docNum/start point position in bow
			Map<Integer,int[]>  docVecTMP = new HashMap<Integer,int[]>(docCount);

			// initial size estimate: a quarter of the first line's length per document
			int bowSize = (int) Math.floor(newlineLoc.get(0) / 4);
			// Example: a first line of 400 bytes and 50 documents gives 100 * 50 = 5000 initial
			// rows.
			bowSize = (int) (Math.floor(bowSize) * docCount);
			System.out.println("initial size: " + bowSize);
			this.bow = new int[(bowSize)][3];

			tic.toc("Time to count Docs: ");
			int subStart = 0;
			int curDocNum = 0;
			int lastDocCount = 0;

			for (Iterator<Integer> iterator = newlineLoc.iterator();iterator.hasNext();){

				String lineNew; 	 
				curDocNum++;
				int subEnd = iterator.next();

				String theLine = new String(the2Read, subStart, (subEnd - subStart) );				
				// Each later line starts at the previous newline, so theLine begins with that
				// newline character; the letter filter below turns it into a space.
				subStart = subEnd;
		
				// Without a thesaurus the text is only upper-cased; the thesaurus output is not
				// upper-cased here, so term case depends on applyToString.
				if ( thes != null ){ lineNew = thes.applyToString(theLine); }
				else {lineNew = theLine.toUpperCase();	}
				lineNew = lineNew.replaceAll("[^A-Za-z]", " ");
	   			// The \b anchors collapse runs of spaces only between word characters; an empty
	   			// line leaves a single empty token, which becomes a term like any other.
	   			lineNew = lineNew.trim().replaceAll("\\b\\s{2,}\\b", " ");

   				String[] tokens = lineNew.split(" ");
	   			Map<Integer,Integer> curDoc = new HashMap<Integer,Integer>();	    			

    			// update the HashMap with a new term, or update the counter. store a hash of terms in a doc 
				Integer wordInDoc = null;
				for (int i = 0; i < tokens.length ; i++){ 

					wordInDoc =terms.get(tokens[i]);
			   		//if null, then its a new word, add to hash, add to document, and increment the term counter
			   		if ( wordInDoc == null) {  //is a new term
			   			// Term IDs start at 1 and are handed out in order of first appearance
			   			// across all documents.
			   			terms.put(tokens[i], ++curTermCount);
			   			termID.put(curTermCount, tokens[i]);
			   			curDoc.put(curTermCount, 1);
			   		}
			   		else{	// the term is already possibly in the current doc
			   			Integer tmpCT = curDoc.get(wordInDoc);
			   			if (tmpCT == null) { 
			   				curDoc.put(wordInDoc, 1);
			   			} else {		   			
			   				curDoc.put(wordInDoc, tmpCT+1);	
					    }   						    		
				   	}
			  	}
			  	
			  	// Sorting by termID keeps each document's slice of bow in ascending term order.
			  	Map<Integer,Integer> sortedDoc = new TreeMap<Integer,Integer>(curDoc);

			  	int[] docVecSpan = new int[2];  //the position in Bow and the number of terms
			  	// The document's slice begins at the current end of bow and spans one row per
			  	// distinct term.
			  	docVecSpan[0] = termTotal;
			  	docVecSpan[1] = sortedDoc.size();
				docVecTMP.put(curDocNum, docVecSpan);

			  	// if the bow array needs to be bigger add space
			  	// Growth runs before the document is written, so it always fits: when fewer than 1000
			  	// rows would stay free after it, room is added for it and 1000 rows per remaining
			  	// document.
			  	if( (bowSize - (termTotal + sortedDoc.size())) < 1000 ){
			  		int newLength = bowSize + sortedDoc.size() + (docCount-curDocNum) *1000 ;
					int[][] newBow = new int[newLength][3];
					System.arraycopy(bow, 0, newBow,0,termTotal);
					bow = newBow;
					bowSize = newLength;
			  	}
 				for (Integer wID : sortedDoc.keySet()) {  

					bow[termTotal][0] = curDocNum;
					bow[termTotal][1] = wID;
					bow[termTotal++][2] = sortedDoc.get(wID);
			  	}
			  	
			  	// Progress line every 1000 documents, showing unique terms so far and how many
			  	// were added since the last report.
			  	if (curDocNum%1000 == 0) {
					System.out.print(curDocNum+"/"+docCount+" - UniqueTerms(total/new) " + curTermCount + "/"+ (curTermCount-lastDocCount));
			  		tic.lap(" Process Time So far ");
			  		lastDocCount = curTermCount;
			  	}
			  	
			}//end of docs loop
			// Document numbers start at 1 and the TreeMap orders them by number.
			docVecLocator = new TreeMap<Integer, int[]>(docVecTMP);		
		}
		catch (FileNotFoundException ex) { System.err.println("ERROR: Failed to open file "+bowfile); throw ex; }
		catch (IOException ex) {	System.err.println("ERROR: Failed to open file "+bowfile); throw ex; }
		//trim the bow matrix to remove any zeros at the end and set to totalWordCount
		int[][]newBow = new int[termTotal][3];
		// Trims bow to exactly termTotal rows so its length matches totalWordCount.
		System.arraycopy(bow, 0, newBow, 0, termTotal);
		bow = newBow;
		
		// update the word/counts
		totalWordCount = termTotal;
		uniqueWordCount = terms.size();
	}
	public int[][] getBow(){ return this.bow.clone(); }

	public int termCount(){ return uniqueWordCount; }

	public int docCount(){ return docCount; }

	public TreeMap<Integer, String> getTermID(){ return termID; }

	public String getTerm(int term){
		String curTerm  = termID.get(term);
		if (curTerm==null){
			System.err.println("No term with ID " + term);
			// An unknown term ID ends the whole process rather than returning null.
			System.exit(-1);
		}
		return curTerm;
	}

	// gets a single line of termID=term pairs
	public String getTermLine(){
		
		StringBuilder stringBuilder = new StringBuilder();
		Object[] keys = termID.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
	  		// Pairs are emitted in ascending termID order because termID is a TreeMap.
	  		stringBuilder.append(String.format("%s=%s ",keys[i],termID.get(keys[i])));
		}
		stringBuilder.append("\n");
		return stringBuilder.toString();
	}

	public int getTheBowLength(){ return totalWordCount; }

	public void printBOW(){
		for (int i = 0; i < totalWordCount; i++ ){
			System.out.print(termID.get(bow[i][1]) + " - ");
			for ( int w = 0; w < 3; w++){
				if (w == 0) System.out.print("(");
				System.out.print(bow[i][w]);
				if (w == 0) System.out.print(",");
				if (w == 1) System.out.print(")  ");
			}
			System.out.println("");
		}
	}

	/**
	* Returns the specific doc Vec given a current doc number 
	* vector[][]
	* @param int docNum
	* @return int Vec[][]
	*/
	public int[][] getDocVec(int docNum){
	
		// docNum is 1-based as assigned by build; an unknown number ends the whole process, as an
		// unknown term ID does in getTerm.
		int[] context = docVecLocator.get(docNum);
		if ( context==null ){	System.err.println("invalid document id"); System.exit(-1); }
		int[][] docVec = new int[context[1]][2];

		// Copies the document's contiguous slice of bow, dropping the docNum column, giving rows
		// of (termID, count).
		for (int i=0, cur = context[0]; cur<context[0]+context[1]; cur++, i++){
			docVec[i][0] = bow[cur][1];
			docVec[i][1] = bow[cur][2];
		}
		return docVec;
	}


	 // get file names for saving for reference             
    public String getInfo(){
    	StringBuffer infoString = new StringBuffer("");
    	infoString.append("text file: ");
    	infoString.append(bowFile);
    	infoString.append("\n");
    	infoString.append("thesaurus file: ");
    	if( thes != null) infoString.append( thes.fileName());
    	infoString.append("\n");
    	return infoString.toString();
    }
 
    /**
    * create set of terms in order of termID, used for saving and loading data
    * @return String of Terms
    */
 	public String getTerms(){
 		StringBuffer termsString = new StringBuffer();
		Object[] keys = termID.keySet().toArray();
    	for (int i = 0; i < keys.length; i++) {
			// One "id, term" line per term; loadTerms splits on the comma and trims, so terms must
			// not contain commas.
			termsString.append(String.format ("%s, %s\n",keys[i],termID.get(keys[i])) );
		}
    	return termsString.toString();
	}

    /**
    * creates a string representing the bag of words of the documents
    * @return String bow string
    */
	public String getBowString(){
		StringBuffer bowString = new StringBuffer();	
		// The first line lists docID:start:length for each document, the second every bow row as
		// doc:term:count; loadBow reads this same layout.
		for ( Integer dID : docVecLocator.keySet() ) {				
			int[] tmp = docVecLocator.get(dID);
			bowString.append(String.format("%d:%d:%d ", dID,  tmp[0], tmp[1]));
		}
		bowString.append("\n");
		for( int i = 0; i < totalWordCount; i++ ){
			bowString.append(String.format("%d:%d:%d ", bow[i][0], bow[i][1], bow[i][2]));
		}
		bowString.append("\n");
		return bowString.toString();
	}	

	/**
    * Load the bow string
    * @param String of the bow See getBowString for format
    */	 	
	public void loadBow(String in ){
		 
		docVecLocator = new HashMap<Integer, int[]>();
		String[] lines = in.split("\n");

		String[] docVec = lines[0].split(" "); // header of docID:start:length
		for ( int i = 0; i < docVec.length; i++){
			int[] tmp = new int[2];  
			String[] cell = docVec[i].split(":");
			int docID = Integer.parseInt(cell[0]);
			tmp[0] = Integer.parseInt(cell[1]);
			tmp[1] = Integer.parseInt(cell[2]);
			docVecLocator.put(docID, tmp);
		}
		docCount = docVecLocator.size();
		String[] bowIn = lines[1].split(" ");

		// Assumes documents are numbered 1..size so the last one is found by the map size; its
		// start plus length gives the total row count.
		this.totalWordCount = docVecLocator.get(docVecLocator.size())[0] + docVecLocator.get(docVecLocator.size())[1];
		int bowInLength = bowIn.length;
		// A mismatch is only reported; extra input rows beyond totalWordCount overflow the array.
		if( bowInLength != totalWordCount){
			System.err.println("the word counts do not match.");
			System.err.println(String.format("totalWordCount = %d and bow.length = %d,",totalWordCount,bowInLength));
		}
		bow = new int[totalWordCount][3];

		for( int i = 0; i < bowInLength; i++){
			String[] cell = bowIn[i].split(":");
			bow[i][0] = Integer.valueOf(cell[0]);
			bow[i][1] = Integer.valueOf(cell[1]);
			bow[i][2] = Integer.valueOf(cell[2]);
		}
	}


    /**
    * Load the termID String (no header). id, term
    * @param String of the termID's See getTerms() for format
    */	 
	public void loadTerms(String in){
	 
		terms = new HashMap<String, Integer>();
		termID = new TreeMap<Integer, String>();

		String[] lines = in.split("\n");
		for (int i = 0; i < lines.length; i++) {
			String[] cell = lines[i].split(",");
			terms.put(cell[1].trim(), Integer.valueOf(cell[0].trim()));
			termID.put(Integer.valueOf(cell[0].trim()), cell[1].trim());
		}
		// A uniqueWordCount of 0 means no build or load has run, so the check is skipped.
		if( uniqueWordCount !=  terms.size() && uniqueWordCount != 0 ){
			System.err.println(String.format("Warning: Unique Word count and total terms loaded do not match. ")
				+ " uniqueWordCount = " + uniqueWordCount + " terms.size() = " + terms.size());
		}
		uniqueWordCount = terms.size();
	}


}
