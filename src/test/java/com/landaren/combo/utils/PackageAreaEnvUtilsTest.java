package com.landaren.combo.utils;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The app's resources reach the SDK: its combo_sdk_area string picks the domestic environment.
 * CloudApplication still waits in staging, so a plain Application hosts the run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PackageAreaEnvUtilsTest {

    @Test
    public void domesticPackagePicksTheDomesticEnv() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("cn", PackageAreaEnvUtils.INSTANCE.getPackageArea(app));
        assertEquals(PackageAreaEnvUtils.DEFAULT_CN_ENV, PackageAreaEnvUtils.INSTANCE.getDefaultConfigEnv(app));
    }
}
