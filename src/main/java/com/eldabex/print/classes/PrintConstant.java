/*
 * Holds shared settings and file helpers: a folder named after NAME under the public Pictures
 * directory, the current time read through a fixed GMT-4 calendar, and a routine that empties that
 * folder. getPhotoDir creates the folder on each call, and both getPhotoDir and clearPrintFolder
 * use that same path.
 */
package com.eldabex.print.classes;

import android.os.Environment;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class PrintConstant {
	
	public static final String NAME = "PrinterDualbiz";
	
	public static final String TIME_ZONE = "GMT-4";
	
	public class NamePrinters
	{
	    public static final String STARIO = "STARIO";
	    public static final String ZEBRA = "ZEBRA";
	    public static final String MOBIPRINT = "MOBIPRINT";
	}
	
	public static File getPhotoDir()
	{
		File res =new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+File.separator+NAME+File.separator);
		// mkdirs also creates missing parents; its result is ignored, so an existing folder or a
		// failure still returns the File.
		res.mkdirs();
		return res;
	}
	
	public static String getPhotoPath()
	{
		return new String(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+File.separator+NAME+File.separator);
	}
	
	/**
	 * The zone does not change the value: getTimeInMillis is epoch milliseconds, the same for any
	 * zone.
	 */
	public static Long getCurrentTime(){
		return Calendar.getInstance(TimeZone.getTimeZone(TIME_ZONE)).getTimeInMillis();
	}
	
	public static Date getCurrentDate()
	{
		return Calendar.getInstance(TimeZone.getTimeZone(TIME_ZONE)).getTime();
	}
	
	public static void clearPrintFolder(){
		File dir =getPhotoDir();
		String[] ficheros = dir.list();
		// list returns null when the path is not a readable directory, so nothing is deleted then.
		if(ficheros != null && ficheros.length>0)
			try
			{
				for (int i = 0; i < ficheros.length; i++)
				{
					File f = new File(dir.getAbsolutePath()+File.separator+ficheros[i]);
					// The boolean from delete is ignored; a non-empty subdirectory cannot be
					// deleted this way and stays.
					f.delete();
				}
			}catch (Exception e) {
					e.printStackTrace();
			}
	}
}
