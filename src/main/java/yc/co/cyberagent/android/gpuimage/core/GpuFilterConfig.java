/*
 * Decides per device which GPU filters may be used, from a JSON config that is downloaded at most
 * once per local day and cached in the app's files directory. init() starts a background
 * ConfigLoader. It loads the config and picks the "black" entry whose "model" equals the device
 * model, keeping that entry's "filter" array of class names. isFilterSupported() blocks on the
 * shared lock until the loader sets loaded, then rejects any filter whose class name is in that
 * array. init() must therefore run before isFilterSupported(), or the caller waits forever.
 */
package yc.co.cyberagent.android.gpuimage.core;

import android.content.Context;
import android.os.Build;

import com.zalsaza.live.utils.YCLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yc.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GpuFilterConfig {

    public static AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Set by init() and read by the loader thread to build the cache file path.
     */
    static private Context context;
    String configUrl = "http://config.example/dynamic-shunt-data/type2/109/GpuImageConfig";
    static private String cacheDir;

    String configFileName = "gpuFilterConfig";
    /**
     * Stays null when the config fails to load or no entry matches the device, and
     * isFilterSupported() then allows every filter.
     */
    JSONArray filterArray = null;

    /**
     * Guards loaded, and its monitor is what the loader notifies when loading is done.
     */
    private Object lock = new Object();
    public boolean loaded = false;
    //单例
    private static class InstanceHolder {
        private static GpuFilterConfig instance = new GpuFilterConfig();
    }

    public static GpuFilterConfig getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Each call starts a new loader thread, and the loaded flag is never reset.
     */
    public void init(Context context) {
        GpuFilterConfig.context = context;
        cacheDir = context.getFilesDir().getAbsolutePath();
        Thread thread = new Thread(new ConfigLoader());
        thread.start();
    }

    class ConfigLoader implements Runnable {
        @Override
        public void run() {
            try {

                // loadConfig() returns null on any failure, and IsInList() then catches the
                // resulting exception, so loading still finishes.
                JSONObject root = loadConfig();

                IsInList(root, "black");

            }
            catch (Exception e) {
                YCLog.error("Hw264Config", "Load Error " + e.getMessage());
            }

            // This runs whether loading succeeded or not, so waiters in isFilterSupported() are
            // always released.
            synchronized (lock){
                loaded = true;
                lock.notify();
            }
        }

        JSONObject loadConfig() {
            JSONObject root = null;
            try {

                File configFile = new File(cacheDir + "/" + configFileName);
                // A cache written before today's local midnight counts as stale and triggers a
                // fresh download.
                if ( !configFile.exists() || !isModifiedToday(configFile.lastModified()) ) {
                    try {
                        String str = downloadString(configUrl);
                        // write to file

                        root = new JSONObject(str);

                        FileWriter fileWriter = new FileWriter(configFile);
                        fileWriter.write(str);
                        fileWriter.close();

                        return root;
                    }
                    catch (Exception e) {
                        // If the download or parse fails, control falls through and reads the
                        // existing cache, even a stale one. If no cache exists, the read below
                        // throws and null is returned.
                        YCLog.error("Hw264Config", "getJsonConfig " + e.getMessage());
                    }
                }

                FileInputStream inputStream = new FileInputStream(configFile);
                ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
                byte[] buff = new byte[1024]; //buff用于存放循环读取的临时数据
                int rc = 0;
                // Reads in 1024-byte chunks until read() returns -1 at end of file.
                while ((rc = inputStream.read(buff, 0, 1024)) > 0) {
                    swapStream.write(buff, 0, rc);
                }
                inputStream.close();

                String str = swapStream.toString();
                root = new JSONObject(str);

            }
            catch (Exception e) {
                YCLog.error("Hw264Config", "getJsonConfig " + e.getMessage());
            }

            return root;
        }

        /**
         * The result is not used by the caller; what matters is the side effect of storing the
         * first matching entry's filter array. A missing key or a malformed entry is logged and
         * gives false.
         */
        boolean IsInList(JSONObject root, String key) {
            boolean ret = false;

            try {
                JSONArray jsonArray = root.getJSONArray(key);
                if ( jsonArray == null || jsonArray.length() == 0 ) {
                    return ret;
                }

                int count = jsonArray.length();
                String model = null;

                for (int index = 0; index < count; ++index) {
                    JSONObject jsonObject = jsonArray.getJSONObject(index);
                    model = jsonObject.getString("model");

                    if ( Build.MODEL.equals(model) ) {
                        filterArray = jsonObject.getJSONArray("filter");
                        return true;
                    }
                }
            }
            catch (Exception e) {
                YCLog.error("gpuimageConfig", "IsInList " + e.getMessage());
            }

            return ret;
        }
    }

    public boolean isFilterSupported(GPUImageFilter filter) {
        boolean ret = false;

        synchronized(lock) {
            // The loop guards against spurious wakeups, and the 3-second timeout makes every
            // waiter recheck the flag, not only the one thread that notify() wakes.
            while (!loaded) {
                try {
                    lock.wait(3000); //re-check every 3 seconds until loaded
                } catch (InterruptedException e) {

                }
            }
        }


        if (filterArray == null) {
            return true;
        }

        // Compares against the runtime class's fully qualified name, so a subclass is matched by
        // its own name, not by its parent's. Example: a list holding one name that equals
        // filter.getClass().getName() gives false, and any other list gives true.
        for (int i = 0; i< filterArray.length() ; i++)
        {
            try {
                String filterName = filterArray.getString(i);
                String _filterName = filter.getClass().getName();
                if (filterName.compareTo(filter.getClass().getName()) == 0) {
                    return ret;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        ret = true;
        return ret;
    }


    /**
     * Example: at 10:00 today, a file modified yesterday at 23:00 has a timestamp before today's
     * 00:00:00.000 and gives false.
     */
    static boolean isModifiedToday(long lastModify) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        return lastModify > today.getTimeInMillis();
    }

    /**
     * Lines are joined without their line breaks. This does not affect valid JSON, which cannot
     * hold raw line breaks inside strings.
     */
    static String downloadString(String url) throws Exception {
        StringBuilder sb = new StringBuilder();
        URL aURL = new URL(url);
        HttpURLConnection conn =  (HttpURLConnection)aURL.openConnection();
        try {
            conn.connect();
            BufferedReader reader =  new BufferedReader(new InputStreamReader(conn.getInputStream()));
            try {
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                reader.close();
            }
        } finally {
            conn.disconnect();
        }
        return sb.toString();
    }
}
