/*
 * Checks a server for a newer program build and installs it into the install directory.
 * checkUpdate runs the steps in order: loadIndex fetches the update index, isNewerVersion compares
 * its version with version.txt, downloadUpdate saves and verifies the archive, installUpdate
 * unpacks it, and writeLocalVersion records the new version. A step that throws stops the rest,
 * and the error is logged. The check is skipped while a backup set is marked running, and it runs
 * at most once per 30 minutes per updater.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class LiveUpdater 
{
	/**
	 * Time of the last successful index fetch, in epoch milliseconds. Its initial value of 0 lets
	 * the first call check at once.
	 */
	private long lastCheckTime = 0;
	/**
	 * Set through setUpgradeAvailable, and read by checkUpdate after the index is loaded.
	 */
	private boolean upgradeAvailable;
	
	private File installDir;
	private File downloadFile;
	private UpdateIndex index;	
	private LogWriter logger;
	private JobContext context;

	private final static String BACKUP_SET_DIR = "ipc" + File.separator + "BackupSet";
	
	
	public LiveUpdater(JobContext jobContext, LogWriter logger) 
	{
		this.context = jobContext;
		this.installDir = jobContext.getInstallDir();
		this.logger = logger;
	}

	/**
	 * 本方法将由多个备份线程调用
	 */
	public final synchronized void checkUpdate() 
	{
		// A running backup ends the call before the time gate, so lastCheckTime is untouched and a
		// later call may check straight away.
		if (isBackupRunning()) 
		{
			logger.info("Backup is still running. LiveUpdate skipped.");
			return;
		}
		
		String threadName = Thread.currentThread().getName();
		
		//每隔30分钟以上才检查一次
		if (System.currentTimeMillis() - lastCheckTime < 1800000L) { return; }  
		
		// 1800000 ms is 30 minutes. lastCheckTime is updated only once loadIndex returns, so a
		// failed fetch is retried on the next call rather than 30 minutes later.
		try 
		{
			loadIndex();
			
			lastCheckTime = System.currentTimeMillis();
			if (!upgradeAvailable) { return; }

			if (!isNewerVersion()) { return; }

			if (!downloadUpdate()) { return; }

			installUpdate();
			
			// The version file is rewritten only after the install returns. A failed install
			// therefore leaves the old version, and the update is tried again on a later check.
			writeLocalVersion(this.index.getVersion());
		} 
		catch (Exception e) 
		{
			logger.error(threadName + " " + e.getMessage());
		}
	}

	/**
	 * Without a host, this returns and leaves index as it was. The profile id is sent as a query
	 * parameter.
	 */
	private final void loadIndex() throws IOException 
	{
		BackupProfile profile = context.getProfile();
		String host = context.getConfigFile().getHost();
		
		if (host == null) { return; }

		//读取指定主机上的升级索引文件内容
		InputStream indexIS = this.openStream(host, "/obs/liveUpdate/index.xml?u=" + profile.getProfileId());
		index = new UpdateIndex(this, indexIS);
	}

	private final boolean isNewerVersion() throws IOException 
	{
		// Uses compareVersions, so an index version "1.10" beats a local "1.9". An equal or older
		// version returns false.
		String localVersion = readLocalVersion();

		//本地版本号 < 升级索引中的版本号
		if (compareVersions(this.index.getVersion(), localVersion) > 0) 
		{
			logger.info("Upgrade Start!");
			return true;
		} 
		else 
		{
			logger.info("Current version is up-to-date!");
			return false;
		}
	}

	private final boolean downloadUpdate() throws IOException 
	{
		BackupProfile profile = context.getProfile();
		String host = context.getConfigFile().getHost();
		String path = this.index.getPath();
		
		if (host == null) { return false; } 

		logger.info("Start download upgrade file!");

		InputStream in = this.openStream(host, path + "?u=" + profile.getProfileId());
		int count = 0;  //已下载的字节数

		// The CRC32 is computed over every byte read, so after the loop it covers the whole
		// download.
		CheckedInputStream checkIn = new CheckedInputStream(new BufferedInputStream(in, 8192), new CRC32());

		//下载文件存放到安装目录下的LiveUpdate目录
		String fileName = new File(path).getName();
		// The archive is saved as installDir/LiveUpdate/ plus the last segment of the index path,
		// overwriting any file already there.
		downloadFile = new File(installDir, "LiveUpdate" + File.separator + fileName);
		
		File parentFile = downloadFile.getParentFile();
		if (parentFile != null && !parentFile.exists()) parentFile.mkdirs();

		try 
		{
			OutputStream out = new BufferedOutputStream(new FileOutputStream(downloadFile), 8192);
			try 
			{
				byte[] buffer = new byte[8192];
				int len;
				while ((len = checkIn.read(buffer)) != -1) 
				{
					count += len;
					out.write(buffer, 0, len);
				}
			} 
			finally 
			{
				out.close();
			}
		} 
		finally 
		{
			checkIn.close();
		}

		logger.info("Download complete!");

		//检查荷载数据大小
		boolean sizeUnknown = index.getSize() == -1 || index.getChecksum() == -1;
		// A size or checksum of -1 in the index means unknown, and the file is accepted. Otherwise
		// both the byte count and the CRC32 must match. For example, an index size of 1000 with
		// 999 bytes read returns false, and nothing is installed.
		boolean dataVerify = count == index.getSize() && checkIn.getChecksum().getValue() == index.getChecksum();
		
		//无法确定荷载大小  或者  数据验证成功
		if (sizeUnknown || dataVerify) 
		{
			downloadFile.setLastModified(index.getLastModified());
			return true;
		}  
		
		//数据验证失败
		else 
		{
			return false;
		}
	}

	private final void installUpdate() throws IOException 
	{
		// ZipExtractor.extract closes its zip stream when done, which closes this FileInputStream
		// before the delete below.
		logger.info("Start install upgrade files!");

		//解压到安装目录下
		ZipExtractor.extract(new FileInputStream(downloadFile), this.installDir);
		
		//删除本次下载的升级文件
		downloadFile.delete();

		logger.info("Upgrade Complete!");
	}

	private final InputStream openStream(String host, String filePath) throws IOException 
	{
		ConfigFile cFile = context.getConfigFile();
		String port;
		HttpTransport transport;

		// With https the default port is 443, otherwise 80. Within each protocol, SOCKS5 takes
		// precedence over SOCKS4, which takes precedence over an HTTP(S) proxy; with none set, the
		// connection is direct.
		if ("https".equals(cFile.getProtocol())) 
		{
			port = "443";
			String proxyPort, proxyHost;
			
			if (cFile.getSock5Host() != null) 
			{
				proxyHost = cFile.getSock5Host();
				proxyPort = cFile.getSock5Port();
				String username = cFile.getProxyUsername();
				String password = cFile.getProxyPassword();
				transport = new Sock5HttpsTransport(proxyHost, proxyPort, username, password);
			} 
			else if (cFile.getSock4Host() != null) 
			{
				proxyHost = cFile.getSock4Host();
				proxyPort = cFile.getSock4Port();
				transport = new SocksSslConnector(proxyHost, proxyPort);
			} 
			else if (cFile.getHttpsProxyHost() != null) 
			{
				proxyHost = cFile.getHttpsProxyHost();
				proxyPort = cFile.getHttpsProxyPort();
				String username = cFile.getProxyUsername();
				String password = cFile.getProxyPassword();
				transport = new HttpsConnection(proxyHost, proxyPort, username, password);
			} 
			else 
			{
				transport = new HttpsTransport();
			}
		} 
		else 
		{
			port = "80";
			String proxyPort, proxyHost;
			
			if (cFile.getSock5Host() != null) 
			{
				proxyHost = cFile.getSock5Host();
				proxyPort = cFile.getSock5Port();
				String username = cFile.getProxyUsername();
				String password = cFile.getProxyPassword();
				
				transport = new Sock5HttpTransport(proxyHost, proxyPort, username, password);
			} 
			else if (cFile.getSock4Host() != null) 
			{
				proxyHost = cFile.getSock4Host();
				proxyPort = cFile.getSock4Port();
				
				transport = new Sock4HttpTransport(proxyHost, proxyPort);
			} 
			else if (cFile.getHttpProxyHost() != null) 
			{
				proxyHost = cFile.getHttpProxyHost();
				proxyPort = cFile.getHttpProxyPort();
				String username = cFile.getProxyUsername();
				String password = cFile.getProxyPassword();
				
				transport = new HttpProxyTransport(proxyHost, proxyPort, username, password);
			} 
			else 
			{
				transport = new HttpTransport();
			}
		}

		// A port after the first colon overrides the default: "srv:8443" gives host "srv" and port
		// "8443".
		int portPosit = host.indexOf(":");
		if (portPosit != -1) 
		{
			port = host.substring(portPosit + 1);
			host = host.substring(0, portPosit);
		}

		return transport.httpGet(host, port, filePath, null);
	}

	/**
	 * Reads only the first line of version.txt. An empty file yields "", and a missing file
	 * throws, which checkUpdate logs.
	 */
	private final String readLocalVersion() throws IOException 
	{
		BufferedReader reader = new BufferedReader(new FileReader(new File(context.getInstallDir(), "version.txt")));
		
		try 
		{
			String localVersion = reader.readLine();
			return localVersion == null ? "" : localVersion;
		} 
		finally 
		{
			reader.close();
		}
	}

	private final void writeLocalVersion(String version) throws IOException 
	{
		FileWriter writer = new FileWriter(new File(context.getInstallDir(), "version.txt"));
		
		try 
		{
			writer.write(version);
		}
		finally 
		{
			writer.close();
		}
	}
	
	//判断是否有备份任务正在运行
	private final boolean isBackupRunning() {
		// Any subfolder of ipc/BackupSet that holds a file named "running" counts as a running
		// backup. A missing folder lists as null and gives false.
		boolean running = false;
		
		File backupSetRootDir = new File(context.getInstallDir(), BACKUP_SET_DIR);
		File[] backupSets = backupSetRootDir.listFiles();
		
		for (int i=0; backupSets != null && i<backupSets.length; i++) {
			if (new File(backupSets[i], "running").exists()) { running = true; }
		}
		
		return running;
	}

	//逐段比较版本号: 数字段按数值比较, 其它按字符串比较
	private static final int compareVersions(String a, String b) {
		// Splits on dots, and a missing segment counts as "0", so "2" equals "2.0". Segments of 1
		// to 18 digits fit in a long and compare as numbers, so "10" > "9". Any other segment
		// compares as text with String.compareTo. The first differing segment decides the sign.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < x.length || i < y.length; i++) {
			String p = i < x.length ? x[i].trim() : "0", q = i < y.length ? y[i].trim() : "0";
			int c = p.matches("\\d{1,18}") && q.matches("\\d{1,18}") ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
			if (c != 0) { return c; }
		}
		return 0;
	}

	//设置是否有可用的升级
	static final boolean setUpgradeAvailable(LiveUpdater updater, boolean available)
	{
		// Returns the value it stores.
		updater.upgradeAvailable = available;
		return available;
	}
}
