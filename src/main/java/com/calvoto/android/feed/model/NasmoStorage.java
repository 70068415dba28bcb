/*
 * Builds storage paths for saved and recorded Nasmo files under a folder named after the app_name
 * string. getBasePath picks the root, the app-specific documents directory when
 * StorageUtil.target() is true and otherwise the shared external storage root, then creates that
 * folder if it is absent. getNasmoPath and getNasmoRecordingPath both go through it, so each call
 * may create directories. The constants name a temp file, a copy name, XML and ZIP file names, and
 * a watermark path in internal files.
 */
package com.calvoto.android.feed.model;

import android.content.Context;
import android.os.Environment;

import com.calvoto.android.CalvotoApplication;
import com.calvoto.android.R;
import com.calvoto.android.support.fileupload.Util.StorageUtil;

import java.io.File;

public class NasmoStorage {

    public static final String RESULT_FILE_NAME = "temp";
    public static final String TEMP_FILE_RENAME = "copy";
    /**
     * Set once when the class loads, so CalvotoApplication.get() must already return the
     * application by then.
     */
    public static final String WATERMARK_PATH = CalvotoApplication.get().getFilesDir().getAbsolutePath() + "/watermark.png";
    public static final String SAVED_XML_PATH = "nasmo_xml.xml";
    public static final String SAVED_XML_ZIP_PATH = "nasmo_xml.zip";

    public static String getNasmoFolderName(Context pContext) {
        return pContext.getString(R.string.app_name);
    }

    public static String getNasmoPath(Context pContext) {
        return getBasePath(pContext);
    }

    /**
     * Returns the same folder name that getNasmoRecordingPath appends, with no parent path.
     */
    public static String getNasmoRecordingFolderName(Context pContext) {
        return pContext.getString(R.string.app_name) + "_Temp";
    }

    public static String getNasmoRecordingPath(Context pContext) {
        // getBasePath runs first and creates the parent, so the single-level mkdir below can make
        // the _Temp folder; for app_name "X" the path ends in "X/X_Temp/". The mkdir result is
        // ignored and the path is returned either way.
        String baseDir = getBasePath(pContext) + pContext.getString(R.string.app_name) + "_Temp" + "/";
        File dirFile = new File(baseDir);
        if (dirFile.exists() == false || dirFile.isDirectory() == false) {
            dirFile.mkdir();
        }

        return baseDir;
    }

    private static String getBasePath(Context pContext) {

        // 최종 경로에 넣을 폴더명을 가져온다.
        // 저장소 조건에 따라 기준 경로가 다르다.
        String baseDir;
        if (StorageUtil.target()) {
            baseDir = pContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/" + pContext.getString(R.string.app_name) + "/";
        } else {
            baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + pContext.getString(R.string.app_name) + "/";
        }

        File dirFile = new File(baseDir);
        // mkdir makes only the last segment; its parent is either the shared storage root or the
        // documents directory that getExternalFilesDir creates.
        if (dirFile.exists() == false || dirFile.isDirectory() == false) {
            dirFile.mkdir();
        }

        return baseDir;
    }
}
