/*
 * Checks the launcher's first screen: the launch activity must be welcome, with four exam tabs in
 * a fixed order and the JAMB panel showing. Selecting the second tab must swap to the POST-UTME
 * panel, hide the JAMB one and list two school cards, the first with a known name.
 */
package com.renrebex.jamboss;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.renrebex.jamboss.activities.welcome;
import com.renrebex.jamboss.helpers.SubjectStatsCalculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    @Test
    public void launcherShowsExamTabsJambPanelAndPutmeSchoolCards() throws Exception {
        // examType is a static field, so its value lives on across tests in the same JVM.
        SubjectStatsCalculator.examType = "JAMB"; // as in a fresh process: other tests move the tab
        Activity activity = StartApp.launch();
        assertTrue(activity instanceof welcome);
        TabLayout tabs = activity.findViewById(R.id.exam_tabs);
        assertEquals(4, tabs.getTabCount());
        String[] names = {"JAMB", "POST-UTME", "WAEC", "NECO"};
        for (int i = 0; i < 4; i++) assertEquals(names[i], tabs.getTabAt(i).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.jamb_welcome_interface).getVisibility());

        // select() fires the tab listener; idling the main looper applies any posted view changes
        // before the visibility checks.
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        LinearLayout putme = activity.findViewById(R.id.putme_welcome_interface);
        assertEquals(View.VISIBLE, putme.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.jamb_welcome_interface).getVisibility());
        // The count and the first card's text depend on the school data the app loads for
        // POST-UTME.
        assertEquals(2, putme.getChildCount());
        assertEquals("Northfield Federal University",
                ((TextView) putme.getChildAt(0).findViewById(R.id.card_text)).getText().toString());
    }
}
