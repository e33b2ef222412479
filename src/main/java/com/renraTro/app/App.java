/*
 * Holds app-wide state for the whole process. On start it loads the reseller's account fields from
 * a private SharedPreferences file into memory and derives a header value from the device id;
 * other code then reads and changes these fields through getters and setters on the static
 * instance. Changes made in memory reach storage only when simpanData is called, and hapusData
 * blanks the stored account keys. A single lazily created Volley queue carries network requests,
 * and kirimTokenFcm uses it to post the push token with the account's ids.
 */
package com.renraTro.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.renraTro.app.constants.AppConstants;
import com.renraTro.app.utils.CustomRequest;
import com.renraTro.app.utils.MyHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class App extends Application implements AppConstants {

    /**
     * Assigned in onCreate; because Android creates the Application before any activity or
     * service, code running after startup gets a non-null instance from getInstance.
     */
    private static App mInstance;

    /**
     * Assigned in onCreate before bacaData runs; bacaData, simpanData, hapusData and
     * SimpanFirstLaunch all dereference it, so none of them may be called before onCreate.
     */
    private SharedPreferences sharedPref;

    /**
     * Stays null until the first getRequestQueue call, which is why cancelPendingRequests checks
     * for null instead of creating the queue.
     */
    private RequestQueue mRequestQueue;

    private String deviceid;
    private String namareseller;
    private String idreseller;
    private String emailreseller;
    /**
     * Holds the hash computed at the end of bacaData; kirimTokenFcm sends it as the "chobbygrosir"
     * header.
     */
    private String AuthChobby;
    private String AvatarUrl,TokenAuth;
    private String KontakWA, phoneApp, EmailApp, TelegramID, AboutApp, AlamatApp, versionApp;
    private String phonereseller;
    private String tokenfcm;
    /**
     * 0 when the "statusakun" key has never been stored.
     */
    private int statusAkun;
    private Boolean isFirstlaunch;
    /**
     * These four fields, like the device fields below, live only in memory; no method here writes
     * them to preferences, so they are lost when the process ends.
     */
    private String objbanner, objkategori, objinfo, objlastproduk;

    private String myDeviceVersion,myDeviceOS,myDeviceModel,MyManufacturer,myDeviceBrand,myDeviceHost,myDeviceSdk;

    @Override
    public void onCreate() {
        super.onCreate();

        mInstance = this;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // The file name comes from a string resource, so changing that resource makes bacaData
        // read a different file, and values stored under the old name are no longer loaded.
        sharedPref       = getSharedPreferences(getString(R.string.settings_akun), Context.MODE_PRIVATE);

        bacaData();
    }

    public static synchronized App getInstance() {
        return mInstance;
    }

    public void bacaData() {
        // When "uuid" is absent, the device's ANDROID_ID is used; no method in this class writes
        // the "uuid" key, so the fallback is read again on each launch unless other code stores
        // it.
        setDevice_id(sharedPref.getString("uuid", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
        setIdreseller(sharedPref.getString("idreseller", ""));
        setNamareseller(sharedPref.getString("namareseller", ""));
        setPhonereseller(sharedPref.getString("hpreseller", ""));
        setEmailreseller(sharedPref.getString("emailreseller", ""));
        setTokenFcm(sharedPref.getString("tokenfcm", ""));
        setTokenAuth(sharedPref.getString("authtokenuser", ""));
        setAvatarUrl(sharedPref.getString("avataruser", ""));
        setStatusAkun(sharedPref.getInt("statusakun", 0));
        // Defaults to true, and only SimpanFirstLaunch writes false.
        setIsFirstlaunch(sharedPref.getBoolean("firstlaunch", true));

        // auth value: SHA-256 of a fixed salt followed by the device id
        setAuthChobby(MyHelper.hashSHA256("YOUR_AUTH_SALT" + getDeviceid()));
    }

    /**
     * Each field goes through its own editor and apply(), so each write is queued asynchronously.
     * The device id, the first-launch flag and the obj fields are not written. Unless this runs
     * after the account setters, the next bacaData restores the old stored values.
     */
    public void simpanData(){
        sharedPref.edit().putString("idreseller", getIdreseller()).apply();
        sharedPref.edit().putString("namareseller", getNamareseller()).apply();
        sharedPref.edit().putString("emailreseller", getEmailreseller()).apply();
        sharedPref.edit().putString("hpreseller", getPhonereseller()).apply();
        sharedPref.edit().putString("tokenfcm", getTokenfcm()).apply();
        sharedPref.edit().putString("authtokenuser", getTokenAuth()).apply();
        sharedPref.edit().putString("avataruser", getAvatarUrl()).apply();
        sharedPref.edit().putInt("statusakun", getStatusAkun()).apply();
    }

    /**
     * Writes blanks ("" and 0) to storage but leaves the in-memory fields unchanged until bacaData
     * runs again. The "firstlaunch" and "uuid" keys are left as they are.
     */
    public void hapusData(){
        sharedPref.edit().putString("idreseller", "").apply();
        sharedPref.edit().putString("namareseller", "").apply();
        sharedPref.edit().putString("emailreseller", "").apply();
        sharedPref.edit().putString("hpreseller", "").apply();
        sharedPref.edit().putString("tokenfcm", "").apply();
        sharedPref.edit().putString("authtokenuser","").apply();
        sharedPref.edit().putString("avataruser", "").apply();
        sharedPref.edit().putInt("statusakun", 0).apply();
    }

    //setter
    public void setStatusAkun(int statusakun){
        this.statusAkun = statusakun;
    }

    public void setAboutApp(String about){
        this.AboutApp = about;
    }

    public void setAlamatApp(String alamat){
        this.AlamatApp = alamat;
    }

    public void setKontakWA(String contact){
        this.KontakWA = contact;
    }

    public void setTelegram(String sosmed){
        this.TelegramID = sosmed;
    }

    public void setPhoneApp(String phoneApp){
        this.phoneApp = phoneApp;
    }

    public void setVersionApp(String version){
        this.versionApp = version;
    }


    public void setAvatarUrl(String avatarurl){
        this.AvatarUrl = avatarurl;
    }

    public void setTokenAuth(String authtoken){
        this.TokenAuth = authtoken;
    }

    public void setDevice_id(String deviceid){
        this.deviceid = deviceid;
    }

    public void setNamareseller(String valNama){
        this.namareseller = valNama;
    }

    public void setIdreseller(String valId){
        this.idreseller = valId;
    }

    public void setPhonereseller(String valHp){
        this.phonereseller = valHp;
    }

    public void setEmailreseller(String valEmail){
        this.emailreseller = valEmail;
    }

    public void setTokenFcm(String tokenfcm){
        this.tokenfcm = tokenfcm;
    }

    /**
     * bacaData overwrites this value with a freshly computed hash each time it runs.
     */
    public void setAuthChobby(String authpref){
        this.AuthChobby = authpref;
    }


    /**
     * Boxed Boolean; bacaData always sets it from preferences, so getIsFirstlaunch is null only
     * before onCreate.
     */
    public void setIsFirstlaunch(Boolean firstlunch){
        this.isFirstlaunch = firstlunch;
    }

    public void setObjbanner(String obj){
        this.objbanner = obj;
    }

    public void setObjKategori(String obj){
        this.objkategori = obj;
    }

    public void setObjInfo(String obj){
        this.objinfo = obj;
    }

    public void setObjLastproduk(String obj){
        this.objlastproduk = obj;
    }

    public void setEmailApp(String emailApp){
        this.EmailApp = emailApp;
    }

    public void setMyDeviceVersion(String varDeviceVer){
        this.myDeviceVersion = varDeviceVer;
    }

    public void setMyDeviceOS(String varDeviceOS){
        this.myDeviceOS = varDeviceOS;
    }

    public void setMyDeviceModel(String varDeviceModel){
        this.myDeviceModel = varDeviceModel;
    }

    public void setMyManufacturer(String varManufactur){
        this.MyManufacturer = varManufactur;
    }

    public void setMyDeviceBrand(String varBrand){
        this.myDeviceBrand = varBrand;
    }

    public void setMyDeviceHost(String varHost){
        this.myDeviceHost = varHost;
    }

    public void setMyDeviceSdk(String varSdk){
        this.myDeviceSdk = varSdk;
    }

    //getter
    public String getMyDeviceVersion(){
        return myDeviceVersion;
    }

    public String getMyDeviceBrand(){
        return myDeviceBrand;
    }

    public String getMyDeviceHost(){
        return myDeviceHost;
    }

    public String getMyDeviceModel(){
        return myDeviceModel;
    }

    public String getMyDeviceOS(){
        return myDeviceOS;
    }

    public String getMyDeviceSdk(){
        return myDeviceSdk;
    }

    public String getMyManufacturer(){
        return MyManufacturer;
    }

    public String getEmailApp(){
        return EmailApp;
    }

    public String getAlamatApp() { return AlamatApp; }

    public String getAboutApp() {
        return AboutApp;
    }

    public String getKontakWA() {
        return KontakWA;
    }

    public String getTelegram() {
        return TelegramID;
    }

    public String getPhoneApp() {
        return phoneApp;
    }

    public String getVersion() {
        return versionApp;
    }

    public String getDeviceid(){
        return deviceid;
    }

    public String getIdreseller(){
        return idreseller;
    }

    public String getNamareseller(){
        return namareseller;
    }

    public String getEmailreseller(){
        return emailreseller;
    }

    public String getPhonereseller(){
        return phonereseller;
    }

    public int getStatusAkun(){ return statusAkun; }

    public String getTokenfcm(){
        return tokenfcm;
    }

    public String getAuthChobby(){
        return AuthChobby;
    }

    public String getTokenAuth(){
        return TokenAuth;
    }

    public String getAvatarUrl(){
        return AvatarUrl;
    }

    public String getObjbanner(){
        return objbanner;
    }

    public String getObjKategori(){
        return objkategori;
    }

    public String getObjInfo(){
        return objinfo;
    }

    public String getObjLastproduk(){
        return objlastproduk;
    }

    public Boolean getIsFirstlaunch(){
        return isFirstlaunch;
    }

    /**
     * Updates both storage and memory, so the flag stays false across restarts. hapusData does not
     * reset it.
     */
    public void SimpanFirstLaunch(){
        sharedPref.edit().putBoolean("firstlaunch", false).apply();
        setIsFirstlaunch(false);
    }

    /**
     * Creates the queue from the application context, so it is not tied to any activity's
     * lifetime, and later calls reuse that same queue.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to VolleyLog.TAG, the same tag the one-argument overload
        // uses. For example, addToRequestQueue(req, "") and addToRequestQueue(req) can both be
        // cancelled with cancelPendingRequests(VolleyLog.TAG).
        req.setTag(TextUtils.isEmpty(tag) ? VolleyLog.TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(VolleyLog.TAG);
        getRequestQueue().add(req);
    }

    /**
     * Cancels only requests whose tag equals the given one; before any request is queued, it does
     * nothing.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Returns false when there is no active network (getActiveNetworkInfo gives null) as well as
     * when the active network is not connected.
     */
    public boolean adaKoneksi(){
        ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    /**
     * Sends the device id, the auth token, the push token and the reseller id as one JSON POST.
     * Both listeners are empty, so success and failure are ignored and nothing is retried. The
     * fields must already be loaded or set, because their current values are read when this runs.
     */
    public void kirimTokenFcm(){
        JSONObject jsonBody = new JSONObject();
        try {
            // org.json's put removes the key when the value is null, so any field still null here
            // is left out of the body instead of being sent as null.
            jsonBody.put("uuid", getDeviceid());
            jsonBody.put("method", "tokenfcm");
            jsonBody.put("token", getTokenAuth());
            jsonBody.put("tokenfcm", getTokenfcm());
            jsonBody.put("userid", getIdreseller());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String requestBody = jsonBody.toString();
        CustomRequest jsonReq = new CustomRequest(Request.Method.POST, "https://admin.shop.example/app/api_mobile.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                // Read through getInstance when Volley builds the headers, so the request carries
                // the AuthChobby value current at send time, not at creation.
                headers.put("chobbygrosir", App.getInstance().getAuthChobby());
                return headers;
            }

            @Override
            public byte[] getBody() {
                try {
                    // Encodes as UTF-8 to match the charset declared in the Content-Type header.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding", requestBody, "utf-8");
                    return null;
                }
            }
        };
        // Uses the untagged overload, so this request is tagged VolleyLog.TAG and is cancelled by
        // cancelPendingRequests(VolleyLog.TAG) together with other such requests.
        addToRequestQueue(jsonReq);
    }
}
