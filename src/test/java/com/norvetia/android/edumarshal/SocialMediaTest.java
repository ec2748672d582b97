package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norvetia.android.edumarshal.activities.SocialMediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialMediaTest extends CommunicationScreens {
    /** A student taps the Facebook, Twitter and LinkedIn tiles and the school's pages open in the browser; a school without its own links opens the usual ones. */
    @Test
    public void tilesOpenSchoolPages() {
        signIn("student1", "Student@123");
        SocialMediaActivity social = open(SocialMediaActivity.class, "Social Media");
        social.findViewById(R.id.ss_fb_card_view).performClick();
        Intent browser = shadowOf(social).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.facebook.com/sampleschool/", browser.getDataString());
        assertEquals("https://twitter.example/greenfieldschool", tap(social, R.id.ss_twitter_card_view));
        assertEquals("https://linkedin.example/school/greenfield", tap(social, R.id.ss_Linkedin_card_view));

        signIn("student3", "Student@123");
        SocialMediaActivity college = open(SocialMediaActivity.class, "Social Media");
        assertEquals("https://twitter.com/sampleschool", tap(college, R.id.ss_twitter_card_view));
        assertEquals("https://www.linkedin.com/company/sampleschool/", tap(college, R.id.ss_Linkedin_card_view));
    }

    /** Taps the tile; returns the address that the browser it opens shows. */
    private static String tap(SocialMediaActivity social, int tile) {
        social.findViewById(tile).performClick();
        Intent browser = nextStarted(social);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        return browser.getDataString();
    }
}
