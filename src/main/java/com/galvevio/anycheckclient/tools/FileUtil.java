/*
 * Reads an input stream to its end into a byte array, copying 1024 bytes at most per pass.
 */
package com.galvevio.anycheckclient.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
	/**
	 * 读取输入流的全部内容，读完后关闭流
	 */
	public static byte[] read(InputStream input) throws IOException{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// read returns -1 only at end of stream, and only the first len bytes of the buffer are
		// valid on each pass.
		while((len=input.read(buffer))!=-1){
			output.write(buffer, 0, len);
		}
		output.close();
		input.close();
		return output.toByteArray();
	}
}
