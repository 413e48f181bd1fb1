// Stand-in for the database program that uploads the spooled data of an Oracle backup set.

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads the spool file <tempDir>/<setId>/<timestamp>.dmp: reads it, reports its size and
 * deletes it. Arguments: installDir setId timestamp type tempDir.
 */
public class UploadOracleDBData {
	public static void main(String[] args) throws IOException {
		String setId = args[1], timestamp = args[2], type = args[3], tempDir = args[4];
		File spool = new File(new File(tempDir, setId), timestamp + ".dmp");
		System.out.println("Uploading " + type + " data of set " + setId + " from " + spool);
		long size = 0;
		InputStream in = new FileInputStream(spool);
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				size += n;
			}
		} finally {
			in.close();
		}
		System.out.println("Uploaded " + size + " bytes");
		System.out.println(spool.delete() ? "Deleted " + spool : "Could not delete " + spool);
	}
}
