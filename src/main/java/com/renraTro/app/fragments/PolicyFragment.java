/*
 * Shows the policy text in a full-screen dialog, fetched from the server as HTML. onViewCreated
 * binds the views, sets the button handlers and calls getData once. When a connection exists,
 * getData posts a JSON body through Volley. On success it renders the HTML and shows the content
 * and the accept button, and every failure path goes to showError. The reload button calls getData
 * again, and the accept button dismisses the dialog.
 */
package com.renraTro.app.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.renraTro.app.App;
import com.renraTro.app.R;
import com.renraTro.app.utils.CustomRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PolicyFragment extends DialogFragment {

    private TextView tvpolicy;
    private TextView failed_message;
    private ProgressBar progressBar;
    private LinearLayout container_content;
    private LinearLayout container_error;

    private AppCompatButton btnaccept;
    private AppCompatButton btnreload;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No title bar, and the full-screen dialog theme is applied.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_FullScreenDialog);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a non-null container this call attaches the view to it. When the fragment is shown
        // as a dialog, container is null and the inflated root itself is returned.
        return inflater.inflate(R.layout.fragment_policy, container );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //initial content
        tvpolicy = (TextView) view.findViewById(R.id.tvpolicy);

        //initial failed layout
        failed_message = (TextView) view.findViewById(R.id.failed_message);

        //initial progress bar
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        //inisiasi container
        container_content = (LinearLayout) view.findViewById(R.id.container_content);
        container_error = (LinearLayout) view.findViewById(R.id.container_error);

        btnaccept = (AppCompatButton) view.findViewById(R.id.btnaccept);
        btnreload = (AppCompatButton) view.findViewById(R.id.btnreload);

        btnreload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });

        btnaccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        // The first load starts as soon as the views are bound, so every field that showError uses
        // is already set.
        getData();
    }




    /**
     * Checks connectivity first. Without a connection no request is sent and the error panel shows
     * at once.
     */
    private void getData(){
            if(App.getInstance().adaKoneksi()){

                // The body holds the device id, the method name "policy" and the stored auth
                // token. If a put fails, the exception is logged and the request is still sent
                // with the fields put so far.
                JSONObject jsnobject = new JSONObject();
                try {
                    jsnobject.put("uuid",App.getInstance().getDeviceid());
                    jsnobject.put("method","policy");
                    jsnobject.put("token",App.getInstance().getTokenAuth());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String requestBody = jsnobject.toString();

                // The third argument is null, and the getBody override below supplies the POST
                // body.
                CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                        "https://admin.shop.example/app/api_mobile.php", null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // Requires "success" to be true. "data" is then rendered as
                                    // HTML through Html.fromHtml.
                                    if(response.getBoolean("success")){
                                        tvpolicy.setText(Html.fromHtml(response.getString("data")));

                                        //show layout content
                                        container_content.setVisibility(View.VISIBLE);
                                        //show btnaccept
                                        btnaccept.setVisibility(View.VISIBLE);
                                        container_error.setVisibility(View.GONE);

                                        } else {
                                        // Both branches reach the line that hides the progress
                                        // bar. A JSONException, such as a missing "success" key,
                                        // goes to showError, which hides it too.
                                        showError("Opss, Gagal load data");
                                        }
                                    //dismiss progressbar
                                    progressBar.setVisibility(View.GONE);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showError("Opss, Gagal load data");

                                }

                            }
                        }, new Response.ErrorListener() {
                    // Network errors and error status codes arrive here as a VolleyError.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //dismiss progressbar
                        showError("Opss Not responding");
                    }
                }){

                    @Override
                    public Map<String, String>  getHeaders() throws AuthFailureError {
                        // Sends a JSON content type plus a custom header carrying the stored auth
                        // value.
                        Map<String, String>  params = new HashMap<String, String> ();
                        params.put("Content-Type", "application/json; charset=utf-8");
                        params.put("chobbygrosir", App.getInstance().getAuthChobby());
                        return params;
                    }

                    @Override
                    public byte[] getBody() {
                        try {
                            // Encodes the JSON string as UTF-8 bytes. If that fails, the error is
                            // logged and null is returned as the body.
                            return requestBody == null ? null : requestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            VolleyLog.wtf("Unsupported Encoding", requestBody, "utf-8");
                            return null;
                        }
                    }
                };

                // The request goes onto the App's shared Volley queue. Volley delivers the
                // callbacks on the main thread, so the view updates above are made on the UI
                // thread.
                App.getInstance().addToRequestQueue(jsonObjReq);
            }else{
                showError("tidak ada koneksi");
            }
    }


    /**
     * Switches to the error state. It hides the content, the spinner and the accept button, shows
     * the error panel and sets the message. Each view changes only if it is in the state that is
     * checked, so calling it twice gives the same result.
     */
    private void showError(String errormessage){
        //show layout content
        if(container_content.getVisibility()==View.VISIBLE){
            container_content.setVisibility(View.GONE);
        }
        if(container_error.getVisibility()==View.GONE){
            container_error.setVisibility(View.VISIBLE);
        }
        if(progressBar.getVisibility()==View.VISIBLE){
            progressBar.setVisibility(View.GONE);
        }
        if(btnaccept.getVisibility()==View.VISIBLE){
            btnaccept.setVisibility(View.GONE);
        }

        failed_message.setText(errormessage);
    }


}
