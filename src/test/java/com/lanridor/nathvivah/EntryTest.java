package com.lanridor.nathvivah;

import android.app.Dialog;

import com.lanridor.nathvivah.activities.Free;
import com.lanridor.nathvivah.activities.Login;
import com.lanridor.nathvivah.activities.SplashScreenActivity;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

public class EntryTest extends AppTest {

    @Test
    public void aNewUserLandsOnLogin() {
        host.start(SplashScreenActivity.class);
        host.follow(Login.class);
    }

    @Test
    public void aStoredSessionOfAnUnpaidMemberOpensFree() {
        storeSession("101", "Male");
        host.start(SplashScreenActivity.class);
        host.follow(Free.class);
    }

    @Test
    public void aStoredSessionOfADeletedMemberOpensLogin() throws Exception {
        backend.store.member("101").put("is_delete", "1");
        storeSession("101", "Male");
        host.start(SplashScreenActivity.class);
        host.follow(Login.class);
    }

    @Test
    public void anotherVersionAsksForAnUpdate() throws Exception {
        backend.store.seed.put("version_name", "2.0");
        host.start(SplashScreenActivity.class);
        Dialog dialog = waitForDialog();
        assertNotNull(dialog.findViewById(R.id.btnNow));
    }
}
