/*
 * Reads a comma-separated file of category labels into a matrix of +1/-1 values, with one row per
 * document and one column per category. An optional '#' header line names the categories. setUsage
 * then shuffles the documents into training, validation and test sets. For each category it counts
 * positives and negatives per set and passes the 1-based document numbers to that category's
 * DocumentsInOut. readCategories must run first, because it sets docCount, catMatrix and the
 * dInOut array that setUsage fills. getDocList and the per-category getters go through those
 * DocumentsInOut objects.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.Random;

////Reads the csv file of categories. 
//A first line starting with # holds the category names.

 
public class CategoryMatrix extends DocumentsInOut{
	/**
	 * Row k holds document k+1 in file order; every cell is 1 or -1 after readCategories.
	 */
	private int[][] catMatrix;

	private String categoryFile;
	private int docCount;
	private int catTotal;
	private String[] catNames;
	private Double[] usageSplit = { 0.50 , 0.25 , 0.25 };  // train and test fractions, validation gets the rest
	/**
	 * Set code of each document after shuffling, indexed by document number minus one: 999 train,
	 * -888 validation, 7537 test.
	 */
	private int[] usage;
	private int[] trainDocs;
	private int[] valDocs;
	private int[] testDocs;

	private int[][] catCount;
	/**
	 * Row 0 counts documents labelled 1 and row 1 counts documents labelled -1, with one column
	 * per category; valCatCounts and tstCatCounts use the same layout.
	 */
	private int[][] trainCatCounts;
	private int[][] valCatCounts;
	private int[][] tstCatCounts;

	protected DocumentsInOut[] dInOut;

	public CategoryMatrix(){}
	public CategoryMatrix(String fileName) throws IOException { 

		this.readCategories(fileName);
	}

	////Reads the category matrix, one document per line
    public void readCategories(String file) throws IOException{
		categoryFile = file;
		docCount = 0;
		byte[] the2Read=null;
		int bytesInFile = 0;

	    try{

			File theFile = new File(categoryFile);
			// The whole file is read into memory at once; the length is cast to int.
			bytesInFile = (int) theFile.length();
			FileInputStream theFS = new FileInputStream(categoryFile);
			the2Read = new byte[bytesInFile];
			theFS.read(the2Read);
			theFS.close();

		}catch (FileNotFoundException ex) { System.err.println("ERROR: Cant find file "+categoryFile); throw ex; }
		catch (IOException ex) { System.err.println("ERROR: Failed to open file "+categoryFile); throw ex; }

		// Newlines are counted first so that catMatrix can be sized before any line is parsed.
		for (int c = 0; c<bytesInFile ; c++) if ( the2Read[c]==10) docCount++; 
		// A last line without a trailing newline still counts; an empty file fails here on index
		// -1.
		if(the2Read[(bytesInFile-1)]!=10) docCount++;	

		int docTotal = 0;
		BufferedReader theReader = new BufferedReader(new StringReader(new String(the2Read) ));
		//set Cats
		String[] cells = null;
		String line = null; 
		try{ line = theReader.readLine(); } 
		catch (IOException e) {e.printStackTrace();}

		// The first line fixes the number of categories, and every data line must have exactly
		// this many cells.
		cells = line.split(",");
		catTotal =cells.length;

		catNames = new String[catTotal];
		//determines if there is header info (names of categories)
		if ( cells[0].startsWith("#") ) { 
			for (int i =0; i<catTotal; i++){
				catNames[i] = cells[i].replace("#", "");
			}
			// The header is not a document, so it is taken off the count and reading moves on to
			// the first data line.
			docCount--;
			line = theReader.readLine();
		}else{
			for (int i =0; i<catTotal; i++){
				// Without a header, names are numbered from 1, e.g. Cat_1, Cat_2 for two columns.
				catNames[i] = "Cat_"+ (i+1);
			}
		}
		if (catTotal == 0){ 
			System.out.println("Zero categories");
			System.exit(-1);
		}
		catMatrix = new int[docCount][catTotal]; 
		try{
			// Reading stops after docCount rows, so lines beyond the counted documents are
			// ignored.
			while (line !=null && docTotal< docCount ){
				cells = line.split(",");
				if (cells.length != catTotal ){ 
					System.err.println("Category Counts do not match on line" + (docTotal+1));
					System.exit(-1);
				}
				for ( int i = 0; i < catTotal; i++){
					int tmpDoc = 0;
					// Any positive value becomes 1 and any zero or negative value becomes -1; for
					// example the cells "2,0,-3" store 1,-1,-1. A cell that is not an integer
					// makes Integer.valueOf throw NumberFormatException.
					if ( (tmpDoc = Integer.valueOf(cells[i]) ) == 1 ) catMatrix[docTotal][i] = 1;
					else if (tmpDoc==-1) catMatrix[docTotal][i] = -1;
					else if (tmpDoc <=0) catMatrix[docTotal][i] = -1;
					else  catMatrix[docTotal][i] = 1;
				}// end fill catMatrix
				docTotal++;
				line = theReader.readLine();
			}
		}
		catch (IOException e) { e.printStackTrace(); }
		// One DocumentsInOut per category; they stay empty until setUsage fills them.
		dInOut = new DocumentsInOut[catTotal];

		for (int i = 0; i< catTotal;i++){
			dInOut[i] = new DocumentsInOut();
		}
	}// end readCategories


	public void setUsage(){

		// Sizes are floored and validation takes the remainder, so for 10 documents the sets get
		// train 5, test 2 and validation 3.
		int trainTotal = (int) Math.floor(usageSplit[0] * docCount );
		int tstTotal = (int) Math.floor(usageSplit[1] * docCount );
		int valTotal = docCount -trainTotal - tstTotal;

		trainDocs = new int[trainTotal];
		valDocs = new int[ valTotal];
		testDocs = new int[tstTotal];
		
		int[] arrUsage = new int[docCount];

		for(int i =0; i< trainTotal; i++){ arrUsage[i] = 999 ; }// code key: 999 train, -888 sets a val , 7537  is test
		// Codes are laid out in train, validation, test order before shuffling, so the set sizes
		// are exact and only positions are randomised.
		for(int i = trainTotal; i< trainTotal+valTotal; i++){ 
			arrUsage[i] = -888;
		}
		int last;
		for(last = trainTotal+valTotal; last< docCount; last++){ 
			arrUsage[last] = 7537;
		}
		if (last!= this.docCount) System.err.println("check the number of docs");
			
		// An unseeded Random gives a different split on each run.
		Random random = new Random();
		for (int i = this.docCount-1; i > 0; i--) {
		  	// j runs from 0 to i, so a slot may stay where it is and every arrangement can occur.
		  	int j = random.nextInt(i + 1);
		  	int temp = arrUsage[i];
		  	arrUsage[i] = arrUsage[j];
		  	arrUsage[j] = temp;
		}
		// split the shuffled documents into the train/val/test lists
		int docTrCount = 0;
		int docValCount = 0;  
		int docTstCount = 0;

		for ( int i = 0; i<this.docCount; i++){
			// Document numbers are stored 1-based (i+1), matching catMatrix row i; getDocList
			// subtracts 1 again.
			if ( arrUsage[i] == 999) { trainDocs[docTrCount++] = i+1;}
			if ( arrUsage[i] == -888){ valDocs[docValCount++] = i+1; }
			if ( arrUsage[i] == 7537){ testDocs[docTstCount++] = i+1;}

			// Counts can exceed their totals only if a code appears more often than it was laid
			// out.
			if( docTrCount > trainTotal || docValCount > valTotal || docTstCount > tstTotal){
			 	System.err.println("the Counts are not correct");
			 	System.err.println( i + " " + docTrCount + " " + docValCount + " " + docTstCount+" ");
			 	System.exit(-1);
			}
		}

		usage = arrUsage;

		trainCatCounts = new int[2][catTotal]; //to count catagory totals for each category		
		valCatCounts = new int[2][catTotal]; //notes the number of each cagatory in each set
		tstCatCounts  = new int[2][catTotal];

		ArrayList<Integer> posTrain = new ArrayList<Integer> ();
		ArrayList<Integer> posVal = new ArrayList<Integer> ();
		ArrayList<Integer> posTest = new ArrayList<Integer> ();
		ArrayList<Integer> negTrain = new ArrayList<Integer> ();
		ArrayList<Integer> negVal  = new ArrayList<Integer> ();
		ArrayList<Integer> negTest = new ArrayList<Integer> ();

		// for each catagory
		
		for (int i = 0; i < catTotal; i++) {
			//reset the cat totals:
			trainCatCounts[0][i] =0;
			trainCatCounts[1][i] =0;
			valCatCounts[0][i] =0;
			valCatCounts[1][i] =0;
			tstCatCounts[0][i] =0;
			tstCatCounts[1][i] =0;

			// Each document in a set is positive for category i when its cell is 1 and negative
			// otherwise.
			for (int k = 0; k < this.docCount; k++) {
				if (usage[k] == 999){ 
					if (catMatrix[k][i] == 1) {	trainCatCounts[0][i]++; posTrain.add(k+1); }
					else { trainCatCounts[1][i]++; negTrain.add(k+1);}
				}

				if (usage[k] == -888){ 
					if (catMatrix[k][i] == 1) {	valCatCounts[0][i]++;	posVal.add(k+1); }
					else { valCatCounts[1][i]++;  negVal.add(k+1);}
				}

				if (usage[k] == 7537){ 
					if (catMatrix[k][i] == 1) {	tstCatCounts[0][i]++; posTest.add(k+1);	}
					else { tstCatCounts[1][i]++; negTest.add(k+1); }
				}
			}
		
			// The training lists are copied into int arrays for fill, while the validation and
			// test lists are passed as they are.
			int[] tmpPTrn = new int[posTrain.size()];
			int[] tmpNTrn = new int[negTrain.size()];

			for (int k = 0; k<posTrain.size(); k++){
				tmpPTrn[k] = posTrain.get(k);
			}
			for (int k = 0; k<negTrain.size(); k++){
				tmpNTrn[k] = negTrain.get(k);
			}
			dInOut[i].fill(tmpPTrn, tmpNTrn);
			dInOut[i].fillVal(posVal, negVal);
			dInOut[i].fillTest(posTest, negTest);
			
			// The lists are cleared so that the next category starts with only its own documents.
			posTrain.clear();
			negTrain.clear();
			posVal.clear();
			negVal.clear();
			posTest.clear();
			negTest.clear();
		}
	} 

	public void printCatSplits(){
    	Formatter theFormat = new Formatter();
    
    	theFormat.format("trn\n");
    	for ( int c = 0; c < 2; c++){
			for ( int categories = 0; categories< catTotal; categories ++){
		 		theFormat.format("%d\t",trainCatCounts[c][categories]);
		 	}
		 	theFormat.format("\n");
		}
    	theFormat.format("val\n");
    	for ( int c = 0; c < 2; c++){
			for ( int categories = 0; categories< catTotal; categories ++){
		 		theFormat.format("%d\t",valCatCounts[c][categories]);
		 	}
		 	theFormat.format("\n");
		}
    	theFormat.format("tst\n");
    	for ( int c = 0; c < 2; c++){
			for ( int categories = 0; categories< catTotal; categories ++){
		 		theFormat.format("%d\t",tstCatCounts[c][categories]);
		 	}
		 	theFormat.format("\n");
		}
		System.out.println(theFormat);
    } 

	/**
	 * Each returned row pairs a 1-based document number with its label (1 or -1) for the category.
	 */
	public int[][] getDocList(int category, int total, double pcntUsage){ //category number 
		int[] subSet = dInOut[category].getDocList(total, pcntUsage);
		int[][] catVec = new int[subSet.length][2];
		for ( int i = 0; i< subSet.length; i++ ){
			catVec[i][0] = subSet[i];
			// subSet holds 1-based document numbers, so 1 is subtracted to reach the catMatrix
			// row.
			catVec[i][1] = catMatrix[subSet[i]-1][category];
		}
		return catVec;
	}

	public int[] getSize(){
		int[] sizes = new int[2];
		// The document count excludes any header line.
		sizes[0] = docCount;
		sizes[1] = catTotal;
		return sizes;
	}
	
	public String catName(int c){ return catNames[c];	}
	
	public int docCount(){ return docCount; }

	public int[] getCatVector(int cat){
	 	// The label column of one category, indexed by document number minus one.
	 	int[] catVec = new int[ docCount ];
	 	for(int i = 0; i < docCount; i++){ catVec[i] = catMatrix[i][cat]; }
	 	return catVec;
	}

	////////////////////////////////////////////////////////////////////////
	///////// GET information back from the catMatrx (Saving/Loading) /////
	////////////////////////////////////////////////////////////////////////
	
	//gets the category matrix, one document per line
	public String getCatString(){
		StringBuffer outString = new StringBuffer("");
		for( int i = 0; i< docCount; i++ ){
			// Each row is written in Arrays.toString form, for example "[1, -1, 1]".
			outString.append( Arrays.toString(catMatrix[i]));
			outString.append("\n");
		}
		return outString.toString();
	}

	public String getDocUsage(){
		StringBuffer outString = new StringBuffer("");
		//the documents of each usage type, one line each in the order of trn/val/tst
		outString.append(Arrays.toString(trainDocs)); 
		outString.append("\n");
		outString.append(Arrays.toString(valDocs)); 
		outString.append("\n");
		outString.append(Arrays.toString(testDocs)); 
		outString.append("\n");
		return outString.toString();
	}

	public String getCatUsage(int cat){
		return dInOut[cat].getFullUsage();
	}

	public String getInClass(int cat){
		StringBuffer outString = new StringBuffer("");
		outString.append(Arrays.toString(dInOut[cat].getDocsIn()));
		return outString.toString();
	}

	public String getOutClass(int cat){
		StringBuffer outString = new StringBuffer("");
		outString.append(Arrays.toString(dInOut[cat].getDocsOut()));
		return outString.toString();
	}

	////////////////////////////////////////////////////////////////////////
	///////// SET information into catMatrx   (Saving/Loading) /////////////
	////////////////////////////////////////////////////////////////////////



	///this is a special case. this doesnt load docs for a given cat, rather it loads 
	/// the docs into a new cat position.
	@Override
	public void loadDocsIn(String in){
		// Every per-category object is dropped, and the loaded documents sit at index 0 only, so
		// afterwards the getters work only with category 0.
		dInOut = new DocumentsInOut[1];
		dInOut[0] = new DocumentsInOut();
		dInOut[0].loadDocsIn(in);
	}

}
