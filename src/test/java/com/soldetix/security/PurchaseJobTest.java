/*
 * Tests the licence information entry, the purchase screen, promo code entry and the cloud message
 * fetch, answering the app's network requests from a local HTTP server. Before each test a JDK
 * HttpServer starts on a free port and is installed as the JVM's HTTP proxy. Its handler records
 * each request URI in requests and replies from the answer field, so a test sets answer, triggers
 * a request, then checks the request and the app's reaction: a toast, a notification, the stored
 * promo id or the licence type. After each test the server and the proxy properties are removed.
 */
package com.soldetix.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.soldetix.Host;
import com.soldetix.R;
import com.soldetix.cloud_msg.CloudMessageService;
import com.soldetix.cloud_msg.PromoData;
import com.soldetix.ui.AppPreferencesActivity;
import com.soldetix.ui.SoldeTixActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.robotmedia.billing.a.c;
import net.robotmedia.billing.a.d;
import net.robotmedia.billing.a.e;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * J19: licence info, the purchase screen, the promo code and the cloud message. The app asks for
 * the addresses in its string resources; the JVM's proxy setting brings those requests to this
 * test's own server on a free port, so nothing here depends on port 8765.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobTest {

  /**
   * The Robolectric application whose services, notifications and permissions the tests inspect.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Written on the server's handler thread and read on the test thread, hence a thread-safe list;
   * JUnit makes a new instance per test, so it starts empty in each test.
   */
  private final List<String> requests = new CopyOnWriteArrayList<>();
  private HttpServer server;
  /** What the server answers with 200; null answers 404. */
  private volatile String answer;

  @Before public void startServer() throws Exception {
    // Port 0 lets the OS pick a free port, which is then read back for the proxy setting.
    server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/", exchange -> {
      requests.add(exchange.getRequestURI().toString());
      // A null answer gives an empty body and status 404; any other text is sent as UTF-8 with
      // 200.
      byte[] body = answer == null ? new byte[0] : answer.getBytes("UTF-8");
      // A length of -1 tells HttpServer there is no body, while 0 would mean a chunked body of
      // unknown length, so an empty reply must use -1.
      exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    // Sets JVM-wide proxy properties, so every plain HTTP request the app makes, whatever its host
    // and port, reaches this server.
    System.setProperty("http.proxyHost", "localhost");
    System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    // The JVM's default non-proxy list includes localhost, which would make requests to
    // localhost:8765 bypass the proxy; clearing it sends them here too.
    System.setProperty("http.nonProxyHosts", "");
  }

  @After public void stopServer() {
    server.stop(0);
    // Clearing the proxy properties keeps later tests in the same JVM from sending requests to a
    // stopped server.
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
    System.clearProperty("http.nonProxyHosts");
  }

  private static void buyPro() {
    e.a(RuntimeEnvironment.getApplication(), new c("order-19", LicenseCheck.PRO_PRODUCT_ID, d.PURCHASED));
  }

  private static void clickBuy(PurchaseActivity purchase) {
    // Depends on the purchase layout: the content's first child holds the screen, and its second
    // child is the buy button; reordering that layout breaks this helper.
    ViewGroup screen = (ViewGroup) ((ViewGroup) purchase.findViewById(android.R.id.content)).getChildAt(0);
    screen.getChildAt(1).performClick();
  }

  /** Types a code into the shown promo dialog and waits for the licence server's verdict. */
  private String enterPromo(AlertDialog promo, String code) throws Exception {
    ((EditText) shadowOf(promo).getView()).setText(code);
    ShadowToast.reset();
    // The verdict appears as a toast, so any earlier toast is cleared first.
    promo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Polls up to 100 times at 50 ms intervals, about 5 seconds, idling the main looper each time
    // so a toast posted after the request completes can be shown.
    for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper();
    }
    return ShadowToast.getTextOfLatestToast();
  }

  private Notification fetchCloudMessage(Intent fetch) {
    NotificationManager nm = app.getSystemService(NotificationManager.class);
    // Removes any notification left from an earlier fetch, so a null result below means this fetch
    // posted nothing.
    nm.cancelAll();
    // Runs the service's handleIntent synchronously on the test thread, so its request and
    // notification are complete when this returns.
    Robolectric.buildIntentService(CloudMessageService.class, fetch).create().handleIntent();
    return shadowOf(nm).getNotification(3258);
  }

  /** Licence info opens the purchase screen, which the billing stand-in answers unpaid. */
  @Test public void licenceInfoAndPurchaseAnsweredUnpaid() throws Exception {
    Host.launch();
    AppPreferencesActivity settings = Robolectric.buildActivity(AppPreferencesActivity.class).setup().get();
    Preference info = settings.findPreference("licenseInfo");
    assertEquals(settings.getString(R.string.pr_license_free), info.getSummary().toString());
    info.getOnPreferenceClickListener().onPreferenceClick(info);
    IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
    // The licence entry opens the purchase screen for result under PURCHASE_REQUEST, the code the
    // restorer recognises below.
    assertEquals(LicenseRestorer.PURCHASE_REQUEST, started.requestCode);

    PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, started.intent).setup().get();
    TextView offer = purchase.findViewById(R.id.purchase_text);
    assertEquals(purchase.getString(R.string.purchase_offer), offer.getText().toString());
    clickBuy(purchase);
    // While nothing is recorded as bought, the buy button only changes the text and keeps the
    // screen open.
    assertEquals(purchase.getString(R.string.purchase_not_completed), offer.getText().toString());
    assertFalse(purchase.isFinishing());
    assertEquals(LicenseType.FREE, LicenseCheck.getLicense(app));

    // Once the billing store holds the purchase, the same button closes the screen with RESULT_OK.
    buyPro();
    clickBuy(purchase);
    assertTrue(purchase.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(purchase).getResultCode());
    assertTrue(LicenseRestorer.handleActivityResult(started.requestCode, Activity.RESULT_OK, null));
    // Only PURCHASE_REQUEST is claimed; codes 0 to 6 return false, so PURCHASE_REQUEST must stay
    // outside that range.
    for (int code = 0; code <= 6; code++) {
      assertFalse(LicenseRestorer.handleActivityResult(code, Activity.RESULT_OK, null));
    }
    // A new settings screen is built because the summary is read when the screen is set up; the
    // old one would still show the free text.
    settings = Robolectric.buildActivity(AppPreferencesActivity.class).setup().get();
    assertEquals(settings.getString(R.string.pr_license_pro), settings.findPreference("licenseInfo").getSummary().toString());
    // Once the licence is PRO, the promo entry is no longer in the settings.
    assertNull(settings.findPreference("promoActivation"));
  }

  /** The promo code goes to the licence server; a wrong answer or no answer refuses it. */
  @Test public void promoCodeRefused() throws Exception {
    Activity main = Host.launch();
    // Launching a free app shows the promo dialog by itself, so it can be taken without opening
    // settings.
    AlertDialog promo = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(main.getString(R.string.promo_title), shadowOf(promo).getTitle().toString());
    answer = "not the hash";
    // The server answers 200 with text that does not match what the app expects, which counts as a
    // refusal just like a 404.
    assertEquals(main.getString(R.string.promo_refused), enterPromo(promo, " GIFT 2024 "));
    assertEquals(1, requests.size());
    // Through a proxy the request line carries the absolute URI, so the full address is recorded;
    // " GIFT 2024 " arrives trimmed with its space encoded, as "GIFT%202024".
    assertTrue(requests.get(0), requests.get(0).startsWith("http://localhost:8765/promo?code=GIFT%202024&account="));
    assertEquals(LicenseType.FREE, LicenseCheck.getLicense(app));

    // From the settings entry (GET_ACCOUNTS held), with nothing listening.
    server.stop(0);
    shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
    AppPreferencesActivity settings = Robolectric.buildActivity(AppPreferencesActivity.class).setup().get();
    Preference entry = settings.findPreference("promoActivation");
    entry.getOnPreferenceClickListener().onPreferenceClick(entry);
    assertEquals(main.getString(R.string.promo_refused), enterPromo(ShadowAlertDialog.getLatestAlertDialog(), "SALE1"));
    assertEquals(LicenseType.FREE, LicenseCheck.getLicense(app));
  }

  /** A new promo in the cloud message is kept and announced; its notification opens the purchase screen. */
  @Test public void cloudMessageSaleLeadsToPurchaseScreen() throws Exception {
    Host.launch();
    Intent fetch = null;
    // The last alarm whose PendingIntent starts a service is taken as the fetch; if there is none,
    // fetch stays null and the next line fails.
    for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
      if (shadowOf(alarm.operation).isService()) {
        fetch = shadowOf(alarm.operation).getSavedIntent();
      }
    }
    assertEquals(CloudMessageService.class.getName(), fetch.getComponent().getClassName());

    // The body is key=value lines: promo gives the id that is stored, text gives the notification
    // text.
    answer = "promo=SALE1\ntext=Pro at half price\n";
    Notification sale = fetchCloudMessage(fetch);
    assertEquals("Pro at half price", shadowOf(sale).getContentText().toString());
    assertEquals("SALE1", PromoData.getStoredPromoId(app));
    // The first request of this test, in absolute form because of the proxy.
    assertEquals("http://localhost:8765/cloud_msg", requests.get(0));

    Intent tap = shadowOf(sale.contentIntent).getSavedIntent();
    SoldeTixActivity main = Robolectric.buildActivity(SoldeTixActivity.class, tap).setup().get();
    IntentForResult opened;
    // Other activities may be started for result when the main screen opens, so they are skipped
    // until the purchase request turns up or the queue runs out.
    do {
      opened = shadowOf(main).getNextStartedActivityForResult();
    } while (opened != null && opened.requestCode != LicenseRestorer.PURCHASE_REQUEST);
    assertNotNull(opened);
    assertEquals(PurchaseActivity.class.getName(), opened.intent.getComponent().getClassName());

    // The same promo again, a broken message, no message (404), and a pro user: no sale shown.
    assertNull(fetchCloudMessage(fetch));
    // The body holds a malformed escape, so the message cannot be read and nothing is shown.
    answer = "promo=\\uZZZZ\n";
    assertNull(fetchCloudMessage(fetch));
    answer = null;
    assertNull(fetchCloudMessage(fetch));
    // Counts the requests so far, to show that a PRO user's fetch makes no request at all.
    int asked = requests.size();
    buyPro();
    answer = "promo=SALE2\n";
    assertNull(fetchCloudMessage(fetch));
    assertEquals(asked, requests.size());
    // The ignored SALE2 did not replace the stored promo id.
    assertEquals("SALE1", PromoData.getStoredPromoId(app));
  }
}
