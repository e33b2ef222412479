package com.renraTro.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renraTro.app.adapters.AdapterFavorite;
import com.renraTro.app.datatabases.TableFavorite;
import com.renraTro.app.listeners.RecyclerTouchListener;
import com.renraTro.app.models.Produk;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private RecyclerView recyclerview;
    private TextView txtkosong;
    private AdapterFavorite adapterFavorite;
    private List<Produk> produkList;
    private TableFavorite tableFavorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.md_grey_700));
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Favorite");
        }

        tableFavorite = new TableFavorite(this);
        txtkosong = (TextView) findViewById(R.id.txtkosong);
        produkList = new ArrayList<>();
        adapterFavorite = new AdapterFavorite(this, produkList);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(adapterFavorite);

        recyclerview.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerview, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (position < 0 || position >= produkList.size()) {
                    return;
                }
                Intent intent = new Intent(FavoriteActivity.this, ProdukDetail.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("produkObject", produkList.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        produkList.clear();
        produkList.addAll(tableFavorite.getAllWishlist());
        adapterFavorite.notifyDataSetChanged();
        if (produkList.isEmpty()) {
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
