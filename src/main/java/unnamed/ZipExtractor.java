/*
 * Unpacks a zip stream into a directory. extract walks the entries in order and passes each name
 * through resolveEntry, which rejects a path that lands outside the target. Directories are
 * created, replacing any plain file of the same name; files are copied by writeEntry and given the
 * entry's time. Closing the zip stream in finally also closes the caller's stream. Entries
 * unpacked before an error stay on disk.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor
{
   /**
    * Unpacks all entries of the zip stream into the given directory
    */
   public static final void extract(InputStream src, File dst) throws IOException
   {
      BufferedInputStream in = new BufferedInputStream(src);
      ZipInputStream zin = new ZipInputStream(in);

      ZipEntry zipEntry;
      try
      {
         while ((zipEntry = zin.getNextEntry()) != null)
         {
            String entryName = zipEntry.getName();

            if (zipEntry.isDirectory())
            {//directory content
               File f = resolveEntry(dst, entryName);

               if (f.exists() && f.isFile())
                  f.delete();
               f.mkdirs();
            }
            else
            {//一般的文件
               File newFile = resolveEntry(dst, entryName);
               writeEntry(zin, newFile);
               newFile.setLastModified(zipEntry.getTime());
            }
         }
      }
      finally
      {
         zin.close();
      }
   }


   private static final File resolveEntry(File dst, String entryName) throws IOException
   {
      File f = new File(dst, entryName);
      String base = new File(dst, "").getCanonicalPath();
      String target = f.getCanonicalPath();
      // The trailing separator stops a sibling such as "/opt/app2" from passing for "/opt/app". An
      // entry "../x" under "/opt/app" resolves to "/opt/x" and throws IOException.
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      if (!target.equals(base) && !target.startsWith(prefix))
         throw new IOException("Zip entry outside target directory: " + entryName);
      return f;
   }

   private static final void writeEntry(ZipInputStream zin, File file) throws IOException
   {
      //如果目标关联目录不存在, 先创建
      File parentDir = new File(file.getParent());
      if (parentDir != null && !parentDir.exists())
         parentDir.mkdirs();

      //把当前条目的数据复制到目标文件
      OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
      try
      {
         byte b[] = new byte[512];
         int noRead = 0;
         // read returns -1 at the end of the current entry, not the end of the archive, so only
         // this entry is copied.
         while ((noRead = zin.read(b)) != -1)
            out.write(b, 0, noRead);
      }
      finally
      {
         out.close();
      }
   }
}
