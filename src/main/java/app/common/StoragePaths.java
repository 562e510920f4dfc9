/*
 * Builds absolute path strings once, when the class is first initialized, from the app's internal
 * files and cache directories and from external storage, with later constants chained off earlier
 * ones. It only composes strings; nothing here creates a directory. BaseApplication.instance must
 * already be set when the class loads, or initialization fails with a null dereference.
 */
package app.common;

import android.os.Environment;

import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;

import java.io.File;

/**
 * 存储路径管理类
 * 统一管理应用中各种文件路径
 */
public class StoragePaths extends IPCAppBaseConstants {

    // 应用根目录路径
    public static final String APP_ROOT =
            BaseApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "EXAMPLEBRAND" + File.separator + "\u793a\u4f8b\u5e94\u7528";
    // 应用媒体根目录路径
    public static final String APP_MEDIA_ROOT =
            BaseApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "EXAMPLEBRAND" + File.separator + "\u793a\u4f8b\u5e94\u7528";
    // 封面路径
    public static final String COVER =
            BaseApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "cover";
    /**
     * Parent of APP_ROOT, which is built identically to APP_MEDIA_ROOT, so those two hold the same
     * string; GIF hangs off this parent rather than the media root.
     */
    public static final String DATA_APP_ROOT =
            BaseApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "EXAMPLEBRAND";
    // 图片时间轴缓存路径
    public static final String PICTURE_TIME_AXIS =
            BaseApplication.instance.getCacheDir().getAbsolutePath() + File.separator + "picturetimeaxis";
    // 外部存储根目录路径
    public static final String EXTERNAL_ROOT =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "EXAMPLEBRAND";

    // 日志路径
    public static final String LOG =
            APP_MEDIA_ROOT + File.separator + "log";
    // 崩溃日志路径
    public static final String CRASH =
            APP_MEDIA_ROOT + File.separator + "crash";

    // 临时文件目录路径
    public static final String TEMP =
            APP_MEDIA_ROOT + File.separator + "temp";
    // 分享时的临时路径
    public static final String TEMP_SHARE =
            TEMP + File.separator + "shareTemp";
    // GIF的路径
    public static final String GIF =
            DATA_APP_ROOT + File.separator + "GIF";

    // DCIM下的Camera目录路径
    public static final String PICTURE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera";
    /**
     * Joined with a literal slash instead of File.separator, giving for example <media
     * root>/Download.
     */
    public static final String DOWNLOAD = APP_MEDIA_ROOT + "/Download";
}
