/*
 * Records uncaught exceptions to a file on external storage before passing them on. init installs
 * the single instance, created at class load, as the default handler and remembers the handler it
 * replaces; until init runs, crashes never reach this class. On a crash it writes a timestamp, app
 * and device details and the stack trace, prints the trace, and then hands the exception to the
 * previous handler, or kills the process if there was none. Separate helpers pack a file or folder
 * into a zip archive.
 */
package com.jaldevo.lib.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * <p>Crash handler.</p>
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashHandler.class.getSimpleName();

    /**
     * Because the instance is created at class load, getInstance never returns null, and after
     * init this one object handles every thread.
     */
    private static CrashHandler INSTANCE = new CrashHandler();

    // 程序的Context对象
    private Context mContext;
    //系统默认的UncaughtException处理类 
    private Thread.UncaughtExceptionHandler mDefaultExceptionHandler;

    /**
     * Private
     */
    private CrashHandler() {
    }

    /**
     * Writes lines such as "App Version: 1.2_12" and "OS Version: 10_29". If the package lookup
     * fails, nothing from this block is written, the OS and device lines included.
     */
    private void dumpPhoneInfo(PrintWriter pw) {
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                pw.print("App Version: ");
                pw.print(pi.versionName);
                pw.print('_');
                pw.println(pi.versionCode);

                pw.print("OS Version: ");
                pw.print(Build.VERSION.RELEASE);
                pw.print("_");
                pw.println(Build.VERSION.SDK_INT);

                pw.print("Vendor: ");
                pw.println(Build.MANUFACTURER);

                pw.print("Model: ");
                pw.println(Build.MODEL);

                pw.print("CPU ABI: ");
                pw.println(Build.CPU_ABI);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void dumpToSDCard(Thread t, Throwable e) {

        // Without mounted external storage no file is written, but uncaughtException still passes
        // the exception on.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            LogUtils.i("CrashHandler no sdcard skip dump ");
            return;
        }
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/crashHandler/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The timestamp uses a fixed Chinese locale and a pattern with colons. It is written
        // inside the file, not used in its name.
        String str = "yyyy-MM-dd-HH:mm:ss";

        SimpleDateFormat sDateFormat = new SimpleDateFormat(str, Locale.CHINA);
        String date = sDateFormat.format(new Date(System.currentTimeMillis()));

        LogUtils.i(path + mContext.getPackageName() + ".trace");
        // The file name is the package name plus ".trace", and FileWriter opens it without append,
        // so each crash replaces the previous record.
        File traceFile = new File(path, mContext.getPackageName() + ".trace");
        try {
            // An IOException while opening the file is printed and the report is dropped; the rest
            // of uncaughtException still runs.
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(
                    traceFile)));
            pw.println(date);
            dumpPhoneInfo(pw);
            pw.println();
            e.printStackTrace(pw);
            pw.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Get CrashHandler instance
     */
    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * For a directory source, its children go in at the archive root. A folder holding a.txt and
     * sub/b.txt yields the entries "a.txt" and "sub/b.txt", and empty directories produce no
     * entries.
     */
    private void zip(String sourceFilePath, String destinationZipPath) throws IOException {

        File destinationZip = new File(destinationZipPath);
        File sourceFile = new File(sourceFilePath);
        ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(destinationZip));

        if (sourceFile.isFile()) {
            zipFileOrDirectory(zipOutputStream, sourceFile, "");
        } else {
            File[] files = sourceFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                zipFileOrDirectory(zipOutputStream, files[i], "");
            }
        }
        zipOutputStream.close();
    }

    /**
     * sourcePath is the prefix built so far, and each directory level appends its own name and "/"
     * before recursing. File contents are copied in 4096-byte chunks.
     */
    private static void zipFileOrDirectory(ZipOutputStream zipOutputStream, File fileOrDirectory, String sourcePath) throws IOException {
        FileInputStream fileInputStream = null;
        if (!fileOrDirectory.isDirectory()) {
            byte[] buffer = new byte[4096];
            int bytesRead;

            fileInputStream = new FileInputStream(fileOrDirectory);
            ZipEntry entry = new ZipEntry(sourcePath + fileOrDirectory.getName());
            zipOutputStream.putNextEntry(entry);
            while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                zipOutputStream.write(buffer, 0, bytesRead);
            }
            zipOutputStream.closeEntry();
        } else {
            File[] files = fileOrDirectory.listFiles();
            for (int i = 0; i < files.length; i++) {
                zipFileOrDirectory(zipOutputStream, files[i], sourcePath + fileOrDirectory.getName() + "/");
            }
        }
        if (fileInputStream != null) {
            fileInputStream.close();
        }
    }

    /**
     * init
     */
    public void init(Context context) {

        // Keeps the given context for the package lookups done at crash time.
        mContext = context;
        //获取系统默认的UncaughtException处理器
        mDefaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);

    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The file is written first, while the process is still alive, because the previous
        // handler may end it.
        dumpToSDCard(t, e);
        e.printStackTrace();

        // If no handler was installed before init, the process is ended here directly.
        if (mDefaultExceptionHandler != null) {
            //交给系统默认的异常处理器来处理
            mDefaultExceptionHandler.uncaughtException(t, e);
        } else {
            //否则直接结束进程
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }
}
