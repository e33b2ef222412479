package com.renraTro.app;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renraTro.app.adapters.AdapterNotifikasi;
import com.renraTro.app.datatabases.TableNotifikasi;
import com.renraTro.app.models.Notifikasi;

import java.util.List;

public class NotifikasiActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private RecyclerView recyclerview;
    private TextView txtkosong;
    private AdapterNotifikasi adapterNotifikasi;
    private List<Notifikasi> notifikasiList;
    private TableNotifikasi tableNotifikasi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifikasi);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.md_grey_700));
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Notifikasi");
        }

        txtkosong = (TextView) findViewById(R.id.txtkosong);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);

        tableNotifikasi = new TableNotifikasi(this);
        // Read before marking, so this visit still shows which messages were unread.
        notifikasiList = tableNotifikasi.getAllNotifikasi();
        tableNotifikasi.updateStatusBaca();

        adapterNotifikasi = new AdapterNotifikasi(this, notifikasiList);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(adapterNotifikasi);

        if (notifikasiList.isEmpty()) {
            recyclerview.setVisibility(View.GONE);
            txtkosong.setVisibility(View.VISIBLE);
        } else {
            txtkosong.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
