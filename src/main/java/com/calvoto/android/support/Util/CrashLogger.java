/*
 * Installs a process-wide uncaught exception handler. On a crash it writes the exception's class,
 * message and stack frames to a private app file and to the Crashlytics log, then passes the crash
 * on to the previous default handler. The same setup call also reads any file left by an earlier
 * crash and prints it to the log, so a crash is reported on the next launch.
 */
package com.calvoto.android.support.Util;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class CrashLogger {
    /**
     * Set when the class is initialized, which happens before unCaughtExceptionSetting replaces
     * the default. It therefore holds the previous handler rather than the new one; reading the
     * default later would make the handler call itself.
     */
    public static Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

    public static String ERROR_LOG_FILE_NAME = "UncaughtException Log File.txt";
    public static FileOutputStream logOutputStream;
    public static FileInputStream logInputStream;
    public static BufferedReader logReader;

    public static void unCaughtExceptionSetting(Context appContext){
        Thread.setDefaultUncaughtExceptionHandler(
                new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable e) {
                        e.printStackTrace();
                        try {
                            // MODE_PRIVATE truncates the file, so only the latest crash is kept.
                            logOutputStream = appContext.openFileOutput(ERROR_LOG_FILE_NAME, Context.MODE_PRIVATE);
                            logOutputStream.write(e.getClass().getName().getBytes());
                            // String.valueOf turns a null message into the text "null", so write
                            // always gets a string. The message follows the class name with no
                            // separator.
                            logOutputStream.write(String.valueOf(e.getMessage()).getBytes());
                            FirebaseCrashlytics.getInstance().log(e.getClass().getName());

                            for (int index = 0, length = e.getStackTrace().length; index < length; index++) {
                                logOutputStream.write("\n".getBytes());
                                StackTraceElement element = e.getStackTrace()[index];
                                logOutputStream.write(element.toString().getBytes());
                                FirebaseCrashlytics.getInstance().log(element.toString());
                            }
                            logOutputStream.close();
                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                        }

                        // Runs even when writing the log failed, so the usual crash handling still
                        // takes place.
                        defaultExceptionHandler.uncaughtException(thread, e);

                    }
                }
        );

        File logFile = appContext.getFileStreamPath(ERROR_LOG_FILE_NAME);
        // The file is not removed after reading, so the same report is printed on every start
        // until a new crash replaces it.
        if (logFile.exists()) {
            StringBuilder lines = new StringBuilder("Previous Error:\n");
            try{
                String line;
                logInputStream = new FileInputStream(logFile);
                logReader = new BufferedReader(new InputStreamReader(logInputStream));

                while ((line = logReader.readLine()) != null) {
                    lines.append(line);
                    lines.append("\n");
                }
                logReader.close();
                logInputStream.close();
                Log.i("errorlog", lines.toString());

            } catch (Exception e){
                e.printStackTrace();
            }
        }

    }
}
