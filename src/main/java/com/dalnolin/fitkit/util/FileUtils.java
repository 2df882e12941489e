package com.dalnolin.fitkit.util;

import android.text.TextUtils;

import java.io.File;

/**
 * File utility class providing file operations
 *
 */
public class FileUtils {

    /**
     * Deletes the file specified by the given File object
     *
     * @param file The File object to be deleted
     */
    public static void deleteFile(File file) {
        // If file is not null, delete it
        if (file != null) {
            // The result of delete is ignored, so a missing file or a non-empty directory fails
            // silently.
            file.delete();
        }
    }

    /**
     * Deletes the file specified by the given file path
     *
     * @param path The path of the file to be deleted
     */
    public static void deleteFileByPath(String path) {
        // If file path is not empty, delete the file
        if (!TextUtils.isEmpty(path)) {
            // Null and empty paths are both skipped.
            deleteFile(new File(path));
        }
    }

}
