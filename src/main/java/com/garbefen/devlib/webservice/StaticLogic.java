/*
 * Holds the web service namespace and endpoint, and checks free space on external storage or on
 * the system root directory in whole megabytes.
 */
package com.garbefen.devlib.webservice;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

public class StaticLogic {
    
    public static final String NAMESPACE = "http://service.vendor.example/";
    
    public static final String URL = "http://100.100.12.86:8989/check/JdkServicePort"; // WebService地址
    
    public static boolean isAvaiableSpace(int sizeMb) {//t表示传输的容量是否符合需要保留的容量，true表示可用，false表示不足 
        
        boolean ishasSpace = false;
        String sdcard = Environment.getExternalStorageDirectory().getPath();
        StatFs statFs = new StatFs(sdcard);        
        long blockSize = statFs.getBlockSize();        
        long blocks = statFs.getAvailableBlocks();        
        // Free bytes are available blocks times block size, truncated to whole MB. For example,
        // 2500 blocks of 4096 bytes is 10,240,000 bytes, giving 9, so sizeMb 9 returns false
        // because the test is strictly greater.
        long availableSpare = (blocks*blockSize)/(1024*1024);     
        Log.d("剩余空间", "availableSpare = " + availableSpare);     
        if(availableSpare > sizeMb){ 
           ishasSpace = true; 
            } 
        return ishasSpace; 
     } 
    
    
    public static boolean isRootSpace(int sizeMb) {//t表示传输的容量是否符合需要保留的容量，true表示可用，false表示不足 
        
        boolean ishasSpace = false;
        // Same calculation as the external-storage check, but run on the system root directory.
        String root = Environment.getRootDirectory().toString();
        StatFs statFs = new StatFs(root);        
        long blockSize = statFs.getBlockSize();        
        long blocks = statFs.getAvailableBlocks();        
        long availableSpare = (blocks*blockSize)/(1024*1024);     
        Log.d("剩余空间", "availableSpare = " + availableSpare);     
        if(availableSpare > sizeMb){ 
           ishasSpace = true; 
            } 
        return ishasSpace; 
     } 
}
