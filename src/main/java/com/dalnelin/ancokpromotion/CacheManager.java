/*
 * Stores and reads named files in the app's private files directory, which serves as a download
 * cache for promotion images and text. init must supply the Context before any other call, because
 * every method resolves its file through it. Errors while writing or reading are logged and
 * swallowed, so a failed read returns a null bitmap or an empty string.
 */
package com.dalnelin.ancokpromotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CacheManager {
    private static final String TAG = "ZYCrossPromotion.Cache";
    private static Context mContext;
    public static void init(Context _mContext)
    {
        mContext = _mContext;
    }
    public static boolean isExistCache(String filename)
    {
        File f = new File(mContext.getFilesDir(), filename );
        return  f.exists();
    }
    public static void deleteCache(String filename)
    {
        File f = new File(mContext.getFilesDir(), filename );
        try {
            if (f.exists()) {

                f.delete();
            }
        }
        catch (Exception e)
        {
            LogEx.e(TAG,"Delete cache "+f.getAbsolutePath() ,e);
        }
    }

    public static void writeCache(String fileName,InputStream inputStream) {
        // MODE_PRIVATE replaces any existing file of that name. Try-with-resources closes only the
        // output stream, so the caller must close inputStream.
        try (FileOutputStream fout = mContext.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            byte[] buffer = new byte[2048];
            int len = 0;
            // Copies in chunks of up to 2048 bytes until read returns -1 at end of stream. A
            // 5000-byte stream is written as 2048, 2048 and 904 bytes.
            while (true) {
                len = inputStream.read(buffer);
                if (len == -1)
                    break;
                fout.write(buffer, 0, len);
            }
            fout.flush();

        } catch (Exception e) {
            LogEx.e(TAG, "Write cache " + fileName, e);
        }
    }

    public static Bitmap getBitmapFromCache(String fileName) {
        Bitmap bitmap = null;
        try (FileInputStream  fin = mContext.openFileInput(fileName)) {
            // decodeStream returns null if the file is not a decodable image, and that null is
            // passed straight to the caller.
            bitmap = BitmapFactory.decodeStream(fin);
        } catch (Exception e) {
            LogEx.e(TAG, "From cache bitmap" + fileName, e);
        }
        return bitmap;
    }
    public static void writeFile(String fileName,String writestr)
    {
        try (FileOutputStream fout = mContext.openFileOutput(fileName, Context.MODE_PRIVATE))
        {
            byte [] bytes = writestr.getBytes();
            fout.write(bytes);
        }
        catch(Exception e)
        {
            LogEx.e(TAG, "Write Text cache " + fileName, e);
        }
    }
    public static String readFile(String fileName)
    {
        String res="";
        try (FileInputStream fin = mContext.openFileInput(fileName))
        {
            // Sizes the buffer from available() and reads the whole file in one call, then decodes
            // the bytes as UTF-8.
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = new String(buffer,"UTF-8");
        }
        catch(Exception e)
        {
            LogEx.e(TAG, "Read Text cache " + fileName, e);
        }
        return res;
    }
}
