/*
 * Tests TokenKit's saved login records in Robolectric's per-test application: one record per
 * account, a last-login entry per login type, and clearing of tokens.
 */
package com.game.sdk.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.game.sdk.util.TokenKit.Type;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TokenKitTest {
    private final Context c = RuntimeEnvironment.getApplication();

    @Test
    public void saveKeepsOneEntryPerAccountAndTracksTheLastLoginPerType() throws Exception {
        TokenKit.saveUserInfo(c, "u1", "", "t1", Type.username);
        TokenKit.saveUserInfo(c, "u2", "13800000000", "p1", Type.phone);
        TokenKit.saveUserInfo(c, "u1", "", "t2", Type.username);

        JSONArray all = TokenKit.getUserInfo(c);
        assertEquals(2, all.length());
        assertEquals("13800000000", all.getJSONObject(0).getString("phone"));
        assertEquals("u2", all.getJSONObject(0).getString("select_username"));
        assertEquals("t2", all.getJSONObject(1).getString("token"));

        JSONObject last = TokenKit.getLastLoginInfo(c);
        assertEquals("username", last.getString("type"));
        assertEquals("u1", last.getString("username"));
        assertEquals("p1", TokenKit.getLastLoginInfo(c, Type.phone).getString("token"));
        // A type with no saved login gives an empty JSON object, not null.
        assertEquals(0, TokenKit.getLastLoginInfo(c, Type.buff).length());
    }

    @Test
    public void clearEmptiesTheTokenAndUpdatesTheLastLoginOnlyForTheLastAccount() throws Exception {
        TokenKit.saveUserInfo(c, "u1", "", "t1", Type.username);
        TokenKit.saveUserInfo(c, "u2", "", "t2", Type.username);
        TokenKit.clearUserInfo(c, "u1", "", Type.username);
        JSONArray all = TokenKit.getUserInfo(c);
        assertEquals("u1", all.getJSONObject(1).getString("username"));
        assertEquals("", all.getJSONObject(1).getString("token"));
        assertEquals("t2", TokenKit.getLastLoginInfo(c).getString("token"));

        TokenKit.clearUserInfo(c, "u2", "", Type.username);
        assertEquals("", TokenKit.getLastLoginInfo(c).getString("token"));

        // a shared record of another type does not stop a phone clear ...
        TokenKit.saveUserInfo(c, "u3", "13900000000", "pt", Type.phone);
        TokenKit.saveUserInfo(c, "u4", "", "t4", Type.username);
        TokenKit.clearUserInfo(c, "", "13900000000", Type.phone);
        // After the phone clear, the last login reads as the phone type, and the phone entry's
        // token is empty.
        assertEquals("phone", TokenKit.getLastLoginInfo(c).getString("type"));
        assertEquals("", TokenKit.getLastLoginInfo(c, Type.phone).getString("token"));

        // ... nor a user-name clear
        TokenKit.clearUserInfo(c, "u4", "", Type.username);
        // The user-name entry is emptied as well, since u4 was the last user-name login.
        assertEquals("", TokenKit.getLastLoginInfo(c, Type.username).getString("token"));
    }
}
