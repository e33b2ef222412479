/*
 * Runs the launch screen: it records device details in the App singleton, waits three seconds,
 * then checks the connection and posts a JSON splash request whose response decides the next
 * screen. When the config version equals the fixed app version, it stores contact, about, banner,
 * category, post and latest-product data in App, then opens MaintenanceActivity or IntroActivity
 * two seconds later. Any other version shows an update dialog. No connection, a missing response
 * key or a network error shows a non-cancelable dialog whose retry button runs initSplash again.
 * The fields versionApp and status_app are shared between onCreate, the response listener and the
 * delayed navigation.
 */
package com.renraTro.app;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.renraTro.app.constants.AppConstants;
import com.renraTro.app.utils.CustomRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements AppConstants {
    private static final String TAG = SplashActivity.class.getSimpleName();

    private static final int PERMISSIONS_REQUEST_PHONE_STATE = 99;

    private String MYUUID, AUTHCHOBBY,TOKENAUTH;

    private ImageView imglogo;

    private TextView msg_login;

    private ProgressBar progressBar;

    /**
     * Set to the fixed app version in onCreate and compared with the server's config version
     * string; it is set well before any response arrives, because the request is sent only after
     * the three-second delay.
     */
    private String versionApp="";

    private SharedPreferences getPrefs;

    private boolean isFirstStart;

    /**
     * Written from config status_app in the response listener and read later by the delayed
     * runnable in toMainActivity: 0 opens the maintenance screen, any other value the intro.
     */
    private int status_app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // make fullscreen of device
        Window window = getWindow();
        // On API 21 and above the layout extends under the status bar, which is painted light grey
        // with light-status-bar icons; older versions only get the fullscreen layout flag.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.md_grey_50));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.activity_splash);
        imglogo = (ImageView) findViewById(R.id.logoImg);
        msg_login = (TextView) findViewById(R.id.msg_login);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        versionApp = "4.1";
        // With versionApp set to 4.1 this gives the string 7 (4.1).
        String deviceVersion = "7 (" + versionApp + ")";
        // Joins the code name with the raw release string; a device reporting release 9 gives Pie
        // 9.
        String deviceOs = currentVersion() + " " + Build.VERSION.RELEASE;
        String deviceModel = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        String host = Build.HOST;
        String sdk = Build.VERSION.SDK;
        String brand = Build.BRAND;

        App.getInstance().setMyDeviceVersion(deviceVersion);
        App.getInstance().setMyDeviceOS(deviceOs);
        App.getInstance().setMyDeviceModel(deviceModel);
        App.getInstance().setMyManufacturer(manufacturer);
        App.getInstance().setMyDeviceHost(host);
        App.getInstance().setMyDeviceSdk(sdk);
        App.getInstance().setMyDeviceBrand(brand);

        // The no-argument Handler uses the looper of the thread running onCreate, the main thread,
        // so initSplash runs on the UI thread; the isFinishing check skips it if the activity was
        // closed during the three-second wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) initSplash();
            }
        }, 3000);
    }

    /**
     * Keeps only the first major.minor pair of the release string and maps it to a code name.
     * Examples: 8.1.0 becomes 8.1 and yields Oreo; 9 has no dot, so the regex leaves it as is, it
     * parses to 9.0 and yields Pie; 12 parses to 12.0, matches no branch and keeps the default.
     */
    public static String currentVersion() {
        double release = Double.parseDouble(Build.VERSION.RELEASE.replaceAll("(\\d+[.]\\d+)(.*)", "$1"));
        String codeName = "Unsupported";//Android 10 and above

        if (release >= 4.1 && release < 4.4) {
            codeName = "Jelly Bean";
        } else if (release < 5) {
            codeName = "Kit Kat";
        } else if (release < 6) {
            codeName = "Lollipop";
        } else if (release < 7) {
            codeName = "Marshmallow";
        } else if (release < 8) {
            codeName = "Nougat";
        } else if (release < 9) {
            codeName = "Oreo";
        } else if (release < 10) {
            codeName = "Pie";
        }
        return codeName;
    }

    /**
     * Shared entry point for the first attempt and every retry from the failure dialog; when
     * App.getInstance().adaKoneksi() returns false, no request is sent and the dialog is shown at
     * once.
     */
    private void initSplash(){
        if (App.getInstance().adaKoneksi()){
            getConfig();
        }else{
            showDialogFailed("Offline","Silakan periksa koneksi internet anda, Dan Tekan Ulangi");
        }
    }

    private void getConfig(){
        // The body carries the device id, the fixed method name splash and the stored token,
        // serialized once into requestBody for getBody.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("uuid", App.getInstance().getDeviceid());
            jsonParams.put("method","splash");
            jsonParams.put("token",App.getInstance().getTokenAuth());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String requestBody = jsonParams.toString();
        CustomRequest stringRequest = new CustomRequest(Request.Method.POST, "https://admin.shop.example/app/api_mobile.php", null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Any missing key throws JSONException, which shows the retry dialog.
                    JSONObject jsonObjConfig = response.getJSONObject("config");
                    String checkversion = jsonObjConfig.getString("version");
                    // Exact string match: a server version such as 4.10 or 4.1.0 differs from 4.1
                    // and leads to the update dialog.
                    if (checkversion.equals(versionApp)){
                        // Stored in the field before toMainActivity is called, because its
                        // runnable reads it two seconds later.
                        status_app = jsonObjConfig.getInt("status_app");
                        JSONArray category = response.getJSONArray("kategori");
                        JSONArray posting = response.getJSONArray("posting");
                        JSONArray banner = response.getJSONArray("banner");
                        JSONArray produklast = response.getJSONArray("produklast");

                        App.getInstance().setKontakWA(jsonObjConfig.getString("whatsapp"));
                        App.getInstance().setTelegram(jsonObjConfig.getString("telegram"));
                        App.getInstance().setPhoneApp(jsonObjConfig.getString("phone"));
                        App.getInstance().setAboutApp(jsonObjConfig.getString("about_app"));
                        App.getInstance().setVersionApp(jsonObjConfig.getString("version"));
                        App.getInstance().setAlamatApp(jsonObjConfig.getString("address"));
                        App.getInstance().setEmailApp(jsonObjConfig.getString("email"));
                        // The arrays are handed to App as their JSON text, not as JSONArray
                        // objects.
                        App.getInstance().setObjbanner(banner.toString());
                        App.getInstance().setObjLastproduk(produklast.toString());
                        App.getInstance().setObjKategori(category.toString());
                        App.getInstance().setObjInfo(posting.toString());
                        // A missing islogin key also throws and ends in the retry dialog, although
                        // by then the config values above are already stored in App.
                        boolean islogin = response.getBoolean("islogin");
                        if (!islogin){
                            // reset data user
                            App.getInstance().hapusData();
                            // Runs only when the server reports islogin false, and always in this
                            // order: hapusData first, then bacaData.
                            App.getInstance().bacaData();
                        }
                        msg_login.setText("Success init application \nPlease Wait");
                        // move to next screen
                        toMainActivity();
                    }else{
                        // Nothing is stored in App on this path, and no navigation happens; the
                        // dialog's buttons decide what comes next.
                        showDialogDownload("Update App Rilis","Aplikasi membutuhkan Update, Di update Yuk..");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showDialogFailed("Opss, Gagal load data","Terjadi kesalahan, Silakan tekan tombol ulangi");
                }
                // Runs for every parsed response, after the success, update or parse-failure
                // branch, and swaps the progress bar back to the message text.
                showMessageResult();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                msg_login.setText(getString(R.string.error_responding));
                showMessageResult();
                // Any Volley error, for example a timeout or an error status, ends here: the error
                // text is shown first, then the retry dialog.
                showDialogFailed("Opss, Koneksi terputus","Terjadi kesalahan koneksi, Silakan tekan tombol ulangi");
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The custom header value is read from App each time Volley asks for the headers,
                // so it reflects the value current at send time.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("chobbygrosir",App.getInstance().getAuthChobby());
                return headers;
            }

            @Override
            public byte[] getBody() {
                try {
                    // Encodes as UTF-8 to match the charset declared in Content-Type; Java always
                    // supports UTF-8, so the catch branch is not expected to run.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding", requestBody, "utf-8");
                    return null;
                }
            }
        };
        // Shows the progress bar and hides the message just before queuing; showMessageResult
        // reverses this when a response or error arrives.
        hideMessageResult();
        App.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Builds a borderless, non-cancelable alert from custom_dialog_alert, so back presses and
     * outside taps do not dismiss it; the user must pick close, which finishes the activity, or
     * repeat, which runs initSplash again.
     */
    public void showDialogFailed(String title,String msg){
        final Dialog dialog =new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog_alert);
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        AppCompatTextView judul = (AppCompatTextView) dialog.findViewById(R.id.title);
        judul.setText(title);
        AppCompatTextView isi = (AppCompatTextView) dialog.findViewById(R.id.content);
        isi.setText(msg);

        FancyButton btclose = (FancyButton) dialog.findViewById(R.id.bt_close);
        btclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SplashActivity.this.finish();
            }
        });

        FancyButton btrepeat = (FancyButton) dialog.findViewById(R.id.bt_repeat);
        btrepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Each retry builds a new request, and any later failure builds a new dialog; the
                // dismissed one is not reused.
                initSplash();
            }
        });

        dialog.show();
        // Applied after show(); the attributes were first copied from the window, so only width
        // and height change to WRAP_CONTENT.
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Reuses the alert layout with a different icon: close finishes the activity, and the repeat
     * button, its text changed to "Update Aplikasi", opens the store.
     */
    private void showDialogDownload(String title,String msg){
        final Dialog ddialog = new Dialog(this);
        ddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ddialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ddialog.setContentView(R.layout.custom_dialog_alert);
        ddialog.setCancelable(false);
        WindowManager.LayoutParams dlp = new WindowManager.LayoutParams();
        dlp.copyFrom(ddialog.getWindow().getAttributes());
        dlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        ImageView iicon = (ImageView) ddialog.findViewById(R.id.icon);
        iicon.setImageResource(R.drawable.ic_verified_user);
        AppCompatTextView judul = (AppCompatTextView) ddialog.findViewById(R.id.title);
        judul.setText(title);
        AppCompatTextView isi = (AppCompatTextView) ddialog.findViewById(R.id.content);
        isi.setText(msg);

        FancyButton btclose = (FancyButton) ddialog.findViewById(R.id.bt_close);
        btclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ddialog.dismiss();
                SplashActivity.this.finish();
            }
        });

        FancyButton btupdateapp = (FancyButton) ddialog.findViewById(R.id.bt_repeat);
        btupdateapp.setText("Update Aplikasi");
        btupdateapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPackageName = getPackageName();
                try {
                    // The market scheme targets an installed store app; if no activity handles it,
                    // ActivityNotFoundException sends the user to the store's web page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    SplashActivity.this.finish();
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        ddialog.show();
        ddialog.getWindow().setAttributes(dlp);
    }

    /**
     * Loading state: progress bar visible, message gone.
     */
    public void hideMessageResult(){
        progressBar.setVisibility(View.VISIBLE);
        msg_login.setVisibility(View.GONE);
    }

    public void showMessageResult(){
        progressBar.setVisibility(View.GONE);
        msg_login.setVisibility(View.VISIBLE);
    }

    /**
     * During the two-second delay the message set just before stays on screen; then the screen is
     * picked from status_app, and the splash finishes so back does not return to it.
     */
    private void toMainActivity(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (status_app==0){
                    startActivity(new Intent(SplashActivity.this, MaintenanceActivity.class));
                }else{
                    startActivity(new Intent(SplashActivity.this, IntroActivity.class));
                }
                SplashActivity.this.finish();
            }
        }, 2000);
    }

}
