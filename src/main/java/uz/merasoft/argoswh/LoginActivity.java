/*
 * Signs a user in against the configured server and hands off to MainActivity. onCreate puts the
 * last stored login back into its field, and onResume picks the server address from the default
 * preferences by index. If the stored save_login flag is 1, onResume skips the request and opens
 * the main screen with the stored identity. clickLogin, started by a button or the keyboard's Done
 * key, sends a GET with the device id, login and password. A "FAIL" reply shows an error, while
 * any other reply is parsed by setLogin, saved to the "hod" preferences and copied to
 * MainActivity's static fields before openMain starts it.
 */
package uz.merasoft.argoswh;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Shared with MainActivity through openMain and setLogin; openMain does nothing while it is
     * empty, so onCreate clears it to stop an id left by an earlier instance from opening the main
     * screen.
     */
    public static String user_id = "";
    public static String user_name = "";
    /**
     * Last device identifier produced by getImei, or "-" while the phone-state permission is
     * missing.
     */
    public static String imei = "";
    EditText ed_login=null;
    EditText ed_psw=null;
    /**
     * The "hod" preferences: setLogin writes the user's settings here, onCreate reads the login
     * back, and onResume reads the save_login flag.
     */
    SharedPreferences shp=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        user_id="";
        ed_login=findViewById(R.id.ed_login);
        ed_psw=findViewById(R.id.ed_psw);
        shp = getApplicationContext().getSharedPreferences("hod", MODE_PRIVATE);

        // If a login is already stored, focus moves straight to the password field.
        ed_login.setText(shp.getString("login",""));
        if (!ed_login.getText().toString().equals("")){
            ed_psw.requestFocus();
        }

        // Pressing Done on the password field follows the same path as the login button.
        ed_psw.setOnEditorActionListener(new DoneOnEditorActionListener());

    }

    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only Done is handled; returning false for other actions leaves them to the default
            // handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) v.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // null is enough because clickLogin never reads its View argument.
                clickLogin(null);
                return true;
            }
            return false;
        }
    }

    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The index defaults to "1", which keeps the pref_server value; "2" to "4" switch to
        // pref_server_2 to pref_server_4, and any other value also keeps pref_server.
        String pref_server_index = sharedPrefs.getString("pref_server_index", "1");
        MainActivity.server_ip = sharedPrefs.getString("pref_server", "192.168.43.191");
        if (pref_server_index.equals("2"))
            MainActivity.server_ip = sharedPrefs.getString("pref_server_2", "192.168.43.191");
        if (pref_server_index.equals("3"))
            MainActivity.server_ip = sharedPrefs.getString("pref_server_3", "192.168.43.191");
        if (pref_server_index.equals("4"))
            MainActivity.server_ip = sharedPrefs.getString("pref_server_4", "192.168.43.191");

        // onResume runs every time this screen comes back to the front, so while the flag is 1,
        // returning here from MainActivity starts it again without a request.
        if (shp.getInt("save_login",0)==1){
            // The "login" key holds the server's user id, because setLogin stores the id under
            // that key.
            user_id=shp.getString("login","");
            user_name=shp.getString("user_name","");
            Log.e("MAIN","SAVE_LOGIN");
            openMain();
        }
    }


    public void clickLogin(View v) {

        // Uri.encode escapes characters such as & and =, so typed credentials cannot split the
        // query. The no_cache timestamp makes every URL different, so no cache can return an
        // earlier answer.
        String s = "&login=" + Uri.encode(ed_login.getText().toString()) + "&psw=" + Uri.encode(ed_psw.getText().toString())
                + "&no_cache=" + System.currentTimeMillis();


        // Three-second limits on connect, read and write send a slow or unreachable server to
        // onError instead of leaving the user waiting.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(3, TimeUnit.SECONDS)
                .readTimeout(3, TimeUnit.SECONDS)
                .writeTimeout(3, TimeUnit.SECONDS)
                .build();


        // the password is left out of the log
        Log.e("data", MainActivity.getServer() + "login_system.php?imei=" + getImei()
                + "&login=" + Uri.encode(ed_login.getText().toString()));
        // getImei runs while this URL is built. On a first run without permission it asks for it,
        // and this request still goes out with imei "-".
        AndroidNetworking.get(MainActivity.getServer() + "login_system.php?imei=" + getImei() + s)
                .addPathParameter("pageNumber", "0")
                .addQueryParameter("limit", "3")
                .addHeaders("token", "1234")
                .setTag("test")
                .setPriority(Priority.LOW)
                .setOkHttpClient(okHttpClient)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String data) {
                        // The server marks bad credentials with a plain "FAIL" body; trimming lets
                        // a trailing newline still match. Any other body is treated as the JSON
                        // user record.
                        if (data.trim().equals("FAIL")) {
                            Toast.makeText(getApplicationContext(),"Неверный логин и/или пароль.", Toast.LENGTH_LONG).show();
                        }else{
                            setLogin(data);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("error", anError.toString());
                        // Timeouts and connection errors end up here and are shown as a long
                        // toast.
                        Toast.makeText(getApplicationContext(),"Request failed: "+anError.toString(),Toast.LENGTH_LONG).show();
                    }
                });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The server addresses edited in settings take effect in onResume when this screen
            // returns.
            Intent i = new Intent(this, SettingsActivity.class);
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void openMain() {
        // An empty id means no login has succeeded yet, so nothing is opened.
        if (user_id=="") return;
        // Clears the password so it is not left filled in when the user comes back to this screen.
        ed_psw.setText("");
        MainActivity.user_id=user_id;
        MainActivity.user_name=user_name;
        // This activity is not finished, so it stays below MainActivity in the back stack.
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    public void clickExit(View v) {
        finish();
    }

    /**
     * Expects a JSON array of user objects. Each element overwrites the same locals, so the last
     * one wins. An empty array leaves in_time at 0, which ends in the retry message and saves
     * nothing.
     */
    private void setLogin(String data) {

        try {
            JSONArray jsonData = new JSONArray(data);
            int in_time=0;
            // These defaults remain only for keys guarded by has(); def_price_index starts at 1,
            // every other number at 0.
            double discount_min=0,discount_min_2=0,discount_min_3=0,discount_min_4=0,discount_min_5=0,discount_min_6=0;
            int discount_use=0,discount_type=0,price1_as_min=0,hide_ost =0,use_2_prod_ost=0,add_new_prod=0,add_pay=0,use_price_index=0,front_qty_price_on_add=0,add_new_line=0;
            String no_discount_index="";
            int can_savdo_with_seb=0,dont_send_immediately=0, show_list_time = 0,exact_pay = 0,only_savdo_contra_id=0,def_price_index=1,version_mode=0,is_wh=0,is_boss=0,is_readonly=0,
                    save_login=0,use_ord_by_contra=0,show_ost_last_price=0;
            for (int i = 0; i < jsonData.length(); i++) {
                JSONObject obj = jsonData.getJSONObject(i);
                // id, name, the six discount_min values and no_discount_index are required:
                // getString and getDouble throw JSONException when a key is missing, which the
                // catch below reports.
                user_id = obj.getString("id");
                user_name = obj.getString("name");
                discount_min = obj.getDouble("discount_min");
                discount_min_2 = obj.getDouble("discount_min_2");
                discount_min_3 = obj.getDouble("discount_min_3");
                discount_min_4 = obj.getDouble("discount_min_4");
                discount_min_5 = obj.getDouble("discount_min_5");
                discount_min_6 = obj.getDouble("discount_min_6");

                no_discount_index = obj.getString("no_discount_index");

                // Each has() check makes a key optional and keeps its default. discount_use,
                // discount_type, front_qty_price_on_add, add_new_line and the five keys from
                // in_time down are read without a check, so they are required.
                if ( obj.has("hide_ost"))
                hide_ost = obj.getInt("hide_ost");
                if ( obj.has("add_pay"))
                    add_pay = obj.getInt("add_pay");
                if ( obj.has("dont_send_immediately"))
                    dont_send_immediately = obj.getInt("dont_send_immediately");
                if ( obj.has("show_list_time"))
                    show_list_time = obj.getInt("show_list_time");
                if ( obj.has("exact_pay"))
                    exact_pay = obj.getInt("exact_pay");
                if ( obj.has("version_mode"))
                    version_mode = obj.getInt("version_mode");
                if ( obj.has("only_savdo_contra_id"))
                    only_savdo_contra_id = obj.getInt("only_savdo_contra_id");
                if ( obj.has("def_price_index"))
                    def_price_index = obj.getInt("def_price_index");
                if ( obj.has("save_login"))
                    save_login = obj.getInt("save_login");
                if ( obj.has("use_ord_by_contra"))
                    use_ord_by_contra = obj.getInt("use_ord_by_contra");

                if ( obj.has("use_2_prod_ost"))
                    use_2_prod_ost = obj.getInt("use_2_prod_ost");
                if ( obj.has("add_new_prod"))
                    add_new_prod = obj.getInt("add_new_prod");
                if ( obj.has("use_price_index"))
                    use_price_index = obj.getInt("use_price_index");
                if ( obj.has("show_ost_last_price"))
                    show_ost_last_price = obj.getInt("show_ost_last_price");


                discount_use = obj.getInt("discount_use");
                discount_type = obj.getInt("discount_type");

                if ( obj.has("price1_as_min"))
                    price1_as_min = obj.getInt("price1_as_min");

                front_qty_price_on_add = obj.getInt("front_qty_price_on_add");
                add_new_line = obj.getInt("add_new_line");

                in_time = obj.getInt("in_time");
                can_savdo_with_seb = obj.getInt("can_savdo_with_seb");
                is_wh = obj.getInt("is_wh");
                is_boss = obj.getInt("is_boss");
                is_readonly = obj.getInt("is_readonly");

            }

            // When in_time is 0 the login is refused and nothing is saved, but the static user_id
            // and user_name already hold the parsed values at this point.
            if (in_time==0){
                Toast.makeText(this,"Попробуйте по позже.",Toast.LENGTH_SHORT).show();
                return;
            }

            // show_list_time goes straight into MainActivity's static field as well as into the
            // preferences below.
            MainActivity.show_list_time=show_list_time;


            SharedPreferences.Editor editor = shp.edit();
            // The keys match the JSON field names, except that the user id is stored under
            // "login".
            editor.putString("login",user_id);
            editor.putString("user_name", user_name);
            editor.putFloat("discount_min", (float) discount_min);
            editor.putFloat("discount_min_2", (float) discount_min_2);
            editor.putFloat("discount_min_3", (float) discount_min_3);
            editor.putFloat("discount_min_4", (float) discount_min_4);
            editor.putFloat("discount_min_5", (float) discount_min_5);
            editor.putFloat("discount_min_6", (float) discount_min_6);
            editor.putInt("discount_use", discount_use);
            editor.putInt("price1_as_min", price1_as_min);
            editor.putInt("hide_ost", hide_ost);
            editor.putInt("use_2_prod_ost", use_2_prod_ost);
            editor.putInt("add_new_prod", add_new_prod);
            editor.putInt("use_price_index", use_price_index);
            editor.putInt("add_pay", add_pay);
            editor.putString("no_discount_index", no_discount_index);
            editor.putInt("dont_send_immediately", dont_send_immediately);
            editor.putInt("show_list_time", show_list_time);
            editor.putInt("exact_pay", exact_pay);
            editor.putInt("version_mode", version_mode);
            editor.putInt("only_savdo_contra_id", only_savdo_contra_id);
            editor.putInt("def_price_index", def_price_index);
            editor.putInt("save_login", save_login);
            editor.putInt("use_ord_by_contra", use_ord_by_contra);
            editor.putInt("discount_type", discount_type);
            editor.putInt("front_qty_price_on_add", front_qty_price_on_add);
            editor.putInt("add_new_line", add_new_line);
            editor.putInt("can_savdo_with_seb", can_savdo_with_seb);
            editor.putInt("is_wh", is_wh);
            editor.putInt("is_boss", is_boss);
            editor.putInt("is_readonly", is_readonly);
            editor.putInt("show_ost_last_price", show_ost_last_price);
            // commit writes synchronously, so every value is on disk before openMain starts
            // MainActivity.
            editor.commit();


            MainActivity.user_id=user_id;
            MainActivity.user_name=user_name;


            openMain();


        } catch (JSONException e) {
            // A body that is not a JSON array, or that lacks a required key, fails inside the
            // loop, before the editor is reached, so no preferences change.
            e.printStackTrace();
            Toast.makeText(this,"Request failed: "+e.toString(),Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Returns "-" and asks for permission when READ_PHONE_STATE is not granted. Otherwise it uses
     * the telephony device id, falls back to ANDROID_ID when that is null, and stores the result
     * in the static imei.
     */
    private String getImei(){


        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestImeiPermission();
            imei = "-";
            return imei;
        }
        if (telephonyManager.getDeviceId()!=null) {
            imei = telephonyManager.getDeviceId();
        }else {
            imei = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        }
        return imei;
    }


    private void requestImeiPermission() {
        String[] PERMISSIONS_PHONE_STATE = {
                Manifest.permission.READ_PHONE_STATE

        };
        // This request code must match case 2 in onRequestPermissionsResult.
        int REQUEST_IMEI = 2;

        // No rationale is due on the first ask, so the system prompt appears. After an earlier
        // denial a dialog appears instead, and pressing OK closes the activity.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.READ_PHONE_STATE)) {
            // No explanation needed, we can request the permission.

            ActivityCompat.requestPermissions(LoginActivity.this,
                    PERMISSIONS_PHONE_STATE,
                    REQUEST_IMEI);

        }else{
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LoginActivity.this.finish();
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("HOD").setMessage("Нет доступ к IMEI").setPositiveButton("OK", dialogClickListener).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only refreshes the static imei; the login request is not sent again, so the
                    // next press of the login button carries the real id.
                    getImei();
                } else {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LoginActivity.this.finish();
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("HOD").setMessage("Нет доступ к IMEI").setPositiveButton("OK", dialogClickListener).show();
                    return;
                }
            }break;
            default:{
                // Request codes other than 2 are passed on to the default handling.
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
            }
        }
    }


    public void	openSite(View v){
        // Opens the site in the device's browser through an ACTION_VIEW intent.
        Uri uriUrl = Uri.parse("http://www.vendor-site.example");
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);

    }

}
