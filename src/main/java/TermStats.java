import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class TermStats {

	/**
	 * Stored one-based so it matches the output numbering.
	 */
	private int catID;  // category index plus one
	private String catName;
	private int[] termID;
	private double[] totalTermOccur, termOccurInClass, termOccurOutClass, 
					termNotOccurInClass, termNotOccurOutClass, 
					freqTermTotal, freqTermInClass, freqTermOutClass, 
					mult, norm, IG; 
	
	private double totalNumberDocs, numberDocsInClass, numberDocsOutClass;
	private int totalUniqueTerms;
	
	
	public TermStats() {	
	}

	public TermStats(BagOfWords bag, CategoryMatrix cats, int catIndx) {
		
		countTerms(cats, bag, catIndx);
	}
	
	/**
	 * Computes per-term occurrence counts, the maximum count per document (the norm) and
	 * information gain for one category.
	 */
	public void countTerms(CategoryMatrix cats, BagOfWords bag, int catIndx) {
		
		catName = cats.catName(catIndx);
		catID = catIndx + 1;
		// The category matrix and the bag of words must cover the same documents, or the process
		// exits.
		if (cats.docCount() == bag.docCount()) {
			totalNumberDocs = bag.docCount();
		} else { 
			System.err.println("number of documents in the categories " + cats.docCount() + " differ from the number or documents in the bow " + bag.docCount());
			System.exit(-1);
		}
		
		int[] curCat = cats.getCatVector(catIndx);
		
		// count the documents in and out of the class
		numberDocsInClass = 0;
		numberDocsOutClass = 0;
		for(int doc = 0; doc < (totalNumberDocs); doc++){
			if(curCat[doc] == 1)
				numberDocsInClass++;
			else 
				numberDocsOutClass++;
		}
		if (numberDocsInClass + numberDocsOutClass != totalNumberDocs){
			System.err.println("Document Counts do not add up: " + numberDocsInClass + " in class and " + numberDocsOutClass + " out of class w/ " + totalNumberDocs + " total");
			System.exit(-1);
		}
		System.out.println("Document Counts: " + numberDocsInClass + " in class and " + numberDocsOutClass + " out of class w/ " + totalNumberDocs + " total");
		
		//now the probability
		double pClassIn = numberDocsInClass/totalNumberDocs;
		double pClassOut = numberDocsOutClass/totalNumberDocs;
		System.out.println("the class prob: " + pClassIn + " + " + pClassOut);
		
		// the vector representation of the bag of words
		int[][] rep = bag.getBow();
		int numNonZeroTerms = rep.length;
		
		// total count of the terms
		totalUniqueTerms = bag.getTermID().size();
		totalTermOccur = new double[totalUniqueTerms];
		
		termOccurInClass = new double[totalUniqueTerms];
		termOccurOutClass = new double[totalUniqueTerms];
		termNotOccurInClass = new double[totalUniqueTerms];
		termNotOccurOutClass = new double[totalUniqueTerms];

		freqTermTotal = new double[totalUniqueTerms];
		freqTermInClass = new double[totalUniqueTerms];
		freqTermOutClass = new double[totalUniqueTerms];

		mult = new double[totalUniqueTerms];
		IG = new double[totalUniqueTerms];
		norm = new double[totalUniqueTerms];
		
		double docVecIndex, termVecIndex, termVecCount;
		int tVecI;
		boolean inC;
		// Multiplying a natural log by this gives a base-2 log, so information gain is in bits.
		double invLn2 = 1/Math.log(2);
		// have to divide by the log(2) because java doesn't have a logbase2 function.
		
		double div = 1/totalNumberDocs;
		for(int t = 0; t < totalUniqueTerms; t++){
			totalTermOccur[t] = 0.0;
			
			termOccurInClass[t] = 0.0;
			termOccurOutClass[t] = 0.0;
			termNotOccurInClass[t] = 0.0;
			termNotOccurOutClass[t] = 0.0;
			
			freqTermTotal[t] = 0.0;
			freqTermInClass[t] = 0.0;
			freqTermOutClass[t] = 0.0;
			
			mult[t] = 1.0;
			norm[t] = 0.0;
		
			tVecI = 0;
			int doc = 0;
			// The whole sparse matrix is rescanned once for every term, so the cost is terms times
			// non-zero entries; every document is visited, even those after the last non-zero row.
			while(doc < totalNumberDocs){
				
				termVecCount = 0.0; //how often the term occurs
				// A document with no rows still gets counted as "not occurring", because the inner
				// loop is skipped and termVecCount stays 0.
				docVecIndex = doc + 1; //the index of the current document
				inC = (curCat[doc] == 1);
				
				//enumerates the current space to find out if the current term occurs in the current doc
				while(tVecI < numNonZeroTerms && docVecIndex == rep[tVecI][0]){ //makes sure we are looking in the current doc vector
					termVecIndex = rep[tVecI][1]; // this is the index of the term that is counted
					if(termVecIndex == (t+1)){ //have we found the right term?
						totalTermOccur[t] = totalTermOccur[t] + 1; 
						termVecCount = rep[tVecI][2];
						// norm keeps the largest count of the term in any single document, e.g.
						// counts 2, 5, 3 give 5.
						if(termVecCount > norm[t]){
							norm[t] = termVecCount;
						}
					}
					tVecI++;
					if(tVecI >= numNonZeroTerms){
						break;
					}
				}
				if(inC){
					if(termVecCount > 0.0){
						termOccurInClass[t] = termOccurInClass[t] + 1; 
						freqTermInClass[t] = freqTermInClass[t] + termVecCount;
						freqTermTotal[t] = freqTermTotal[t] + termVecCount;
					} else{
						termNotOccurInClass[t] = termNotOccurInClass[t] + 1;
					}
				} else {
					if (termVecCount > 0.0){
						termOccurOutClass[t] = termOccurOutClass[t] + 1;
						freqTermOutClass[t] = freqTermOutClass[t] + termVecCount;
						freqTermTotal[t] = freqTermTotal[t] + termVecCount;
					} else{
						termNotOccurOutClass[t] = termNotOccurOutClass[t] + 1;						
					}
				}
				doc++;
			}
			
			
			
			double pTerm = totalTermOccur[t] * div; //the probability the term occurs
			double pNoTerm = (totalNumberDocs - totalTermOccur[t]) * div; //the probability the term does not occur
			
			IG[t] = 0;
			double[] pss = new double[4];
			// Each piece is P(term state, class) * log2(P(joint) / (P(term state) * P(class))); an
			// empty cell gives 0 * log 0 = NaN, which is treated as 0.
			pss[0] = termOccurInClass[t] * div * invLn2 * Math.log((div*termOccurInClass[t])  / (pTerm * pClassIn));
			if(Double.isNaN( pss[0]))
				pss[0] = 0.0;
			IG[t] = IG[t] + pss[0] ;

			pss[1] = termNotOccurInClass[t] * div * invLn2 * Math.log((div* termNotOccurInClass[t])  / (pNoTerm * pClassIn));
			if(Double.isNaN(pss[1]))
				pss[1] = 0.0;
			IG[t] = IG[t] + pss[1];

			pss[2] = termOccurOutClass[t] * div * invLn2 * Math.log((div * termOccurOutClass[t])  / (pTerm * pClassOut));
			if(Double.isNaN(pss[2]))
				pss[2] = 0.0;
			IG[t] = IG[t] + pss[2];

			pss[3] = termNotOccurOutClass[t] * div * invLn2 * Math.log((div * termNotOccurOutClass[t])  / (pNoTerm * pClassOut));
			if(Double.isNaN(pss[3]))
				pss[3] = 0.0;
			IG[t] = IG[t] + pss[3];
			
			
			
			if(t % 1000 == 0)
				System.out.println("Completed " + t + " of " + this.totalUniqueTerms);
		}	
		
	}
	
	
	
	
	/**
	 * method to print the outputs to a matlab file for further analysis.
	 */
	public void printTermStatsMatlab(String statFile) throws IOException {
		
		BufferedWriter dataWriter = new BufferedWriter(new FileWriter(statFile));
		
		dataWriter.write(String.format("totalDocs = %g;\ninClass = %g;\noutClass = %g;\ntotalTerms = %d;" , totalNumberDocs,numberDocsInClass,numberDocsOutClass,totalUniqueTerms)   );
		dataWriter.write("counts = [");
		for( int i = 0; i < this.totalUniqueTerms; i++){
			dataWriter.write(String.format("%g,%g,%g,%g,%g,%g,%g,%g,%1.16E\n" , freqTermTotal[i],freqTermInClass[i],freqTermOutClass[i],totalTermOccur[i] , termOccurInClass[i] , termNotOccurInClass[i] , termOccurOutClass[i] , termNotOccurOutClass[i] ,IG[i]  ));			
		}
		dataWriter.write("];");

		dataWriter.close();
		
	}
	
	
	/**
	 * This method returns the formatted string for reporting results back to the user.
	 * 
	 *  It will mimic the matlab method given print TermStatsMatlab, in that it specifies the of documents...
	 * 
	 * @return the category summary line, the header and one line of statistics per term
	 */
	public String getTermStatsString() {
		StringBuffer builder = new StringBuffer();
		builder.append(String.format("category_number,%d,totalDocs,%g,inClass,%g,outClass,%g,totalTerms,%d,catname,%s\n" ,catID, totalNumberDocs,numberDocsInClass,numberDocsOutClass,totalUniqueTerms,catName )   );
		builder.append(this.getHeader() + "\n");
		for( int i = 0; i < this.totalUniqueTerms; i++){
			
			builder.append(String.format("%g,%g,%g,%g,%g,%g,%g,%g,%g,%1.16E\n" , freqTermTotal[i],freqTermInClass[i],freqTermOutClass[i],totalTermOccur[i] , termOccurInClass[i] , termNotOccurInClass[i] , termOccurOutClass[i] , termNotOccurOutClass[i] ,  norm[i],IG[i]  ));			
		}

		
		return builder.toString();
		
	}

	public double[] getTermStat(int loc) {
		
		double[] ret = new double[11];
		
		ret[0] = freqTermTotal[loc];
		ret[1] = freqTermInClass[loc];
		ret[2] = freqTermOutClass[loc];
		ret[3] = totalTermOccur[loc];
		ret[4] = termOccurInClass[loc];
		ret[5] = termNotOccurInClass[loc];
		ret[6] = termOccurOutClass[loc];
		ret[7] = termNotOccurOutClass[loc];
		ret[8] = mult[loc];
		ret[9] = norm[loc];
		ret[10] = IG[loc];
		
		return ret;
	}
	
	/** 
	 * Return the header of the various terms
	 * @return the comma separated column names
	 */
	public String getHeader() {
		
		String ret= "term_freq,";
		
		
		ret += catName + "_freq_inClass,";
		ret += catName + "_freq_outClass,";
		ret += "term_occur,";
		ret += catName + "_occur_inClass,";		
		ret += catName + "_not_occur_inClass,";
		ret += catName + "_occur_outClass,";
		ret += catName + "_not_occur_outClass,";
		ret += catName + "_term_multiplier,";
		ret += catName + "_normalization,";
		ret += catName + "_term_info_gain";
		
		
		return ret;
		
	}
	
	public String getTermRank() {
		
		return Arrays.toString(IG);
		
	}
	
	public String getTermNorm() {
		
		return Arrays.toString(this.norm);
		
	}
	
	/**
	 * Takes a one-based term id; an id equal to norm.length + 1 or more passes the check but still
	 * throws on access.
	 */
	public double termNorm(int idx) {
		if ( idx > norm.length ) {
			System.err.print("norm index is out of range, ");
			System.err.println("Max = " + (norm.length-1) + " current = " + idx );
		}
		return( norm[idx-1] );
	}
	
	public void loadTermNorm(String input) {
		input = input.replaceAll("\\s+|\\[|\\]", "");
		String[] values = input.split(",");
		norm = new double [values.length];
		for(int col = 0; col < values.length; col++ ) {
			norm[col] = Double.valueOf(values[col]);
		}
	}
	
	
	/** If the term count is not less than the number of terms, reports all
	 * terms with a positive info gain; otherwise reports the terms whose info
	 * gain is above the (termCount+1)-th largest value.
	 * @param termCount
	 * @return the one based indices of the selected terms
	 */
	public int[] reduceTerms( int termCount ){
		
		ArrayList<Integer> indx = new ArrayList<Integer>();
		int ret[];
		
		// When termCount is at least the number of terms, every term with positive gain is kept
		// instead.
		if(termCount > IG.length - 1) {
			for( int i =0; i < IG.length; i++) {
				// Ids are added in increasing order, so the result is sorted ascending as
				// buildProblem's merge expects.
				if( IG[i] > 0 )
					indx.add(i+1);  // add one because the matrix index's from one
			}
		} else {
			// sort the terms
			double[] txin = IG.clone();
			java.util.Arrays.sort(txin);
			// The (termCount+1)-th largest gain is the cutoff; a strict > keeps at most termCount
			// terms, fewer when gains tie at the cutoff.
			double threshold = txin[txin.length-1-termCount];
	
			for( int i =0; i < IG.length; i++) {
				if( IG[i] > threshold )
					indx.add(i+1);  // add one because the matrix index's from one
			}
			
		}
		
		ret = new int[indx.size()];
		int i = 0;
		Iterator<Integer> it = indx.iterator();
		while ( it.hasNext() && i < indx.size() ) {
			ret[i] = it.next();
			i++;
		}
		
		return ret;
	}
	

	/**
	 * Expects a comma list of gains in term order, as written by getTermRank.
	 */
	public void loadTermRank(String input) {

		input = input.replaceAll("\\s+|\\[|\\]", "");
		String[] values = input.split(",");
		IG = new double [values.length];
		for(int col = 0; col < values.length; col++ ) {
			IG[col] = Double.valueOf(values[col]);
		}
		
	}
	
}
