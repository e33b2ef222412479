/*
 * Shows a two-column grid of products loaded page by page from a remote API with Volley, with a
 * row of chips for filtering by category, a search bar that hands control to the host activity,
 * and menu items that change the sort order. Every load goes through getDataProduk, which posts
 * the current page, category, sort and keyword and appends the results to produkList, the same
 * list the adapter displays. Chip changes, sort changes and pull-to-refresh first clear that list
 * and reset the page to 1, then fetch again. Scrolling to the last item fetches the next page
 * while the server's loadmore flag is nonzero. The isLoading flag keeps the chip and scroll
 * triggers from starting a second load while one is running.
 */
package com.renraTro.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.renraTro.app.App;
import com.renraTro.app.MainActivity;
import com.renraTro.app.ProdukDetail;
import com.renraTro.app.R;
import com.renraTro.app.adapters.ProdukAdapter2;
import com.renraTro.app.listeners.DataPassListener;
import com.renraTro.app.listeners.RecyclerTouchListener;
import com.renraTro.app.models.Kategori;
import com.renraTro.app.models.Produk;
import com.renraTro.app.utils.CustomRequest;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentProduk extends Fragment {

    private static final String TAG = FragmentProduk.class.getSimpleName();

    private RecyclerView recyclerview;

    private Toolbar mToolbar;

    private DataPassListener mCallback;

    private List<Produk> produkList;
    private List<Kategori> kategoriList;

    private SwipeRefreshLayout swipeContainer;
    private ChipGroup kategoriChips;

    private ImageView erricon;
    private TextView failedmsg;

    private ImageView iconinbox;

    private TextView tvsearch;
    private LinearLayout layoutsearch;

    private ProdukAdapter2 adapter;
    /**
     * Set before any chip or scroll-triggered fetch and cleared in both the success and error
     * callbacks, so it also stays true through the 1500 ms delay in loadMore.
     */
    private boolean isLoading = false;
    /**
     * True until the first non-empty page arrives; while it is true, an empty response shows the
     * "no data" message instead of leaving the grid as it is.
     */
    private boolean firstLoad = true;
    /**
     * Copied from the server's "loadmore" field after each non-empty page; a nonzero value allows
     * the next page to be fetched on scroll and shows the adapter footer.
     */
    private int loadmore = 0;
    /**
     * One-based page number sent as "p"; loadMore increments it and every reset sets it back to 1.
     */
    private int pages_paging=1;
    
    /**
     * Zero means no category filter: the "kategori" field is then left out of the request, and the
     * "Semua" chip is checked.
     */
    private int idkategori = 0;
    /**
     * Sent unchanged as the "orderby" field; the menu handlers replace it and an empty string
     * leaves the order to the server.
     */
    private String orderby = "";
    private String keywordproduk = "";

    /**
     * Parses the server's "today" and "tglakhir" values, which are expected as year-month-day,
     * into midnight dates for the promo day count.
     */
    private SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // aktifkan menu opsi milik fragment ini
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_produk, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is cast to AppCompatActivity, MainActivity and DataPassListener below,
        // so hosting this fragment in any other activity throws ClassCastException.
        View view = inflater.inflate(R.layout.fragment_produk, container, false);

        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
        ((MainActivity) getActivity()).updateStatusBarColor(getResources().getColor(R.color.md_grey_50));


        mCallback = (DataPassListener) getActivity();
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);

        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        kategoriChips = (ChipGroup) view.findViewById(R.id.kategoriChips);
        kategoriChips.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                final Chip chip = group.findViewById(checkedId);
                if (chip != null){
                    // Ignoring a chip change while a load is running avoids two pages from
                    // different categories being appended to the same list.
                    if (!isLoading) {
                        isLoading = true;
                        // Clearing the list and resetting the page and firstLoad makes the new
                        // category start from page 1, with the empty-result message enabled again.
                        if (produkList != null) {
                            produkList.clear();
                            pages_paging = 1;
                            firstLoad = true;
                        }
                        // The checked chip's view id is used as the category id, because
                        // setKategoriUI gives each chip the category's id, and 0 to "Semua".
                        idkategori = checkedId;
                        recyclerview.setVisibility(View.GONE);
                        swipeContainer.setRefreshing(true);
                        getDataProduk();
                    }
                }

            }
        });


        erricon = (ImageView) view.findViewById(R.id.err_icon);
        failedmsg = (TextView) view.findViewById(R.id.failed_message);

        tvsearch = (TextView) view.findViewById(R.id.tvsearch);
        layoutsearch = (LinearLayout) view.findViewById(R.id.layoutsearch);
        layoutsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is fetched again if it is still null, because the host activity
                // receives the search request through passData.
                if(mCallback==null) mCallback = (DataPassListener) getActivity();
                mCallback.passData(2,0,"");
            }
        });


        produkList = new ArrayList<>();
        kategoriList = new ArrayList<Kategori>();
        // The adapter wraps produkList itself, so the response handler only needs to add to the
        // list and call notifyDataSetChanged.
        adapter = new ProdukAdapter2(getActivity(), produkList);
        adapter.setWithFooter(false);
        final GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(),2);
        recyclerview.setLayoutManager(mLayoutManager);
        // The footer cell takes both columns of a row, and each product takes one.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isPositionFooter(position) ? mLayoutManager.getSpanCount() : 1;
            }
        });

        recyclerview.setAdapter(adapter);

        if (getArguments() != null) {

            // getInt returns 0 when there is no "kategori" argument, which means no category
            // filter; orderby and keyword can come back null if those keys are missing.
            idkategori = getArguments().getInt("kategori");
            orderby = getArguments().getString("orderby");
            keywordproduk = getArguments().getString("keyword");
            if (keywordproduk != "") {
                tvsearch.setText(keywordproduk);
            }

        }

        // The adapter and views must exist before this point, because setUI fills the chips, calls
        // adapter.notifyDataSetChanged and starts the first fetch.
        onRefresh();
        setUI();
        initScrollListener();
        recyclerview.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerview, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // A tap on the footer is ignored; a tap on any other cell sends that product as a
                // Parcelable to the detail activity.
                if (adapter.isPositionFooter(position)) return;
                Produk produk = produkList.get(position);
                Intent intent = new Intent(getActivity(), ProdukDetail.class);
                final Bundle bundle = new Bundle();
                bundle.putParcelable("produkObject", produk);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        return view;
    }

    // initial listener ketika scroll
    private void initScrollListener() {
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast works because GridLayoutManager is a subclass of LinearLayoutManager.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int pos = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                int numItems = adapter.getItemCount();

                if (!isLoading) {
                    // The next page is requested only when the last adapter position is fully
                    // visible, no load is running and the server reported more pages. With 10
                    // products plus a footer, numItems is 11 and pos must reach 10.
                    if (pos == numItems -1 ) {
                        if (loadmore != 0) {
                            isLoading = true;
                            loadMore();
                        }
                    }
                }

            }
        });
    }

    private void loadMore(){

        // The page number is incremented only after the delay, and isLoading stays true the whole
        // time, so more scroll events cannot queue a second page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pages_paging++;
                getDataProduk();
            }
        }, 1500);
    }
    /**
     * Shows the spinner, rebuilds the chips and fetches the current page; callers reset the list
     * and page number first.
     */
    private void setUI(){
        swipeContainer.setRefreshing(true);
        setKategoriUI();
        getDataProduk();
    }

    private void getDataProduk(){
        String url = "https://admin.shop.example/app/api_mobile.php";
        JSONObject jsonBody = new JSONObject();

        try {
            // Every request carries the device id, the page, the fixed method "produk", the sort,
            // the keyword and the auth token; the category is added only when one is selected.
            jsonBody.put("uuid", App.getInstance().getDeviceid());
            jsonBody.put("p", pages_paging+"");
            jsonBody.put("method", "produk");
            jsonBody.put("orderby", orderby);
            jsonBody.put("keyword", keywordproduk);
            jsonBody.put("token", App.getInstance().getTokenAuth());
            if (idkategori != 0) jsonBody.put("kategori", idkategori+"");
        } catch (JSONException je) {
            je.printStackTrace();
        }

        final String requestBody = jsonBody.toString();

        // The JSON argument is null, so the body comes from the getBody override below, which
        // sends the prepared string as UTF-8 bytes.
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                url, null,
               new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray array = response.getJSONArray("data");

                            // A non-empty "data" array is parsed and appended after the products
                            // already loaded. An empty array changes nothing unless it is the
                            // first load.
                            if (array.length() > 0) {
                                int size = produkList.size();
                                // "today" comes from the server and is parsed once per page, so
                                // the promo day count uses the server's date rather than the
                                // device clock.
                                String valtoday = response.getString("today");
                                Date date = dates.parse(valtoday);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    Produk produk = new Produk();
                                    produk.setId(jsonObject.getInt("id"));
                                    produk.setNama(jsonObject.getString("namaproduk"));
                                    produk.setThumbnail(jsonObject.getString("path_media"));
                                    produk.setHarga(jsonObject.getInt("harga"));
                                    produk.setHargapromo(jsonObject.getInt("hargapromo"));
                                    produk.setStatusproduk(jsonObject.getInt("statusproduk"));
                                    produk.setTglmulai(jsonObject.getString("tglmulai"));
                                    produk.setTglakhir(jsonObject.getString("tglakhir"));
                                    produk.setDilihat(jsonObject.getInt("view_item"));
                                    produk.setIdkategori(jsonObject.getInt("idkategori"));
                                    produk.setNamakategori(jsonObject.getString("title_kategori"));
                                    produk.setTimeago(jsonObject.getString("created_at"));
                                    produk.setDeskrepsi(jsonObject.getString("deskrepsi"));
                                    // org.json returns the text "null" for a JSON null, so a null
                                    // downloaded count or media id is stored as 0 instead of
                                    // making getInt fail.
                                    if (jsonObject.getString("downloaded").equals("null")) {
                                        produk.setDownloadedimg(0);
                                    } else {
                                        produk.setDownloadedimg(jsonObject.getInt("downloaded"));
                                    }

                                    if (jsonObject.getString("id_media").equals("null")) {
                                        produk.setIdmedia(0);
                                    } else {
                                        produk.setIdmedia(jsonObject.getInt("id_media"));
                                    }

                                    // Only discounted items are checked: expiredpromo is set to
                                    // false only when the promo end date is today or later, and is
                                    // left as the model's default otherwise.
                                    if (jsonObject.getInt("hargapromo") != 0) {

                                        Date tglakhir = dates.parse(jsonObject.getString("tglakhir"));
                                        // Both dates are parsed at midnight, so dividing the
                                        // millisecond difference gives whole days. For example, an
                                        // end date three days after today gives 3, an end date of
                                        // today gives 0, and a past end date gives a negative
                                        // number.
                                        Integer diffDays = (int)( (tglakhir.getTime() - date.getTime()) / 1000 / 60 / 60 / 24);

                                        if (diffDays >=0)
                                            produk.setExpiredpromo(false);
                                    }
                                    produkList.add(produk);
                                }
                                loadmore = response.getInt("loadmore");



                                // The footer appears exactly when the server reports more pages,
                                // which also keeps the scroll trigger working.
                                if (loadmore == 0) {
                                    adapter.setWithFooter(false);
                                } else {
                                    adapter.setWithFooter(true);
                                }
                                if (firstLoad) {
                                    firstLoad = false;
                                }
                                adapter.notifyDataSetChanged();
                                showContainer();

                            } else {
                                // On later pages an empty array leaves the grid unchanged, so the
                                // products already shown stay visible.
                                if (firstLoad) {
                                    failedmsg.setText("Opss, Tidak ada data");
                                    showError();
                                }
                            }

                        } catch (JSONException jerror) {
                            jerror.printStackTrace();
                            failedmsg.setText("Opss, Gagal load data");
                            showError();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            failedmsg.setText("Opss, Gagal load data");
                            showError();
                        }
                        // The spinner is stopped and isLoading is cleared on every success path,
                        // so the next chip, scroll or refresh trigger can run.
                        if(swipeContainer.isRefreshing()){
                            swipeContainer.setRefreshing(false);
                        }
                        isLoading = false;


                    }
                }, new Response.ErrorListener() {
            // A network or HTTP error shows a retry message and releases isLoading, the same as a
            // parse failure; produkList and the page number are left unchanged.
            @Override
            public void onErrorResponse(VolleyError e) {
                failedmsg.setText("Opss, ada kesalahan, Silakan ulangi");
                showError();
                if(swipeContainer.isRefreshing()){
                    swipeContainer.setRefreshing(false);
                }
                isLoading = false;
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("chobbygrosir", App.getInstance().getAuthChobby());

                return params;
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
        // Adding request to request queue
        App.getInstance().addToRequestQueue(jsonObjReq);


    }
    private void setKategoriUI() {
        // The chips are rebuilt from category JSON cached in App rather than fetched. If that
        // array is empty or fails to parse, no chips appear, not even "Semua".
        kategoriChips.removeAllViews();
        try {
            JSONArray array = new JSONArray(App.getInstance().getObjKategori());
            if (array.length() > 0) {
                // The "Semua" chip gets id 0, so selecting it sets idkategori to 0 through the
                // checked-change listener.
                Chip semuaChip = new Chip(getActivity(), null, R.attr.CustomChipChoiceStyle);
                semuaChip.setText("Semua");
                semuaChip.setId(0);
                if (idkategori == 0) semuaChip.setChecked(true);
                kategoriChips.addView(semuaChip);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    Kategori kategori = new Kategori();
                    int id = jsonObject.getInt("id");
                    kategori.setId(id );
                    kategori.setNama(jsonObject.getString("title_kategori"));
                    kategori.setThumbnail(jsonObject.getString("urlimg"));
                    kategoriList.add(kategori);

                    Chip chip = new Chip(getActivity(), null, R.attr.CustomChipChoiceStyle);
                    chip.setText(jsonObject.getString("title_kategori"));
                    chip.setId(jsonObject.getInt("id"));
                    // Only the chip whose id matches the current idkategori starts checked, which
                    // keeps the selection after menu sorts and after arguments are passed in.
                    if (idkategori == id) chip.setChecked(true);
                    kategoriChips.addView(chip);
                }
                // Each rebuild appends to kategoriList, so callers that rebuild clear that list
                // first.
                adapter.notifyDataSetChanged();
            }

        } catch (JSONException je) {
            je.printStackTrace();
        }
    }
    /**
     * Hides the grid and shows the error icon and message; the message text is set by the caller
     * beforehand.
     */
    private void showError(){

        if(recyclerview.getVisibility() == View.VISIBLE){
            recyclerview.setVisibility(View.GONE);
        }

        if(erricon.getVisibility() == View.GONE){
            erricon.setVisibility(View.VISIBLE);
        }

        if(failedmsg.getVisibility() == View.GONE){
            failedmsg.setVisibility(View.VISIBLE);
        }

    }
    /**
     * The reverse of showError; it is called after each non-empty page so a previous error view is
     * cleared.
     */
    private void showContainer(){

        if(erricon.getVisibility() == View.VISIBLE){
            erricon.setVisibility(View.GONE);
        }

        if(failedmsg.getVisibility() == View.VISIBLE){
            failedmsg.setVisibility(View.GONE);
        }
        if(recyclerview.getVisibility() == View.GONE){
            recyclerview.setVisibility(View.VISIBLE);
        }

    }
    private void onRefresh() {
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The grid is hidden straight away, and the reset and reload run after a 1500 ms
                // delay on the main thread.
                if(recyclerview.getVisibility() == View.VISIBLE){
                    recyclerview.setVisibility(View.GONE);
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A pull-to-refresh also clears the category filter and the chips, so the
                        // reload starts at page 1 with "Semua" checked.
                        if (produkList != null ){
                            produkList.clear();
                            pages_paging = 1;
                            idkategori = 0;
                            firstLoad = true;
                            kategoriChips.removeAllViews();
                        }
                        setUI();
                    }
                }, 1500);

            }
        });
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each sort item sets isLoading, clears both lists, resets the page and the category
        // filter, sets orderby and reloads through setUI. An unknown item returns false so that
        // other handlers can process it.
        switch (item.getItemId()) {
            case R.id.best_produk:

                isLoading = true;
                if (produkList != null ){
                    kategoriList.clear();
                    produkList.clear();
                    pages_paging = 1;
                    firstLoad = true;
                }
                idkategori = 0;
                orderby = "";
                setUI();

                return true;
            case R.id.price_high_low:
                isLoading = true;
                if (produkList != null ){
                    kategoriList.clear();
                    produkList.clear();
                    pages_paging = 1;
                    firstLoad = true;
                }
                idkategori = 0;
                orderby = "a.harga DESC";
                setUI();
                return true;
            case R.id.price_low_high:
                isLoading = true;
                if (produkList != null ){
                    kategoriList.clear();
                    produkList.clear();
                    pages_paging = 1;
                    firstLoad = true;
                }
                idkategori = 0;
                orderby = "a.harga ASC";
                setUI();
                return true;

            case R.id.time_produk:
                isLoading = true;
                if (produkList != null ){
                    kategoriList.clear();
                    produkList.clear();
                    pages_paging = 1;
                    firstLoad = true;
                }
                idkategori = 0;
                orderby = "a.created_at DESC";
                setUI();
                return true;

        }
        return false;
    }

    /**
     * These lifecycle overrides only call the superclass and add no behaviour of their own.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }


}
