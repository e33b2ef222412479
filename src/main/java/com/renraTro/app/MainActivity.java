package com.renraTro.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renraTro.app.fragments.FragmentHome;
import com.renraTro.app.fragments.FragmentInfo;
import com.renraTro.app.fragments.FragmentProduk;
import com.renraTro.app.fragments.FragmentProfile;
import com.renraTro.app.listeners.DataPassListener;

/**
 * Hosts the four tabs. Fragments are swapped with commit() only, because FragmentProfile calls
 * onBackPressed while its own transaction is still running.
 */
public class MainActivity extends AppCompatActivity implements DataPassListener {

    private static final int REQUEST_SEARCH = 1;

    private BottomNavigationView bottomNavigationView;

    /**
     * True while a tab is marked selected for a fragment that is already being shown.
     */
    private boolean pilihTanpaGanti = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if (pilihTanpaGanti) {
                    return true;
                }
                switch (item.getItemId()) {
                    case R.id.nav_home:
                        tampilFragment(FragmentHome.newInstance("", ""));
                        return true;
                    case R.id.nav_produk:
                        tampilFragment(new FragmentProduk());
                        return true;
                    case R.id.nav_info:
                        tampilFragment(FragmentInfo.newInstance("", ""));
                        return true;
                    case R.id.nav_profile:
                        tampilFragment(FragmentProfile.newInstance("", ""));
                        return true;
                }
                return false;
            }
        });

        if (savedInstanceState == null) {
            tampilFragment(FragmentHome.newInstance("", ""));
        }
    }

    private void tampilFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment)
                .commit();
    }

    private void tampilProduk(int kategori, String orderby, String keyword) {
        FragmentProduk fragment = new FragmentProduk();
        Bundle args = new Bundle();
        args.putInt("kategori", kategori);
        args.putString("orderby", orderby);
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        tampilFragment(fragment);

        pilihTanpaGanti = true;
        bottomNavigationView.setSelectedItemId(R.id.nav_produk);
        pilihTanpaGanti = false;
    }

    public void updateStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    @Override
    public void passData(int kind, int id, String text) {
        switch (kind) {
            case 0:
                tampilProduk(id, text, "");
                break;
            case 1:
                bottomNavigationView.setSelectedItemId(R.id.nav_info);
                break;
            case 2:
                startActivityForResult(new Intent(this, SearchActivity.class), REQUEST_SEARCH);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
            tampilProduk(0, "", data.getStringExtra("keyword"));
        }
    }

    @Override
    public void onBackPressed() {
        if (bottomNavigationView.getSelectedItemId() != R.id.nav_home) {
            bottomNavigationView.setSelectedItemId(R.id.nav_home);
        } else {
            super.onBackPressed();
        }
    }
}
