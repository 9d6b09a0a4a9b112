/*
 * Holds a category's in-class and out-of-class document IDs, plus validation and test splits.
 * getDocList picks a training subset whose in-class share is kept within chosen bounds.
 * getFullUsage writes all six lists as text and loadFullUsage reads them back in the same order.
 * inCount and outCount follow the main lists; every setter and loader that replaces a main list
 * also resets its count.
 */
import java.util.ArrayList;
import java.util.Arrays;

public class DocumentsInOut {
	private String catName;
	private int catID;
	private int inCount;
	private int outCount;
	private int[] docsIn;
	private int[] docsOut;
	private int[] valIn;
	private int[] valOut;
	private int[] testIn;
	private int[] testOut;
	
	public DocumentsInOut () {

	}

	public DocumentsInOut (int[] inC, int[] outC) {
		this.fill(inC, outC);
	}
	
	/**
	 * Cloning keeps later changes to the caller's arrays from reaching this object.
	 */
	public void fill (int[] inC, int[] outC) {
		docsIn = inC.clone();
		docsOut = outC.clone();
		this.inCount = docsIn.length;
		this.outCount = docsOut.length;
	}

	/**
	 * docsIn must already exist and be at least as long as inC. inCount becomes the existing
	 * array's length, not inC's.
	 */
	public void fillIn (int[] inC) {
		System.arraycopy(inC,0,docsIn,0,inC.length);
		this.inCount = docsIn.length;		
	}

	public void fillOut (int[] outC) {
		System.arraycopy(outC,0,docsOut,0,outC.length);
		this.outCount = docsOut.length;		
	}

	/**
	 * Replaces both validation arrays with unboxed copies of the lists; fillTest does the same for
	 * the test split.
	 */
	public void fillVal (ArrayList<Integer> inC, ArrayList<Integer> outC) {
		valIn = new int[inC.size()];
		valOut = new int[outC.size()];
		
		for(int i = 0; i < inC.size(); i++) {
			valIn[i] = inC.get(i);
		}
		for(int i = 0; i < outC.size(); i++) {
			valOut[i] = outC.get(i);
		}
	}
	
	public void fillTest (ArrayList<Integer> inC, ArrayList<Integer> outC) {
		testIn = new int[inC.size()];
		testOut = new int[outC.size()];
		
		for(int i = 0; i < inC.size(); i++) {
			testIn[i] = inC.get(i);
		}
		for(int i = 0; i < outC.size(); i++) {	
			testOut[i] = outC.get(i);
		}
	}

	// Returns a list of documents for the model, keeping the in-class share
	// between percentage and 1 - percentage
	public int[] getDocList(int total, double percentage) {
		if(percentage > 0.99999999 || percentage < 0.00000001) {
			System.err.printf("Percentage must be between 0 and 1\n");
			System.exit(-1);
		}
		
		// Calculate percent for the usage matrix
		double perUsed, perfectPer = (double)this.inCount / (double)(this.inCount + this.outCount);
		// The natural in-class share is clamped into [percentage, 1-percentage]. With 10 in and 90
		// out at 0.3, the natural share is 0.1, so 0.3 is used; with 80 in and 20 out, 0.8 becomes
		// 0.7.
		if(perfectPer > percentage && perfectPer < 1-percentage) {
			perUsed = perfectPer;
		} else {
			if (perfectPer <= percentage){
				perUsed = percentage;
			} else { 
				if (perfectPer > 1-percentage){
					perUsed = 1-percentage;
				} else {
					perUsed = 0;
				}
			}
		}
		
		System.out.printf("natural percentage: %g - used: %g\n", perfectPer, perUsed);
		
		// Compute the total requested
	    double in = total * perUsed;
	    in = Math.ceil(in);
		double out = total - in;	

		int usedIn = (int) in;
		int usedOut = (int) out;
		int actTotal = usedIn + usedOut;
		
		System.out.printf("ri: %g\tro: %g\t ui: %d uo: %d\t in: %d\t out: %d\n",in,out,usedIn,usedOut,inCount,outCount);
		
		// When either side runs short, all in-class documents are used and the total shrinks to
		// keep perUsed. For example, in=30, out=70, percentage 0.4 and total 100 give 40/60; then
		// usedIn=30, actTotal=75, usedOut=45. If that asks for more out-of-class documents than
		// there are, all of those are used instead and the total shrinks from them.
		if(in > this.inCount || out > this.outCount) {
			usedIn = this.inCount;
			actTotal = (int)((double)this.inCount / perUsed);
			usedOut = actTotal - usedIn;
			if(usedOut > this.outCount) {
				usedOut = this.outCount;
				actTotal = (int)((double)this.outCount / (1 - perUsed));
				usedIn = actTotal - usedOut;
			}
		}
		
		// Add the requested doc range
		int[] model = new int[actTotal];

		System.out.printf("In: %d - Out: %d\n", docsIn.length, docsOut.length);
		
		for(int i = 0; i < usedIn; i++) {
			model[i] = docsIn[i];
		}
		for(int i = usedIn; i < usedIn + usedOut; i++) {
			model[i] = docsOut[i-usedIn];
		}
		
		return model;
	}
	
	public int[] countInOut () {
		int[] values = new int[2];
		values[0] = this.inCount;
		values[1] = this.outCount;
		
		return values;
	}
	
	/**
	 * These getters return the internal arrays, not copies, so a caller's writes change this
	 * object.
	 */
	public int[] getDocsIn() {
		return docsIn;
	}

	public int[] getDocsOut() {
		return docsOut;
	}

	public int[] getValIn() {
		return valIn;
	}

	public int[] getValOut() {
		return valOut;
	}

	public int[] getTestIn() {
		return testIn;
	}

	public int[] getTestOut() {
		return testOut;
	}
	
	/**
	 * Six lines in the order docsIn, docsOut, valIn, valOut, testIn, testOut. A list never filled
	 * prints as "null", which loadFullUsage accepts.
	 */
	public String getFullUsage () {
		StringBuffer b = new StringBuffer();
		
		b.append(Arrays.toString(docsIn));
    	b.append("\n");
		b.append(Arrays.toString(docsOut));
		b.append("\n");
		b.append(Arrays.toString(valIn));
		b.append("\n");
		b.append(Arrays.toString(valOut));
		b.append("\n");
		b.append(Arrays.toString(testIn));
		b.append("\n");
		b.append(Arrays.toString(testOut));
		b.append("\n");

		return b.toString();
	}

	public void loadDocsIn(String cat_usage) {
		
		// Accepts Arrays.toString output such as "[3, 5, 9]"; an empty list "[]" loads as no
		// documents.
		String[] values = cat_usage.replaceAll("\\s+|\\[|\\]","").split(",");
		if (values[0].isEmpty()) values = new String[0];

		this.docsIn = new int[values.length];

		for (int i = 0; i < values.length; i++) {
			this.docsIn[i] = Integer.valueOf(values[i]);
		}
		
		this.inCount = this.docsIn.length;
	}

	/**
	 * Same format and empty-list handling as loadDocsIn; a non-numeric item throws
	 * NumberFormatException.
	 */
	public void loadDocsOut(String cat_usage) {

		String[] values = cat_usage.replaceAll("\\s+|\\[|\\]","").split(",");
		if (values[0].isEmpty()) values = new String[0];

		this.docsOut = new int[values.length];

		for (int i = 0; i < values.length; i++) {
			this.docsOut[i] = Integer.valueOf(values[i]);
		}
		
		this.outCount = this.docsOut.length;
	}
	
	/**
	 * Expects at least six newline-separated lines in the getFullUsage order. An empty list, or
	 * one never filled ("null"), loads as no documents.
	 */
	public void loadFullUsage(String cat_usage) {

		String[] lines = cat_usage.split("\n");
		String[] values;

		// Whitespace, brackets and "null" are removed before splitting, so "[4, 7]" loads as {4,
		// 7}.
		values = lines[0].replaceAll("\\s+|\\[|\\]|null","").split(",");
		if (values[0].isEmpty()) values = new String[0];
		this.docsIn = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			this.docsIn[i] = Integer.valueOf(values[i]);
		}
		
		this.inCount = this.docsIn.length;

		values = lines[1].replaceAll("\\s+|\\[|\\]|null","").split(",");
		if (values[0].isEmpty()) values = new String[0];
		this.docsOut = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			this.docsOut[i] = Integer.valueOf(values[i]);
		}
		
		this.outCount = this.docsOut.length;
		
		values = lines[2].replaceAll("\\s+|\\[|\\]|null","").split(",");
		if (values[0].isEmpty()) values = new String[0];
		this.valIn = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			this.valIn[i] = Integer.valueOf(values[i]);
		}
		
		values = lines[3].replaceAll("\\s+|\\[|\\]|null","").split(",");
		if (values[0].isEmpty()) values = new String[0];
		this.valOut = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			this.valOut[i] = Integer.valueOf(values[i]);
		}
		
		values = lines[4].replaceAll("\\s+|\\[|\\]|null","").split(",");
		if (values[0].isEmpty()) values = new String[0];
		this.testIn = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			this.testIn[i] = Integer.valueOf(values[i]);
		}

		values = lines[5].replaceAll("\\s+|\\[|\\]|null","").split(",");
		if (values[0].isEmpty()) values = new String[0];
		this.testOut = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			this.testOut[i] = Integer.valueOf(values[i]);
		}
	}
}
