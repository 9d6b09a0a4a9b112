/**
 * Loads the native MarianaFunctions library and declares its build and predict calls.
 */
public class MarianaInterface {
	static {
	    System.loadLibrary("MarianaFunctions");
	}

	public native String build(String model, String documents, String terms);
	public native String predict(String model, String input);

}
