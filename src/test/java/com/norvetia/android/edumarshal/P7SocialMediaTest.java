package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norvetia.android.edumarshal.activities.SocialMediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class P7SocialMediaTest extends P7Screens {
    /** C16: a student taps the Facebook tile and the school's page opens in the browser. */
    @Test
    public void facebookTileOpensSchoolPage() {
        signIn("student1", "Student@123");
        SocialMediaActivity social = open(SocialMediaActivity.class, "Social Media");
        social.findViewById(R.id.ss_fb_card_view).performClick();
        Intent browser = shadowOf(social).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.facebook.com/sampleschool/", browser.getDataString());
    }
}
