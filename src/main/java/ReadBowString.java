/*
 * Loads a whole file into one string when constructed, decoding with the platform default charset;
 * getBow then returns it, and a missing or unreadable file ends the process.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ReadBowString {
	
	private String file, bow;
	
	public ReadBowString (String file){
		
		this.file = file;
		File f = new File(this.file);
		// The buffer is sized from the file's length at this moment.
		byte[] buffer = new byte[(int) f.length()];
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(this.file);
			fis.read(buffer);
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.exit(-1);
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(-1);
		}
		
		bow = new String(buffer);
		
	}
	
	public String getBow(){
		return bow;
	}
	
}
