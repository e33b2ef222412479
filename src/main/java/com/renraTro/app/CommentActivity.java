/*
 * Shows the comments on a post or a product and lets a signed-in user add a top-level comment or a
 * reply. onCreate reads the target kind and id from the launching intent, and getDataComment posts
 * a JSON request. The reply is flattened into komentarList, each comment followed by its replies,
 * and AdapterComment renders that list. A reply tap in the adapter stores the parent id in
 * idparent and opens the shared bottom-sheet dialog, whose send button calls tambahKomentar. A
 * successful add sets addnewcomment, so leaving through back or the home button returns RESULT_OK.
 */
package com.renraTro.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.renraTro.app.adapters.AdapterComment;
import com.renraTro.app.models.Komentar;
import com.renraTro.app.utils.CustomRequest;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;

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

public class CommentActivity extends BaseActivity {

    /**
     * Flat display list shared with the adapter: each top-level row is followed directly by its
     * reply rows. Any change here must be followed by notifyDataSetChanged for the list to show
     * it.
     */
    private List<Komentar> komentarList;
    private RecyclerView recyclerview;
    private SwipeRefreshLayout swipeContainer;
    private Toolbar mToolbar;
    private AdapterComment adapterComment;
    private ImageView erricon;
    private TextView failedmsg;
    private NestedScrollView scrollView;
    private AppBarLayout appBarLayout;
    /**
     * jeniskomentar 1 marks a product target, with the id in idproduk, and 0 marks a post target,
     * with the id in idposting. idparent is 0 for a top-level comment and otherwise the id of the
     * comment being answered.
     */
    private  int jeniskomentar = 0,idproduk = 0, idposting = 0,idparent = 0;
    /**
     * Built once by setupDialog and reused for every new comment and reply.
     */
    private BottomSheetDialog bottomSheetDialog;
    private EditText edittext_comment;
    private AppCompatButton button_comment_send;

    /**
     * Set only after the server accepts a new comment; SetBackResult reads it to decide whether to
     * report RESULT_OK.
     */
    private boolean addnewcomment = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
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
            actionBar.setTitle("Komentar");
        }

        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // The spinner is on from the start because the first load is fired below; the load's
        // listeners switch it off.
        swipeContainer.setRefreshing(true);
        erricon = (ImageView) findViewById(R.id.err_icon);
        failedmsg = (TextView) findViewById(R.id.failed_message);

        komentarList = new ArrayList<>();
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // The reply callback records which comment is being answered before the dialog opens, so
        // tambahKomentar can send it as parentid.
        adapterComment = new AdapterComment(this, komentarList, new AdapterComment.OnClickReplayListener() {
            @Override
            public void onReplayClick(Komentar idkomentar, int position) {
              idparent = idkomentar.getId();
              showDialogComment();
            }
        });
        RecyclerView.LayoutManager staggeredGridLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerview.setLayoutManager(staggeredGridLayoutManager);
        recyclerview.setAdapter(adapterComment);
        Intent intent = getIntent();
        // Without an id extra there is nothing to load, so the activity closes at once.
        if (intent.hasExtra("id")){
            Bundle bundle = intent.getExtras();
            // getInt yields 0 for a missing jenis key, which selects a post target.
            jeniskomentar = bundle.getInt("jenis");
            if (jeniskomentar ==1){
                idproduk = bundle.getInt("id");
            }else{
                idposting = bundle.getInt("id");
            }

            // setupDialog must have run before any reply or menu tap, because showDialogComment
            // uses bottomSheetDialog directly.
            getDataComment();
            onRefresh();
            setupDialog();
        }else{
            finish();
        }
    }


    /**
     * Swaps the list for the error icon and message; callers set the message text first when they
     * need a specific one.
     */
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
    /**
     * Inverse of showError: hides the error views and reveals the list.
     */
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
    /**
     * Only registers the pull-to-refresh listener; it does not load anything itself.
     */
    private void onRefresh() {
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (recyclerview.getVisibility() ==View.VISIBLE){
                    recyclerview.setVisibility(View.GONE);
                }
                // After 1.5 s the list is emptied and reloaded. Clearing first matters because
                // getDataComment only appends, and without it every refresh would duplicate all
                // rows.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refreshing data from server
                        if (komentarList!=null && komentarList.size()>0){
                            komentarList.clear();
                        }
                        getDataComment();
                    }
                }, 1500);
            }
        });
    }

    private void setupDialog(){
        if (bottomSheetDialog==null){
            bottomSheetDialog = new BottomSheetDialog(CommentActivity.this,R.style.BottomDialogStyle);
            bottomSheetDialog.setContentView(R.layout.dialog_comment);

            bottomSheetDialog.setCancelable(true);
            // Back cancels the sheet, but touches outside leave it open.
            bottomSheetDialog.setCanceledOnTouchOutside(false);
            edittext_comment = (EditText) bottomSheetDialog.findViewById(R.id.edittext_comment);
            button_comment_send = (AppCompatButton) bottomSheetDialog.findViewById(R.id.button_comment_send);

            button_comment_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String komentarisi_text = edittext_comment.getText().toString();
                    // Blank or whitespace-only text and text over 100 characters are ignored: the
                    // sheet stays open and nothing is sent. The length check counts the untrimmed
                    // text, so 95 letters plus 6 trailing spaces (101) is rejected.
                    if (!komentarisi_text.trim().isEmpty()) {
                        if (komentarisi_text.length()<=100){
                            // dismiss, unlike cancel, does not fire the cancel listener, so
                            // idparent survives until tambahKomentar reads it.
                            bottomSheetDialog.dismiss();
                            tambahKomentar();
                        }
                    }
                }
            });
            bottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                   // Cancelling drops any pending reply target, so the next send started from the
                   // menu posts a top-level comment.
                   idparent = 0;
                }
            });
        }
    }

    /**
     * Posts the list request for the current target and appends the parsed rows to komentarList.
     * Callers must clear the list before a reload.
     */
    private void getDataComment() {

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("uuid", App.getInstance().getDeviceid());
            jsonBody.put("method", "komentar");
            // Kind and id are sent as strings: jeniskomentar 0 sends the post id, and any other
            // value sends the product id.
            if (jeniskomentar ==0){
                jsonBody.put("jeniskomentar", "0");
                jsonBody.put("id", ""+idposting);
            }else{
                jsonBody.put("jeniskomentar", "1");
                jsonBody.put("id", ""+idproduk);
            }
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
                    // An empty data array shows the no-data message. A missing or malformed field
                    // throws JSONException, which is caught below and shows the load-failure
                    // message.
                    if (jsonArray.length() >0){
                        for (int i=0; i<jsonArray.length();i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Komentar komentar = new Komentar();
                            komentar.setId(jsonObject.getInt("id"));
                            // Kind 0 marks a top-level row and kind 1 a reply row; both kinds go
                            // into the same list for the adapter.
                            komentar.setJeniskomentar(0);
                            komentar.setUsername(jsonObject.getString("username"));
                            // avatar may be JSON null; in that case the model's avatar is left
                            // unset.
                            if (!jsonObject.isNull("avatar")){
                                komentar.setAvatar(jsonObject.getString("avatar"));
                            }
                            komentar.setKomentar(jsonObject.getString("komentar_text"));
                            komentar.setWaktu(jsonObject.getString("created_komentar"));

                            // With a replay array, the parent is added carrying its reply count,
                            // then each reply right after it. Example: a comment with 2 replies
                            // yields three rows: the parent (total 2), then reply, reply.
                            if (jsonObject.has("replay")){
                                JSONArray array = jsonObject.getJSONArray("replay");
                                komentar.setTotalkomentar(array.length());
                                komentarList.add(komentar);
                                for (int j =0; j<array.length();j++){
                                    JSONObject cmt = array.getJSONObject(j);
                                    Komentar km = new Komentar();
                                    km.setId(cmt.getInt("id"));
                                    km.setJeniskomentar(1);
                                    km.setUsername(cmt.getString("username"));
                                    if (!cmt.isNull("avatar")){
                                        km.setAvatar(cmt.getString("avatar"));
                                    }
                                    km.setKomentar(cmt.getString("komentar_text"));
                                    km.setWaktu(cmt.getString("created_komentar"));
                                    km.setTotalkomentar(0);
                                    komentarList.add(km);
                                }
                            }else{
                                // Without a replay key the comment counts 0 replies.
                                komentar.setTotalkomentar(0);
                                komentarList.add(komentar);
                            }
                        }
                        showContainer();
                        adapterComment.notifyDataSetChanged();
                    }else{
                        failedmsg.setText("tidak ada data");
                        showError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    failedmsg.setText("Opss, Gagal load data");
                    showError();
                }
                // Runs after both a parsed reply and a parse failure, so the spinner stops either
                // way.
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
                // Every request carries a JSON content type plus an auth header whose value comes
                // from App.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("chobbygrosir", App.getInstance().getAuthChobby());
                return headers;
            }

            @Override
            public byte[] getBody() {
                try {
                    // Sends the prebuilt JSON string as UTF-8 bytes; if that encoding is refused,
                    // the body is logged and null is sent.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding", requestBody, "utf-8");
                    return null;
                }
            }
        };
        // The call returns at once; Volley delivers the result to the listeners above on the main
        // thread.
        App.getInstance().addToRequestQueue(jsonReq);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the spinner and empties the shared list as the screen is torn down.
        if (swipeContainer.isRefreshing()){
            swipeContainer.setRefreshing(false);
        }
        komentarList.clear();
    }
    @Override
    public void onBackPressed() {
       // Back goes through SetBackResult so the caller learns whether a comment was added.
       SetBackResult();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    private void SetBackResult(){
        // RESULT_OK is set only when a comment was accepted on this screen. Otherwise no result is
        // set and the caller gets the default canceled result.
        if (addnewcomment==true){
            Intent intent = new Intent();
            if (jeniskomentar ==1){
                setResult(Activity.RESULT_OK,intent);
            }else{
                setResult(Activity.RESULT_OK,intent);
            }

        }
        finish();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_comment, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up button finishes through SetBackResult, the same way back does.
        if (id ==  android.R.id.home) {
          SetBackResult();
        }else if (id== R.id.action_addcomment){
            // Adding needs a stored reseller id and account status 1. Any other status shows a
            // toast, clears and rereads the stored data, and opens the login screen; an empty id
            // opens login directly.
            if (!"".equals(App.getInstance().getIdreseller())){
                if (App.getInstance().getStatusAkun()==1){
                    showDialogComment();
                }else{
                    Toast.makeText(getApplicationContext(),"Sesi akun anda expired",Toast.LENGTH_SHORT).show();
                    App.getInstance().hapusData();
                    App.getInstance().bacaData();
                    Intent intent =new Intent(this,LoginActivity.class);
                    startActivity(intent);
                }
            }else{
                Intent intent =new Intent(this,LoginActivity.class);
                startActivity(intent);
            }
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Used for both top-level comments and replies; idparent tells them apart when tambahKomentar
     * builds the request.
     */
    private void showDialogComment(){
        bottomSheetDialog.show();
    }

    /**
     * Sends the dialog's text for the current target, adding parentid when idparent is non-zero. A
     * progress dialog stays up until either listener answers.
     */
    private void tambahKomentar(){
        // Paired with tutupDialog, which both the success and error listeners call.
        tampilDialog();

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("uuid", App.getInstance().getDeviceid());
            jsonBody.put("method", "komentar_add");
            // The text is read again from the field at send time, after the length check in the
            // click listener.
            jsonBody.put("komentar", edittext_comment.getText().toString());
            jsonBody.put("userid", App.getInstance().getIdreseller());
            jsonBody.put("token", App.getInstance().getTokenAuth());
            if (jeniskomentar ==0){
                jsonBody.put("jeniskomentar", "0");
                jsonBody.put("id", ""+idposting);
            }else{
                jsonBody.put("jeniskomentar", "1");
                jsonBody.put("id", ""+idproduk);
            }
            // 0 means no parent, so parentid is left out for top-level comments.
            if (idparent !=0){
                jsonBody.put("parentid", ""+idparent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String requestBody = jsonBody.toString();
        CustomRequest jsonReq = new CustomRequest(Request.Method.POST, "https://admin.shop.example/app/api_mobile.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                tutupDialog();
                try {
                        String error = "";
                        // An error object in the reply carries the message to show. Otherwise msg
                        // holds the success text, and addnewcomment is set for the back result.
                        if (response.has("error")){
                            JSONObject jsonObject = response.getJSONObject("error");
                            error = jsonObject.getString("msg");
                            Toast.makeText(getApplicationContext(),error, Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getApplicationContext(),response.getString("msg"),Toast.LENGTH_SHORT).show();
                            addnewcomment = true;
                        }
                        // Reset on every parsed reply so that a later send from the menu is
                        // top-level unless a reply is chosen again.
                        idparent = 0;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                tutupDialog();
                // The failure path also clears the reply target, matching the success path.
                idparent =0;
                Toast.makeText(getApplicationContext(),"terjadi kesalahan,\nSilakan ulangi kembali", Toast.LENGTH_SHORT).show();
            }
        }) {

            /** Passing some request headers * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("chobbygrosir", App.getInstance().getAuthChobby());
                return headers;
            }

            @Override
            public byte[] getBody() {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding", requestBody, "utf-8");
                    return null;
                }
            }
        };
        App.getInstance().addToRequestQueue(jsonReq);
    }
}
