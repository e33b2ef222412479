package com.renraTro.app;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.renraTro.app.utils.CustomRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private Toolbar mToolbar;
    private TextInputLayout inputlayout_email, inputlayout_password;
    private TextInputEditText edittext_email, edittext_password;
    private AppCompatButton btnlogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.md_grey_700));
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Login");
        }

        inputlayout_email = (TextInputLayout) findViewById(R.id.inputlayout_email);
        inputlayout_password = (TextInputLayout) findViewById(R.id.inputlayout_password);
        edittext_email = (TextInputEditText) findViewById(R.id.edittext_email);
        edittext_password = (TextInputEditText) findViewById(R.id.edittext_password);
        btnlogin = (AppCompatButton) findViewById(R.id.btnlogin);

        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cekLogin();
            }
        });
    }

    private void cekLogin() {
        String email = edittext_email.getText().toString().trim();
        String password = edittext_password.getText().toString();

        inputlayout_email.setError(null);
        inputlayout_password.setError(null);

        if (email.isEmpty()) {
            inputlayout_email.setError("Email tidak boleh kosong");
            return;
        }
        if (password.trim().isEmpty()) {
            inputlayout_password.setError("Password tidak boleh kosong");
            return;
        }
        prosesLogin(email, password);
    }

    private void prosesLogin(String email, String password) {
        tampilDialog();

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("uuid", App.getInstance().getDeviceid());
            jsonBody.put("method", "login");
            jsonBody.put("token", App.getInstance().getTokenAuth());
            jsonBody.put("email", email);
            jsonBody.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String requestBody = jsonBody.toString();
        CustomRequest jsonReq = new CustomRequest(Request.Method.POST, "https://admin.shop.example/app/api_mobile.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                tutupDialog();
                try {
                    if (response.has("data")) {
                        JSONObject data = response.getJSONObject("data");
                        App.getInstance().setIdreseller(data.getString("id"));
                        App.getInstance().setNamareseller(data.getString("username"));
                        App.getInstance().setEmailreseller(data.getString("email"));
                        App.getInstance().setPhonereseller(data.getString("phone"));
                        App.getInstance().setTokenAuth(data.getString("token"));
                        App.getInstance().setAvatarUrl(data.getString("avatar"));
                        App.getInstance().setStatusAkun(data.getInt("status_akun"));
                        App.getInstance().simpanData();
                        Toast.makeText(getApplicationContext(), "Login berhasil", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (response.has("error")) {
                        JSONObject error = response.getJSONObject("error");
                        Toast.makeText(getApplicationContext(), error.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.error_responding), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                tutupDialog();
                Toast.makeText(getApplicationContext(), "terjadi kesalahan,\nSilakan ulangi kembali", Toast.LENGTH_SHORT).show();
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
