/*
 * Static helpers for jar entries and text files. Each catches its own checked I/O exceptions and
 * reports failure through its return value (false, null or an empty string) instead of throwing.
 * The three jar helpers each open the jar, look up one entry and close the jar in finally. read
 * and write handle whole text files, and repalceFileCon chains them to rewrite a file in place.
 */
package com.zenbetia.se.core;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class Utilitys {

	/**
	 * 
	 * 判断jar中是否存在该文件
	 * @param jarPath jar包路径
	 * @param entryName jar包内部文件路径
	 * @return 布尔值
	 */
	
	public static boolean isFileExistInJar(String jarPath, String entryName) {
		JarFile service = null;			
		try {
			service = new JarFile(jarPath);
			JarEntry entry = service.getJarEntry(entryName);
			
			// Returns false both when the entry is absent and when the jar cannot be opened or
			// read, so callers cannot tell these apart.
			if(entry == null){
				return false;
			}
			else{
				return true;
			}
			

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {			
			e.printStackTrace();
		} finally {
			// Close failures are ignored so that they cannot replace the result already returned.
			if (service != null) try { service.close(); } catch (IOException e) { }
		}

		return false;
	}
	
	
	/**
	 * 
	 * 拷贝jar中文件到临时目录
	 * @param jarPath jar包路径
	 * @param entryName jar包内部文件路径
	 * @param targetPath 目标路径
	 * @return 是否拷贝成功
	 */
	public static boolean CopyJarFileToTemp(String jarPath, String entryName, String targetPath){
		
		JarFile service = null;			
		FileOutputStream fos = null;
		try {
			service = new JarFile(jarPath);
			JarEntry entry = service.getJarEntry(entryName);
			// A missing entry returns false before the target file is created.
			if (entry == null) return false;
			
			InputStream is= service.getInputStream(entry);
			
			File dest = new File (targetPath);  
			fos=new FileOutputStream (dest);  
			
			// Reads the whole entry into memory and writes it in one call, overwriting any
			// existing target file.
			byte[] bytes = is.readAllBytes();			
			fos.write(bytes);
				
			is.close();
			fos.close();
			
		} catch (FileNotFoundException e) {
			// A FileNotFoundException, for example from a target path whose directory does not
			// exist, is reported as false without a stack trace.
			return false;
		} catch (IOException e) {			
			e.printStackTrace();
			return false;
		} finally {
			if (service != null) try { service.close(); } catch (IOException e) { }
			// Both resources are closed again here, so an exception partway through the copy does
			// not leave them open.
			if (fos != null) try { fos.close(); } catch (IOException e) { }
		}
				
		return true;
	}
	
	/**
	 * 用指定内容替换文件内容
	 * @param path 文件路径
	 * @param oldValue 需要替换的内容
	 * @param newValue 替换的值
	 * @return
	 */
	public static boolean repalceFileCon(String path, String oldValue, String newValue) {
		File file = new File(path);
		String result = read(file);
		if (result == null) return false;
		// replaceAll treats oldValue as a regular expression and newValue as a replacement
		// pattern, so characters such as . or $ keep their regex meanings; for example, the
		// pattern a.c also replaces abc.
		result = result.replaceAll(oldValue, newValue);
		return write(result, file);
	}


	/**
	 * 读文件 构成字符串
	 * @param file 文件
	 * @return 文件内容，出错时返回null
	 */
	public static String read(File file) {
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String temp = null;
			while ((temp = reader.readLine()) != null) {
				// Every line gets a trailing LF, so CRLF endings come back as LF, and a file with
				// no final newline gains one.
				sb.append(temp + "\n");
			}
			reader.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (reader != null) try { reader.close(); } catch (IOException e) { }
		}
		return sb.toString();
	}

	/**
	 * 写入文件
	 * @param content 文件内容
	 * @param file 文件
	 * @return 布尔值结果
	 */
	public static boolean write(String content, File file) {
		try {
			// FileWriter truncates an existing file and encodes with the platform default charset.
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));
			bw.write(content);
			bw.flush();
			bw.close();
		} catch (IOException e) {			
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	
	/**
	 * 读取jar中指定文件，取出其中class属性的值
	 * @param jarPath jar包路径
	 * @param entryName jar包内部文件路径
	 * @return 类名，出错时返回空字符串
	 */
	
	public static String getServiceCoreClass(String jarPath, String entryName) {
		JarFile service = null;			
		try {
			service = new JarFile(jarPath);
			JarEntry entry = service.getJarEntry(entryName);
			
			InputStream is= service.getInputStream(entry);
						
			byte[] bytes = is.readAllBytes();	
			
			// The entry bytes are decoded as GBK.
			String str = new String(bytes, "GBK");
			
			is.close();
			// Keeps the text from the first "class", then takes the characters between the next
			// double quote and the first quote followed by >; for example, <service class="a.B">
			// gives a.B.
			str = str.substring(str.indexOf("class"));	
			
			int start = str.indexOf("\"");
			str = str.substring(start + 1, str.indexOf("\">"));
				
			
			return str;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {			
			e.printStackTrace();
		} finally {
			if (service != null) try { service.close(); } catch (IOException e) { }
		}

		// Reached after an I/O failure has been printed.
		return "";
	}

}
