/*
 * Shows a paginated list of posts fetched from a JSON POST endpoint, with pull-to-refresh and
 * infinite scroll. onCreateView builds the list, installs the refresh listener, requests page 1
 * and attaches the scroll listener. getData posts the current page number, and setupUi appends the
 * returned items to beritaList, which the adapter displays. The fields pages_paging, loadmore,
 * isLoading and firstLoad are shared state: the server's loadmore value gates further pages,
 * isLoading keeps the scroll listener from queuing a second page, and a refresh resets paging. One
 * Handler delays both refresh and load-more work, so pending posts can be dropped together.
 */
package com.renraTro.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.renraTro.app.App;
import com.renraTro.app.InfoDetail;
import com.renraTro.app.MainActivity;
import com.renraTro.app.R;
import com.renraTro.app.adapters.AdapterInfo;
import com.renraTro.app.listeners.RecyclerTouchListener;
import com.renraTro.app.models.Berita;
import com.renraTro.app.utils.CustomRequest;
import com.google.android.material.appbar.AppBarLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentInfo extends Fragment {
    private static final String TAG = FragmentInfo.class.getSimpleName();
    private NestedScrollView nestedScrollView;
    private Toolbar toolbar;
    private AppBarLayout appbarlayout;
    private SwipeRefreshLayout swipeContainer;
    private RecyclerView recyclerwiew;
    private ImageView erricon;
    private TextView failedmsg;
    private AdapterInfo adapterinfo;
    /**
     * Backing list handed to the adapter; items are appended page by page and cleared only on
     * refresh or destroy.
     */
    private List<Berita> beritaList;

    /**
     * Last loadmore value from the server, where 0 means no further pages; it starts at 0, so
     * scrolling does nothing until a page has arrived.
     */
    private int loadmore = 0;
    /**
     * 1-based page number sent as "p"; loadMore increments it and a refresh resets it to 1.
     */
    private int pages_paging = 1;

    /**
     * True from when the scroll listener triggers loadMore until the response or error callback of
     * the resulting request resets it.
     */
    private boolean isLoading = false;
    /**
     * Marks that no page has arrived since creation or the last refresh, so an empty reply shows
     * the no-data message instead of keeping the current list.
     */
    private boolean firstLoad = true;
    /**
     * All delayed refresh and paging work goes through this one handler, so
     * removeCallbacksAndMessages(null) cancels both kinds at once.
     */
    private final Handler handler = new Handler();

    private String MYUUID, TOKENAUTH, AUTHCHOBBY;

    /**
     * Returns a fragment with an empty argument bundle; getData takes the device id and tokens
     * from App rather than from arguments.
     */
    public static FragmentInfo newInstance(String uuid, String token) {
        FragmentInfo fragment = new FragmentInfo();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentInfo() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the main menu is inflated into the
        // toolbar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_info, container, false);

        appbarlayout = v.findViewById(R.id.appbarlayout);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((MainActivity) getActivity()).updateStatusBarColor(getResources().getColor(R.color.md_grey_50));

        swipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
        // The spinner starts on because the first getData call is made at the end of onCreateView;
        // setupUi or the error listener turns it off.
        swipeContainer.setRefreshing(true);

        erricon = (ImageView) v.findViewById(R.id.err_icon);
        failedmsg = (TextView)  v.findViewById(R.id.failed_message);
        recyclerwiew = (RecyclerView) v.findViewById(R.id.recyclerview);
        beritaList = new ArrayList<>();

        adapterinfo = new AdapterInfo(getActivity(), beritaList);

        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());

        recyclerwiew.setLayoutManager(llm);
        recyclerwiew.setAdapter(adapterinfo);
        recyclerwiew.setNestedScrollingEnabled(true);

        recyclerwiew.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerwiew, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The footer row has no Berita behind it, so taps on it are ignored; any other
                // position indexes beritaList directly.
                if (adapterinfo.isPositionFooter(position)) return;
                // Copies the tapped post's fields into extras keyed by short names for the detail
                // screen.
                Intent i = new Intent(getActivity(), InfoDetail.class);
                Berita b = beritaList.get(position);
                i.putExtra("id", b.getId());
                i.putExtra("kategori", b.getTagberita());
                i.putExtra("idkategori", b.getIdkategori());
                i.putExtra("judul", b.getJudulberita());
                i.putExtra("konten", b.getKontenberita());
                i.putExtra("thumb", b.getImagethumb());
                i.putExtra("totalviews", b.getTotalviews());
                i.putExtra("videourl", b.getVideourl());
                i.putExtra("enablekomentar", b.getEnablekomentar());
                i.putExtra("typeposting", b.getTypeposting());
                i.putExtra("username", b.getUsername());
                i.putExtra("waktu", b.getWaktuposting());
                startActivity(i);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Order matters: the refresh listener is installed first, then page 1 is requested, then
        // the scroll listener is attached.
        onRefresh();
        getData();
        initScrollListerner();
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    private void initScrollListerner() {
        recyclerwiew.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linerLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Example: if the adapter reports 10 items, a load fires only when position 9 is
                // completely visible.
                int positionView = linerLayoutManager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = adapterinfo.getItemCount();

                // Load the next page once the last item is fully visible and the server reports more
                if (!isLoading) {
                    if (positionView == totalItemCount - 1) {
                        // loadmore is 0 both before the first response and after the server
                        // reports no more pages, so neither case pages.
                        if (loadmore != 0) {
                            // Set before the delayed load so that scroll events during the 3 s
                            // wait and the request cannot queue duplicate pages.
                            isLoading = true;
                            loadMore();
                        }
                    }
                }
            }
        });
    }

    private void onRefresh() {
        swipeContainer.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Hides the list during the 1.5 s delay so the stale items are not shown while
                    // they are being cleared.
                    if (recyclerwiew.getVisibility() == View.VISIBLE) {
                        recyclerwiew.setVisibility(View.GONE);
                    }
                    // Drops any pending loadMore or earlier refresh post, so a queued page
                    // increment cannot run after paging is reset.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The reset happens only when items exist; with an empty list, the
                            // page number and firstLoad are left as they are.
                            if (beritaList != null && beritaList.size() > 0) {
                                beritaList.clear();
                                pages_paging = 1;
                                firstLoad = true;
                            }
                            getData();
                        }
                    }, 1500);
                }
            }
        );
    }

    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: after page 1 loads with a nonzero loadmore, reaching the end requests
                // page 2 three seconds later, then page 3, and so on.
                pages_paging = pages_paging + 1;
                getData();
            }
        }, 3000);
    }

    private void getData() {
        // Body example: {"uuid":…, "p":"2", "method":"posting", "token":…}; the page number is
        // sent as a string.
        JSONObject obj1 = new JSONObject();
        try {
            obj1.put("uuid", App.getInstance().getDeviceid());
            obj1.put("p", ""+ pages_paging);
            obj1.put("method", "posting");
            obj1.put("token", App.getInstance().getTokenAuth());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String requestBody = obj1.toString();

        CustomRequest jsonReq = new CustomRequest(Request.Method.POST, "https://admin.shop.example/app/api_mobile.php", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // isLoading is cleared only after setupUi has appended the page.
                        setupUi(response);
                        isLoading = false;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP error shows the retry message and hides the list, even when
                // earlier pages were already on screen.
                failedmsg.setText("Opss, ada kesalahan, Silakan ulangi");
                showError();
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                isLoading = false;
        }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The JSON body is sent raw through getBody, so the content type is declared here,
                // together with the auth header value taken from App.
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("chobbygrosir", App.getInstance().getAuthChobby() );
                return headers;
            }

            @Override
            public byte[] getBody() {
                try {
                    // UTF-8 is a charset every Java runtime must support, so the catch branch is
                    // not expected to run.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding", requestBody, "utf-8");
                    return null;
                }
            }

        };

        App.getInstance().addToRequestQueue(jsonReq);
    }

    private void setupUi(JSONObject response) {
        try {
            // A missing "data" array throws and lands in the catch, which shows the load-failed
            // message.
            JSONArray jsonArray = response.getJSONArray("data");
            if (jsonArray.length() > 0) {
                Berita berita;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    berita = new Berita();
                    berita.setId(obj.getInt("id"));
                    berita.setJudulberita(obj.getString("judul_posting"));
                    berita.setImagethumb(obj.getString("img_posting"));
                    berita.setTagberita(obj.getString("title_kategori"));
                    berita.setKontenberita(obj.getString("konten"));
                    berita.setWaktuposting(obj.getString("created_posting"));
                    berita.setTypeposting(obj.getInt("type_posting"));
                    berita.setIdkategori(obj.getInt("idkategori"));
                    berita.setVideourl(obj.getString("video_url"));
                    berita.setUsername(obj.getString("username"));
                    berita.setTotal_views(obj.getInt("total_views"));
                    berita.setEnablekomentar(obj.getInt("enable_komentar"));
                    beritaList.add(berita);
                }

                // loadmore is read only when items came back; getInt throws if the key is missing,
                // after the items have already been added.
                loadmore = response.getInt("loadmore");
                if (loadmore == 0) {
                    adapterinfo.setWithFooter(false);
                } else {
                    adapterinfo.setWithFooter(true);
                }

                if (firstLoad) {
                    firstLoad = false;
                }

                // A full rebind; the footer flag is set just before it, so the footer row appears
                // or disappears in the same pass.
                adapterinfo.notifyDataSetChanged();

                showContainer();

            } else {
                // On later pages an empty reply keeps the shown list and only removes the footer;
                // paging stops because loadmore becomes 0.
                if (firstLoad) {
                    failedmsg.setText("Opss, Tidak ada data");
                    showError();
                }
                loadmore = 0;
                adapterinfo.setWithFooter(false);
                adapterinfo.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            failedmsg.setText("Opss, Gagal load data");
            showError();
        }
        // Runs for success, empty and parse-failure outcomes alike, so the refresh spinner is
        // turned off after every response.
        if (swipeContainer.isRefreshing()) {
            swipeContainer.setRefreshing(false);
        }
    }

    /**
     * Hides the list and shows the error icon and message; callers set the message text before
     * calling this.
     */
    private void showError() {
        if (recyclerwiew.getVisibility() == View.VISIBLE) {
            recyclerwiew.setVisibility(View.GONE);
        }
        if (erricon.getVisibility() == View.GONE) {
            erricon.setVisibility(View.VISIBLE);
        }
        if (failedmsg.getVisibility() == View.GONE) {
            failedmsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The reverse of showError, used once a page with items arrives.
     */
    private void showContainer() {
        if (erricon.getVisibility() == View.VISIBLE) {
            erricon.setVisibility(View.GONE);
        }
        if (failedmsg.getVisibility() == View.VISIBLE) {
            failedmsg.setVisibility(View.GONE);
        }
        if (recyclerwiew.getVisibility() == View.GONE) {
            recyclerwiew.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending refresh or paging posts, so they cannot call getData after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        if (swipeContainer.isRefreshing()) {
            swipeContainer.setRefreshing(false);
        }
        // Empties the list the adapter was built on.
        beritaList.clear();
    }
}
