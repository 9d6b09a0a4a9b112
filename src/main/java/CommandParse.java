/*
 * Turns command-line flag/value pairs into a lookup map and checks that required flags are
 * present. initialize must be called before fill, and fill before get.
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CommandParse {
	Map<String, String> cmdline;
	Map<String, Integer> required;
	Map<String, String> keys;
	String usage;
	String reqArg;

	public void initialize(HashMap<String, String> keys, ArrayList<String> required, String usage) {
		this.usage = usage;
	    initialize(keys, required);	
	}
	
	public void initialize(HashMap<String, String> keys, ArrayList<String> required) {

		// Required flags are kept as map keys; the stored value 1 is only a marker.
		this.required = new HashMap<String,Integer>();

		for (String required_key: required) {
			this.required.put(required_key, 1);
		}
		
		this.cmdline = new HashMap<String,String>(keys.size());
		this.keys = keys;
		
		// Create required argument message
   	    StringBuilder sb = new StringBuilder();
   	    
   	    sb.append("\n\tError:  The Arguments ");
	    // The error text lists each required flag with its description, in HashMap iteration
	    // order.
	    for (String key: keys.keySet()) {
	    	if (this.required.containsKey(key)) {
	    		sb.append(" " + key + " " + keys.get(key) + " ");
	    	}
	    }
	    sb.append(" are required.\n");
	    reqArg = sb.toString();
	}
	
	public void fill(String[] args) {
		int RC = 0;
		// Arguments are read in pairs. A known flag stores the next argument as its value; an
		// unknown flag is reported and its next argument is skipped.
		for (int i = 0; i < args.length; i++) {
			if (required.get(args[i]) != null) {
				RC++;
			}
			if (keys.containsKey(args[i])) {
				cmdline.put(args[i],args[++i]);
			} else {
				System.err.println("unknow argument "+ args[i++]);
			}
		}
		// Every occurrence of a required flag counts. With -p, -c and -o required, passing only
		// "-p a -c b" gives 2, so the process prints the usage and exits.
		if (RC != required.size()) {
		    System.err.println(reqArg);
			System.err.print(usage);
			System.exit(-1);
		}
	}
	
	/**
	 * Returns null for a flag that was not given.
	 */
	public String get(String key) { 
		return cmdline.get(key);
	}

}
