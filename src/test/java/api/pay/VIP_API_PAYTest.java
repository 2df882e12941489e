/*
 * Checks that VIP_API_PAY.getInstance returns null until clazz names a loadable subclass, then
 * builds that class and returns the same object on each later call.
 */
package api.pay;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;

public class VIP_API_PAYTest {

    /**
     * Subclass with no-op overrides that getInstance can build from its binary name.
     */
    public static class Pay extends VIP_API_PAY {
        @Override public String getUserId(Context context) { return null; }
        @Override public void setUserId(Context context, String name) {}
        @Override public String getUserName(Context context) { return null; }
        @Override public void setUserName(Context context, String userName) {}
        @Override public boolean isVip(Context context) { return false; }
        @Override public boolean isOldVip(Context context) { return false; }
        @Override public long getVipTime(Context context) { return 0; }
        @Override public String getVipTimeStr(Context context, long time) { return null; }
        @Override public Bitmap getUserBitmap(Context context) { return null; }
        @Override public void login(Context context, String wxAppId, WXLogInCallBack logInCallBack) {}
        @Override public void init(Context appContext, String appId, String channelName, boolean isDebug, int d10, int d18) {}
    }

    @Test
    public void getInstanceBuildsTheNamedClassOnce() {
        // Before clazz is set here, whatever it holds is expected to give no instance.
        assertNull(VIP_API_PAY.getInstance());

        VIP_API_PAY.clazz = Pay.class.getName();
        VIP_API_PAY first = VIP_API_PAY.getInstance();
        assertTrue(first instanceof Pay);
        // Same object twice: the instance is kept after the first build.
        assertSame(first, VIP_API_PAY.getInstance());
    }
}
