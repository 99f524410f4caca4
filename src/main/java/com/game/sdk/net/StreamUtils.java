/*
 * Converts between streams and strings. It can read a stream line by line or in raw chunks into
 * one string, and it can write a string to a stream and then close it. Both decoding and encoding
 * use the platform default charset.
 */
package com.game.sdk.net;

import com.blankj.utilcode.util.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class StreamUtils {
	
	
	/**
	 * 逐行读取流，并拼接成一个字符串
	 * @param urlStream
	 * @return 读取失败时返回null
	 */
	public static String readLinesJoined(InputStream urlStream) {
		String line = null;
		StringBuffer data = new StringBuffer("");
		BufferedReader br = new BufferedReader(new InputStreamReader(urlStream));
		try {
			// readLine drops line terminators, so lines are joined with nothing between them: "a"
			// then "b" on two lines becomes "ab".
			while ((line = br.readLine()) != null) {
				data.append(line);
			}
			LogUtils.e("data=" + data.toString());
			return data.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				br.close();
				urlStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 直接将字节输入流转化为字符串
	 * @param urlStream
	 * @return 读取失败时返回null
	 */
	public static String readStreamToString(InputStream urlStream) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buf = new byte[1024 * 4];
		int read;
		try {
			// The bytes are decoded once at the end, so a character split between two reads stays
			// whole. On a read error null is returned, and this method never closes the stream.
			while ((read = urlStream.read(buf))!= -1) {
				data.write(buf, 0, read);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return data.toString();
	}
	
	
	public static void writeAndClose(OutputStream os,String content) {
		try {
			os.write(content.getBytes());
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
