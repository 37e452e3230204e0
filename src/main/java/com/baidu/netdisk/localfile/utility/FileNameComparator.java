/*
 * Orders File objects by name. A name that, once trimmed, equals
 * LocalFileManager.getSpecialFileName sorts ahead of every other name, and all other pairs are
 * compared case-insensitively by a Chinese-locale Collator.
 */
package com.baidu.netdisk.localfile.utility;

import com.baidu.netdisk.localfile.LocalFileManager;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 文件名比较
 */
public class FileNameComparator implements Comparator {

	public Collator collator;
	
	public FileNameComparator(){
		collator= Collator.getInstance(Locale.CHINA);
	}
	
	@Override
	public int compare(Object object1, Object object2) {
		File f1 = (File) object1;
		File f2 = (File) object2;


		return compareFiles(f1, f2);
	}
	
	/**
	 * 比较两个File
	 * @param f1	要比较的提供
	 * @param f2	要比较的另一方
	 * @return	-1：f1排在前面，1：f1排在后面，否则按名称比较的结果
	 */
	public int compareFiles(File f1, File f2) {
		
		String specialName = LocalFileManager.getSpecialFileName();
		String s1 = f1.getName();
		String s2 = f2.getName();
		
		//如果s1为specialName，放在s2的前面
		if(s1.trim().equals(specialName)&&!s2.trim().equals(specialName)){
			return -1;
		}else if(!s1.trim().equals(specialName)&&s2.trim().equals(specialName)){
			return 1;
		}
		
		// Reached when both names or neither name is special; lowercasing first makes Abc and abc
		// compare as equal.
		return collator.compare(s1.toLowerCase(), s2.toLowerCase());

	}
}
