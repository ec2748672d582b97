package com.norvetia.android.edumarshal.data;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import com.norvetia.android.edumarshal.model.UserDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void savedLoginIsFoundAgainAndSwitchedAway() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.addStudent(new UserDetails("u7", "pw", "b1", "asha", "1", "Green School", 3, "c1", "tok", "Homework", "Asha Rao", "x", "s1"));
        db.addStudent(new UserDetails("t2", "pw2", "", "ravi", "2", "Green School", 3, "c1", "tok2", "", "Ravi Kumar", "y", "s1"));

        UserDetails found = db.getuser("Asha Rao");
        assertEquals("u7", found.getUserId());
        assertEquals("pw", found.getPassword());
        assertEquals("s1", found.getSessionId());
        assertEquals(2, db.getAllUserName().size());
        assertTrue(db.CheckIfTeacherLoggedInorNot());

        db.deleteContact("t2");
        assertFalse(db.CheckIfDataAlreadyPresentorNot("t2"));
        assertNull(db.getuser("Ravi Kumar"));
    }
}
