/*
 * Runs under Robolectric and checks two string helpers in CommonUtils: the app version read
 * through the package manager, and a locale turned into a language-country tag.
 */
package com.dalnolin.fitkit.task;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

  @Test
  public void appVersionIsTheVersionCodeOrEmptyForAnUnknownPackage() {
    Context context = RuntimeEnvironment.getApplication();
    // Robolectric's shadow package manager holds a mutable PackageInfo for the app's own package,
    // so setting versionCode to 42 makes getAppVersion return "42".
    Shadows.shadowOf(context.getPackageManager())
        .getInternalMutablePackageInfo(context.getPackageName()).versionCode = 42;
    assertEquals("42", CommonUtils.getAppVersion(context));
    // The wrapper reports a package name that the package manager has no entry for, and that
    // lookup yields the empty string.
    assertEquals("", CommonUtils.getAppVersion(new ContextWrapper(context) {
      @Override
      public String getPackageName() {
        return "com.example.unknown";
      }
    }));
  }

  @Test
  public void localeTagJoinsLanguageAndCountry() {
    assertEquals("en-US", CommonUtils.getLocaleTag(new Locale("en", "US")));
  }
}
