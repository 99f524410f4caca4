/*
 * Helpers for the activity. Two methods show a Toast near the bottom of the screen. getSDKInfo
 * checks that a named file sits at the root of the app's assets, reads it as UTF-8 properties, and
 * returns a fixed twelve-slot array that callers read by index.
 */
package com.example.code_zhangshenzhi;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.Gravity;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class AppUtils {

    /**
     * 显示短时间的Toast
     *
     * @param context
     * @param text
     */
    public static void showShort(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Gravity BOTTOM with a y offset of 100 lifts the toast 100 pixels above the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.show();
    }

    /**
     * 显示长时间的Toast
     *
     * @param context
     * @param text
     */
    public static void showLong(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.show();
    }

    /**
     * sdk自配置文件是否存在
     *
     * @param context
     * @return
     */
    public static boolean isAssetsFileExist(Context context, String fileName) {
        AssetManager assets = context.getAssets();
        try {
            // list("") names only the entries at the assets root, so a file inside a subfolder is
            // never found; an IOException is logged and treated as not found.
            String[] assetsArrays = assets.list("");
            for (String s : assetsArrays)
                if (s.equals(fileName)) {
                    return true;
                }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 读取配置文件
     *
     * @param context
     * @param fileName
     * @return
     * @throws IOException
     */
    public static String[] getSDKInfo(Context context, String fileName) throws IOException {
        // The existence check runs before open, so a missing file gives a toast and null rather
        // than an exception; callers must handle the null.
        if (isAssetsFileExist(context, fileName)) {
            InputStream open = null;
            try {
                open = context.getAssets().open(fileName);
                Properties properties = new Properties();
                properties.load(new InputStreamReader(open, "utf-8"));
                // Slot positions are fixed, and MainActivity reads plat_type from 1, channel from
                // 7 and app_id from 8, so reordering these lines changes what it gets. A key
                // absent from the file leaves its slot null.
                String[] result = new String[12];
                result[0] = properties.getProperty("url");
                result[1] = properties.getProperty("plat_type");
                result[2] = properties.getProperty("product_code");
                result[3] = properties.getProperty("is_tracking");
                result[4] = properties.getProperty("app_key");
                result[5] = properties.getProperty("is_tt");
                result[6] = properties.getProperty("app_name");
                result[7] = properties.getProperty("channel");
                result[8] = properties.getProperty("app_id");
                result[9] = properties.getProperty("is_ks");
                result[10] = properties.getProperty("ks_app_id");
                result[11] = properties.getProperty("ks_app_name");
                return result;
            } finally {
                // Closing in finally releases the asset stream even when load throws, and that
                // IOException still reaches the caller.
                if (open != null)
                    open.close();

            }
        } else {
            Toast.makeText(context, "配置文件不存在", Toast.LENGTH_SHORT).show();
            return null;
        }
    }


}
