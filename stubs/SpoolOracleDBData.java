// Stand-in for the database program that spools (exports) the data of an Oracle backup set.

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Spools the data of a set for one time stamp to <tempDir>/<setId>/<timestamp>.dmp.
 * Arguments: installDir setId timestamp type tempDir.
 */
public class SpoolOracleDBData {
	public static void main(String[] args) throws IOException {
		String installDir = args[0], setId = args[1], timestamp = args[2], type = args[3], tempDir = args[4];
		File spool = new File(new File(tempDir, setId), timestamp + ".dmp");
		System.out.println("Spooling " + type + " data of set " + setId + " (install folder " + installDir + ") to " + spool);
		spool.getParentFile().mkdirs();
		PrintWriter out = new PrintWriter(new FileWriter(spool));
		try {
			out.println("set=" + setId);
			out.println("type=" + type);
			out.println("timestamp=" + timestamp);
			out.println("spooled=" + System.currentTimeMillis());
		} finally {
			out.close();
		}
		System.out.println("Spooled " + spool.length() + " bytes");
	}
}
