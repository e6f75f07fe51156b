package uz.merasoft.argoswh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    private LoginActivity login(String user, String psw) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.ed_login)).setText(user);
        ((EditText) a.findViewById(R.id.ed_psw)).setText(psw);
        return a;
    }

    private void waitForToast() throws InterruptedException {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void loginButtonSavesTheUserAndOpensTheMainScreen() throws Exception {
        LoginActivity a = login("1", "123");
        a.clickLogin(null);
        started(a, MainActivity.class);
        assertEquals("1", MainActivity.user_id);
        assertEquals("Алишер", MainActivity.user_name);
        assertEquals(5, MainActivity.show_list_time);
        assertEquals(2, a.getSharedPreferences("hod", 0).getInt("def_price_index", 0));
        assertEquals(1, a.getSharedPreferences("hod", 0).getInt("exact_pay", 0));
        assertEquals("", ((EditText) a.findViewById(R.id.ed_psw)).getText().toString());
    }

    @Test
    public void keyboardDoneLogsIn() throws Exception {
        LoginActivity a = login("1", "123");
        ((EditText) a.findViewById(R.id.ed_psw)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        started(a, MainActivity.class);
        // without READ_PHONE_STATE the login still went, with imei "-", and the permission was asked for
        assertEquals("-", LoginActivity.imei);
        assertEquals(android.Manifest.permission.READ_PHONE_STATE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void wrongPasswordAndLateUserAreRefused() throws Exception {
        LoginActivity a = login("1", "999");
        a.clickLogin(null);
        waitForToast();
        assertEquals("Неверный логин и/или пароль.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        LoginActivity late = login("2", "456");
        late.clickLogin(null);
        waitForToast();
        assertEquals("Попробуйте по позже.", ShadowToast.getTextOfLatestToast());
        for (Intent i : new Intent[]{shadowOf(a).getNextStartedActivity(), shadowOf(late).getNextStartedActivity()})
            assertTrue(i == null || i.getComponent() == null);
        assertEquals("", late.getSharedPreferences("hod", 0).getString("login", ""));
    }

    @Test
    public void savedLoginOpensTheMainScreenAgainWithoutTheServer() throws Exception {
        LoginActivity first = login("3", "789");
        first.clickLogin(null);
        started(first, MainActivity.class);
        server.stop(0);
        server = null;
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("3", ((EditText) again.findViewById(R.id.ed_login)).getText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitClosesAndSiteOpensTheBrowser() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.openSite(null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
        a.clickExit(null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsShowTheAddressesAndTheChosenOneIsUsed() throws Exception {
        String address = MainActivity.server_ip;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_server", "127.0.0.1:1").putString("pref_server_2", address).commit();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(a).clickMenuItem(R.id.action_settings);
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("127.0.0.1:1", s.findPreference("pref_server").getSummary());
        assertEquals(address, s.findPreference("pref_server_2").getSummary());
        assertNull(s.findPreference("pref_server_3").getSummary());
        assertEquals("1", s.findPreference("pref_server_index").getSummary());
        ((android.preference.ListPreference) s.findPreference("pref_server_index")).setValue("2");
        assertEquals("2", s.findPreference("pref_server_index").getSummary());
        s.finish();
        ShadowLooper.idleMainLooper();
        a = login("1", "123");
        a.clickLogin(null);
        started(a, MainActivity.class);
    }
}
