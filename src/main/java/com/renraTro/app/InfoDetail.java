package com.renraTro.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.bumptech.glide.request.RequestOptions;
import com.renraTro.app.adapters.RelatedPostingAdapter;
import com.renraTro.app.models.Berita;
import com.renraTro.app.utils.CustomRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoDetail extends BaseActivity {

    private Toolbar mToolbar;
    private AppCompatImageView imgthumb;
    private AppCompatTextView tvjudul, tvkategori, tvusername, tvwaktu, tvtotalviews, title_related;
    private WebView tvkonten;
    private AppCompatButton btnkomentar, btnvideo;
    private RecyclerView recycler_related;
    private RelatedPostingAdapter relatedAdapter;
    private List<Berita> beritaList;

    private int idposting, idkategori, totalviews, enablekomentar;
    private String judul, kategori, konten, thumb, videourl, username, waktu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_detail);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.md_grey_700));
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Info");
        }

        imgthumb = (AppCompatImageView) findViewById(R.id.imgthumb);
        tvjudul = (AppCompatTextView) findViewById(R.id.tvjudul);
        tvkategori = (AppCompatTextView) findViewById(R.id.tvkategori);
        tvusername = (AppCompatTextView) findViewById(R.id.tvusername);
        tvwaktu = (AppCompatTextView) findViewById(R.id.tvwaktu);
        tvtotalviews = (AppCompatTextView) findViewById(R.id.tvtotalviews);
        tvkonten = (WebView) findViewById(R.id.tvkonten);
        btnkomentar = (AppCompatButton) findViewById(R.id.btnkomentar);
        btnvideo = (AppCompatButton) findViewById(R.id.btnvideo);
        title_related = (AppCompatTextView) findViewById(R.id.title_related);
        recycler_related = (RecyclerView) findViewById(R.id.recycler_related);

        beritaList = new ArrayList<>();
        relatedAdapter = new RelatedPostingAdapter(this, beritaList, new RelatedPostingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Berita b) {
                Intent i = new Intent(InfoDetail.this, InfoDetail.class);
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
                finish();
            }
        });
        recycler_related.setLayoutManager(new LinearLayoutManager(this));
        recycler_related.setNestedScrollingEnabled(false);
        recycler_related.setAdapter(relatedAdapter);

        Bundle bundle = getIntent().getExtras();
        if (bundle == null || !bundle.containsKey("id")) {
            finish();
            return;
        }
        idposting = bundle.getInt("id");
        idkategori = bundle.getInt("idkategori");
        totalviews = bundle.getInt("totalviews");
        enablekomentar = bundle.getInt("enablekomentar");
        judul = bundle.getString("judul");
        kategori = bundle.getString("kategori");
        konten = bundle.getString("konten");
        thumb = bundle.getString("thumb");
        videourl = bundle.getString("videourl");
        username = bundle.getString("username");
        waktu = bundle.getString("waktu");

        setupUi();
        getDataRelated();
    }

    private void setupUi() {
        tvjudul.setText(judul);
        tvkategori.setText(kategori);
        tvusername.setText(username);
        tvwaktu.setText(waktu);
        tvtotalviews.setText(totalviews + " dilihat");

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.defaultimg);
        options.error(R.drawable.defaultimg);
        options.centerCrop();
        GlideApp.with(this).load("http://admin.store.example/assets/images/gallery/" + thumb)
                .apply(options).into(imgthumb);

        tvkonten.setBackgroundColor(Color.parseColor("#FAFAFA"));
        tvkonten.loadDataWithBaseURL("", konten, "text/html", "UTF-8", "");

        if (enablekomentar == 1) {
            btnkomentar.setVisibility(View.VISIBLE);
            btnkomentar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(InfoDetail.this, CommentActivity.class);
                    intent.putExtra("id", idposting);
                    intent.putExtra("jenis", 0);
                    startActivity(intent);
                }
            });
        } else {
            btnkomentar.setVisibility(View.GONE);
        }

        if (videourl != null && !videourl.trim().isEmpty() && !"null".equals(videourl)) {
            btnvideo.setVisibility(View.VISIBLE);
            btnvideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videourl)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "Tidak ada aplikasi untuk membuka video", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            btnvideo.setVisibility(View.GONE);
        }
    }

    private void getDataRelated() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("uuid", App.getInstance().getDeviceid());
            jsonBody.put("method", "posting_related");
            jsonBody.put("token", App.getInstance().getTokenAuth());
            jsonBody.put("id", "" + idposting);
            jsonBody.put("idkategori", "" + idkategori);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String requestBody = jsonBody.toString();
        CustomRequest jsonReq = new CustomRequest(Request.Method.POST, "https://admin.shop.example/app/api_mobile.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        Berita berita = new Berita();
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
                    if (beritaList.size() > 0) {
                        title_related.setVisibility(View.VISIBLE);
                        recycler_related.setVisibility(View.VISIBLE);
                    }
                    relatedAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
