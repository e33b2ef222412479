/*
 * Shows a help list of questions and answers fetched from the server. onCreate sets up the toolbar
 * and list, registers pull-to-refresh and starts the first load. getData checks connectivity,
 * posts a JSON request and appends each returned question and answer to faqItemList for
 * AdapterFAQ. A refresh waits 1.5 s on the shared handler, clears the list and loads again.
 * onDestroy removes pending handler callbacks, so a delayed reload cannot run after the screen is
 * gone.
 */
package com.renraTro.app;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.renraTro.app.adapters.AdapterFAQ;
import com.renraTro.app.models.FaqItem;
import com.renraTro.app.utils.CustomRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
import static android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

public class FaqActivity extends BaseActivity {

    private Toolbar mToolbar;
    private RecyclerView recyclerview;
    private SwipeRefreshLayout swipeContainer;
    private AdapterFAQ adapterFAQ;
    private List<FaqItem> faqItemList;
    private ImageView erricon;
    private TextView failedmsg;
    /**
     * One handler for all delayed reloads, so onDestroy can remove every pending one at once.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        Window window = getWindow();

        int currentApiVersion = Build.VERSION.SDK_INT;
        // From Lollipop on, the layout extends under a light status bar with dark icons; older
        // versions only get the fullscreen layout flag.
        if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.md_grey_50));
            window.getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }else{
            window.getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.md_grey_700));
        setSupportActionBar(mToolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Pusat Bantuan");
        }

        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // The spinner is on from the start because getData runs below; getData or its listeners
        // switch it off.
        swipeContainer.setRefreshing(true);
        erricon = (ImageView) findViewById(R.id.err_icon);
        failedmsg = (TextView) findViewById(R.id.failed_message);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        faqItemList = new ArrayList<>();
        adapterFAQ = new AdapterFAQ(this, faqItemList);
        RecyclerView.LayoutManager staggeredGridLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerview.setLayoutManager(staggeredGridLayoutManager);
        recyclerview.setAdapter(adapterFAQ);
        // The listener is registered before the first load; the load itself finishes
        // asynchronously.
        onRefresh();
        getData();
    }

    /**
     * Appends to faqItemList rather than replacing it, so the refresh path clears the list first.
     * Without a connection nothing is sent: the no-connection message is shown instead.
     */
    private void getData() {
        if (App.getInstance().adaKoneksi()){
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("uuid", App.getInstance().getDeviceid());
                jsonBody.put("method", "faq");
                jsonBody.put("token", App.getInstance().getTokenAuth());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String requestBody = jsonBody.toString();
            CustomRequest jsonReq = new CustomRequest(Request.Method.POST, "https://admin.shop.example/app/api_mobile.php", null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        JSONArray jsonArray = response.getJSONArray("data");
                        // Each entry's pertanyaan becomes the item title and jawaban its content.
                        // An empty array shows the no-data message instead of the list.
                        if (jsonArray.length() >0){
                            for (int i=0; i<jsonArray.length();i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                FaqItem faqItem = new FaqItem();
                                faqItem.setTitle(jsonObject.getString("pertanyaan"));
                                faqItem.setKonten(jsonObject.getString("jawaban"));
                                faqItemList.add(faqItem);
                            }
                            showContainer();
                            adapterFAQ.notifyDataSetChanged();
                        }else{
                            failedmsg.setText("tidak ada data");
                            showError();
                        }
                    } catch (JSONException e) {
                        // A parse error is only logged and leaves the views as they were; the
                        // spinner is still stopped below.
                        e.printStackTrace();
                    }
                    if (swipeContainer.isRefreshing()) {
                        swipeContainer.setRefreshing(false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error views show whatever text failedmsg already holds.
                    showError();
                    if (swipeContainer.isRefreshing()) {
                        swipeContainer.setRefreshing(false);
                    }
                }
            }) {

                /** Passing some request headers * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Every request carries a JSON content type plus an auth header whose value
                    // comes from App.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("chobbygrosir", App.getInstance().getAuthChobby());
                    return headers;
                }

                @Override
                public byte[] getBody() {
                    try {
                        // Sends the prebuilt JSON string as UTF-8 bytes; if that encoding is
                        // refused, the body is logged and null is sent.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding", requestBody, "utf-8");
                        return null;
                    }
                }
            };
            App.getInstance().addToRequestQueue(jsonReq);
        }else{
            failedmsg.setText("Tidak ada koneksi");
            showError();
            // No answer comes without a connection, so the spinner is turned off here; with one,
            // the request's listeners turn it off.
            if (swipeContainer.isRefreshing()){
                swipeContainer.setRefreshing(false);
            }
        }
    }
    private void onRefresh() {
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list stays hidden during the delay; showContainer or showError decides what
                // appears once the reload answers.
                if (recyclerview.getVisibility() ==View.VISIBLE){
                    recyclerview.setVisibility(View.GONE);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refreshing data from server
                        if (faqItemList!=null && faqItemList.size()>0){
                            // Clearing before getData matters because getData only appends;
                            // without it every refresh would duplicate all items.
                            faqItemList.clear();
                        }
                        getData();
                    }
                }, 1500);
            }
        });
    }
    private void showError(){
        if (recyclerview.getVisibility() ==View.VISIBLE){
            recyclerview.setVisibility(View.GONE);
        }
        if (erricon.getVisibility()==View.GONE){
            erricon.setVisibility(View.VISIBLE);
        }
        if (failedmsg.getVisibility()==View.GONE){
            failedmsg.setVisibility(View.VISIBLE);
        }
    }
    private void showContainer(){
        if (erricon.getVisibility() ==View.VISIBLE){
            erricon.setVisibility(View.GONE);
        }
        if (failedmsg.getVisibility()==View.VISIBLE){
            failedmsg.setVisibility(View.GONE);
        }
        if (recyclerview.getVisibility() ==View.GONE){
            recyclerview.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed reload, so getData cannot run against a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        if (swipeContainer.isRefreshing()){
            swipeContainer.setRefreshing(false);
        }
        faqItemList.clear();
    }
    @Override
    public void onBackPressed() {
       super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared main menu; only the home item is handled below.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up button simply finishes; this screen returns no result.
        if (id ==  android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
