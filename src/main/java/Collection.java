/*
 * Builds one category's text-classification collection from a text file, a category matrix and an
 * optional thesaurus. It then writes that collection out as a zip archive or as a CSV of term
 * statistics. A constructor with paths must run first, because printTermStats and saveCollection
 * read the bag of words, category matrix and term statistics it creates. The no-argument
 * constructor leaves the bag of words null, which is the state readProblem requires.
 */
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Collection {
	/**
	 * The bag of words, category matrix and per-term statistics are created together by the path
	 * constructors and read by both output methods.
	 */
	protected BagOfWords bow;
	protected CategoryMatrix cats;
	protected TermStats terms;
	/**
	 * docCount and catCount come from the category matrix size; termCount comes from the bag of
	 * words and bounds the rows printTermStats writes.
	 */
	private int docCount;
	private int termCount;
	private int catCount;

	public Collection () {
		
	}
	
	/**
	 * category must parse as an int, or Integer.parseInt throws NumberFormatException once the
	 * text and category files have already been read.
	 */
	public Collection (String textPath, String catPath, String category) throws IOException {
		bow = new BagOfWords(textPath);
		cats = new CategoryMatrix(catPath);
		// setUsage runs before the size is read and before TermStats receives the matrix.
		cats.setUsage();
		
		int[] temp = cats.getSize();
		docCount = temp[0];
		catCount = temp[1];
		
		// A mismatch is only reported; construction continues with docCount taken from the
		// category matrix.
		if(bow.docCount() != docCount) {
			System.err.printf("Document Count Missmatch: %d text %d cat\n", bow.docCount(), docCount);
		}
		
		termCount = bow.termCount();
		
		terms = new TermStats(bow, cats, Integer.parseInt(category));
	}
	
	/**
	 * Same steps as the constructor above, except that the bag of words is also given the
	 * thesaurus path; saveCollection writes a thesaurus entry only when bow.thes ends up non-null.
	 */
	public Collection (String textPath, String catPath, String thesPath, String category) throws IOException {
		bow = new BagOfWords(textPath, thesPath);
		cats = new CategoryMatrix(catPath);
		cats.setUsage();
		
		int[] temp = cats.getSize();
		docCount = temp[0];
		catCount = temp[1];
		
		if(bow.docCount() != docCount) {
			System.err.printf("Document Count Missmatch: %d text %d cat\n", bow.docCount(), docCount);
		}
		
		termCount = bow.termCount();
		
		terms = new TermStats(bow, cats, Integer.parseInt(category));
	}
	
	/**
	 * Writes a header row, then one row per term: the term text, its 1-based ID, then its
	 * statistics. Term text is looked up by i+1 while the statistics use index i, so ID 1 pairs
	 * with getTermStat(0).
	 */
	public void printTermStats (String outPath, String category) throws IOException {

		BufferedWriter out = new BufferedWriter(new FileWriter(outPath));
		double[] buffer;
		String output;
		
		StringBuilder Header = new StringBuilder("Terms, ID, " + terms.getHeader());
		Header.append("\n");
		out.write(Header.toString());
		
		for (int i = 0; i < termCount; i++) {
			output = "" + bow.getTerm(i+1);
			output += String.format(", %d", i+1);
			buffer = terms.getTermStat(i);

			for (int j = 0; j < buffer.length; j++) {
				// %g prints six significant digits, so 0.5 is written as 0.500000.
				output += String.format(", %g", buffer[j]);
			}
			out.write(output + "\n");
			// Progress prints at i = 0, 1000, 2000 and so on.
			if(i%1000 == 0){
				System.out.printf("String build %d of %d\n",i,termCount);
			}
		}
		out.close();
		
	}
	
	/**
	 * Writes the collection as a zip at maximum compression (level 9). An output that cannot be
	 * opened ends the process; each later step only prints its IOException and carries on, so a
	 * failed step can leave a partial archive.
	 */
	public void saveCollection (String outPath, String category) {
		// Set up output
	    FileOutputStream fos = null;
		try {
			fos = new FileOutputStream( outPath );
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			System.exit(-1);
		}
	    // Entries are written in a fixed order: general info, category matrix, thesaurus (if any),
	    // terms, bag of words, usage, then six per-category files. Each putNextEntry ends the
	    // entry before it.
	    ZipOutputStream zos = new ZipOutputStream (fos);
	    zos.setLevel(Deflater.BEST_COMPRESSION);
	    
	    // General info
	    ZipEntry generalEntry = new ZipEntry ("general_info.txt");
	    try {
			zos.putNextEntry(generalEntry);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	    String generalString = bow.getInfo();
		try {
			// getBytes uses the platform default charset, so non-ASCII text is encoded with
			// whatever that charset is.
			zos.write(generalString.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	    
	    // Category Matrix
	    ZipEntry catEntry = new ZipEntry ("category_matrix.csv");
	    try {
			zos.putNextEntry(catEntry);
		} catch (IOException e) {
			e.printStackTrace();
		}
	    String catString = cats.getCatString();
	    try {
			zos.write(catString.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	    
	    // Thesaurus
	    if(bow.thes != null) {
		    ZipEntry thesEntry = new ZipEntry ("thesaurus.txt");
		    try {
				zos.putNextEntry(thesEntry);
			} catch (IOException e) {
				e.printStackTrace();
			}
		    String thesString = bow.thes.getThesaurus();
		    try {
				zos.write(thesString.getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	    // Term List
	    ZipEntry termEntry = new ZipEntry ("terms.txt");
	    try {
			zos.putNextEntry(termEntry);
		} catch (IOException e) {
			e.printStackTrace();
		}
	    String termString = bow.getTerms();
	    try {
			zos.write(termString.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	    
	    // BOW Matrix

	    ZipEntry bowEntry = new ZipEntry ("bow.csv");
	    try {
			zos.putNextEntry(bowEntry);
		} catch (IOException e) {
			e.printStackTrace();
		}
	    String bowString = bow.getBowString();
	    try {
			zos.write(bowString.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
    
	    // Document Category Usage
	    ZipEntry usageEntry = new ZipEntry ("usage.csv");
	    try {
			zos.putNextEntry(usageEntry);
		} catch (IOException e) {
			e.printStackTrace();
		}
	    String usageString = cats.getDocUsage();
	    try {
			zos.write(usageString.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	    
	    // These suffixes are matched by position to the switch below, so reorder both together.
	    String temp[] = {"inClass","outClass","termRank","termStats","termNorm","fullUsage"};
	    
	    for(int i = 0; i < temp.length; i++) {
	    	// The file name is 1-based while the category index is 0-based: category "0" gives
	    	// cat_1_inClass.csv.
	    	String catFileName = "cat_" + Integer.toString(Integer.parseInt(category)+1) + "_" + temp[i] + ".csv";
		    ZipEntry entry = new ZipEntry (catFileName);
		    try {
				zos.putNextEntry(entry);
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		    String catFileString = "";
		    
		    switch (i) {
			    case 0: catFileString = cats.getInClass(Integer.parseInt(category)); break;
			    case 1: catFileString = cats.getOutClass(Integer.parseInt(category)); break;
			    case 2: catFileString = terms.getTermRank(); break;
			    case 3: catFileString = terms.getTermStatsString(); break;
			    case 4: catFileString = terms.getTermNorm(); break;
			    case 5: catFileString = cats.getCatUsage(Integer.parseInt(category)); break;
		    }
		    
		    try {
				zos.write(catFileString.getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	    try {
			// Closing finishes the last entry and writes the zip directory; without it the archive
			// cannot be read.
			zos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Can only be called on a collection without a bag of words; otherwise, or when the file cannot
	 * be read, the process exits with -1.
	 */
	public void readProblem(String inPath, int cat) {
		if(bow != null) {
			System.err.println("Clear BOW before loading a problem");
			System.exit(-1);
		}

		// Set up input
		try (FileInputStream fis = new FileInputStream(inPath); ZipInputStream zis = new ZipInputStream(fis)) {
			// try-with-resources closes both streams even when reading an entry fails.
			ZipEntry current = null;

			// Entries are walked through but not processed
			while ((current = zis.getNextEntry()) != null) {
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.exit(-1);
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(-1);
		}
	}
}
