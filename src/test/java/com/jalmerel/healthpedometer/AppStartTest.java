package com.jalmerel.healthpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.jalmerel.healthpedometer.activity.UserInfoAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The start: the Application is created and the launcher activity is launched as Android would;
 * the texts on the screen are printed and a picture of it is written to target/start.png.
 * README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    @Test
    public void launcherShowsTheFirstWizardPage() throws Exception {
        Activity activity = launch();
        assertEquals(UserInfoAct.class, activity.getClass());
        List<String> texts = shownTexts(activity);
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ": " + texts);
        writePng(activity, "target/start.png");
        assertTrue(texts.contains(activity.getString(R.string.personal_data)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.actuserinfo_sex_layout).getVisibility());
    }
}
