/*
 * Holds a mutable static path that stays null until SdkCore.init assigns it.
 */
package com.zenvoza.usdk.core;

public class Constants {

    // DataCache的存储文件，SdkCore.init时设在应用的files目录下
    public static String FILE_DATA_PATH;
}
