/*
 * Abstract VIP payment and WeChat login API whose implementation is found by reflection from clazz
 * and cached as a soft-referenced singleton, in the same way as the download manager.
 * Implementations store the user id and name per Context, report VIP status and expiry time,
 * format that expiry, supply the avatar bitmap, run login with a WXLogInCallBack, and are set up
 * through init with app id, channel and debug flag. The two action strings are shared names for
 * the pay-success and login-success actions.
 */
package api.pay;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * @Description: 通用VIP支付 API接口管理器
 */
public abstract class VIP_API_PAY {

    /***VIP支付完整类名****/
    public static String clazz = "com.dotools.paylibrary.vip.ApiPayVip";

    //===================================================================================
    //VIP支付成功跳转Action
    public static String VIP_PAY_SUCCESS_ACTION = "vip_pay_success_action";

    //VIP登录成功跳转Action
    public static String VIP_LOGIN_SUCCESS_ACTION = "vip_login_success_action";

    //===================================================================================
    private static SoftReference<VIP_API_PAY> instanceRef;

    /**
     * Returns null when clazz cannot be loaded or instantiated. Whenever the soft reference has
     * been cleared, the object is rebuilt by reflection, so state held only in the previous
     * instance's fields does not carry over.
     */
    public static synchronized VIP_API_PAY getInstance() {

        // 软引用是否存在
        if (instanceRef == null || instanceRef.get() == null) {
            // 软引用不存在，新建软引用
            Object obj = null;
            try {
                /***通过 反射 获取类*** **/
                Class<?> factory = Class.forName(clazz);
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
                // The cast requires the loaded class to extend VIP_API_PAY.
                instanceRef = new SoftReference<>((VIP_API_PAY) obj);
                return (VIP_API_PAY) obj;
            }
        }

        if (instanceRef != null)
            return instanceRef.get();
        else
            return null;
    }

    /**
     * 获得用户id
     */
    public abstract String getUserId(Context context);

    /**
     * 设置用户id
     * name 用户id
     */
    public abstract void setUserId(Context context, String name);

    /**
     * 获得用户名
     */
    public abstract String getUserName(Context context);

    /**
     * 设置用户名
     * userName 用户名
     */
    public abstract void setUserName(Context context, String userName);

    /**
     * 是否是Vip
     */
    public abstract boolean isVip(Context context);

    /**
     * 是否是老Vip
     */
    public abstract boolean isOldVip(Context context);

    /**
     * 获取vip过期时间
     */
    public abstract long getVipTime(Context context);

    /**
     * 获取vip过期时间格式化
     */
    public abstract String getVipTimeStr(Context context, long time);

    /**
     * 获取微信用户头像bitmap
     */
    public abstract Bitmap getUserBitmap(Context context);

    /**
     * 微信登录回调
     */
    public interface WXLogInCallBack {

        /**
         * One of these two methods reports the login outcome to whoever passed this callback to
         * login; error carries a message string.
         */
        void success();

        void error(String e);
    }

    //登录
    public abstract void login(Context context, String wxAppId, WXLogInCallBack logInCallBack);

    /**
     *
     * @param appId 产品ID
     * @param isDebug 测试Flag
     */
    public abstract void init(Context appContext, String appId, String channelName, boolean isDebug, int d10, int d18);
}
