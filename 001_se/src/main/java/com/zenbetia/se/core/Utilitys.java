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

/* 此类提供一些文件操作方法
 * 1 从jar包中提取文件
 * 2 替换文件中的内容
 * */
public class Utilitys {

	/**
	 * 判断包内某个文件是否存在
	 * 
	 * @param jarPath
	 *            包路径
	 * @param file
	 *            文件项
	 * @return
	 */
	public static boolean isFileExistInJar(String jarPath, String file) {
		JarFile jar;
		try {
			jar = new JarFile(jarPath);
			JarEntry JarFile = jar.getJarEntry(file);
			if (JarFile != null) {
				return true;
			} else {
				return false;
			}
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 拷贝包内某个文件到本地驱动
	 * 
	 * @param jarPath
	 *            包路径
	 * @param file
	 *            文件项
	 * @param targetPath
	 *            目标文件路径
	 * @return
	 */
	public static boolean CopyJarFileToTemp(String jarPath, String file,
			String targetPath) {
		JarFile jar;
		try {
			jar = new JarFile(jarPath);
			JarEntry JarFile = jar.getJarEntry(file);
			InputStream in = jar.getInputStream(JarFile);

			File fout = new File(targetPath);
			FileOutputStream ous = new FileOutputStream(fout);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				ous.write(buf, 0, len);
			}
			in.close();
			ous.close();
			return true;
		} catch (FileNotFoundException e) {

		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/** 替换文件内的某段内容 */
	public static boolean repalceFileCon(String path, String oldStr,
			String newStr) {
		
		return Utilitys.write(Utilitys.read(new File(path)).replaceAll(oldStr, newStr), new File(path)); 
	}

	/** 读取文件 */
	public static String read(File file) {
		StringBuffer sb = new StringBuffer();
		String s = null;
		try {
			BufferedReader in = new BufferedReader(new FileReader(file));
			while ((s = in.readLine()) != null) {
				sb.append(s + "\n");
			}
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/** 写入文件 */
	public static boolean write(String msg, File file) {
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(file));
			out.write(msg);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

}
