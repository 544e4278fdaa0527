/*
 * Checks that PlatformTools.getLocalImage treats a download cut off mid-body as failed. The
 * ddz.server property is pointed at a local server socket, which receives the image request,
 * answers with a body shorter than the response promises, and closes. This is done once with a
 * Content-Length body and once with a chunked body. Each time the callback must get null bytes,
 * and no cache file named by the URL's upper-case MD5 may be left behind. The earlier ddz.server
 * value is restored at the end.
 */
package mt.abc.game.platform;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import mt.abc.game.HeadlessGdx;
import mt.abc.game.config.Constant;
import mt.abc.game.utils.TextUtils;

/** 头像和商城图片的下载(getLocalImage): 断在半路的下载不算成功, 也不留在缓存里 */
class PlatformToolsTest {

	@Test
	void cutDownloadGivesNoBytesAndCachesNothing() throws Exception {
		HeadlessGdx.start();
		Constant.platformUtils = new DesktopPlatformUtils();
		String setting = System.getProperty("ddz.server");
		try (ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
			System.setProperty("ddz.server", "http://127.0.0.1:" + server.getLocalPort());
			// 说好 1000 字节只来了 10 个就断开; 分块传输断在块中间
			for (String head : new String[] { "Content-Length: 1000", "Transfer-Encoding: chunked" }) {
				// nanoTime makes each URL distinct, so a cache file from another pass or run
				// cannot be taken for this one.
				String url = "http://cdn.example/newavatar/cut" + System.nanoTime() + ".png";
				CompletableFuture<byte[]> got = new CompletableFuture<>();
				PlatformTools.getLocalImage(url, (bytes, length) -> got.complete(bytes));
				try (Socket s = server.accept()) {
					BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
					while (!request.readLine().isEmpty()) {
						// 读完请求头
					}
					// The chunk header 14 is hex for 20 bytes, but only 10 follow before the
					// socket closes; in the other pass Content-Length promises 1000 and the same
					// 10 are sent.
					String body = (head.contains("chunked") ? "14\r\n" : "") + "0123456789";
					s.getOutputStream().write(("HTTP/1.1 200 OK\r\n" + head + "\r\n\r\n" + body).getBytes(StandardCharsets.US_ASCII));
				}
				// HUNG_MS bounds the wait, so a download that never completes fails the test
				// instead of hanging it.
				assertNull(got.get(HeadlessGdx.HUNG_MS, TimeUnit.MILLISECONDS), head);
				File cached = new File(Constant.platformUtils.getExternalStorageDirectory() + "ddz", TextUtils.md5(url).toUpperCase());
				// The cache file is checked after the callback has run, so a partial file written
				// during the download would still be caught here.
				assertFalse(cached.exists(), head);
			}
		} finally {
			if (setting == null) {
				System.clearProperty("ddz.server");
			} else {
				System.setProperty("ddz.server", setting);
			}
		}
	}
}
