/*
 * Robolectric tests of the account side of the app against the ShopApiServer test backend:
 * favourites, the profile menu, contact actions, logout, login checks, session storage and push
 * messages. Each test drives real activities and fragments by clicking views, and waits with await
 * for server replies and fragment changes. Profile menu rows are picked by index, so the tests
 * depend on the menu order: 0 favourites, 2 policy, 3 contact, 6 log out.
 */
package com.renraTro.app;

import static com.renraTro.app.InfoTest.row;
import static com.renraTro.app.InfoTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.renraTro.app.fragments.FragmentHome;
import com.renraTro.app.fragments.FragmentProfile;
import com.renraTro.app.fragments.PolicyFragment;
import com.renraTro.app.services.MessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopapi.ShopApiServer;

public class AccountTest extends AppTest {

    /**
     * The fragment currently in the main container, which is how the tests tell which tab is
     * showing.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static RecyclerView profileMenu(MainActivity main) {
        main.findViewById(R.id.nav_profile).performClick();
        // The fragment swap is not immediate, so this waits until the profile fragment has a view
        // before reaching into it.
        await(() -> shown(main) instanceof FragmentProfile && shown(main).getView() != null);
        return shown(main).getView().findViewById(R.id.recyclerview);
    }

    private static LoginActivity submit(String email, String password) {
        // Fills both fields and presses login without waiting, so each caller awaits the outcome
        // it checks.
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) l.findViewById(R.id.edittext_email)).setText(email);
        ((TextView) l.findViewById(R.id.edittext_password)).setText(password);
        l.findViewById(R.id.btnlogin).performClick();
        return l;
    }

    @Test
    public void profileFavouritesAndPolicy() {
        login();
        MainActivity main = startApp();
        RecyclerView latest = main.findViewById(R.id.recycler_produk);
        await(() -> latest.getAdapter().getItemCount() > 0);
        tap(latest, 0);
        // Marks the first product of the home list as favourite from its detail screen, giving the
        // favourites list one known entry.
        next(main, ProdukDetail.class).findViewById(R.id.fabfavorite).performClick();

        RecyclerView menu = profileMenu(main);
        View root = shown(main).getView();
        assertEquals("rina", text(root, R.id.txtusername));
        assertEquals("081500000003", text(root, R.id.txtphone));

        tap(menu, 0);
        FavoriteActivity fav = next(main, FavoriteActivity.class);
        RecyclerView rows = fav.findViewById(R.id.recyclerview);
        assertEquals("Tas Ransel Mini", text(row(rows, 0), R.id.tvtitle));
        // Exactly one row, since a single product was marked.
        assertEquals(1, rows.getAdapter().getItemCount());
        tap(rows, 0);
        ProdukDetail detail = next(fav, ProdukDetail.class);
        assertEquals("Tas Ransel Mini", text(detail.getWindow().getDecorView(), R.id.tvtitleproduk));

        tap(menu, 2);
        // The policy opens as a dialog fragment under the tag dialog and its text arrives later,
        // so both are awaited.
        await(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        PolicyFragment policy = (PolicyFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        await(() -> text(policy.getView(), R.id.tvpolicy).contains("Aplikasi ini menyimpan nama, email"));
    }

    @Test
    public void contactSheet() {
        login();
        MainActivity main = startApp();
        tap(profileMenu(main), 3);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Jl. Melati No. 12, Kel. Sukajadi, Bandung 40162", text(sheet, R.id.tvaddress));

        sheet.findViewById(R.id.btnWa).performClick();
        // Each button starts one activity; getNextStartedActivity hands them back in start order,
        // so the checks follow the clicks.
        Intent wa = shadowOf(main).getNextStartedActivity();
        // The chat button targets one app package and addresses the shop's number through the jid
        // extra.
        assertEquals(Intent.ACTION_SEND, wa.getAction());
        assertEquals("com.whatsapp", wa.getPackage());
        assertEquals("6281234567890@s.whatsapp.net", wa.getStringExtra("jid"));

        sheet.findViewById(R.id.btnPhone).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        assertEquals("+6222-5550123", dial.getData().getSchemeSpecificPart());

        sheet.findViewById(R.id.btnMail).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        // Email goes through a chooser whose EXTRA_INTENT holds the actual send intent with the
        // recipient list.
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"cs@shop.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void logOutClearsSessionAndGoesHome() {
        login();
        MainActivity main = startApp();
        // Row 6 asks for confirmation first; the confirm button is checked by its label before it
        // is pressed.
        tap(profileMenu(main), 6);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Ya, Keluar", text(dialog, R.id.bt_repeat));
        dialog.findViewById(R.id.bt_repeat).performClick();
        await(() -> shown(main) instanceof FragmentHome);
        App.getInstance().bacaData();
        // After logout the stored reseller id and auth token read back as empty strings, not null.
        assertEquals("", App.getInstance().getIdreseller());
        assertEquals("", App.getInstance().getTokenAuth());
    }

    @Test
    public void loginRefusesEmptyFields() {
        LoginActivity l = submit("", "rahasia");
        TextInputLayout email = l.findViewById(R.id.inputlayout_email);
        assertEquals("Email tidak boleh kosong", String.valueOf(email.getError()));
        ((TextView) l.findViewById(R.id.edittext_email)).setText("rina@example.com");
        ((TextView) l.findViewById(R.id.edittext_password)).setText(" ");
        // A password of a single space is refused too, so whitespace-only input counts as empty.
        l.findViewById(R.id.btnlogin).performClick();
        TextInputLayout password = l.findViewById(R.id.inputlayout_password);
        assertEquals("Password tidak boleh kosong", String.valueOf(password.getError()));
        // No dialog appears when either field is refused.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity l = submit("rina@example.com", "salah");
        // The server's refusal text shows as a toast while the login screen stays open and no
        // reseller id is stored.
        await(() -> "Email atau password salah".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(l.isFinishing());
        App.getInstance().bacaData();
        assertEquals("", App.getInstance().getIdreseller());
    }

    @Test
    public void loginStoresSession() {
        login();
        App app = App.getInstance();
        app.bacaData();
        assertEquals("3", app.getIdreseller());
        assertEquals("rina", app.getNamareseller());
        assertEquals("rina@example.com", app.getEmailreseller());
        assertEquals("081500000003", app.getPhonereseller());
        assertEquals("rina.png", app.getAvatarUrl());
        assertEquals(1, app.getStatusAkun());
        // The auth token is checked only by its length, 32 characters.
        assertEquals(32, app.getTokenAuth().length());
    }

    private static RemoteMessage push(String title, String body) {
        // A data-only message, so MessagingService takes its branch that reads title and body from
        // the data map.
        return new RemoteMessage.Builder("x@fcm.googleapis.com").addData("title", title).addData("body", body).build();
    }

    @Test
    public void pushFillsInboxAndBadge() {
        MainActivity main = startApp();
        // Kept so the home activity can later be taken through stop and restart.
        ActivityController<?> home = started;
        await(() -> main.findViewById(R.id.text_msg) != null);
        View badge = main.findViewById(R.id.text_msg);
        assertEquals(View.GONE, badge.getVisibility());

        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(push("Promo", "Diskon gamis"));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // One message gives one system notification, posted on the service's channel.
        assertEquals(1, shown.size());
        assertEquals("chobby_chanel_01", shown.get(0).getChannelId());
        assertEquals("Promo", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        service.onMessageReceived(push("Kabar", "Stok baru"));
        // With two unread messages stored, the badge becomes visible.
        await(() -> badge.getVisibility() == View.VISIBLE);

        ((View) badge.getParent()).performClick();
        NotifikasiActivity inbox = next(main, NotifikasiActivity.class);
        RecyclerView rv = inbox.findViewById(R.id.recyclerview);
        // The inbox lists newest first, so the later message is row 0 and the earlier one row 1.
        assertEquals("Kabar", text(row(rv, 0), R.id.txttitle));
        assertEquals("Diskon gamis", text(row(rv, 1), R.id.txtbody));

        // After the inbox has been opened, bringing the home screen back to resumed hides the
        // badge again, so nothing is left unread.
        home.pause().stop().restart().start().resume().postResume();
        await(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void newTokenReachesServer() {
        Robolectric.buildService(MessagingService.class).create().get().onNewToken("tok");
        App.getInstance().bacaData();
        assertEquals("tok", App.getInstance().getTokenfcm());
        // The token is both stored locally and received by the test server for device-1.
        await(() -> "tok".equals(ShopApiServer.lastFcmToken("device-1")));
    }
}
