/*
 * Shows the reviews of one product in a paged list and lets a signed-in user post one review
 * through a bottom sheet. onCreate reads the product id from the launching Intent, loads page 1
 * with getData, and wires up pull-to-refresh, the review dialog and the scroll listener. Each
 * getData response goes to setupUi, which appends rows, stores the server's loadmore flag and
 * switches between the list and the error view. The scroll listener uses that flag and isLoading
 * to fetch the next page, and hasreviewed, set by setupUi or a successful KirimUlasan, stops the
 * menu from opening the dialog again.
 */
package com.renraTro.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.renraTro.app.adapters.AdapterReview;
import com.renraTro.app.models.ReviewsItem;
import com.renraTro.app.utils.CustomRequest;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewsActivity extends BaseActivity{

    private AppBarLayout appBarLayout;
    private Toolbar mToolbar;
    private SwipeRefreshLayout swipeContainer;
    private ImageView imgerror;
    private TextView failed_message;
    private RecyclerView recyclerview;
    /**
     * Backing list shared by reference with adapterReview, so it is changed in place and followed
     * by notifyDataSetChanged rather than replaced.
     */
    private List<ReviewsItem> reviewsItemList;
    private AdapterReview adapterReview;

    /*data pagging pada list*/
    private int idproduk = 0;
    /**
     * Page number sent as "p"; it starts at 1, loadMore increments it, and a refresh resets it to
     * 1.
     */
    private int pages_paging = 1;
    /**
     * Last "loadmore" value from the server; 0 means there are no more pages, and setupUi also
     * forces it to 0 when a page comes back empty.
     */
    private int loadmore = 0;
    /**
     * Set by the scroll listener before loadMore and cleared only in getData's success or error
     * callback, so at most one page request is pending from scrolling.
     */
    private boolean isLoading = false;
    /**
     * True until a page with rows arrives; lets setupUi show the no-reviews message only when the
     * very first page is empty, not when a later page is.
     */
    private boolean firstLoad = true;
    /**
     * Set when a loaded review's userid matches the current reseller id or after a successful
     * post; it is never set back to false in this class, even on refresh.
     */
    private boolean hasreviewed = false;

    private BottomSheetDialog bottomSheetDialog;
    private TextInputEditText inputEditText;
    private TextInputLayout textInputLayout;
    private AppCompatButton btnaddreviews;
    private AppCompatRatingBar ratingBar;
    private AppCompatTextView txtdesrating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        Window w = getWindow();
        // From Lollipop on, the status bar gets a solid light grey colour with dark icons; older
        // versions only get a full-screen layout flag.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(getResources().getColor(R.color.md_grey_50));
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }else {
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.md_grey_700));
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Reviews");
        }

        appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // The spinner is shown before the first request; setupUi or the error callback turns it
        // off.
        swipeContainer.setRefreshing(true);
        imgerror = (ImageView) findViewById(R.id.err_icon);
        failed_message = (TextView) findViewById(R.id.failed_message);
        reviewsItemList = new ArrayList<>();
        recyclerview = (RecyclerView)findViewById(R.id.recyclerview);
        adapterReview = new AdapterReview(this, reviewsItemList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(adapterReview);

        Intent intent = getIntent();
        // finish() only schedules the close, so without an "id" extra the rest of onCreate still
        // runs and the first request is sent with idproduk 0.
        if(intent.hasExtra("id")){
            Bundle bundle = getIntent().getExtras();
            idproduk = bundle.getInt("id");
        }else{
            finish();
        }

        // Despite its name this only installs the swipe listener; the first load is the getData
        // call that follows.
        onRefresh();
        getData();
        setupDialogReviews();
        initScrollListerner();
    }

    private void setupDialogReviews(){
        // The dialog is built once and reused, so the rating and text the user entered stay in its
        // views between openings.
        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomDialogStyle);
        bottomSheetDialog.setContentView(R.layout.bottom_add_review);
        bottomSheetDialog.setCancelable(true);
        // Back press can close the sheet but a tap outside cannot.
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        ratingBar = bottomSheetDialog.findViewById(R.id.ratingbar);
        btnaddreviews = bottomSheetDialog.findViewById(R.id.btnaddreviews);
        txtdesrating = bottomSheetDialog.findViewById(R.id.txtratings);
        inputEditText = bottomSheetDialog.findViewById(R.id.reviews_edit_text);
        textInputLayout = bottomSheetDialog.findViewById(R.id.reviews_input_text);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // The float rating is rounded before choosing a label, e.g. 3.5 rounds to 4; a
                // rounded value of 0 matches no branch and leaves the label as it was.
                int rating = Math.round(v);
                if(rating == 1){
                    txtdesrating.setText("Sangat Buruk");
                }else if(rating == 2){
                    txtdesrating.setText("Buruk");
                }else if(rating == 3){
                    txtdesrating.setText("Sedang");
                }else if(rating == 4){
                    txtdesrating.setText("Bagus");
                }else if(rating == 5){
                    txtdesrating.setText("Sangat bagus");
                }
            }
        });

        btnaddreviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is dismissed first; KirimUlasan still reads the text and rating from
                // its views, which keep their values after dismissal.
                bottomSheetDialog.dismiss();
                KirimUlasan();
            }
        });
    }

    private void initScrollListerner() {
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Paging is triggered only when the last row is fully visible. numItems is
                // whatever the adapter reports, so a footer row added by setWithFooter counts
                // toward it.
                int pos = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                int numItems = adapterReview.getItemCount();

                // Example: page 1 returns 10 rows with loadmore 1; when position numItems - 1 is
                // fully visible, isLoading becomes true and loadMore asks for page 2 three seconds
                // later. Further scroll events are ignored until that request finishes.
                if (!isLoading) {
                    if (pos == numItems - 1) {
                        if(loadmore != 0) {
                            isLoading = true;
                            loadMore();
                        }
                    }
                }
            }
        });
    }

    private void onRefresh(){
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is hidden while refreshing; setupUi's showContainer or showError
                // decides what becomes visible again.
                if (recyclerview.getVisibility() == View.VISIBLE){
                    recyclerview.setVisibility(View.GONE);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The reset happens only when rows exist; with an empty list the page
                        // number and firstLoad are left untouched before reloading.
                        if(reviewsItemList != null && reviewsItemList.size() > 0){
                            reviewsItemList.clear();
                            pages_paging = 1;
                            firstLoad = true;
                        }
                        getData();
                    }
                }, 1500);
            }
        });
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Stops the spinner in case a request or delayed refresh was still running, then empties
        // the shared list.
        if (swipeContainer.isRefreshing()){
            swipeContainer.setRefreshing(false);
        }
        reviewsItemList.clear();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_comment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if(id == android.R.id.home){
            finish();
        }else if(id == R.id.action_addcomment){
            // When the reseller id from App is not an empty string, the dialog opens unless
            // hasreviewed is set; otherwise the user is sent to LoginActivity first.
            if(!"".equals(App.getInstance().getIdreseller())){
                if (!hasreviewed) {
                    bottomSheetDialog.show();
                }else{
                    Toast.makeText(getApplicationContext(), "kamu sudah menambahkan ulasan produk ini", Toast.LENGTH_SHORT).show();
                }
            }else{
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
        // Every item, handled or not, is also passed to the superclass and its result returned.
        return super.onOptionsItemSelected(menuItem);
    }

    /*method yang di gunakan untuk load data*/
    private void loadMore() {
        // The 3-second delay keeps isLoading true for that time, so the footer row stays on screen
        // before the next page is requested.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pages_paging++;
                getData();
            }
        }, 3000);
    }

    private void setupUi(JSONObject response){
        try {
            // A missing "data" key or a field of the wrong type throws JSONException, which shows
            // the load-failure error; rows parsed before the failing one stay in the list.
            JSONArray jsonarray = response.getJSONArray("data");
            if (jsonarray.length() > 0) {
                for (int i = 0; i < jsonarray.length(); i++) {
                    final JSONObject obj = jsonarray.getJSONObject(i);
                    ReviewsItem item = new ReviewsItem();
                    int iduser = obj.getInt("userid");
                    item.setId(obj.getInt("id"));
                    item.setIduser(iduser);
                    item.setIdproduk(obj.getInt("idproduk"));
                    item.setRatingvalue(obj.getInt("rating_review"));
                    item.setTextreviews(obj.getString("konten_review"));
                    item.setWaktureview(obj.getString("created_review"));
                    item.setUsername(obj.getString("username"));

                    if(App.getInstance().getIdreseller() != ""){
                        if (String.valueOf(iduser).equals(App.getInstance().getIdreseller())) {
                            hasreviewed = true;
                        }
                    }

                    reviewsItemList.add(item);
                }

                // Read only when the page has rows; it decides both the footer row and whether the
                // scroll listener may fetch again.
                loadmore = response.getInt("loadmore");
                if(loadmore == 0){
                    adapterReview.setWithFooter(false);
                }else{
                    adapterReview.setWithFooter(true);
                }

                if(firstLoad == true){
                    firstLoad = false;
                }

                adapterReview.notifyDataSetChanged();
                showContainer();
            }else{
                if(firstLoad == true) {
                    failed_message.setText("Opss, Tidak ada Ulasan");
                    showError();
                }
                loadmore = 0;
                adapterReview.setWithFooter(false);
                adapterReview.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            failed_message.setText("Opss, Gagal load data");
            showError();
        }

        // Runs after success, empty result or parse failure alike, so the refresh spinner always
        // stops once a response is handled.
        if(swipeContainer.isRefreshing()){
            swipeContainer.setRefreshing(false);
        }
    }

    /**
     * Swaps the list for the error icon and message; each view is changed only when it is in the
     * opposite state, so repeated calls are harmless.
     */
    private void showError(){
        if(recyclerview.getVisibility() == View.VISIBLE){
            recyclerview.setVisibility(View.GONE);
        }

        if(imgerror.getVisibility() == View.GONE){
            imgerror.setVisibility(View.VISIBLE);
        }

        if(failed_message.getVisibility() == View.GONE){
            failed_message.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inverse of showError: hides the error icon and message and shows the list.
     */
    private void showContainer(){
        if(imgerror.getVisibility() == View.VISIBLE){
            imgerror.setVisibility(View.GONE);
        }

        if(failed_message.getVisibility() == View.VISIBLE){
            failed_message.setVisibility(View.GONE);
        }

        if(recyclerview.getVisibility() == View.GONE){
            recyclerview.setVisibility(View.VISIBLE);
        }
    }

    private void KirimUlasan(){
        // Paired with tutupDialog, which both the success and the error callbacks call.
        tampilDialog();
        final String konten = inputEditText.getText().toString();
        int rating = Math.round(ratingBar.getRating());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", App.getInstance().getDeviceid());
            jsonObject.put("method", "reviews_add");
            // Ids and the rating are sent as strings by concatenating with "", matching the format
            // getData uses.
            jsonObject.put("idproduk", "" + idproduk);
            jsonObject.put("userid", ""+App.getInstance().getIdreseller());
            jsonObject.put("konten", konten);
            jsonObject.put("rating", ""+rating);
            jsonObject.put("token", App.getInstance().getTokenAuth());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String requestBody = jsonObject.toString();
        // The JSON argument is null; the request body comes instead from the getBody override
        // below.
        CustomRequest stringRequest = new CustomRequest(Request.Method.POST, "https://api.example/app/api_mobile.php", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        tutupDialog();
                        try {
                            // A response with an "error" object shows its msg; otherwise the
                            // server's msg is shown and hasreviewed blocks a second review from
                            // this screen.
                            if(response.has("error")){
                                JSONObject error = response.getJSONObject("error");
                                String errmsg = error.getString("msg");
                                Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
                            }else {
                                String msg = response.getString("msg");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                hasreviewed = true;
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                tutupDialog();
                Toast.makeText(getApplicationContext(), "terjadi kesalahan,\nSilakan ulangi kembali", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> mapHeader = new HashMap<>();
                mapHeader.put("Content-Type", "application/json; charset=utf-8");
                // Both requests send the same header pair, the JSON content type and the value
                // from App.getAuthChobby.
                mapHeader.put("chobbygrosir", App.getInstance().getAuthChobby());
                return mapHeader;
            }

            @Override
            public byte[] getBody() {
                try {
                    // The JSON string is encoded as UTF-8 bytes; requestBody comes from toString
                    // and is not null here.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding", requestBody, "utf-8");
                    return null;
                }
            }
        };

        // Adding request to volley request queue
        App.getInstance().addToRequestQueue(stringRequest);
    }

    /*method untuk load data*/
    private void getData() {
        // Builds the page request from pages_paging and idproduk; a JSONException while filling it
        // is only printed, so a partly built body would still be sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", App.getInstance().getDeviceid());
            jsonObject.put("method", "reviews");
            jsonObject.put("p", "" + pages_paging);
            jsonObject.put("id", "" + idproduk);
            jsonObject.put("token", App.getInstance().getTokenAuth());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String requestBody = jsonObject.toString();

        CustomRequest stringRequest = new CustomRequest(Request.Method.POST, "https://api.example/app/api_mobile.php", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // setupUi runs before isLoading is cleared, so the scroll listener cannot
                        // start another page while rows are still being appended.
                        setupUi(response);
                        isLoading = false;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error shows the error view whatever page was being loaded,
                // hiding rows already in the list until a refresh succeeds.
                failed_message.setText("Opss, ada kesalahan, Silakan ulangi");
                showError();
                if (swipeContainer.isRefreshing()){
                    swipeContainer.setRefreshing(false);
                }
                isLoading = false;
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> mapHeader = new HashMap<>();
                mapHeader.put("Content-Type", "application/json; charset=utf-8");
                mapHeader.put("chobbygrosir", App.getInstance().getAuthChobby());
                return mapHeader;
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

        // The request runs on the queue owned by App; both callbacks are delivered later, after
        // getData has returned.
        App.getInstance().addToRequestQueue(stringRequest);
    }
}
