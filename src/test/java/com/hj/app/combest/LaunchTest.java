package com.hj.app.combest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.hj.app.combest.start.AppDriver;
import com.hj.app.combest.ui.activity.GuideActivity;
import com.hj.app.combest.ui.activity.LaunchActivity;
import com.hj.app.combest.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void freshInstallGoesThroughAgreementAndGuideToMain() {
        AppDriver driver = new AppDriver();
        driver.launch(LaunchActivity.class);
        assertEquals(View.VISIBLE, driver.find("rl_agree").getVisibility());
        // Nothing moves on before the user agrees.
        assertTrue(driver.waitFor(5) instanceof LaunchActivity);

        driver.tap("tv_agree_yes");
        // After agreeing, the launch screen moves on to the guide within 4 s.
        assertTrue(driver.waitFor(4) instanceof GuideActivity);
        // Two swipes reach the guide's last page, the one that holds btn_start_experience.
        driver.swipe("view_pager");
        driver.swipe("view_pager");
        assertTrue(driver.tap("btn_start_experience") instanceof MainActivity);
    }
}
