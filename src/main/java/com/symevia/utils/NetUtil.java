/*
 * Writes a multipart/form-data body onto a caller's stream. The order is writeStringParams, then
 * writeFileParams, then paramsEnd exactly once to close the body. The caller's Content-Type header
 * must carry the same boundary. readString is the shared UTF-8 reader that HttpURLConnectionTools
 * uses for responses.
 */
package com.symevia.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * multipart/form-data 上传（RFC 7578）。BOUNDARY 与请求头
 * "multipart/form-data; boundary=--my_boundary--" 中的一致，分隔行为 "--" + BOUNDARY。
 */
public class NetUtil {

	public static final String BOUNDARY = "--my_boundary--";
	private static final String PREFIX = "--";
	private static final String LINE_END = "\r\n";

	/**
	 * 写入普通文本字段
	 */
	public static void writeStringParams(Map<String, String> textParams,
			DataOutputStream ds) throws IOException {
		for (Map.Entry<String, String> entry : textParams.entrySet()) {
			StringBuilder sb = new StringBuilder();
			// Each part begins with "--" plus BOUNDARY, so the line reads "----my_boundary--".
			sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"")
					.append(entry.getKey()).append("\"").append(LINE_END);
			// A blank line separates the part headers from the value.
			sb.append(LINE_END);
			// A null value is written as an empty part.
			sb.append(entry.getValue() == null ? "" : entry.getValue());
			sb.append(LINE_END);
			ds.write(sb.toString().getBytes("UTF-8"));
		}
	}

	/**
	 * 写入文件字段，字段名为 map 的 key，文件名为 userId + ".jpg"
	 */
	public static void writeFileParams(Map<String, File> fileParams,
			DataOutputStream ds, String userId) throws IOException {
		for (Map.Entry<String, File> entry : fileParams.entrySet()) {
			StringBuilder sb = new StringBuilder();
			sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
			// Every file part gets the filename userId + ".jpg" and the image/jpeg type, whatever
			// the file actually holds.
			sb.append("Content-Disposition: form-data; name=\"")
					.append(entry.getKey()).append("\"; filename=\"")
					.append(userId).append(".jpg\"").append(LINE_END);
			sb.append("Content-Type: image/jpeg").append(LINE_END);
			sb.append(LINE_END);
			ds.write(sb.toString().getBytes("UTF-8"));
			// The whole file is read into memory before it is written.
			ds.write(getBytes(entry.getValue()));
			// CRLF ends the data so the next boundary line starts on its own line.
			ds.write(LINE_END.getBytes("UTF-8"));
		}
	}

	/**
	 * 写入结束分隔行
	 */
	public static void paramsEnd(DataOutputStream ds) throws IOException {
		// The closing delimiter adds "--" after the boundary; nothing may be written after it.
		ds.write((PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes("UTF-8"));
		ds.flush();
	}

	/**
	 * 按 UTF-8 读出全部内容
	 */
	public static String readString(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		// Closes the stream it was given once it has been fully read.
		is.close();
		// Decoding happens only after all bytes are in, so multi-byte characters split across
		// reads stay intact.
		return new String(bos.toByteArray(), "UTF-8");
	}

	// 读出文件的全部字节
	private static byte[] getBytes(File f) throws IOException {
		FileInputStream in = new FileInputStream(f);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = in.read(b)) != -1) {
				out.write(b, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
