/*
 * Round-trips one UserDetails through the CurrentUser singleton: updateCurrentUser saves it,
 * hasLogin and the getters read it back, and removeCurrentUser clears it.
 */
package com.jaldevo.lib.base.user;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The session store every screen reads: what sign-in saves, what is read back, what sign-out removes. */
@RunWith(RobolectricTestRunner.class)
public class CurrentUserTest {

    @Test
    public void keepsTheSignedInUserUntilRemoved() {
        UserDetails details = new UserDetails();
        details.setUserId("u1");
        details.setUserName("13800000001");
        details.setToken("t1");
        details.setBaseId("b1");
        // A null real name must read back as an empty string.
        details.setRealname(null);
        CurrentUser user = CurrentUser.getCurrentUser();
        user.updateCurrentUser(details);

        assertTrue(user.hasLogin());
        UserDetails read = user.getUserDetails();
        assertEquals("u1", read.getUserId());
        assertEquals("b1", read.getBaseId());
        assertEquals("", read.getRealname());
        assertEquals("t1", user.getLastLoginToken());
        assertEquals("13800000001", user.getLastLoginUsername());

        // After removal the last username reads as "" instead of the earlier value.
        user.removeCurrentUser();
        assertFalse(user.hasLogin());
        assertEquals("", user.getLastLoginUsername());
    }
}
