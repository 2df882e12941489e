/*
 * Pins three behaviours of API_DownloadMgr: getInstance builds the class named by the static clazz
 * field and returns the same object on later calls, each DL_TYPE code maps back to its type with
 * APP_TAB1 for the other codes tried, and logicDlTYPE picks a type from five flags in a fixed
 * priority.
 */
package api.download;

import static api.download.API_DownloadMgr.logicDlTYPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import api.download.API_DownloadMgr.DL_TYPE;

import com.dalnolin.fitkit.download.DownloadCallback;

import java.io.File;

import org.junit.Test;

public class API_DownloadMgrTest {

    /**
     * No-op subclass whose binary name, api.download.API_DownloadMgrTest$Manager, getInstance is
     * expected to load by reflection.
     */
    public static class Manager extends API_DownloadMgr {
        @Override public void addNewDownload(String downloadurl, String mFileName, String mSavePath, String mAdIconUrl, String packageName, boolean isAutoInstall, DownloadCallback<File> callback, Context mContext) {}
        @Override public void addNewDownload(String downloadurl, String mFileName, String mSavePath, String mAdIconUrl, String packageName, boolean isAutoInstall, DownloadCallback<File> callback, DL_TYPE dlType, Context mContext) {}
        @Override public void addNewDownload(String downloadurl, String mFileName, String mSavePath, String mAdIconUrl, String packageName, boolean isAutoInstall, DownloadCallback<File> callback, DL_TYPE dlType, Context mContext, Activity activity) {}
        @Override public void startDLActivity(Context mContext) {}
        @Override public Intent getDlIntent(Context mContext) { return null; }
        @Override public int getDownloadNoFinishCount(Context mContext) { return 0; }
    }

    @Test
    public void getInstanceBuildsTheNamedClassOnce() {
        // A name with no class behind it makes getInstance return null rather than throw.
        API_DownloadMgr.clazz = "api.download.Missing";
        assertNull(API_DownloadMgr.getInstance());

        API_DownloadMgr.clazz = Manager.class.getName();
        API_DownloadMgr first = API_DownloadMgr.getInstance();
        assertTrue(first instanceof Manager);
        // The second call returns the first object, so construction happens once.
        assertSame(first, API_DownloadMgr.getInstance());
    }

    @Test
    public void typeCodesMapBothWaysWithAppTab1Fallback() {
        for (DL_TYPE type : DL_TYPE.values()) {
            // Round trip over every constant: value() then valueOf(int) gives the same constant
            // back.
            assertSame(type, DL_TYPE.valueOf(type.value()));
        }
        assertEquals(99, DL_TYPE.OTHER.value());
        assertSame(DL_TYPE.APP_TAB1, DL_TYPE.valueOf(12));
        assertSame(DL_TYPE.APP_TAB1, DL_TYPE.valueOf(-1));
    }

    @Test
    public void logicDlTypeFollowsItsPriorities() {
        // As these cases read: the first two flags together pick BANNER and the first alone FRAME;
        // then the fifth picks WEBVIEW; then the fourth picks a NOTI type, and the third chooses
        // tab 2 over tab 1, as it also does for the APP types.
        assertSame(DL_TYPE.BANNER, logicDlTYPE(true, true, true, true, true));
        assertSame(DL_TYPE.FRAME, logicDlTYPE(true, false, true, true, true));
        assertSame(DL_TYPE.WEBVIEW, logicDlTYPE(false, false, true, true, true));
        assertSame(DL_TYPE.NOTI_TAB2, logicDlTYPE(false, false, true, true, false));
        assertSame(DL_TYPE.NOTI_TAB1, logicDlTYPE(false, false, false, true, false));
        assertSame(DL_TYPE.APP_TAB2, logicDlTYPE(false, false, true, false, false));
        assertSame(DL_TYPE.APP_TAB1, logicDlTYPE(false, false, false, false, false));
    }
}
