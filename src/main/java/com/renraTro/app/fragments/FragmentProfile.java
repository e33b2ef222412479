/*
 * Builds the profile screen, which shows the signed-in reseller's name, phone and round avatar
 * from the App singleton above a list of seven fixed menu rows. onCreateView binds the views,
 * checks the stored session and sets up the RecyclerView with a touch listener. It then fills the
 * rows through setupLayanan. A tap reads the tapped row's id, and keIntentMenuLayanan dispatches
 * on that id to open another screen, the store page, the policy dialog, a contact bottom sheet,
 * notification settings or a logout dialog. layananItemList is shared by the adapter, the click
 * listener and onDestroy.
 */
package com.renraTro.app.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.renraTro.app.App;
import com.renraTro.app.FaqActivity;
import com.renraTro.app.FavoriteActivity;
import com.renraTro.app.GlideApp;
import com.renraTro.app.MainActivity;
import com.renraTro.app.R;
import com.renraTro.app.adapters.AdapterLayanan;
import com.renraTro.app.listeners.RecyclerTouchListener;
import com.renraTro.app.models.LayananItem;
import com.renraTro.app.utils.MyHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class FragmentProfile extends Fragment {

    private static final String TAG= FragmentProfile.class.getSimpleName();

    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appbarlayout;
    private Toolbar toolbar;
    private AppCompatImageView imgprofile;
    private AppCompatTextView txtusername;
    private AppCompatTextView txtphone;

    //recyclerwiew
    private RecyclerView recyclerwiew;
    /**
     * Handed to AdapterLayanan when the adapter is created. setupLayanan fills it and the click
     * listener reads it by position, so row order must match the ids 1 to 7.
     */
    private List<LayananItem> layananItemList;
    private AdapterLayanan adapterLayanan;


    /**
     * Creates the fragment and attaches an empty arguments Bundle to it.
     */
    public static FragmentProfile newInstance(String param1, String param2) {
        FragmentProfile fragment = new FragmentProfile();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;

    }

    public FragmentProfile(){

    }

     @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment add items to the options menu of the action bar that onCreateView
        // sets from the toolbar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.container);
        appbarlayout = (AppBarLayout) view.findViewById(R.id.appbarlayout);
        // The host must be a MainActivity that is also an AppCompatActivity. The next lines cast
        // getActivity() to both types, and those casts throw ClassCastException for any other
        // host.
        toolbar =  (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        //ubah behavior statusbar
        ((MainActivity) getActivity()).updateStatusBarColor(getResources().getColor(R.color.md_grey_50));

        toolbar.setTitle("Profile");

        //inisiasi profile
        imgprofile = (AppCompatImageView) view.findViewById(R.id.imgprofile);
        txtusername = (AppCompatTextView) view.findViewById(R.id.txtusername);
        // The session counts as valid when the stored reseller id is not empty. In that case the
        // name, phone and avatar are shown. Otherwise the stored data is cleared and reloaded, a
        // toast is shown and the screen backs out.
        txtphone = (AppCompatTextView) view.findViewById(R.id.txtphone);


        //mengambil data auth
        if(!"".equals(App.getInstance().getIdreseller())) {
            //set value data resseler
            txtusername.setText(App.getInstance().getNamareseller());
            txtphone.setText(App.getInstance().getPhonereseller());

            //membaut gambar bulat
            RequestOptions options = new RequestOptions();
            // The same default image is shown while the avatar loads and if loading fails.
            // circleCrop makes the image round.
            options.placeholder(R.drawable.defaultimg);
            options.error(R.drawable.defaultimg);
            options.circleCrop();
            // The URL is a fixed images path plus the stored avatar value. GlideApp.with(this)
            // ties the load to this fragment's lifecycle.
            GlideApp.with(this).load("http://admin.shop.example/assets/images/faces/" + App.getInstance().getAvatarUrl())
                    .apply(options).into(imgprofile);
        }else{
            //jika tokenExp
            App.getInstance().hapusData();
            App.getInstance().bacaData();
            Toast.makeText(getActivity(),"Sesi anda sudah expired", Toast.LENGTH_SHORT).show();
            // onBackPressed leaves this screen, but the rest of onCreateView still runs, so the
            // menu list is built even after an expired session.
            getActivity().onBackPressed();
        }


        //proses recyclerwiew
        recyclerwiew = (RecyclerView) view.findViewById(R.id.recyclerview);
        // A new empty list is made on every onCreateView, so the single setupLayanan call below
        // adds each row only once per view.
        layananItemList = new ArrayList<>();
        adapterLayanan = new AdapterLayanan(getActivity(),layananItemList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerwiew.setLayoutManager(layoutManager);
        // Draws a divider line between the vertical rows.
        recyclerwiew.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerwiew.setItemAnimator(new DefaultItemAnimator());
        recyclerwiew.setAdapter(adapterLayanan);

        // RecyclerTouchListener reports taps with the adapter position. That position indexes
        // layananItemList, whose order comes from setupLayanan.
        recyclerwiew.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                recyclerwiew, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The row's id decides the action, not its position. For example, a tap on the
                // fourth row reads id 4 and opens the contact sheet.
                int idpilih = layananItemList.get(position).getId();
                keIntentMenuLayanan(idpilih);

            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));


        //memberi data  layanan
        setupLayanan();


        return view;
    }


    /**
     * Opens the system notification settings page for this app's package, with a fixed channel id
     * passed as an extra. FLAG_ACTIVITY_NEW_TASK starts that page as a new task.
     */
    private void toSettingNotif(){
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(Settings.EXTRA_APP_PACKAGE,  getActivity().getPackageName())
                .putExtra(Settings.EXTRA_CHANNEL_ID,"chobby_chanel_01");
        startActivity(intent);
    }



    /**
     * Maps a menu id to its action. Ids outside 1 to 7 match no case and do nothing.
     */
    private void keIntentMenuLayanan(int idLayanan){
        switch (idLayanan){
            case 1 :
                startActivity(new Intent(getActivity(), FavoriteActivity.class));
                break;

            case 2 :
                final String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
                // The market scheme targets an installed store app. If no activity can handle it,
                // ActivityNotFoundException is caught and the store's web page opens instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;

            case 3 :
                // Shows the policy text as a DialogFragment through the fragment manager, under
                // the tag "dialog".
                new PolicyFragment().show(getFragmentManager(), "dialog");
                break;

            case 4 :
                tampilkanDialogKontak();
                break;

            case 5 :
                toSettingNotif();
                break;

            case 6 :
                startActivity(new Intent(getActivity(), FaqActivity.class));
                break;

            case 7 :
                tampilkanDialogLogout();
                break;

        }
    }



    /**
     * Adds the seven rows in display order. Their ids 1 to 7 match the cases in
     * keIntentMenuLayanan, so a new row needs both a new id here and a new case there.
     */
    private void setupLayanan(){

        LayananItem item = new LayananItem(1,R.drawable.ic_favorite_24dp,"Favorite","Daftar produk pilihan kamu");
        layananItemList.add(item);
        item = new LayananItem(2,R.drawable.ic_thumb_up_black_24dp,"Rate Aplikasi","Beri kualitas rating aplikasi");
        layananItemList.add(item);
        item = new LayananItem(3,R.drawable.ic_verified_user,"Privacy Policy","Kebijakan policy aplikasi chobbygrosir");
        layananItemList.add(item);
        item = new LayananItem(4,R.drawable.ic_mail_outline,"Kontak","Hubungi Kontak kami");
        layananItemList.add(item);
        item = new LayananItem(5,R.drawable.ic_notifications_active_black_24dp,"Notifikasi","Pengaturan notifikasi aplikasi");
        layananItemList.add(item);
        item  = new LayananItem(6,R.drawable.ic_help_outline_black_24dp,"Pusat Bantuan","Bantuan seputar aplikasi");
        layananItemList.add(item);
        item  = new LayananItem(7,R.drawable.ic_power_settings_new_black_24dp,"Log Out","Keluar akun dari aplikasi");
        layananItemList.add(item);

        // Tells the adapter the whole list changed, because the items were added straight to the
        // list.
        adapterLayanan.notifyDataSetChanged();
    }
    /**
     * Builds a custom confirm dialog that cannot be cancelled. Back presses and outside taps are
     * disabled, so only the two buttons close it.
     */
    private void tampilkanDialogLogout(){
        final Dialog dialog = new Dialog(getActivity());
        // requestWindowFeature must run before setContentView; Android refuses window features
        // once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background and shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog_alert);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Copies the current window attributes and sets both sizes to WRAP_CONTENT. The result is
        // applied only after dialog.show() below.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        AppCompatTextView title = (AppCompatTextView) dialog.findViewById(R.id.title);
        AppCompatTextView content = (AppCompatTextView) dialog.findViewById(R.id.content);
        // The title, message and both button labels are set here, replacing whatever the layout
        // holds.
        title.setText("Log Out ??");
        content.setText("Apakah anda yakin akan keluar akun");


        FancyButton buttonClose = (FancyButton) dialog.findViewById(R.id.bt_close);
        buttonClose.setText("Batalkan");
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               dialog.dismiss();
            }
        });

        FancyButton buttonRepeat = (FancyButton) dialog.findViewById(R.id.bt_repeat);
        buttonRepeat.setText("Ya, Keluar");
        buttonRepeat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //menghapus preferences
                App.getInstance().hapusData();
                App.getInstance().bacaData();

                //dismis dialog
                dialog.dismiss();
                getActivity().onBackPressed();
            }
        });

        dialog.show();
        // The size settings are applied after show(), once the dialog window is in place.
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Shows a bottom sheet with the app address and four contact buttons. Each button reads its
     * target from App only when tapped, so it uses the values stored at that moment.
     */
    private void tampilkanDialogKontak(){
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.RoundedBottomDialogStyle);
        mBottomSheetDialog.setContentView(R.layout.bottom_kontak_kami);

        final AppCompatTextView tvAddress = (AppCompatTextView) mBottomSheetDialog.findViewById(R.id.tvaddress);
        AppCompatImageView btnCloseDialog = (AppCompatImageView) mBottomSheetDialog.findViewById(R.id.btnclosedialog);
        FancyButton btnTele = (FancyButton) mBottomSheetDialog.findViewById(R.id.btnTele);
        FancyButton btnPhone = (FancyButton) mBottomSheetDialog.findViewById(R.id.btnPhone);
        FancyButton btnWa = (FancyButton) mBottomSheetDialog.findViewById(R.id.btnWa);
        FancyButton btnMail = (FancyButton) mBottomSheetDialog.findViewById(R.id.btnMail);



        tvAddress.setText(App.getInstance().getAlamatApp());
        btnWa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String toNumber = App.getInstance().getKontakWA();
                if (toNumber.substring(0, 1).equals("0")) {
                    final String nomor = "62";
                    String remove0 = toNumber.substring(1);
                    toNumber = nomor + remove0;
                }
                try {
                    // The send intent is pinned to the WhatsApp package. If that app is missing,
                    // startActivity throws, and the broad catch shows a toast.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_TEXT, "Hai saya dari aplikasi chobbygrosir ");
                    i.putExtra("jid", toNumber + "@s.whatsapp.net"); //phone number without "+" prefix
                    i.setPackage("com.whatsapp");
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnPhone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String toNumber = App.getInstance().getPhoneApp();
                // The same rewrite as above, but with a plus sign, e.g. 08123 becomes +628123.
                // ACTION_DIAL only fills in the dialer, so no call is placed and no call
                // permission is needed.
                if (toNumber.substring(0, 1).equals("0")) {
                    final String nomor = "+62";
                    String remove0 = toNumber.substring(1);
                    toNumber = nomor + remove0;
                }

                Intent i= new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", toNumber, null));
                startActivity(i);
            }
        });



        btnTele.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The intent is pinned to the Telegram package, so MyHelper checks that the app is
                // installed before starting it. The link is built from the stored Telegram
                // username.
                Boolean isAppInstalled = MyHelper.isAppAvailable(getActivity(), "org.telegram.messenger");
                if(isAppInstalled) {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW);
                    String myUrl = "https://t.me/"+App.getInstance().getTelegram();
                    myIntent.setPackage("org.telegram.messenger");
                    myIntent.setData(Uri.parse(myUrl));
                    startActivity(myIntent);
                } else {
                    Toast.makeText(getActivity(), "Telegram not Installed", Toast.LENGTH_SHORT).show();
                }
            }
        });


        btnMail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String support = App.getInstance().getEmailApp();
                // Only null is rejected here. message/rfc822 limits the choice to apps that handle
                // email, and createChooser shows a picker over them.
                if(support!=null){
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL  , new String[]{support});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "chobbygrosir");
                    intent.putExtra(Intent.EXTRA_TEXT   , "Alo saya dari aplikasi");
                    try {
                        // If no app can handle the intent, ActivityNotFoundException is caught and
                        // a toast is shown.
                        startActivity(Intent.createChooser(intent, "Send mail..."));
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getActivity(), "There are no email contact us.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        btnCloseDialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        // Back closes the sheet but outside taps do not. The close icon also dismisses it.
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.show();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the list when the fragment is destroyed. onCreateView builds a fresh list for
        // each new view anyway.
        layananItemList.clear();
    }





}
