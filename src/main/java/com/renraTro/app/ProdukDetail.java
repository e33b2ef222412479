/*
 * Shows one product passed in through the launching intent, then fills in its media slides,
 * statistics, reviews and related products from a POST request to the mobile API. It also lets the
 * user toggle the product as a favorite, open comments or reviews, send an order message, and save
 * its images to the public Pictures folder. onCreate binds the views and calls setUIProdukDetail,
 * which fills the fields known from the intent and then calls getDataDetail; that request's
 * response fills imagelist and idmedialist. Download clicks pick single or multi mode, rebuild
 * idmedialist from imagelist, request storage permission when needed and call DownloadGambar,
 * whose success response saves images through SimpanGambarToGallery. Permission results are routed
 * into onActivityResult so both paths share one download branch.
 */
package com.renraTro.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renraTro.app.adapters.ProdukAdapterRelated;
import com.renraTro.app.datatabases.TableFavorite;
import com.renraTro.app.listeners.RecyclerTouchListener;
import com.renraTro.app.models.Produk;
import com.renraTro.app.models.Slide;
import com.renraTro.app.ui.Slider;
import com.renraTro.app.utils.CustomRequest;
import com.renraTro.app.utils.MyHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener: onClick dispatches on view id for the favorite button, comment,
 * save, the two download rows, order and view-all-rating.
 */
public class ProdukDetail extends BaseActivity implements View.OnClickListener {
	
	private FancyButton downloadbtn, komentarbtn;
	private AppCompatTextView tvtitleproduk,title_recylerview;
	private AppCompatTextView tvkategoriproduk;
	private AppCompatTextView tvpriceproduk, tvrating, viewallrating, tvtotaldl, tvtotalview, tvtotalkomentar;
	private AppBarLayout appBarLayout;
	private AppCompatRatingBar ratingBar;
	
	/**
	 * titleproduk is reused in slide titles, saved file names and the order message text.
	 */
	private String titleproduk, kategoriname, thumbnail;
	private LinearLayout bottom_sheet;
	private BottomSheetBehavior sheetBehavior;
	private LinearLayout layoutmultidownload, layoutsingledownload;
	
	private AppCompatButton orderbtn;
	
	/**
	 * Copied from the intent product in setUIProdukDetail and sent in the detail request; produkid
	 * also keys favorites, comments and reviews.
	 */
	private int produkid, kategoriid;
	
	private String txtdeskrepsi;
	private WebView tvdeskrepsi;
	/**
	 * Parses the server's today and tglakhir strings as year-month-day; an unparseable string
	 * makes parse throw, which the generic catch in the detail response swallows after the earlier
	 * UI updates have already run.
	 */
	private SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd");
	
	private static final int RESULT_KOMENTAR_PRODUK = 123;
	private Toolbar mToolbar;
	
	private NestedScrollView scrollView;
	
	private CoordinatorLayout containerlayout;
	
	/**
	 * totaldownload holds the count from the detail response, 0 when the server sends null.
	 * jenisdownload is 0 for single and 1 for multi; it is set by the download rows and read when
	 * DownloadGambar's response arrives.
	 */
	private int totaldownload = 0;
	private int jenisdownload = 0;
	
	/**
	 * Index into imagelist of the slide chosen for a single download, read again by
	 * DownloadGambar's success handler.
	 */
	private int posisiitemsingle = 0;
	
	private TableFavorite tableFavorite;
	private FloatingActionButton fabfavorite;
	
	/**
	 * Whether produkid is in the favorites table; set true in setUIProdukDetail when found,
	 * flipped by the favorite button, and shown by UpdateUiFAB.
	 */
	private boolean hasfavoriteproduk = false;
	
	private static final int MY_PERMISSIONS_REQUEST_STORAGE = 99;
	
	private Produk objproduk;
	
	/**
	 * produkList backs the related adapter; idmedialist holds media ids as strings that
	 * DownloadGambar joins into one request field; imagelist holds the slides shown and the images
	 * saved, so download indexes point into it.
	 */
	private List<Produk> produkList;
	private List<String> idmedialist;
	private RecyclerView recyclerView;
	private ProdukAdapterRelated adapterRelated;
	
	private Slider mslider;
	private List<Slide> imagelist;
	
	/**
	 * The product's own thumbnail URL and media id, appended as the last slide after the server's
	 * media slides.
	 */
	private String baseimageurl; // 1 image
	private int baseidmedia; // 1 image
	
	/**
	 * Slide reused by the detail response loop; the single-download code declares a local of the
	 * same name.
	 */
	private Slide sitem;
	
	public ProdukDetail() {
	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_produk_detail);
		
		containerlayout = (CoordinatorLayout)findViewById(R.id.container);
		
		// From API 21 the status bar is made transparent and content is laid out behind it, with
		// the light-status-bar flag set.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.transparent));
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
		
		mToolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		
		appBarLayout = (AppBarLayout)findViewById(R.id.appbarlayout);
		tvtitleproduk = (AppCompatTextView)findViewById(R.id.tvtitleproduk);
		
		tvkategoriproduk = (AppCompatTextView)findViewById(R.id.tvkategoriproduk);
		tvpriceproduk = (AppCompatTextView)findViewById(R.id.tvpriceproduk);
		tvdeskrepsi = (WebView) findViewById(R.id.tvdeskrepsi);
		
		scrollView = (NestedScrollView)findViewById(R.id.scrollView);
		
		fabfavorite = (FloatingActionButton)findViewById(R.id.fabfavorite);
		fabfavorite.setOnClickListener(this);
		
		title_recylerview = (AppCompatTextView)findViewById(R.id.title_recylerview);
		
		ratingBar = (AppCompatRatingBar)findViewById(R.id.avgrating);
		tvtotalview = (AppCompatTextView)findViewById(R.id.tvtotalview);
		
		tvtotaldl = (AppCompatTextView)findViewById(R.id.tvtotaldl);
		tvtotalkomentar = (AppCompatTextView)findViewById(R.id.tvtotalkomentar);
		
		tvrating = (AppCompatTextView)findViewById(R.id.tvrating);
		viewallrating = (AppCompatTextView)findViewById(R.id.viewallrating);
		
		downloadbtn = (FancyButton)findViewById(R.id.imgsave);
		komentarbtn = (FancyButton)findViewById(R.id.imgcomment);

		orderbtn = (AppCompatButton)findViewById(R.id.orderbtn);
		orderbtn.setOnClickListener(this);

		mslider = (Slider)findViewById(R.id.slider);
		
		viewallrating.setOnClickListener(this);
		komentarbtn.setOnClickListener(this);

		downloadbtn.setOnClickListener(this);
		
		bottom_sheet = (LinearLayout)findViewById(R.id.bottom_sheet);
		// Controls the download-choice sheet; the save button toggles it between expanded and
		// collapsed.
		sheetBehavior = BottomSheetBehavior.from(bottom_sheet);
		
		layoutmultidownload = (LinearLayout)findViewById(R.id.layoutmultidownload);
		layoutsingledownload = (LinearLayout)findViewById(R.id.layoutsingledownload);
		
		layoutsingledownload.setOnClickListener(this);
		layoutmultidownload.setOnClickListener(this);
		
		tableFavorite = new TableFavorite(this);

		produkList = new ArrayList<>();
		idmedialist = new ArrayList<>();
		imagelist = new ArrayList<>();

		recyclerView = (RecyclerView) findViewById(R.id.recycler_related);
		
		// The adapter holds this same list instance, so rows added to produkList show up after
		// notifyDataSetChanged.
		adapterRelated = new ProdukAdapterRelated(this, produkList);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setAdapter(adapterRelated);
		// Nested scrolling is turned off so the horizontal list does not dispatch nested scrolls
		// to the enclosing scroll view.
		recyclerView.setNestedScrollingEnabled(false);

		recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ClickListener() {
			@Override
			public void onClick(View view, int position) {
				// Tapping a related product opens a new instance of this screen for it and
				// finishes the current one, so back does not return to the previous product.
				final Produk produk = produkList.get(position);
				
				Intent intent = new Intent(ProdukDetail.this, ProdukDetail.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("produkObject",produk);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
					
			}
			
			@Override
			public void onLongClick(View view, int position) {
				
			}
		}));
		
		// Without this extra no fields are filled and no request is sent.
		if(getIntent().hasExtra("produkObject")){
			objproduk = getIntent().getExtras().getParcelable("produkObject");
			setUIProdukDetail(objproduk);
		}
		
	}
	
	/**
	 * Fills the parts known from the intent product, remembers the thumbnail for the last slide,
	 * reads favorite state and then starts the detail request; getDataDetail comes last because it
	 * reads kategoriid, produkid and titleproduk set here.
	 */
	private void setUIProdukDetail(Produk produk){

		kategoriid = produk.getIdkategori();
		produkid = produk.getId();
		titleproduk = produk.getNama();
		
		// Uses the default locale's grouping separator, e.g. 150000 becomes Rp 150,000 in an
		// English locale.
		String getTextHarga = "Rp " + String.format("%,d", produk.getHarga());
		
		// With an active promo the text is the normal price, two spaces and the promo amount; the
		// normal price is italic and struck through and the rest scaled by 1.1. Example: Rp
		// 150,000 is 10 chars, so those spans cover 0 to 10 and the larger size starts at 11.
		if (produk.getHargapromo() > 0 && !produk.isExpiredpromo()) {
			String getPromoHarga = String.format("%,d", produk.getHargapromo());
			String strOriginalPrice = getTextHarga + "  " + getPromoHarga;
			SpannableString span = new SpannableString(strOriginalPrice);
			StyleSpan s0 = new StyleSpan(Typeface.BOLD);
			StyleSpan s1 = new StyleSpan(Typeface.ITALIC);
			StrikethroughSpan s2 = new StrikethroughSpan();

			span.setSpan(s1, 0, getTextHarga.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new RelativeSizeSpan(1.1f), getTextHarga.length()+1, strOriginalPrice.length(), 0);
			span.setSpan(s2, 0, getTextHarga.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvpriceproduk.setText(span);
		} else {
			tvpriceproduk.setText(getTextHarga);
		}
		
		tvtitleproduk.setText(titleproduk);

		tvkategoriproduk.setText(produk.getNamakategori());

		String result = "#FAFAFA";
		tvdeskrepsi.setBackgroundColor(Color.parseColor(result));

		// The description is HTML, rendered in the WebView with an empty base URL.
		tvdeskrepsi.loadDataWithBaseURL("", produk.getDeskrepsi(), "text/html", "UTF-8","");
		
		// The thumbnail path gets the same host prefix that the detail response adds to each media
		// path.
		baseimageurl = "http://admin.shop.example/" + produk.getThumbnail();
		baseidmedia = produk.getIdmedia();
		
		// The lookup only ever sets the flag; UpdateUiFAB applies it after the detail response.
		if(tableFavorite.CekProdukId(produkid)){
			hasfavoriteproduk = true;
		} 

		getDataDetail();
	}
	
	/**
	 * Tints the favorite button with the accent color when favorited and grey otherwise; called
	 * after the detail response and after every toggle.
	 */
	private void UpdateUiFAB(){
		
		if(hasfavoriteproduk){
			fabfavorite.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorAccent)));
		}else{
			fabfavorite.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.md_grey_500)));
		}
		
	}
	
	/**
	 * Shows the dialog, sends method pdetail with device id, token, category and product id, and
	 * builds slides, statistics, reviews and related rows from the response. The success listener
	 * closes the dialog after its try block, the error listener at once.
	 */
	private void getDataDetail(){

		tampilDialog();
		
		JSONObject datajson = new JSONObject();
		try {
			datajson.put("uuid", App.getInstance().getDeviceid());
			datajson.put("method", "pdetail");
			datajson.put("token", App.getInstance().getTokenAuth());
			// Ids are sent as strings by appending an empty string.
			datajson.put("kategori", kategoriid +"");
			datajson.put("id", produkid +"");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final String requestBody = datajson.toString();

		CustomRequest jsonObjReq = new CustomRequest(Method.POST,
				"https://admin.shop.example/app/api_mobile.php", null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						
						try {
							// Both arrays are read first, so a response without related fails
							// before any slide is added.
							JSONArray jsonArray = response.getJSONArray("media");
							JSONArray datarelated =  response.getJSONArray("related");
							// Counts slides to number their titles; the extra increment after the
							// loop numbers the thumbnail, e.g. two media give _IMG_1, _IMG_2 and
							// the thumbnail _IMG_3.
							int jumlah_slide = 0;
							
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									jumlah_slide++;
									
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									sitem = new Slide();

									int newid = jsonObject.getInt("mediaid");
									// Media ids are appended here, but every download click clears
									// and rebuilds idmedialist from imagelist before use.
									idmedialist.add(String.valueOf(newid));
									sitem.setId(newid);
									sitem.setJudul(titleproduk + "_IMG_" + jumlah_slide);
									sitem.setImageUrl("http://admin.shop.example/" + jsonObject.getString("path_media"));
									imagelist.add(sitem);
								}
							}
							
							jumlah_slide++;
							// getString on a JSON null yields the text null, so this check runs
							// before getInt and a null count becomes 0.
							if(response.getString("totaldownload").equals("null")){
								totaldownload = 0;
							} else {
								totaldownload = response.getInt("totaldownload");
							}

							sitem = new Slide();
							sitem.setId(baseidmedia);
							sitem.setJudul(titleproduk +  "_IMG_" + jumlah_slide);
							sitem.setImageUrl(baseimageurl);
							imagelist.add(sitem);

							// Slides are handed to the slider once, after the thumbnail is
							// appended, so the thumbnail is the last page.
							mslider.addSlides(imagelist);

							tvtotaldl.setText(String.valueOf(totaldownload));

							String totalviews = response.getString("total_views");
							tvtotalview.setText(totalviews);
							
							JSONObject getReviews = response.getJSONObject("reviews");
							int totalreviews = getReviews.getInt("total");

							// The average goes through BigDecimal to a float for the bar and the
							// text, e.g. avg 4.5 from 10 reviews shows 4.5 / 5 ( 10 / Ulasan ).
							Double avgnilai = getReviews.getDouble("avg");
							BigDecimal bs = BigDecimal.valueOf(avgnilai);
							float floatavgnilai = bs.floatValue();
							ratingBar.setRating(floatavgnilai);
							
							tvrating.setText(floatavgnilai +" / 5 ( "+ totalreviews +" / Ulasan )");

							int totalkomentar = response.getInt("komentar");
							tvtotalkomentar.setText(""+totalkomentar);

							// Related rows, and the server's today value, are read only when the
							// array is non-empty.
							if(datarelated.length() > 0){
								
								String today = response.getString("today");
								Date dtoday = dates.parse(today);
								
								for (int i = 0; i < datarelated.length(); i++) {
									JSONObject obj = datarelated.getJSONObject(i);
									
									Produk produk = new Produk();
									
									produk.setId(obj.getInt("id"));
									produk.setNama(obj.getString("namaproduk"));
									produk.setThumbnail(obj.getString("path_media"));
									
									produk.setHarga(obj.getInt("harga"));
									produk.setHargapromo(obj.getInt("hargapromo"));
									produk.setStatusproduk(obj.getInt("statusproduk"));
									produk.setTglmulai(obj.getString("tglmulai"));
									produk.setTglakhir(obj.getString("tglakhir"));
									
									produk.setDilihat(obj.getInt("view_item"));
									produk.setIdkategori(obj.getInt("idkategori"));
									produk.setNamakategori(obj.getString("title_kategori"));
									
									produk.setTimeago(obj.getString("created_at"));
									produk.setDeskrepsi(obj.getString("deskrepsi"));

									
									
									// downloaded and id_media may be JSON null; the same text
									// check as for totaldownload maps them to 0.
									if(obj.getString("downloaded").equals("null")){
										produk.setDownloadedimg(0);
									} else {
										produk.setDownloadedimg(obj.getInt("downloaded"));
									}
									
									if(obj.getString("id_media").equals("null")){
										produk.setIdmedia(0);
									} else {
										produk.setIdmedia(obj.getInt("id_media"));
									}

									// For a promo item the remaining days are end date minus today
									// in whole days, truncated toward zero, e.g. an end date one
									// day ahead gives 86400000 ms, so 1. When non-negative the
									// promo is marked not expired; otherwise the flag keeps what
									// the new Produk holds.
									if(obj.getInt("hargapromo") != 0){
										Date dakhir = dates.parse(obj.getString("tglakhir"));
										long difference = dakhir.getTime() - dtoday.getTime();
										Integer totalpromo = (int) (difference / 1000 / 60 / 60 / 24);
										if(totalpromo >= 0){
											produk.setExpiredpromo(false);
										}
									}
									
									produkList.add(produk);
								}
								
								// One refresh after all rows are added.
								adapterRelated.notifyDataSetChanged();
							}

							// Applies favorite state once the response is processed; an exception
							// earlier in the block skips this call.
							UpdateUiFAB();
							
						} catch (JSONException e) {
							e.printStackTrace();
						}catch (Exception e){
							e.printStackTrace();
						}
						
						// Runs after both catches, so the dialog also closes when parsing fails.
						tutupDialog();
					}
					
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						tutupDialog();
					}
				}) {

			// Both requests send a JSON body with an extra auth header taken from App; the body is
			// the prepared string encoded as UTF-8.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				Map<String, String> headers = new HashMap<>();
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

		App.getInstance().addToRequestQueue(jsonObjReq);
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		//noinspection SimplifiableIfStatement
		if(id == android.R.id.home){
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Sends method download with idmedialist joined by comma and space, e.g. ids 5 and 9 become 5,
	 * 9. On status true it adds the list size to the shown count and saves either the slide at
	 * posisiitemsingle or every slide; status false or a network error shows a failure toast.
	 */
	private void DownloadGambar(){

		tampilDialog();
		
		JSONObject datajson = new JSONObject();
		try {
			String idmedia = TextUtils.join(", ", idmedialist);
			datajson.put("uuid", App.getInstance().getDeviceid());
			datajson.put("method", "download");
			datajson.put("token", App.getInstance().getTokenAuth());
			datajson.put("idmedia",idmedia);
				
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final String requestBody = datajson.toString();

		CustomRequest jsonObjReq = new CustomRequest(Method.POST,
				"https://admin.shop.example/app/api_mobile.php", null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						tutupDialog();
						
						try {
							boolean status = response.getBoolean("status");
							if(status){
								// The count is read back from the label, which getDataDetail set
								// to an integer, so the shown total grows by the number of ids
								// sent.
								Integer newviewitem = Integer.valueOf(tvtotaldl.getText().toString()) + idmedialist.size();
								
								tvtotaldl.setText(""+newviewitem);
								if(jenisdownload == 0){ // single

									Slide sitem = imagelist.get(posisiitemsingle);
									// A random UUID in each name means repeated downloads of the
									// same image create new files.
									String newfilename = "CHOBBY_" + UUID.randomUUID().toString() +"_" + titleproduk + ".jpg";

									SimpanGambarToGallery(sitem.getImageUrl(), newfilename);

								} else { // multi
									for(int i = 0; i < imagelist.size(); i++) {
										Slide sitem = imagelist.get(i);
										String newfilename = "CHOBBY_" + UUID.randomUUID().toString() +"_" + titleproduk+".jpg";

										SimpanGambarToGallery(sitem.getImageUrl(), newfilename);
									}
								}
								
							} else { // jika gagal
								Toast.makeText(getApplicationContext(), "Gagal download, Silakan ulangi kembali", Toast.LENGTH_SHORT).show(); 
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}catch (Exception e){
							e.printStackTrace();
						}

					}
					
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						tutupDialog();
						Toast.makeText(getApplicationContext(), "Gagal download, Silakan ulangi kembali", Toast.LENGTH_SHORT).show();
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				Map<String, String> headers = new HashMap<>();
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

		App.getInstance().addToRequestQueue(jsonObjReq);
		
	}

	/**
	 * Loads the URL as a bitmap with Glide and, when it is ready, writes it as a quality-100 JPEG
	 * into a subfolder of the public Pictures directory, broadcasts a media scan and shows a
	 * snackbar. Multi downloads call this once per slide, so each saved image shows its own
	 * snackbar.
	 */
	private void SimpanGambarToGallery(final String imageurl, final String namafiles){

		Glide.with(this).asBitmap().load(imageurl).into(new CustomTarget<Bitmap>() {
			@Override
			public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {

				String photoname = namafiles;
				File myDir = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES) + "/chobbygrosir");

				// only save when the folder exists or could be created
				if (myDir.exists() || myDir.mkdirs()) {

					File file = new File (myDir, photoname);
					try {
						// The canonical path must stay inside myDir; a title that resolves outside
						// it, such as one with parent-directory segments, makes the method return
						// without writing.
						if (!file.getCanonicalPath().startsWith(myDir.getCanonicalPath() + File.separator)) {
							return;
						}
						FileOutputStream out = new FileOutputStream(file);
						resource.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();
						
						// The scan broadcast lets the media store index the new file so it appears
						// in gallery apps.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri contentUri = Uri.fromFile(file);
						mediaScanIntent.setData(contentUri);
						sendBroadcast(mediaScanIntent);
						
						MyHelper.setSnackBar(getApplicationContext(), containerlayout, "Berhasil Download gambar");
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onLoadCleared(@Nullable Drawable placeholder) {

			}

		});
	}
	
	/**
	 * Both download rows set jenisdownload and rebuild idmedialist before any permission check, so
	 * a later permission grant downloads that same selection.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()){
			// Toggles the favorite in memory and in the table; adding stores the whole objproduk
			// while removal uses only the id.
			case R.id.fabfavorite:
				if(hasfavoriteproduk){
					hasfavoriteproduk = false;
					tableFavorite.deleteWishlist(produkid);
					Toast.makeText(getApplicationContext(), "Berhasil menghapus dari daftar favorite", Toast.LENGTH_SHORT).show();
				} else {
					hasfavoriteproduk = true;
					tableFavorite.addWishlist(objproduk);
					Toast.makeText(getApplicationContext(), "Berhasil menambahkan ke daftar favorite", Toast.LENGTH_SHORT).show();
				}
				
				UpdateUiFAB();
				
			break;
				
			case R.id.imgcomment : {
				Intent intent = new Intent(this, CommentActivity.class);
				intent.putExtra("id", produkid);
				intent.putExtra("jenis", 1);
				startActivityForResult(intent, RESULT_KOMENTAR_PRODUK);
				
			}break;

			// The save button only opens or closes the sheet; the choice itself is made on the
			// sheet's rows.
			case R.id.imgsave :
				if(sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
					sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
				} else {
					sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
				}

			break;
			
			case R.id.layoutmultidownload:

				jenisdownload = 1; // PILIH MULTI

				// Clearing first leaves only the current selection; every slide's id goes in, the
				// thumbnail's included.
				if(idmedialist.size() > 0){
					idmedialist.clear();
				}
				
				for(int i = 0; i < imagelist.size(); i++) {
					Slide itemslide = imagelist.get(i);
					String newid = String.valueOf(itemslide.getId());
					
					idmedialist.add(newid);
				}
					
				// From API 23 the storage permission is requested at runtime and its result
				// arrives in onRequestPermissionsResult. With permission, a non-empty reseller id
				// sends the download; otherwise the login screen opens.
				if (Build.VERSION.SDK_INT >= 23){

					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {

						ActivityCompat.requestPermissions(this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								MY_PERMISSIONS_REQUEST_STORAGE);
						
					} else{
						
						if(!"".equals(App.getInstance().getIdreseller())){
							DownloadGambar();
						} else {
							startActivity(new Intent(getApplicationContext(), LoginActivity.class));
						}
						
					}
				} else {

					if(!"".equals(App.getInstance().getIdreseller())){
						DownloadGambar();
					} else {
						startActivity(new Intent(getApplicationContext(), LoginActivity.class));
					}

				}
				
			break;
			
			case R.id.layoutsingledownload:

				// The slider page number minus one is used as the imagelist index, e.g. page 3
				// picks index 2; the first branch picks 0 when the page number is 0 and imagelist
				// has one slide.
				jenisdownload = 0; // PILIH SINGLE
				
				/* cek posisi image sekarang */
				if(mslider.getCurrentPageNumber() == 0 && mslider.getCurrentPageNumber() == imagelist.size()-1 ){
					posisiitemsingle = 0;
				} else {
					posisiitemsingle = mslider.getCurrentPageNumber() - 1;
				}

				if(idmedialist.size() > 0){
					idmedialist.clear();
				}

				// Only this slide's id is sent, and the success handler saves the slide at the
				// same index.
				Slide sitem = imagelist.get(posisiitemsingle);
				int newid = sitem.getId();
				
				idmedialist.add(String.valueOf(newid));
				
				if (Build.VERSION.SDK_INT >= 23) {

					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

						ActivityCompat.requestPermissions(this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								MY_PERMISSIONS_REQUEST_STORAGE);
						
					} else{
						
						if(!"".equals(App.getInstance().getIdreseller())){
							DownloadGambar();
						} else {
							startActivity(new Intent(getApplicationContext(), LoginActivity.class));
						}
						
					}

				} else {

					if(!"".equals(App.getInstance().getIdreseller())){
						DownloadGambar();
					} else {
						startActivity(new Intent(getApplicationContext(), LoginActivity.class));
					}

				}

				break;

			// Builds the order message from the product title and sends it as text to the contact
			// number from App, aimed at one app package through setPackage.
			case R.id.orderbtn :
				String phoneNumber = App.getInstance().getKontakWA();
				String text = titleproduk +"\nProduk ini Masih ada gk ??";
				String newnumberphone = "";
				// A leading 0 is replaced by 62, e.g. 0123 becomes 62123; any other number passes
				// through unchanged.
				String checkdata = phoneNumber.substring(0,1);

				if(checkdata.equals("0")){
					String oldnumber = phoneNumber.substring(1);
					String converNumberTo62 = "62";
					newnumberphone = converNumberTo62 + oldnumber;
				} else {
					newnumberphone = phoneNumber;
				}

				// When no app handles the targeted intent, startActivity throws and the catch
				// shows a toast instead.
				try{

					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_TEXT, text);
					sendIntent.putExtra("jid", newnumberphone +"@s.whatsapp.net");
					sendIntent.setPackage("com.whatsapp");
					startActivity(sendIntent);

				}catch(Exception e) {
					Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
				}
			break;
				
			case R.id.viewallrating:

				Intent intentr = new Intent(this, ReviewsActivity.class);
				intentr.putExtra("id",produkid);
				startActivity(intentr);

			break;
		}
	}
	
	/**
	 * Handles only the storage request code: RESULT_OK repeats the reseller check and download,
	 * RESULT_CANCELED shows the denied toast, and the last branch covers any other non-OK code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK && requestCode == MY_PERMISSIONS_REQUEST_STORAGE) {
			if(!"".equals(App.getInstance().getIdreseller())){
				DownloadGambar();
			} else {
				startActivity(new Intent(getApplicationContext(), LoginActivity.class));
			}
		}else if(resultCode == RESULT_CANCELED && requestCode == MY_PERMISSIONS_REQUEST_STORAGE){
			Toast.makeText(getApplicationContext(), "Gagal download izin tidak berikan", Toast.LENGTH_SHORT).show();
		}else if(resultCode != RESULT_OK && requestCode == MY_PERMISSIONS_REQUEST_STORAGE){
			Toast.makeText(getApplicationContext(), "Download gambar gagal, membutuh kan izin akses storage", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Maps the first grant result to RESULT_OK or RESULT_CANCELED and reuses onActivityResult;
		// a denied or empty result array becomes RESULT_CANCELED.
		onActivityResult(requestCode, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? RESULT_OK : RESULT_CANCELED, null);
	}
	
}
