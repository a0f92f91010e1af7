/*
 * Deletes a file through a shared singleton, skipping null or missing files. It logs at debug
 * level whether the delete worked.
 */
package com.payu.nfc.utils;

import com.payu.nfc.tasks.SmartcardListDownloadTask;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FileUtils {

    public static final FileUtils INSTANCE = new FileUtils();

    public static final Logger logger = LoggerFactory.getLogger(SmartcardListDownloadTask.class);

    public final void deleteFile(final File file) {
        if (file != null && file.exists()) {
            // A false result is only logged, and the method returns void, so callers cannot tell
            // whether the file is gone.
            final boolean deleted = file.delete();
            if (deleted) {
                logger.debug("File deleted successfully.");
            } else {
                logger.debug("Failed to delete the file.");
            }
        }
    }

}
