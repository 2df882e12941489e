/*
 * Helpers that give the app's version code as a string and a locale's language tag.
 */
package com.dalnolin.fitkit.task;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalnolin.fitkit.common.Logger;
import com.dalnolin.fitkit.util.PlatformVersion;

import java.util.Locale;

public class CommonUtils {

    public static final Logger LOGGER = new Logger("CommonUtils", "");

    @NonNull
    public static String getAppVersion(@NonNull Context context) {
        String appVersion;
        try {
            // The integer version code becomes text, e.g. 42 gives "42"; flag 0 asks for no extra
            // package info.
            appVersion = String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            LOGGER.error("CommonUtils", "Exception thrown when trying to get app version " + e.toString());
            // An empty string, not null, is returned when the package is not found, keeping the
            // @NonNull contract.
            appVersion = "";
        }
        return appVersion;
    }

    @NonNull
    public static String getLocaleTag(@NonNull Locale locale) {
        if (PlatformVersion.isAtLeastLollipop()) {
            return locale.toLanguageTag();
        } else {
            // Older platforms join language, country and variant with hyphens and skip empty
            // parts, e.g. en and US give "en-US", while en alone gives "en".
            StringBuilder sb = new StringBuilder(locale.getLanguage());
            if (!TextUtils.isEmpty(locale.getCountry())) {
                sb.append("-").append(locale.getCountry());
            }
            if (!TextUtils.isEmpty(locale.getVariant())) {
                sb.append("-").append(locale.getVariant());
            }
            return sb.toString();
        }
    }

}
