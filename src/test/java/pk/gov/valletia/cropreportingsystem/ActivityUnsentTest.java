/*
 * Checks how UnsentData records are kept and later sent. A form or network complaint that fails is
 * stored, then sent from ActivityUnsent one row at a time or with Send all, or sent by itself when
 * a connectivity broadcast reports a network after a disconnect. complaint() files and stores a
 * complaint, count() counts the app's Volley requests, and network() changes the shadow
 * connectivity and broadcasts it. Tests switch the StubServer between accepting, refusing and
 * stopped, then read stored() and server.records() to see where each record ended up.
 */
package pk.gov.valletia.cropreportingsystem;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import crs.server.StubServer;
import pk.gov.valletia.cropreportingsystem.library.utils.Constants;
import pk.gov.valletia.cropreportingsystem.models.UnsentData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pk.gov.valletia.cropreportingsystem.TestSupport.app;
import static pk.gov.valletia.cropreportingsystem.TestSupport.dialogText;
import static pk.gov.valletia.cropreportingsystem.TestSupport.idle;
import static pk.gov.valletia.cropreportingsystem.TestSupport.next;
import static pk.gov.valletia.cropreportingsystem.TestSupport.texts;
import static pk.gov.valletia.cropreportingsystem.TestSupport.waitFor;

/** The unsent job: records kept by a failed submit or complaint are sent from the list, or by themselves on a reconnect. */
@RunWith(RobolectricTestRunner.class)
public class ActivityUnsentTest {

    private StubServer server;

    @After
    public void tearDown() {
        TestSupport.reset(server);
    }

    private static long stored() {
        return UnsentData.count(UnsentData.class);
    }

    /** Files a network complaint with the given box ticked and waits until it is kept as unsent. */
    private static void complaint(int box) {
        long before = stored();
        // Sets the location the complaint is filed with.
        CRSApplication.setLocation("31.5,73.1");
        ActivityNetwork network = Robolectric.buildActivity(ActivityNetwork.class).setup().get();
        ((CheckBox) network.findViewById(box)).setChecked(true);
        network.findViewById(R.id.ll_submit).performClick();
        // Waits on the stored count rising by one rather than on a toast, since a refusal and a
        // connection error both keep the record.
        waitFor("the complaint kept as unsent", () -> stored() == before + 1);
        if (dialogText().contains("OK")) {
            // The dialog shown after a connection error is closed so the next complaint starts
            // from the form.
            TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        }
    }

    /** Counts the app's requests that reach the given Volley event (e.g. queued, answered). */
    private static AtomicInteger count(int event) throws ReflectiveOperationException {
        // The queue is a private static field of Constants, read by reflection. The listener is
        // added to that live queue, so only requests made after this call are counted.
        Field field = Constants.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        // Request events can arrive from Volley's worker threads, so the counter is atomic.
        AtomicInteger count = new AtomicInteger();
        ((RequestQueue) field.get(null)).addRequestEventListener((request, e) -> {
            if (e == event) {
                count.incrementAndGet();
            }
        });
        return count;
    }

    private static void network(int type) {
        // A negative type means no active network; any other type gives a connected network of
        // that type.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        // The app hears of the change through this broadcast, and idle() lets its receiver run.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    private static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        // Depth-first with the parent before its children, so the list follows layout order.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static String text(StubServer.Record record) {
        return record.data.getAsJsonObject("data").get("text").getAsString();
    }

    @Test
    public void aFormKeptWhileTheServerWasDownAndARefusedComplaintArriveFromTheUnsentTab() {
        server = TestSupport.startServer();
        ActivityMain main = FormSupport.start();
        TestSupport.fix(31.4, 73.1);
        server.stop();

        main.findViewById(R.id.rl_acreage).performClick();
        next(ActivityFormTypeAcreage.class).findViewById(R.id.rl_specteral_signature).performClick();
        ActivityFormActivity form = next(ActivityFormActivity.class);
        List<Spinner> spinners = views(form.findViewById(R.id.viewpager), Spinner.class, new ArrayList<>());
        // Item 1 of the first two spinners is picked; the later assertion shows this is sent as
        // Cotton Variety 1.
        spinners.get(0).setSelection(1);
        idle();
        spinners.get(1).setSelection(1);
        form.findViewById(R.id.imageview).performClick();
        idle();
        // The camera result is returned by hand as an 8 by 8 bitmap under the data extra.
        Intent picture = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picture);
        form.findViewById(R.id.button_submit).performClick();
        // The server is stopped, so the form is kept and Connection Error is shown.
        waitFor("the form kept as unsent", () -> stored() == 1 && dialogText().contains("Connection Error"));

        server = TestSupport.startServer();
        // The server is restarted but refusing, so the complaint becomes the second kept record.
        server.setRefuse(true);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        next(ActivitySettings.class).findViewById(R.id.rl_network).performClick();
        ActivityNetwork network = next(ActivityNetwork.class);
        ((CheckBox) network.findViewById(R.id.network_internet)).setChecked(true);
        network.findViewById(R.id.ll_submit).performClick();
        waitFor("the complaint kept as unsent", () -> stored() == 2);
        // The first stored record is the form; its image is MIME Base64, decoded here to compare
        // with the bytes the server receives.
        byte[] image = Base64.getMimeDecoder().decode(UnsentData.listAll(UnsentData.class).get(0).getImage());

        server.setRefuse(false);
        main.findViewById(R.id.tab_unsent).performClick();
        ActivityUnsent unsent = next(ActivityUnsent.class);
        RecyclerView list = unsent.findViewById(R.id.rv_unsent_list);
        String rows = texts(list);
        // Each row reads title, activity, timestamp and Send, and the complaint row has an empty
        // activity line.
        assertTrue(rows, rows.matches("(?s)Spectral Signature Collection\nAcreage Estimation\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\nSend\n"
                + "Network\n\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\nSend\n"));

        // Sending one row removes it from the list once the server accepts it.
        list.getChildAt(0).findViewById(R.id.btn_send).performClick();
        waitFor("the form at the server", () -> server.records().size() == 1 && list.getChildCount() == 1);
        StubServer.Record record = server.records().get(0);
        assertEquals("/index.php/api/save", record.path);
        assertEquals("spectral_signature", record.data.get("form_type").getAsString());
        assertEquals("Cotton Variety 1", record.data.getAsJsonObject("data").get("variety_name").getAsString());
        assertArrayEquals(image, record.pictures.get(0));

        idle();
        unsent.findViewById(R.id.btn_send_all).performClick();
        // Once Send all has emptied the store, the screen finishes.
        waitFor("All data sent", () -> "All data sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("network", server.records().get(1).data.get("form_type").getAsString());
        assertEquals(0, stored());
        assertTrue(unsent.isFinishing());
    }

    @Test
    public void sendAllMovesPastARefusedRecordAndKeepsItListed() throws Exception {
        server = TestSupport.startServer();
        TestSupport.device(TestSupport.IMEI, true);
        server.setRefuse(true);
        complaint(R.id.network_sim);
        complaint(R.id.network_internet);
        ActivityUnsent unsent = Robolectric.buildActivity(ActivityUnsent.class).setup().get();
        // Counts finished network dispatches so the test can wait for the refusal's reply before
        // switching the server to accepting.
        AtomicInteger answered = count(RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED);

        unsent.findViewById(R.id.btn_send_all).performClick();
        // The first reply (a refusal) waits on the paused main looper; the second record is accepted.
        long end = System.currentTimeMillis() + 20000;
        // Polls for up to 20 seconds until the first reply has come back.
        while (answered.get() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        server.setRefuse(false);
        RecyclerView list = unsent.findViewById(R.id.rv_unsent_list);
        // The SIM complaint was sent first and refused, and the Internet one second and accepted.
        // One record is left, so there is no All data sent toast and the screen stays open.
        waitFor("the end of the run", () -> server.records().size() == 1 && list.getAdapter().getItemCount() == 1);

        assertFalse("All data sent".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unsent.isFinishing());
        assertEquals("Internet not working", text(server.records().get(0)));
        List<UnsentData> kept = UnsentData.listAll(UnsentData.class);
        assertEquals(1, kept.size());
        assertTrue(kept.get(0).getJson().contains("SIM not working"));
    }

    @Test
    public void aConnectionErrorKeepsTheRecords() {
        server = TestSupport.startServer();
        TestSupport.device(TestSupport.IMEI, true);
        server.stop();
        complaint(R.id.network_sim);
        complaint(R.id.network_internet);
        ActivityUnsent unsent = Robolectric.buildActivity(ActivityUnsent.class).setup().get();

        unsent.findViewById(R.id.btn_send_all).performClick();
        // With the server stopped, Send all ends in a Connection Error and both records stay
        // stored and listed.
        waitFor("Connection Error", () -> dialogText().contains("Connection Error"));
        assertEquals(2, stored());
        assertEquals(2, ((RecyclerView) unsent.findViewById(R.id.rv_unsent_list)).getAdapter().getItemCount());
        assertFalse(unsent.isFinishing());
    }

    @Test
    public void aReconnectSendsThemOnceAndAgainOnlyAfterTheNextDisconnect() throws Exception {
        server = TestSupport.startServer();
        TestSupport.device(TestSupport.IMEI, true);
        server.stop();
        complaint(R.id.network_sim);
        complaint(R.id.network_internet);
        server = TestSupport.startServer();
        // Counts requests queued from this point on.
        AtomicInteger queued = count(RequestQueue.RequestEvent.REQUEST_QUEUED);

        // A broadcast with no network queues nothing.
        network(-1);
        assertEquals(0, queued.get());
        // A connected broadcast sends every stored record.
        network(ConnectivityManager.TYPE_WIFI);
        waitFor("both records at the server", () -> server.records().size() == 2 && stored() == 0);

        server.setRefuse(true);
        // A refused complaint adds one record while the network is still up.
        complaint(R.id.network_balance_deduct);
        server.setRefuse(false);
        int before = queued.get();
        // A second connected broadcast with no disconnect in between starts no send, so the record
        // stays stored.
        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals("a second connected broadcast starts no second pass", before, queued.get());
        assertEquals(1, stored());

        // A disconnect followed by a connect sends the kept record.
        network(-1);
        network(ConnectivityManager.TYPE_MOBILE);
        waitFor("the third record at the server", () -> server.records().size() == 3 && stored() == 0);
    }
}
