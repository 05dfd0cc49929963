/*
 * Static file helpers. getPathFromUri turns a Uri into a filesystem path, directly for file or
 * scheme-less URIs and through a MediaStore DATA query for content URIs. readBytes loads a whole
 * file into memory, and getFileExtension takes the text after the last dot. getSdCardPath hands
 * out sdCardRoot only after isSdCardMounted confirms external storage.
 */
package com.yy.werewolf.util.file;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.MediaColumns;

import com.yy.androidlib.util.apache.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileUtil {

  public static final String TAG = "FileUtil";

  private static final String DOT = ".";

  /**
   * Computed once when the class is initialized, whether or not storage is mounted at that moment.
   */
  public static final String sdCardRoot = Environment.getExternalStorageDirectory() + "/com.yy.werewolf";

  public static String getPathFromUri(Context context, Uri uri) {
    if (uri == null) {
      return null;
    }

    String urlString = null;
    String scheme = uri.getScheme();
    if (scheme == null) {
      urlString = uri.getPath();
    } else if ("file".equals(scheme)) {
      urlString = uri.getPath();
    } else if ("content".equals(scheme)) {
      // Only the DATA column is requested, and the first row's value becomes the result. Any other
      // scheme, such as http, leaves the result null.
      Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaColumns.DATA }, null, null, null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          int columnIndex = cursor.getColumnIndex(MediaColumns.DATA);
          if (columnIndex > -1) {
            urlString = cursor.getString(columnIndex);
          }
        }
        cursor.close();
      }
    }

    return urlString;
  }

  public static byte[] readBytes(String path) throws IOException {
    BufferedInputStream is = null;
    try {
      File file = new File(path);

      // The buffer is sized from the length at this moment, cast to int, and filled by one read
      // call. A missing file has length 0, and the FileInputStream constructor then throws
      // FileNotFoundException.
      int length = (int) file.length();
      byte[] buffer = new byte[length];
      is = new BufferedInputStream(new FileInputStream(file));

      is.read(buffer, 0, buffer.length);

      return buffer;
    } finally {
      if (is != null) {
        is.close();
      }
    }
  }

  public static String getFileExtension(String path) {
    if (!StringUtils.isBlank(path)) {
      int lastDot = path.lastIndexOf(DOT);
      int lastSep = path.lastIndexOf(File.separator);
      // With a "/" separator, "a/b.tar.gz" gives "gz", while "dir.v1/readme" gives "" because the
      // last separator follows the last dot. "noext" also gives "". Blank input skips these checks
      // and comes back as given.
      if (lastDot == -1) {
        path = "";
      } else if (lastSep >= lastDot) {
        path = "";
      } else {
        path = path.substring(lastDot + 1);
      }
    }
    return path;
  }

  public static boolean isSdCardMounted() {
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

  /**
   * @return 应用在SD卡上的根目录
   * @throws FileNotFoundException 如果SD卡未挂载
   */
  public static String getSdCardPath() throws FileNotFoundException {
    if (!isSdCardMounted()) {
      throw new FileNotFoundException("sd card not found");
    }

    return sdCardRoot;
  }

}
