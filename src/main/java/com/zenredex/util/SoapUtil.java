/*
 * Static Android helpers. getSoapResult posts a text body and returns the reply as one string, and
 * the two log methods append entries to log.txt under the app's files directory. getBitmap
 * downloads an image into SyncImageLoader's temp directory under a file name made by getMD5 of the
 * URL. getBitmapCache uses the same naming, so the two agree on cache hits. The rest are char
 * conversions, a version lookup and a Wi-Fi check; nothing keeps state between calls.
 */
package com.zenredex.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.zenredex.ui.LocationApp;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class SoapUtil {

	/**
	 * Returns null both for any status other than 200 and for any exception, so callers cannot
	 * tell a timeout from a server error.
	 */
	public static String getSoapResult(Object soapString, URL http) {
		String result = null;
		try {
			// 进行调用
			HttpURLConnection urlConn = (HttpURLConnection) http
					.openConnection();
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			urlConn.setRequestMethod("POST");
			urlConn.setUseCaches(false);
			urlConn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// Connect and read timeouts are both 10000 ms; when one runs out the exception is
			// caught and the method returns null.
			int timeoutConnection = 10000;
			urlConn.setConnectTimeout(timeoutConnection);
			urlConn.setReadTimeout(timeoutConnection);
			urlConn.connect();
			// 发送post数据
			DataOutputStream ds = new DataOutputStream(urlConn
					.getOutputStream());
			ds.write(soapString.toString().getBytes("UTF-8"));
			ds.flush();
			ds.close();
			// 取回反馈数据
			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The reader uses the platform default charset, and readLine strips line
				// terminators, so a reply of a, newline, b comes back as ab.
				InputStreamReader rs = new InputStreamReader(urlConn
						.getInputStream());
				BufferedReader br = new BufferedReader(rs);
				String line = "", returnString = "";
				while ((line = br.readLine()) != null) {
					returnString += line;
				}
				br.close();
				result = returnString;
				urlConn.disconnect();
			}
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	public static void addLoadingServiceLog(String methodName,
			String param, String url, String result) {
		// Logs only when the external storage state is MEDIA_MOUNTED; otherwise the call returns
		// without writing.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String FileUrl = LocationApp.getInstance().getFilesDir()
					+ "/log/";
			final File file = new File(FileUrl);
			if (!file.exists())
				file.mkdirs();
			String content = "时间：" + PublicMethod.getTimes() + "\n接口:" + methodName
					+ "\n参数：" + param + "\n返回结果：" + result + "\n\n";
			File f = new File(FileUrl + "log.txt");
			try {
				if (!f.exists()) {
					f.createNewFile();
					System.out.println("不存在消息日志文件");
				}
				// Append mode keeps earlier entries; any I/O failure is only printed, never
				// rethrown.
				FileWriter fw = new FileWriter(f, true); // true表示可以追加
				char c[] = content.toCharArray();
				for (int i = 0; i < c.length; i++) {
					fw.write(c[i]);
				}
				fw.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void addLoadingMethodLog(String methodName) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String FileUrl = LocationApp.getInstance().getFilesDir()
					+ "/log/";
			final File file = new File(FileUrl);
			if (!file.exists())
				file.mkdirs();
			// Writes to the same log.txt as addLoadingServiceLog, so both kinds of entry
			// interleave in call order.
			String content = "时间：" + PublicMethod.getTimes() + "\n操作:" + methodName + "\n\n";
			File f = new File(FileUrl + "log.txt");
			try {
				if (!f.exists()) {
					f.createNewFile();
					System.out.println("不存在消息日志文件");
				}
				FileWriter fw = new FileWriter(f, true); // true表示可以追加
				char c[] = content.toCharArray();
				for (int i = 0; i < c.length; i++) {
					fw.write(c[i]);
				}
				fw.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static Bitmap getBitmap(String iconUrl) {
		// URLs of five characters or fewer return null at once; a null URL throws here.
		if (iconUrl.length() <= 5)
			return null;
		File cache_file = new File(SyncImageLoader.getTempFilePath());
		File cache_file1 = new File(cache_file, getMD5(iconUrl));
		// A cache hit decodes the stored file at full size, without the sampling applied after a
		// download.
		if (cache_file1.exists()) {
			String path = SoapUtil.getBitmapCache(iconUrl);
			return BitmapFactory.decodeFile(path);
		} else {
			try {
				URL url = new URL(iconUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// Only the connect timeout is set, to 5000 ms; a status other than 200 skips the
				// block and falls through to null.
				conn.setConnectTimeout(5 * 1000);
				int state = conn.getResponseCode();
				if (state == HttpURLConnection.HTTP_OK) {
					InputStream inStream = conn.getInputStream();
					File file = new File(SyncImageLoader.getTempFilePath());
					if (!file.exists()) {
						file.mkdirs();
					}
					File file1 = new File(file, getMD5(iconUrl));
					FileOutputStream out = new FileOutputStream(file1);
					byte[] buff = new byte[1024];
					int len = 0;
					while ((len = inStream.read(buff)) != -1) {
						out.write(buff, 0, len);
					}
					// The file must be complete and closed first, because both decodes read it
					// back through getBitmapCache's path.
					out.close();
					inStream.close();
					// 先只读取尺寸，再按像素上限计算采样率后解码
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					String path = getBitmapCache(iconUrl);
					BitmapFactory.decodeFile(path, opts);
					opts.inSampleSize = SyncImageLoader.computeSampleSize(opts,
							-1, 30000);
					opts.inJustDecodeBounds = false;
					return BitmapFactory.decodeFile(path, opts);
				}
			} catch (Exception e) {
				cache_file1.delete();// no cut-off file in the cache
			}
			return null;
		}
	}

	public static String getBitmapCache(String iconUrl) {
		File cache_file = new File(SyncImageLoader.getTempFilePath());
		File cache_file1 = new File(cache_file, getMD5(iconUrl));
		if (cache_file1.exists()) {
			return cache_file1.getAbsolutePath();
		}
		return null;
	}

	public static String getMD5(String content) {
		// Gives 32 lowercase hex characters for the MD5 of the string's bytes in the default
		// charset, or null if hashing throws.
		String cacheKey = null;
		try {
			final MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.update(content.getBytes());
			cacheKey = getHashString(mDigest);
		} catch (Exception e) {

		}
		return cacheKey;

	}

	private static String getHashString(MessageDigest digest) {
		StringBuilder builder = new StringBuilder();
		// Each byte is split into two nibbles so leading zeros stay: 0x0A gives 0a, and -1 gives
		// (b >> 4) & 0xf = 15 and b & 0xf = 15, so ff.
		for (byte b : digest.digest()) {
			builder.append(Integer.toHexString((b >> 4) & 0xf));
			builder.append(Integer.toHexString(b & 0xf));
		}
		return builder.toString();
	}

	public static char ascToChar(String var) {
		// Parses a decimal code and casts it to char, so 65 gives A; non-numbers throw
		// NumberFormatException.
		return (char) Integer.parseInt(var);
	}

	public static int charToAsc(String var) {
		// Returns the UTF-16 code of the first char, so A gives 65; an empty string throws
		// ArrayIndexOutOfBoundsException.
		return var.toCharArray()[0];
	}

	public static String getAppVersionCode(Context context) {
		String versionCode = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = String.valueOf(pi.versionCode);
			if (versionCode == null || versionCode.length() <= 0) {
				return "";
			}
		} catch (Exception e) {

		}
		return versionCode;
	}

	public static boolean isWifiActive(Context icontext) {
		Context context = icontext.getApplicationContext();
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					System.out.println("当前连接的网络类型"
							+ info[i].getTypeName());
					// True for the first network whose type name is exactly WIFI and that is
					// connected; false if none matches or the manager or list is null.
					if (info[i].getTypeName().equals("WIFI")
							&& info[i].isConnected()) {
						return true;
					}
				}
			}
		}

		return false;
	}
}
