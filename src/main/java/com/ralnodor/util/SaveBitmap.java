/*
 * Wraps two image tasks. It shows a local file through Universal Image Loader using a lazily built
 * shared configuration. It also writes a bitmap as a JPEG under the TABIMG folder on external
 * storage and registers it with the media gallery.
 */
package com.ralnodor.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralnodor.MyApplication;

import java.io.File;
import java.io.FileOutputStream;

//使用UniversalImageLoader的功能
public class SaveBitmap {

    private static ImageLoaderConfiguration imageLoaderConfiguration = null;

    /**
     * Built once and cached in a static field, so the context from the first call configures it.
     * The disc cache is limited to 50 MB and 50 files.
     */
    private static ImageLoaderConfiguration getConfig(Context context) {
        if (imageLoaderConfiguration == null) {
            imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context)
                    .discCacheSize(50 * 1024 * 1024)//50M文件缓存
                    .discCacheFileCount(50)//一个目录最多能保存多少个文件
                    .build();
        }
        return imageLoaderConfiguration;
    }

    /**
     * 显示Sdcard下面的图片
     *
     * @param context
     * @param imageUrl
     * @param imageView
     */
    public static void displaySdcardImage(Context context, String imageUrl, ImageView imageView) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(getConfig(context));
        imageLoader.displayImage("file://" + imageUrl, imageView);
    }

    @SuppressLint("SimpleDateFormat")
    public void saveMyBitmap(Bitmap mBitmap, String bitName) {
        String imagepath=Environment.getExternalStorageDirectory().getAbsolutePath() + "/TABIMG/";
        File dir = new File(imagepath);
        FileOutputStream fOut = null;
        if (!dir.exists()) {
            dir.mkdirs();    //如果目录不存在,先创建目录
        }
        //文件存放的絕對位置  Environment.getExternalStorageDirectory()，該方法是獲取的sd卡路徑，

        File f = new File(imagepath, bitName);
        try {
            fOut = new FileOutputStream(f);
            // Quality 100 keeps full JPEG quality. If compression fails or the write throws, the
            // method returns before the gallery insert and scan; the stream is still closed in
            // finally.
            if (!mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // insertImage registers the saved file with MediaStore. The broadcast below asks the
            // media scanner to index the same path.
            MediaStore.Images.Media.insertImage(MyApplication.instance.getContentResolver(),
                    f.getAbsolutePath(), bitName, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyApplication.instance.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + imagepath + bitName)));
    }

}
