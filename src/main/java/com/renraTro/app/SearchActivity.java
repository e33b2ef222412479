package com.renraTro.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.renraTro.app.adapters.AdapterSuggesKeyword;
import com.renraTro.app.listeners.SuggestKeywordListener;
import com.renraTro.app.models.SuggestItem;
import com.renraTro.app.utils.CustomRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keyword search: suggestions while typing; a chosen suggestion or the submitted text goes back
 * to the caller as the "keyword" extra.
 */
public class SearchActivity extends AppCompatActivity {

    private static final String TAG = SearchActivity.class.getSimpleName();

    private Toolbar mToolbar;
    private EditText etsearch;
    private RecyclerView recyclerview;
    private AdapterSuggesKeyword adapter;
    private List<SuggestItem> suggestList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.md_grey_50));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        suggestList = new ArrayList<>();
        adapter = new AdapterSuggesKeyword(this, suggestList, new SuggestKeywordListener() {
            @Override
            public void onKeywordSelected(SuggestItem suggestItem) {
                kirimKeyword(suggestItem.getTitle());
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(adapter);

        etsearch = (EditText) findViewById(R.id.etsearch);
        etsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString().trim();
                // only the answer for the latest text is wanted
                App.getInstance().cancelPendingRequests(TAG);
                if (keyword.length() > 0) {
                    getSuggest(keyword);
                } else {
                    suggestList.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        etsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String keyword = etsearch.getText().toString().trim();
                    if (keyword.length() > 0) {
                        kirimKeyword(keyword);
                    }
                    return true;
                }
                return false;
            }
        });
        etsearch.requestFocus();
    }

    private void getSuggest(final String keyword) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("uuid", App.getInstance().getDeviceid());
            jsonBody.put("method", "suggest");
            jsonBody.put("token", App.getInstance().getTokenAuth());
            jsonBody.put("keyword", keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String requestBody = jsonBody.toString();
        CustomRequest jsonReq = new CustomRequest(Request.Method.POST, "https://admin.shop.example/app/api_mobile.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    suggestList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        SuggestItem item = new SuggestItem();
                        item.setId(jsonObject.getInt("id"));
                        item.setTitle(jsonObject.getString("namaproduk"));
                        item.setIdkategori(jsonObject.getInt("idkategori"));
                        item.setTitlekategori(jsonObject.getString("title_kategori"));
                        suggestList.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.setQueryText(keyword);
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "suggest: " + error.getMessage());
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
        App.getInstance().addToRequestQueue(jsonReq, TAG);
    }

    private void kirimKeyword(String keyword) {
        Intent intent = new Intent();
        intent.putExtra("keyword", keyword);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
