/*
 * Builds the home screen: a collapsing header with a search entry, a banner slider, a five-column
 * category grid, a horizontal row of recent products, a vertical list of posts, and an inbox badge
 * in the toolbar menu. onCreateView attaches each list to an empty adapter, and setUI then fills
 * each list once from JSON strings cached on the App singleton. Only the full category sheet is
 * fetched over the network, through a Volley POST queued on App. Taps on products and posts start
 * detail activities directly, while search, category and see-all taps go to the host activity
 * through DataPassListener.passData with a numeric code, an id and a string argument. The badge
 * count comes from TableNotifikasi and is refreshed on resume and whenever a local
 * pushNotification broadcast arrives.
 */
package com.renraTro.app.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.renraTro.app.App;
import com.renraTro.app.InfoDetail;
import com.renraTro.app.MainActivity;
import com.renraTro.app.NotifikasiActivity;
import com.renraTro.app.ProdukDetail;
import com.renraTro.app.R;
import com.renraTro.app.adapters.BeritaAdapter;
import com.renraTro.app.adapters.KategoriAdapter;
import com.renraTro.app.adapters.ProdukAdapterRelated;
import com.renraTro.app.datatabases.TableNotifikasi;
import com.renraTro.app.listeners.DataPassListener;
import com.renraTro.app.listeners.RecyclerTouchListener;
import com.renraTro.app.models.Berita;
import com.renraTro.app.models.Kategori;
import com.renraTro.app.models.Produk;
import com.renraTro.app.models.Slide;
import com.renraTro.app.ui.Slider;
import com.renraTro.app.utils.CustomRequest;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be an AppCompatActivity that is also a MainActivity and implements
 * DataPassListener, because onCreateView casts getActivity() to all three.
 */
public class FragmentHome extends Fragment {

    private static final String TAG = FragmentHome.class.getSimpleName();
    private RecyclerView recyclerView,recyclerfullkategori;
    private RecyclerView recycler_produk,recycler_berita;
    private KategoriAdapter adapter,adapterkategoridialog;
    private ProdukAdapterRelated produkAdapter;

    private Slider slider;
    private Toolbar mToolbar;
    private CollapsingToolbarLayout collapsingtoolbar;
    private LinearLayout contentCollapse;
    private AppBarLayout appBarLayout;
    private TabLayout tabLayout;
    private NestedScrollView scrollView;
    private  BottomSheetDialog dialogkategori;
    private AppCompatImageView btnclosedialog;
    private BeritaAdapter beritaAdapter;
    private List<Berita> beritaList;


    private boolean hasColorFilter = false;
    private LinearLayout layoutsearch;
    private DataPassListener mCallback;

    /**
     * kategoriList feeds the home grid from the cache, while fullkategorilist feeds the
     * bottom-sheet grid and is filled only from the network response.
     */
    private List<Kategori> kategoriList,fullkategorilist;
    private List<Produk> produkList;
    private List<Slide> slideList;

    private TextView viewallproduk;
    private TextView viewallkategori;
    private TextView viewallberita;

    private boolean hasobjectkategori = false;
    /**
     * Last full-category response. Null means the list has not been fetched yet, and the
     * viewallkategori click uses it to choose between fetching and just showing the sheet.
     */
    private JSONObject kategorirespone;

    private TableNotifikasi tableNotifikasi;

    /**
     * Parses promo end dates in the default time zone, so each parsed date is midnight at the
     * start of that day.
     */
    private SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd");

    private TextView viewbadge;
    private ImageView iconinbox;
    /**
     * Unread count read by UpdateUiNotif and shown by setupBadge; zero hides the badge.
     */
    int totalnotif = 0;

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static FragmentHome newInstance(String paramBlog, String paramManga){
        FragmentHome fragment = new FragmentHome();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the inbox item with its badge does
        // not appear in the toolbar.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_home, menu);
        final MenuItem menuItemnotif = menu.findItem(R.id.action_inbox);
        // The inbox item uses a custom action view, which takes the click itself. The listener
        // below forwards that click to onOptionsItemSelected so the notification screen opens
        // through one path.
        View actionView = menu.findItem(R.id.action_inbox).getActionView();
        iconinbox = actionView.findViewById(R.id.iconMsg);
        viewbadge = actionView.findViewById(R.id.text_msg);
        // The badge views exist only from here on, so this is the first point where the count last
        // read by UpdateUiNotif can be shown.
        setupBadge();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItemnotif);
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the inbox id is handled; any other id returns false so other handlers can take it.
        switch (item.getItemId()){
            case R.id.action_inbox:
                startActivity(new Intent(getActivity(), NotifikasiActivity.class));
                return true;
        }

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home,container,false);
        mToolbar = (Toolbar)v.findViewById(R.id.toolbar);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The toolbar from this layout becomes the activity's action bar, which is where the
        // options menu above is inflated.
        activity.setSupportActionBar(mToolbar);
        ((MainActivity)getActivity()).updateStatusBarColor(getResources().getColor(R.color.transparent));
        // Cached host callback, cleared again in onDestroyView.
        mCallback = (DataPassListener)getActivity();
        appBarLayout =  (AppBarLayout)v.findViewById(R.id.appbarlayout);
        collapsingtoolbar = (CollapsingToolbarLayout)v.findViewById(R.id.collapsingtoolbar);
        layoutsearch = (LinearLayout)v.findViewById(R.id.layoutsearch);

        contentCollapse = (LinearLayout)v.findViewById(R.id.contentCollapse);
        scrollView = (NestedScrollView)v.findViewById(R.id.scrollView);

        // The measured height is only known after a layout pass, so the sizing waits for one. The
        // listener then removes itself so the toolbar is resized once, using the older
        // removeGlobalOnLayoutListener name below API 16, where the newer method is not available.
        contentCollapse.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Size the collapsing toolbar to its content once laid out
                int actionbarHeight = contentCollapse.getMeasuredHeight();
                ViewGroup.LayoutParams params = collapsingtoolbar.getLayoutParams();
                params.height= actionbarHeight;
                collapsingtoolbar.setLayoutParams(params);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    contentCollapse.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    contentCollapse.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        layoutsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onDestroyView may have cleared mCallback, so it is taken again from the activity
                // before use.
                if (mCallback == null){
                    mCallback = (DataPassListener)getActivity();
                }
                // Sends code 2 with id 0 and an empty string to the host for the search entry.
                mCallback.passData(2,0,"");
            }
        });


        recyclerView = (RecyclerView) v.findViewById(R.id.categorilist);
        tableNotifikasi = new TableNotifikasi(getActivity());
        kategoriList = new ArrayList<>();
        adapter = new KategoriAdapter(getActivity(),kategoriList,1);
        // Five columns; the full category sheet below uses the same grid.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(),5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Nested scrolling is off so the grid moves with the outer NestedScrollView instead of
        // scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The position indexes kategoriList directly because the adapter renders that same
                // list.
                Kategori model = kategoriList.get(position);
                mCallback.passData(0,model.getId(),"");
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));



        recycler_produk = (RecyclerView)v.findViewById(R.id.recycler_produk);
        produkList = new ArrayList<>();
        produkAdapter = new ProdukAdapterRelated(getActivity(),produkList);

        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        recycler_produk.setLayoutManager(layoutManager2);
        recycler_produk.setAdapter(produkAdapter);
        recycler_produk.setNestedScrollingEnabled(false);


        recycler_produk.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The whole Produk goes to ProdukDetail as a Parcelable under the key
                // produkObject.
                Produk produk = produkList.get(position);
                Intent i = new Intent(getActivity(), ProdukDetail.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("produkObject", produk);
                i.putExtras(bundle);
                startActivity(i);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        recycler_berita = (RecyclerView)v.findViewById(R.id.recycler_berita);
        beritaList = new ArrayList<>();
        beritaAdapter = new BeritaAdapter(getActivity(),beritaList);

        RecyclerView.LayoutManager layoutManager3 = new LinearLayoutManager(getActivity());
        recycler_berita.setLayoutManager(layoutManager3);
        recycler_berita.setAdapter(beritaAdapter);
        recycler_berita.setNestedScrollingEnabled(false);

        recycler_berita.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recycler_berita, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // InfoDetail receives each field as a separate extra rather than a Parcelable, so
                // a field added to Berita reaches the detail screen only if it is also put here.
                Intent i = new Intent(getActivity(), InfoDetail.class);

                Berita model = beritaList.get(position);
                i.putExtra("id",model.getId());
                i.putExtra("kategori",model.getTagberita());
                i.putExtra("idkategori", model.getIdkategori());
                i.putExtra("judul",model.getJudulberita());
                i.putExtra("konten",model.getKontenberita());
                i.putExtra("thumb",model.getImagethumb());
                i.putExtra("totalviews",model.getTotalviews());
                i.putExtra("videourl",model.getVideourl());
                i.putExtra("enablekomentar",model.getEnablekomentar());
                i.putExtra("typeposting",model.getTypeposting());
                i.putExtra("username",model.getUsername());
                i.putExtra("waktu",model.getWaktuposting());
                startActivity(i);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        slider = (Slider)v.findViewById(R.id.slider);
        slideList = new ArrayList<>();

        viewallproduk = v.findViewById(R.id.viewallproduk);
        viewallkategori = v.findViewById(R.id.viewallkategori);
        viewallberita = v.findViewById(R.id.viewallberita);

        // Built once per view. Its content view has to be set before the findViewById calls below,
        // which look inside that content.
        dialogkategori = new BottomSheetDialog(getActivity(), R.style.RoundedBottomDialogStyle);
        dialogkategori.setContentView(R.layout.bottom_dialog_kategori);
        recyclerfullkategori = dialogkategori.findViewById(R.id.recyclerview);
        btnclosedialog = dialogkategori.findViewById(R.id.btnclosedialog);

        btnclosedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogkategori.dismiss();
            }
        });

        fullkategorilist = new ArrayList<>();
        adapterkategoridialog = new KategoriAdapter(getActivity(),fullkategorilist,1);
        RecyclerView.LayoutManager layoutManager4 = new GridLayoutManager(getActivity(),5);
        recyclerfullkategori.setLayoutManager(layoutManager4);
        recyclerfullkategori.setAdapter(adapterkategoridialog);
        recyclerfullkategori.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerfullkategori, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Dismisses the sheet first, then passes the chosen id with code 0, the same as a
                // tap in the home grid.
                Kategori model = fullkategorilist.get(position);
                dialogkategori.dismiss();
                mCallback.passData(0,model.getId(),"");

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        viewallberita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 with id 0 goes to the host for the full post list.
                mCallback.passData(1,0,"");
            }
        });

        viewallkategori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the first response the list is already filled, so later taps only reopen
                // the sheet instead of fetching again and appending duplicates to
                // fullkategorilist.
                if (kategorirespone == null){
                    setFullKategoriUI();
                }else {
                    dialogkategori.show();
                }

            }
        });
        viewallproduk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same code 0 as a category tap, but with id 0 and an ordering on
                // created_at, descending, as the string argument.
                mCallback.passData(0,0,"a.created_at DESC");
            }
        });

        // Runs after every list and adapter above exists, because each setter appends to those
        // lists and notifies their adapters.
        setUI();
        return v;
    }

    /**
     * Parses the cached banner JSON into Slide objects and hands them to the slider in one call.
     * An empty array leaves the slider without slides. A JSON error stops at the bad item: slides
     * already built stay in slideList but never reach the slider.
     */
    private void setBannerUI(){
        try {
            JSONArray jsonArray = new JSONArray(App.getInstance().getObjbanner());
            if (jsonArray.length() > 0){
                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject object = jsonArray.getJSONObject(i);
                    Slide slide = new Slide();
                    slide.setId(object.getInt("id_banner"));
                    slide.setJudul(object.getString("title_banner"));
                    // The image address joins a fixed gallery base with banner_path.
                    slide.setImageUrl("https://admin.store.example/assets/images/gallery/"+object.getString("banner_path"));
                    slide.setLink_to(object.getString("link_to"));
                    // Both ids are optional. isNull is true for a missing key or a JSON null, and
                    // getInt would throw on either.
                    if (!object.isNull("produkid")){
                        slide.setIdproduk(object.getInt("produkid"));
                    }
                    if (!object.isNull("postingid")){
                        slide.setIdproduk(object.getInt("postingid"));
                    }
                    slideList.add(slide);
                }

                slider.addSlides(slideList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills every section from data already cached in App, then reads the notification count; no
     * network call happens here.
     */
    private  void setUI(){
        setKategoriUI();
        setLastProdukUI();
        setInfoUI();
        setBannerUI();
        UpdateUiNotif();
    }

    /**
     * Loads the full category list for the bottom sheet. Without a connection only a toast appears
     * and kategorirespone stays null, so the next tap tries again.
     */
    private  void setFullKategoriUI(){
        if (App.getInstance().adaKoneksi()) {

            // The dialog cannot be cancelled, so it blocks the screen until one of the two
            // listeners below dismisses it.
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.msg_loading));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The body carries the device id, the kategori method name, category type 1 and the
            // auth token.
            JSONObject param = new JSONObject();
            try {
                param.put("uuid", App.getInstance().getDeviceid());
                param.put("method", "kategori");
                param.put("typekategori", "1");
                param.put("token", App.getInstance().getTokenAuth());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final String requestBody = param.toString();

            // Params are null because the body comes from the getBody override below as UTF-8
            // JSON.
            CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                    "https://admin.store.example/app/api_mobile.php", null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Stored before parsing, so even a response with a missing or empty
                            // kategori array counts as fetched, and later taps open the sheet
                            // without fetching.
                            kategorirespone = response;
                            try {
                                JSONArray kategoriarray = response.getJSONArray("kategori");
                                if (kategoriarray.length() > 0){
                                    for (int i = 0; i <kategoriarray.length(); i++){
                                        JSONObject kategoriobj = kategoriarray.getJSONObject(i);
                                        Kategori kategori = new Kategori();
                                        kategori.setId(kategoriobj.getInt("id"));
                                        kategori.setNama(kategoriobj.getString("title_kategori"));
                                        kategori.setThumbnail(kategoriobj.getString("urlimg"));
                                        fullkategorilist.add(kategori);
                                    }
                                    adapterkategoridialog.notifyDataSetChanged();
                                    // The sheet opens only when at least one category arrived;
                                    // with an empty array only the progress dialog closes.
                                    dialogkategori.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            progressDialog.dismiss();
                        }
                    },new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a Volley error kategorirespone stays null, so a later tap on view-all
                    // retries the request.
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "gagal mengambil data", Toast.LENGTH_SHORT).show();
                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json; charset=utf-8");
                    params.put("chobbygrosir", App.getInstance().getAuthChobby());
                    return params;
                }

                @Override
                public byte[] getBody() {
                    try {
                        // UTF-8 is a standard charset on every Java platform, so the catch below
                        // returns null only in theory.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding", requestBody, "utf-8");
                        return null;
                    }
                }
            };
            App.getInstance().addToRequestQueue(jsonObjReq);
        }

        else {

            Toast.makeText(getActivity(), "tidak ada koneksi", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Fills the home category grid from the cached JSON and does nothing when there is no cache.
     * Entries are appended to kategoriList, so a second call would duplicate them.
     */
    private  void setKategoriUI(){
        try {
            if (App.getInstance().getObjKategori() != null){
                JSONArray kategoriarray = new JSONArray(App.getInstance().getObjKategori());
                if (kategoriarray.length() > 0){
                    for (int i = 0; i <kategoriarray.length(); i++){
                        JSONObject kategoriobj = kategoriarray.getJSONObject(i);
                        Kategori kategori = new Kategori();
                        kategori.setId(kategoriobj.getInt("id"));
                        kategori.setNama(kategoriobj.getString("title_kategori"));
                        kategori.setThumbnail(kategoriobj.getString("urlimg"));
                        kategoriList.add(kategori);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts cached recent-product JSON into Produk rows. Any failure, including an end date
     * that cannot be parsed, stops the loop; rows already built stay in produkList, but the notify
     * call below is skipped.
     */
    private void setLastProdukUI(){
        try {
            JSONArray jsonArray = new JSONArray(App.getInstance().getObjLastproduk());
            if (jsonArray.length() > 0){
                // One reference time for the whole loop, so every product's promo is measured
                // against the same moment.
                Date startDate =  Calendar.getInstance().getTime();

                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject object = jsonArray.getJSONObject(i);

                    Produk produk = new Produk();
                    produk.setId(object.getInt("id"));
                    produk.setNama(object.getString("namaproduk"));
                    produk.setThumbnail(object.getString("path_media"));
                    produk.setHarga(object.getInt("harga"));
                    produk.setHargapromo(object.getInt("hargapromo"));
                    produk.setStatusproduk(object.getInt("statusproduk"));
                    produk.setTglmulai(object.getString("tglmulai"));
                    produk.setTglakhir(object.getString("tglakhir"));
                    produk.setDilihat(object.getInt("view_item"));
                    produk.setIdkategori(object.getInt("idkategori"));
                    produk.setNamakategori(object.getString("title_kategori"));
                    produk.setTimeago(object.getString("created_at"));
                    produk.setDeskrepsi(object.getString("deskrepsi"));
                    // getString turns a JSON null into the text null, so both checks map such
                    // values to 0 instead of letting getInt throw.
                    if (object.getString("downloaded").equals("null")){
                        produk.setDownloadedimg(0);
                    }else {
                        produk.setDownloadedimg(object.getInt("downloaded"));
                    }
                    if (object.getString("id_media").equals("null")){
                        produk.setIdmedia(0);
                    }else {
                        produk.setIdmedia(object.getInt("id_media"));
                    }

                    // Promo is still active while its end date is not in the past
                    if (object.getInt("hargapromo") != 0){
                        Date endDate = dates.parse(object.getString("tglakhir"));
                        long diff = endDate.getTime() - startDate.getTime();
                        long seconds=diff/1000;
                        long minutes=seconds/60;
                        long hours=minutes/60;
                        long days=hours/24;
                        // Integer division truncates toward zero, so a promo ending today still
                        // passes. For example, at ten in the morning, today's midnight gives a
                        // diff of -36,000,000 ms, which is -10 hours and 0 days, so the check
                        // passes. Yesterday gives -34 hours and -1 day, so the check fails. A
                        // hargapromo of 0 skips the check entirely.
                        Integer endPromo =  Integer.valueOf((int) days);
                        if (endPromo >= 0){
                            produk.setExpiredpromo(false);
                        }
                    }

                    produkList.add(produk);
                }
                produkAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the post list from cached JSON. The Berita fields set here are the ones the click
     * handler above copies into the InfoDetail extras.
     */
    private void setInfoUI(){
        try {
            JSONArray jsonArray = new JSONArray(App.getInstance().getObjInfo());
            if (jsonArray.length() > 0){
                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject object = jsonArray.getJSONObject(i);

                    Berita berita = new Berita();
                    berita.setId(object.getInt("id"));
                    berita.setJudulberita(object.getString("judul_posting"));
                    berita.setImagethumb(object.getString("img_posting"));
                    berita.setTagberita(object.getString("title_kategori"));
                    berita.setKontenberita(object.getString("konten"));
                    berita.setWaktuposting(object.getString("created_posting"));
                    berita.setTypeposting(object.getInt("type_posting"));
                    berita.setIdkategori(object.getInt("idkategori"));
                    berita.setVideourl(object.getString("video_url"));
                    berita.setUsername(object.getString("username"));
                    berita.setTotal_views(object.getInt("total_views"));
                    berita.setEnablekomentar(object.getInt("enable_komentar"));
                    beritaList.add(berita);
                }
                beritaAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the activity reference along with the view; the search click handler takes it
        // again from the activity when needed.
        if (mCallback != null){
            mCallback = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here pairs with unregistration in onStop. The count is reread so changes
        // made while the fragment was hidden show up, and the banner slider starts again.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mNotifikasiBroadcastReceiver,new IntentFilter("pushNotification"));
        UpdateUiNotif();
        slider.StartSlider();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the slider and the broadcast listener while the fragment is not visible.
        slider.StopSlider();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mNotifikasiBroadcastReceiver);
    }

    /**
     * Receives local pushNotification broadcasts and refreshes the badge from the stored count.
     */
    private final BroadcastReceiver mNotifikasiBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("pushNotification")) {
                UpdateUiNotif();
                String message = intent.getStringExtra("message");
            }
        }
    };

    /**
     * Also works before the menu exists, because setupBadge does nothing while the badge view is
     * null.
     */
    private void UpdateUiNotif(){
        totalnotif = tableNotifikasi.getCountNotif();
        setupBadge();
    }

    /**
     * viewbadge is null until onCreateOptionsMenu runs, hence the check. Only visibility changes:
     * a count of zero hides the badge and any other count shows it, and the number itself is not
     * written into the badge text here.
     */
    private void setupBadge() {
        if (viewbadge != null){
            if (totalnotif == 0){
                if (viewbadge.getVisibility() != View.GONE){
                    viewbadge.setVisibility(View.GONE);
                }
            }else {
                if (viewbadge.getVisibility() != View.VISIBLE){
                    viewbadge.setVisibility(View.VISIBLE);
                }
            }

        }

    }


}
