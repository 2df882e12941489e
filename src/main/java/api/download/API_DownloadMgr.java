/*
 * Locates a download manager implementation by reflection from the class name in clazz and keeps
 * it as a soft-referenced singleton, so callers code against these abstract methods without a
 * compile-time dependency on the implementation. Callers pass a DL_TYPE to tag where a download
 * started: logicDlTYPE derives that type from UI flags, and DL_TYPE.valueOf(int) turns a stored
 * number back into the enum. The implementation receives the URL, file name, save path, icon URL,
 * package name, auto-install flag and a DownloadCallback<File>, and also supplies the manager
 * screen and the count of unfinished tasks.
 */
package api.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalnolin.fitkit.download.DownloadCallback;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * @Description: 通用下载管理器-API接口管理器
 */
public abstract class API_DownloadMgr {

    /***通用下载*管理器完整类名****/
    public static String clazz = "api.download.DlManager_API";

    //===================================================================================
    private static SoftReference<API_DownloadMgr> instanceRef;

    /**
     * Synchronized so two threads cannot both build an instance. A new object is made when none
     * was cached or the garbage collector has cleared the soft reference; otherwise the cached one
     * is returned. clazz is a public mutable field, so it must name the implementation before the
     * first call.
     */
    public static synchronized API_DownloadMgr getInstance() {

        // 软引用是否存在
        if (instanceRef == null || instanceRef.get() == null) {
            // 软引用不存在，新建软引用
            Object obj = null;
            try {
                /***通过 反射 获取类*** **/
                Class<?> factory = Class.forName(clazz);
                // newInstance needs an accessible no-argument constructor; a missing class or a
                // failed construction is only printed, which leaves obj null.
                obj = factory.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            if (obj != null) {
                // The cast requires the loaded class to extend API_DownloadMgr.
                instanceRef = new SoftReference<>((API_DownloadMgr) obj);
                return (API_DownloadMgr) obj;
            }
        }

        // Reached on a cache hit. After a failed reflection attempt both branches give null, so
        // callers must handle a null manager.
        if (instanceRef != null)
            return instanceRef.get();
        else
            return null;
    }

    /***
     * 下载类型
     */
    public enum DL_TYPE {
        /**
         * Codes 0 to 11 are contiguous and OTHER jumps to 99; a new constant needs a matching case
         * in valueOf(int), or its code will decode as APP_TAB1.
         */
        FRAME(0),//小框
        NOTI_TAB1(1),//通知栏-桌面
        NOTI_TAB2(2),//通知栏-IM
        APP_TAB1(3),//应用内-桌面
        APP_TAB2(4),//应用内-IM
        BANNER(5),//Banner广告位
        WEBVIEW(6),//WebView悬浮下载
        FOLDER(7),//文件管理器
        EXIT_GLITTER(8),//退出挽留
        DLMGR_RE(9),//下载管理重新下载
        Flash(10),//插屏弹窗
        H5BOX(11),//H5浏览器
        OTHER(99);

        /**
         * Numeric code for each type, read through value() and mapped back by valueOf(int).
         */
        private int value = 0;

        private DL_TYPE(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }

        /**
         * Overloads the compiler-generated valueOf(String). Codes with no constant fall back to
         * APP_TAB1: for example, 12 or -1 both return APP_TAB1, while 99 returns OTHER.
         */
        public static DL_TYPE valueOf(int value) {    //    手写的从int到enum的转换函数
            switch (value) {
                case 0:
                    return FRAME;
                case 1:
                    return NOTI_TAB1;
                case 2:
                    return NOTI_TAB2;
                case 3:
                    return APP_TAB1;
                case 4:
                    return APP_TAB2;
                case 5:
                    return BANNER;
                case 6:
                    return WEBVIEW;
                case 7:
                    return FOLDER;
                case 8:
                    return EXIT_GLITTER;
                case 9:
                    return DLMGR_RE;
                case 10:
                    return Flash;
                case 11:
                    return H5BOX;
                case 99:
                    return OTHER;
                default:
                    return APP_TAB1;
            }
        }
    }

    /**
     * Flags are tested in a fixed priority, with isBanner before isFrame and isFrame before isWeb,
     * so isFrame=true with isBanner=true gives BANNER. Only when all three are false do isIm and
     * isNoti decide.
     */
    public static DL_TYPE logicDlTYPE(boolean isFrame, boolean isBanner, boolean isIm, boolean isNoti, boolean isWeb) {
        if (isBanner) //Banner下载
            return DL_TYPE.BANNER;
        else if (isFrame)
            return DL_TYPE.FRAME;
        else if (isWeb)
            return DL_TYPE.WEBVIEW;
        // The four branches cover every combination of isIm and isNoti: notification with IM gives
        // NOTI_TAB2, notification without IM gives NOTI_TAB1, in-app with IM gives APP_TAB2, and
        // in-app without IM gives APP_TAB1.
        if (isIm && isNoti)  //通知栏 & 自定义是IM类型
            return DL_TYPE.NOTI_TAB2;
        else if (isIm == false && isNoti)  //通知栏 & 自定义非IM类型
            return DL_TYPE.NOTI_TAB1;
        else if (isIm && isNoti == false) //应用内 & 自定义是IM类型
            return DL_TYPE.APP_TAB2;
        else if (isIm == false && isNoti == false)//应用内 & 自定义非IM类型
            return DL_TYPE.APP_TAB1;
        else
            return DL_TYPE.APP_TAB1;
    }

    /***增加下载记录
     * @param downloadurl 下载url
     * @param mFileName   文件名
     * @param mSavePath   文件存放路径
     * @param mAdIconUrl  Icon路径
     * @param packageName 包名
     * @param isAutoInstall 是否自动安装
     * @param callback     下载过程结果回调
     ***/
    public abstract void addNewDownload(final String downloadurl,
                                        final String mFileName,
                                        final String mSavePath,
                                        final String mAdIconUrl,
                                        final String packageName, final boolean isAutoInstall,
                                        DownloadCallback<File> callback, Context mContext);

    /***增加下载记录
     * @param downloadurl 下载url
     * @param mFileName   文件名
     * @param mSavePath   文件存放路径
     * @param mAdIconUrl  Icon路径
     * @param packageName 包名
     * @param isAutoInstall 是否自动安装
     * @param callback     下载过程结果回调
     * @param dlType    下载类型
     ***/
    public abstract void addNewDownload(final String downloadurl,
                                        final String mFileName,
                                        final String mSavePath,
                                        final String mAdIconUrl,
                                        final String packageName, final boolean isAutoInstall,
                                        DownloadCallback<File> callback,
                                        DL_TYPE dlType, Context mContext);

    /***增加下载记录
     * @param downloadurl 下载url
     * @param mFileName   文件名
     * @param mSavePath   文件存放路径
     * @param mAdIconUrl  Icon路径
     * @param packageName 包名
     * @param isAutoInstall 是否自动安装
     * @param callback     下载过程结果回调
     * @param dlType    下载类型
     ***/
    public abstract void addNewDownload(final String downloadurl,
                                        final String mFileName,
                                        final String mSavePath,
                                        final String mAdIconUrl,
                                        final String packageName, final boolean isAutoInstall,
                                        DownloadCallback<File> callback,
                                        DL_TYPE dlType, Context mContext,
                                        Activity activity);

    /*** 启动下载管理器界面
     *
     ***/
    public abstract void startDLActivity(Context mContext);

    /***获取下载管理器界面的Intent **/
    public abstract Intent getDlIntent(Context mContext);

    /*** 获取没有下载完成的任务数
     *
     ***/
    public abstract int getDownloadNoFinishCount(Context mContext);


}
