/*
 * Loads avatar images by URL through an on-disk cache in external storage. getLocalImage looks for
 * a file named by the uppercase hex MD5 of the URL and reads it if present; otherwise it passes
 * the request to getImageFromNet. getImageFromNet downloads the bytes, hands them to the caller's
 * callback, and then saves them under the same name through writeFileToExternalStorage. Loads and
 * saves run on new background threads, so callbacks arrive off the calling thread. Every path
 * relies on Constant.platformUtils to say whether storage exists and to supply the base directory,
 * to which the folder name is appended directly.
 */
package mt.abc.game.platform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import mt.abc.game.config.Constant;
import mt.abc.game.platform.imp.IPlatformUtils;
import mt.abc.game.utils.LogFast;

public class PlatformTools {
	private static final String Tag = "平台工具实现类";
	/**
	 * Appended to the storage directory string with no separator in between; cache files sit
	 * directly inside this folder.
	 */
	private final static String appSaveDirName = "ddz";
	
	/**
	 * Writes only the first byteCount bytes of b. The method returns at once because the work runs
	 * on its own thread, and any failure is only logged.
	 */
	public static void writeFileToExternalStorage(final String fileName,final byte[] b,final int byteCount){
		//外部存储设置不可用
		if (!Constant.platformUtils.isSDcardExist()) {
			LogFast.info("上传头像时，保存头像到本地。外部存储设置不可用，不保存");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String pathName = Constant.platformUtils.getExternalStorageDirectory()
							+ appSaveDirName;
					File path = new File(pathName);
					File file = new File(pathName + File.separator + fileName);
					// mkdirs also creates missing parent folders, so the first save works on an
					// empty storage root.
					if (!path.exists()) {
						LogFast.info(Tag+"-保存文件", "创建文件夹  " + pathName);
						path.mkdirs();
					}
					// An existing file is left untouched, so a cached image is never overwritten. A failed
					// write closes the stream and deletes the file, so no partial image stays cached.
					if (!file.exists()) {
						LogFast.info(Tag+"-保存文件", "创建文件  " + fileName);
						file.createNewFile();
						try (FileOutputStream stream = new FileOutputStream(file)) {
							stream.write(b, 0, byteCount);
						} catch (IOException e) {
							file.delete();
							throw e;
						}
					}
				} catch (Exception e) {
					LogFast.info(Tag+"-保存文件", "写入 外部存储设置失败");
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * When storage is absent, this returns without ever calling the callback, so a caller waiting
	 * on the callback gets no answer.
	 */
	public static void getLocalImage(final String avatarUrl,final IPlatformUtils.IByteDataCallBack byteDataCallBack){
		//外部存储设置不可用
		if (!Constant.platformUtils.isSDcardExist()) {
			LogFast.info("读取图片，外部存储设置不可用");
			return;
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				String pathName = Constant.platformUtils.getExternalStorageDirectory()
						+ appSaveDirName;
				// This is the same name the download path saves under, so a URL fetched once is
				// read from disk on later calls.
				File file = new File(pathName + File.separator + md5(avatarUrl));
				if (file.exists()) {
					LogFast.info(Tag,"读取本地图片:"+file.getAbsolutePath());
					InputStream in = null;
					try {
						in = new FileInputStream(file);
						byte[] byteData = PlatformTools.readInputStream(in);
						byteDataCallBack.readyBytes(byteData, byteData.length);
					} catch (Exception e) {
						// A read failure reports null with a count of 0, the same signal the
						// network path gives.
						byteDataCallBack.readyBytes(null,0);
						e.printStackTrace();
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					getImageFromNet(avatarUrl, byteDataCallBack);
				}
			}
		}).start();
	}
	
	/**
	 * Any input gives 16 digest bytes, which become 32 uppercase hex characters. If MD5 is
	 * unavailable, the raw URL is used as the file name.
	 */
	private static String md5(String sourceStr){
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(sourceStr.getBytes());  
			return byteToHexString(md5.digest());
		} catch (Exception e) {
			return sourceStr;
		}
	}
	
	private static String byteToHexString(byte[] b){
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF maps a negative byte into 0..255, so -1 becomes 255 and prints as
			// "ff". A value below 16, such as 10, prints as the single digit "a" and is padded to
			// "0A".
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1)
				hex = '0' + hex;
			buffer.append(hex.toUpperCase());
		}
		return buffer.toString();
	}
	
	private static void getImageFromNet(final String avatarUrl,final IPlatformUtils.IByteDataCallBack avatarRev) {
		// 网络请求
		new Thread(new Runnable() {
			@Override
			public void run() {
				LogFast.info(Tag, "从网络读取图片 " + avatarUrl);
				// The bytes reach the callback before the cache write starts, and that write runs
				// on yet another thread.
				byte[] obj = download(avatarUrl);
				// An empty body counts as a failure and is never cached.
				if (obj != null && obj.length > 0) {
					avatarRev.readyBytes(obj,obj.length);
					PlatformTools.writeFileToExternalStorage(md5(avatarUrl), obj, obj.length);
				} else {
					LogFast.info(Tag, "读取失败 " + avatarUrl);
					avatarRev.readyBytes(null,0);
				}
			}
		}).start();
	}
	
	/**
	 * 网络请求下载图片，返回 byte[]。布在线程中运行
	 * 
	 * @param urlString
	 *            查询路径
	 * @return 下载的字节数据，失败时为 null
	 */
	private static byte[] download(String urlString) {
		InputStream input = null;
		try {
			HttpURLConnection urlConnection = null;
			// The request goes to the address Constant.serverUrl builds from the string, while the
			// cache name is taken from the original string.
			URL url = new URL(Constant.serverUrl(urlString));
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(false);
			urlConnection.setUseCaches(true);
			urlConnection.connect();
			input = urlConnection.getInputStream();
			byte[] byteObj = PlatformTools.readInputStream(input);
			// A body shorter than its Content-Length was cut off on the way.
			if (byteObj != null && urlConnection.getContentLength() > byteObj.length) {
				byteObj = null;
			}
			urlConnection.disconnect();
			return byteObj;
		} catch (Exception ex) {
			// Any failure, including a malformed URL or an HTTP error status that makes
			// getInputStream throw, yields null.
			return null;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * 从输入流中获取字节数组，读取后关闭输入流; 读取中断时返回 null
	 */
	private static byte[] readInputStream(InputStream inputStream) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		byte[] data = null;
		try {
			// Each read takes at most 1024 bytes, so a 2500-byte body can arrive as 1024, 1024 and
			// 452.
			while ((len = inputStream.read(buffer)) != -1) {
				byteArrayOutputStream.write(buffer, 0, len);
			}
			byteArrayOutputStream.flush();
			data = byteArrayOutputStream.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			inputStream.close();
			byteArrayOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
	
	
}
