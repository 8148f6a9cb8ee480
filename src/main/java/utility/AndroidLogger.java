/*
 * Routes the app's log calls to Firebase Crashlytics or drops them. The debug and plain log
 * overloads discard their input. The error overloads forward the message, and optionally a
 * throwable, to Crashlytics. Two helpers work with nexgelog.txt in the public Downloads directory:
 * one appends lines to it, and one registers it with the system DownloadManager.
 */
package utility;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class AndroidLogger {

    // Local log output is disabled; these methods do nothing.
    public static void debug(int priority, String tag, String message) {
    }

    public static void log(int logPriority, String tag, String message){
    }

    public static void log(AndroidLoggerType type,String tag,String message){
    }

    /**
     * Priority and tag are ignored. Only the message becomes a Crashlytics log line, which is sent
     * with the next crash or recorded exception.
     */
    public static void error(int priority, String tag, String message){
        FirebaseCrashlytics.getInstance().log(message);
    }

    /**
     * A null t is dereferenced by printStackTrace after being handed to crashlytics.recordException.
     */
    public static void error(int priority, String tag, String message,Throwable t){
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log(message);
        crashlytics.recordException(t);
        t.printStackTrace();
    }

    /**
     * Being static and synchronized, this locks on the class, so appends from different threads do
     * not interleave. A line is written only when the file already exists. The call that first
     * creates the file drops its message.
     */
    private static synchronized void writefile(String message){
        File extDownload = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(extDownload.getAbsolutePath(),"nexgelog.txt");

        if(file.exists()){
            try {
                FileWriter fileWriter = new FileWriter(file,true);
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write(message);
                bufferedWriter.newLine();
                bufferedWriter.close();
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d("log","log wrote");
        }else{
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void makeLogFileVisible(Context context){
        File extDownload = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(extDownload.getAbsolutePath(),"nexgelog.txt");
        DownloadManager downloadMgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Lists the file in the Downloads app as a finished text/plain download, using its length
        // at this moment, and posts a completion notification.
        downloadMgr.addCompletedDownload(file.getName(),"app log",true,"text/plain",file.getAbsolutePath(),file.length(),true);
    }
}
