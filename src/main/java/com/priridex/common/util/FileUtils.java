/*
 * Resolves a named folder in the app-specific files area and creates it when missing.
 */
package com.priridex.common.util;

import android.content.Context;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 应用私有目录下的子目录，有外部存储时在外部files目录下，否则在内部files目录下；不存在时创建
     *
     * @param context 上下文
     * @param subDir  子目录名
     * @return 目录
     */
    public static File getDirectory(Context context, String subDir) {
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files folder is used instead; e.g. subDir "apk" gives a folder named apk under that
        // root.
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, subDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
