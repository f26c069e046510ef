package com.elnoren.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.elnoren.mobile.login.LoginSession;
import com.elnoren.mobile.login.SignInStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void signsInAndShowsTheLauncher() throws Exception {
        assertTrue(SignInStandIn.signIn(RuntimeEnvironment.getApplication(), "1001"));
        LoginSession session = LoginSession.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("王老师", session.getUser().getRealName());
        assertEquals("第一中学", session.getUnitInfo().getName());

        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        ListView list = (ListView) ((android.view.ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(launcher.titles.size(), list.getCount());
    }
}
