/*
 * Static helpers that store and read app files under one base directory: the internal files
 * directory for TVOD builds and the app-specific external files directory otherwise, chosen the
 * same way in checkIfFolderExistsOnExternalDirectory, getFileOnExternalDirectory and
 * getFolderOnExternalDirectory. Analytics and Localytics text is appended to log files through
 * writeContentInFile. Bitmaps are written as PNG into named subfolders such as "tempo", and
 * downloaded fonts are copied into "Archive". Images from a stream are decoded twice, first for
 * bounds and then with a power-of-two sample size. Failures in the writing and reading methods are
 * caught and logged rather than thrown.
 */
package core2.maz.com.core2.managers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.features.autocache.ClearAutoCache;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DirectoryUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Random;

import okhttp3.ResponseBody;

public class FileManager {

    /**
     * Null or empty text is skipped, so no empty write creates or touches the log file; otherwise
     * the text is appended, and the directory is created first if needed.
     */
    public static void appendTextInAnalyticsFile(String wholeText) {
        if (TextUtils.isEmpty(wholeText)) return;

        writeContentInFile(DirectoryUtils.getAnalyticsDirectoryFileObject(),
                DirectoryUtils.getAnalyticsLogFileObject(), wholeText);
    }

    public static void appendTextInLocalyticsFile(String wholeText) {
        if (TextUtils.isEmpty(wholeText)) return;

        writeContentInFile(DirectoryUtils.getLocalyticsDirectoryFileObject(),
                DirectoryUtils.getLocalyticsLogFileObject(), wholeText);
    }


    /**
     * Only tests existence and never creates anything, so it suits a precondition check; the name
     * may hold a sub path such as "Archive/" plus a font name, as FontManger.getTypeface passes.
     */
    public static boolean checkIfFolderExistsOnExternalDirectory(String folderName) {
        Context context = MyApplication.getAppContext();
        File filesDir;
        if (AppConstants.isTvodApp()) {
            filesDir = context.getFilesDir();
        } else {
            filesDir = context.getExternalFilesDir(null);
        }
        File file = new File(filesDir, folderName);
        return file.exists();
    }

    /**
     * Copies in 1 KB chunks until read returns -1; neither stream is closed here, so callers own
     * closing them.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Removes tempo/<bitName>.png, the same path that getCropedImageFileName and
     * saveImageInTempFile build; a missing file or any exception is ignored.
     */
    public static void deleteImageInTempFile(String bitName) {
        try {
            File folder;
            folder = FileManager.getFolderOnExternalDirectory("tempo");
            String extr = folder.toString();
            String fname = bitName + ".png";
            File myPath = new File(extr, fname);
            myPath.delete();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Decoding with these options fills outWidth and outHeight without allocating pixels, and no
     * bitmap is returned.
     */
    private static BitmapFactory.Options getBitmapOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    private static BitmapFactory.Options getBitmapOptions(int height, int width,
                                                          int reqHeight, int reqWidth) {
        // For a landscape image (height < width) the two requested bounds are swapped to follow
        // the image's orientation; orientation is only a temporary for the swap and later holds
        // the sample size.
        int orientation;
        if (height < width) {
            orientation = reqHeight;
            reqHeight = reqWidth;
            reqWidth = orientation;
        }
        // Calculate inSampleSize
        int inSampleSize = 1;

        // Doubles the sample size until both scaled sides fit. For example, 3000 high by 2000 wide
        // against 800 by 600 goes 1, 2, 4, where 750 and 500 fit, so the result is 4. A landscape
        // 2000 high by 4000 wide image with the same request swaps to 600 by 800; at 4 the width
        // of 1000 still exceeds 800, so it ends at 8.
        while ((height / inSampleSize) > reqHeight
                || (width / inSampleSize) > reqWidth) {
            inSampleSize *= 2;
        }
        orientation = inSampleSize;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = orientation;
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * Only builds the path tempo/<bitName>.png and writes nothing, though
     * getFolderOnExternalDirectory may create the tempo folder.
     */
    public static File getCropedImageFileName(String bitName) {

        File folder;
        folder = FileManager.getFolderOnExternalDirectory("tempo");
        String extr = folder.toString();
        String fname = bitName + ".png";
        return new File(extr, fname);
    }

    /**
     * Returns null when AppUtils.isEmpty reports the folder as empty; the image file itself does
     * not have to exist.
     */
    public static File getFileImagePath(String source, String imageName) {

        File myPath = null;
        String url = "";
        File folder = FileManager.getFolderOnExternalDirectory(source);
        if (AppUtils.isEmpty(folder)) return null;
        url = folder.getAbsolutePath();
        myPath = new File(url + File.separator + imageName);

        return myPath;
    }

    /**
     * Unlike getFolderOnExternalDirectory, returns null for a missing file instead of falling back
     * to the base directory.
     */
    public static File getFileOnExternalDirectory(String fileName) {
        Context context = MyApplication.getAppContext();
        File filesDir;
        if (AppConstants.isTvodApp()) {
            filesDir = context.getFilesDir();
        } else {
            filesDir = context.getExternalFilesDir(null);
        }
        File file = new File(filesDir, fileName);
        if (file.exists()) {
            return file;
        }
        return null;
    }

    public static File getFolderOnExternalDirectory(String folderName) {
        File folder = null;
        Context context = MyApplication.getAppContext();
        File filesDir;
        if (AppConstants.isTvodApp()) {
            filesDir = context.getFilesDir();
        } else {
            filesDir = context.getExternalFilesDir(null);
        }
        // An empty or null name yields the base directory itself; otherwise the subfolder is
        // created on demand.
        if (AppUtils.containsData(folderName)) {
            folder = new File(filesDir, folderName);
            // Falls back to the base directory when the sub folder cannot be created
            if (folder.exists() || folder.mkdirs()) {
                return folder;
            }
        }
        return filesDir;
    }

    /**
     * extr is a directory path used as given. A null bitmap returns null before any file is
     * opened. PNG is lossless, so the quality of 90 is ignored. On an IOException a ClearAutoCache
     * task is started, and the path is still returned.
     */
    public static File getImage(Bitmap finalBitmap, String imageName, String extr) {

        File myPath = new File(extr + File.separator + imageName);
        if (finalBitmap == null) return null;
        try {
            FileOutputStream out = new FileOutputStream(myPath);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            ClearAutoCache clearAutoCache = new ClearAutoCache(null, false);
            clearAutoCache.execute();
        }
        return myPath;
    }

    /**
     * Writes into the subfolder named by source, creating it if needed; write errors are swallowed
     * and the path is returned either way.
     */
    public static File getImagePath(Bitmap finalBitmap, String imageName, String source) {

        File myPath = null;
        File folder = FileManager.getFolderOnExternalDirectory(source);
        if (folder != null) {
            myPath = new File(folder, imageName);
        }
        if (finalBitmap == null) return null;
        try {
            FileOutputStream out = new FileOutputStream(myPath);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
        } catch (IOException e) {

        }
        return myPath;
    }

    public static int getRandomNotificationId() {
        int min = 1000;
        int max = 9000;

        Random r = new Random();
        // nextInt(8001) gives 0 to 8000, so ids fall in 1000 to 9000 inclusive, and repeats across
        // calls are possible.
        return r.nextInt(max - min + 1) + min;
    }

    public static Bitmap getScaledDownBitmapFromUri(InputStream in,
                                                    int reqWidth, int reqHeight) {
        BitmapFactory.Options options = getBitmapOptions();
        // The whole stream is buffered in memory because it is decoded twice and an InputStream
        // cannot be rewound; a read failure returns null, and the input stream is left open.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            copyFile(in, bos);
        } catch (IOException e) {
            return null;
        }
        byte[] data = bos.toByteArray();
        // Returns no bitmap; it only stores the image's outHeight and outWidth in options for the
        // sample size calculation below.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        options = getBitmapOptions(options.outHeight, options.outWidth,
                reqHeight, reqWidth);
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Decodes UTF-8 one character at a time; on any error it returns whatever was read so far,
     * which may be "".
     */
    public static String readStream(File file) {
        StringBuilder sb = new StringBuilder();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            Reader r = new InputStreamReader(fis, "UTF-8");
            int i = 0;
            while ((i = r.read()) != -1) {
                sb.append((char) i);
            }
        } catch (Exception o) {
            Log.d("readStream", "readStream: ");
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
        return sb.toString();
    }

    public static void restFileContent(File file) {
        PrintWriter writer = null;
        try {
            // Opening a PrintWriter on the file truncates it to zero length, or creates it if
            // missing; printing "" writes nothing, so the file ends up empty.
            writer = new PrintWriter(file);
            writer.print("");
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    public static void saveCropImageInGallery(Context context) {
        try {
            // Expects tempo/screenshot.png to exist already, for example from
            // saveImageInTempFile(bitmap, "screenshot"); the destination folder is DCIM/<app
            // name>.
            File file = getCropedImageFileName("screenshot");
            String extr = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + context.getString(R.string.kAppName);
            File path = new File(extr);
            if (!path.exists()) {
                path.mkdirs();
            }

            String fname = "article" + FileManager.getRandomNotificationId() + ".png";
            String myPath = path.toString() + File.separator + fname;
            // renameTo moves rather than copies, so the temp file is gone after success; on
            // failure the method returns without the broadcast or toast.
            if (!file.renameTo(new File(myPath))) return;

            // The media-scan broadcast makes the moved file show up in gallery apps.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file1 = new File(myPath);
            Uri contentUri = Uri.fromFile(file1);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);

            Toast.makeText(context, R.string.text_saved_successfully, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Copies the response body into Archive/<fileName>, where FontManger.getTypeface later looks
     * for fonts by name; the finally block closes both streams on failure too.
     */
    public static void saveFont(ResponseBody body, String fileName) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = body.byteStream();
            File folder = FileManager.getFolderOnExternalDirectory("Archive");
            File savePath = new File(folder, fileName);

            outputStream = new FileOutputStream(savePath);
            copyFile(inputStream, outputStream);

            outputStream.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null)
                    outputStream.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Writes tempo/<tempName>.png at quality 100 and replaces any file of the same name; any
     * failure, including a null bitmap, returns null.
     */
    public static File saveImageInTempFile(Bitmap finalBitmap, String tempName) {

        try {
            File folder;
            folder = FileManager.getFolderOnExternalDirectory("tempo");
            String extr = folder.toString();
            String fname = tempName + ".png";
            File myPath = new File(extr, fname);
            FileOutputStream out = new FileOutputStream(myPath);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return myPath;
        } catch (Exception e) {
            e.getStackTrace();
        }
        return null;
    }

    /**
     * Opens in append mode when the file exists and creates it otherwise; the text is encoded with
     * the platform default charset, and the mkdirs result is unchecked because a failing open is
     * caught below.
     */
    public static void writeContentInFile(File directory, File file, String wholeText) {
        FileOutputStream outputStream = null;
        try {
            if (!directory.isDirectory()) {
                directory.mkdirs();
            }
            if (file.exists()) {
                outputStream = new FileOutputStream(file, true);
            } else {
                outputStream = new FileOutputStream(file);
            }
            outputStream.write(wholeText.getBytes());
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
            }
        }
    }


    /**
     * fileName is a full path, and FileWriter replaces any existing content. On an IOException a
     * ClearAutoCache task is started.
     */
    public static void writeSavedFile(String fileName, String text, String sectionTitle) {

        if (TextUtils.isEmpty(text)) return;

        FileWriter fw = null;
        try {
            // For HTML, each reference to the shared stylesheet is renamed per section; for
            // example, sectionTitle "news" turns it into "news-offline-default.css".
            if (fileName.contains(".html")) {
                text = text.replace("offline-default.css", sectionTitle + "-" + "offline-default.css");
            }
            File myFile = new File(fileName);
            fw = new FileWriter(myFile);
            BufferedWriter myWriter = new BufferedWriter(fw);
            myWriter.write(text);
            myWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
            ClearAutoCache clearAutoCache = new ClearAutoCache(null, false);
            clearAutoCache.execute();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
