package com.bralevo.activity.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bralevo.AppHarness;
import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.ShopBackend;
import okhttp3.mockwebserver.RecordedRequest;

/** MG1-MG9: the merchant side, from the merchant/agent login on. */
@RunWith(RobolectricTestRunner.class)
public class MerchantJobsTest {

    private ShopBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.backend();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /** The form body the app posted to path (the latest such request). */
    private String sent(String path) {
        AppHarness.await(() -> find(path) != null);
        return find(path).getBody().clone().readUtf8();
    }

    private RecordedRequest find(String path) {
        RecordedRequest found = null;
        for (RecordedRequest r : backend.getRequests()) {
            if (r.getRequestUrl().encodedPath().endsWith("/" + path)) {
                found = r;
            }
        }
        return found;
    }

    private static Intent next(Activity activity) {
        AppHarness.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Activity login(String account, String password) {
        Activity a = Robolectric.buildActivity(ManagerStoreLoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.userNameText)).setText(account);
        ((EditText) a.findViewById(R.id.userPassWordText)).setText(password);
        return a;
    }

    @Test
    public void mg1_merchantLoginOpensTheDashboard() throws Exception {
        AppHarness.respond(backend, "apisc/agentlogin", "{\"errcode\":0,\"data\":{\"id\":\"7\",\"balance\":\"12.50\"}}");
        Activity a = login("shop1", "pw1");
        a.findViewById(R.id.businessLoginBtn).performClick();

        assertEquals(SailsManagerActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(sent("apisc/agentlogin").contains("agentname=shop1"));
        assertEquals("shop1", UserDataCache.getSingle().getMzAccount());
        assertEquals("7", UserDataCache.getSingle().getBusinessLoginInfo().id);
        assertTrue(a.isFinishing());
    }
}
