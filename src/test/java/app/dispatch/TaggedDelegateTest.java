/*
 * Tests TaggedDelegate across many roles, each test wrapping a delegate object (mostly with an int
 * kind argument) and calling the methods for that role. The roles covered are consent mapping,
 * link logging, layout options, binder requests, menus, in-app dismissal, DASH manifest loads,
 * hover timing, activity results, WebView provider access, loaders, futures, PDF opening, settings
 * parsing, headers, listeners, digests, file URIs, logging and error reporting. The fields give
 * every test the application context, an AnalyticsContext on it and a Handler on the main looper.
 * JUnit creates them anew for each test method, so state written into ac does not carry over.
 */
package app.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.*;
import android.widget.EditText;
import androidx.appcompat.widget.Toolbar;
import callbacks.DisplayCallbackImpl;
import com.bumptech.glide.load.data.j;
import com.google.android.gms.internal.measurement.m1_2;
import com.google.android.gms.internal.measurement.p1_2;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import concurrent.CompletionHandle;
import crypto.ProviderFactory;
import dash.DashSource;
import datasource.DataRequest;
import display.*;
import events.MeasurementListener;
import futures.*;
import headers.HeadersBuilder;
import host.*;
import inapp.DisplayMode;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.nio.file.Files;
import java.security.*;
import java.time.Duration;
import java.util.*;
import loading.ParsedLoad;
import manifest.ManifestData;
import measurement.*;
import menu.*;
import modelload.*;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import parsing.ParseFailure;
import requests.*;
import result.ResultData;
import settings.Settings;
import source.LoadInfo;
import streamload.ResourceLoader;
import tiles.LayoutContext;
import timing.UtcTiming;
import transforms.LegacyTransform;
import util.ByteScratch;
import widget.OverflowPresenter;

@RunWith(RobolectricTestRunner.class)
public class TaggedDelegateTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final AnalyticsContext ac = new AnalyticsContext(ctx);
    private final Handler main = new Handler(Looper.getMainLooper());

    @Test
    public void t1_fromConsent() {
        // The single character "2" maps to GRANTED while "22" gives UNINITIALIZED, so more than
        // the first character is read.
        assertEquals(ConsentValue.GRANTED, TaggedDelegate.fromConsent("2").delegate);
        assertEquals(ConsentValue.UNINITIALIZED, TaggedDelegate.fromConsent("22").delegate);
    }

    @Test
    public void t2_logEvent() {
        Bundle b = new Bundle();
        b.putString("a", "1");
        new TaggedDelegate(ac, 0).logEvent("", b);
        // The link is stored as auto?a=1, with the bundle pair as its query, along with a positive
        // time.
        assertEquals("auto?a=1", ac.preferences.prefs.getString("last_link", null));
        assertTrue(ac.preferences.lastLinkTime.get() > 0);
    }

    @Test
    public void t3_shouldRefresh() {
        TaggedDelegate t = new TaggedDelegate(ac, 0);
        assertFalse(t.hasFetched() || t.shouldRefresh());
        // A link 10,000 ms old does not trigger a refresh on its own; once a 5,000 ms interval is
        // configured, 10,000 > 5,000 makes the refresh due.
        ac.preferences.lastLinkTime.set(System.currentTimeMillis() - 10000);
        assertFalse(t.shouldRefresh());
        ac.config.values.put(ConfigKeys.REFRESH_INTERVAL, 5000L);
        // hasFetched becomes true once a last-link time exists.
        assertTrue(t.hasFetched() && t.shouldRefresh());
    }

    @Test
    public void t4_mapOptions() {
        TaggedDelegate t = new TaggedDelegate(5);
        t.a(2f);
        t.c(0.5f);
        t.h(false);
        t.setVisible(false);
        LayoutContext l = (LayoutContext) t.delegate;
        // a and c set zIndex and transparency, so the values 2 and 0.5 sum to 2.5.
        assertEquals(2.5f, l.zIndex + l.transparency, 0);
        assertFalse(l.enabled || l.visible);
        // c rejects 1.5.
        assertThrows(IllegalArgumentException.class, () -> t.c(1.5f));
    }

    @Test
    public void t5_accept() {
        // The fake server checks the interface token and reads a callback binder, a 1 and a
        // string. It then calls the callback with code 1, a 0 and the string plus "!".
        Binder server = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel d, Parcel r, int f) throws RemoteException {
                d.enforceInterface(RequestHolder.DESCRIPTOR);
                IBinder cb = d.readStrongBinder();
                assertEquals(1, d.readInt());
                Parcel p = Parcel.obtain();
                p.writeInt(0);
                p.writeString(d.readString() + "!");
                cb.transact(1, p, null, 0);
                r.writeNoException();
                return true;
            }
        };
        TaskCompletionSource<String> s = new TaskCompletionSource<>();
        new TaggedDelegate(null, new ParcelStub("hi")).accept(new RequestItem(server), s);
        // accept completes the task with the callback's string, so "hi" from ParcelStub comes back
        // as "hi!".
        assertEquals("hi!", s.getTask().getResult());
    }

    @Test
    public void t6_menuModeChange() {
        OverflowPresenter op = new OverflowPresenter();
        op.menu = new MenuBase();
        MenuBase root = new MenuBase();
        NestedMenu sub = new NestedMenu(root, new MenuResult());
        List<MenuBase> seen = new ArrayList<>();
        op.callback = new MenuPresenterCallback() {
            public void onMenuModeChange(MenuBase m, boolean z) { seen.add(m); }
            public boolean onOpenSubMenu(MenuBase m) { return seen.add(m); }
        };
        TaggedDelegate t = new TaggedDelegate(op, 0);
        // A mode change on sub closes its root menu, and the callback receives sub itself.
        t.onMenuModeChange(sub, true);
        assertTrue(root.closed);
        // Opening the presenter's own menu returns false without reaching the callback; only sub
        // is forwarded, which gives [sub, sub].
        assertFalse(t.onOpenSubMenu(op.menu));
        assertTrue(t.onOpenSubMenu(sub));
        assertEquals(List.of(sub, sub), seen);
    }

    @Test
    public void t7_onDismiss() {
        InAppController c = new InAppController();
        c.message = "m";
        DisplayCallbackImpl cb = new DisplayCallbackImpl();
        c.callbacks = cb;
        TaggedDelegate t = new TaggedDelegate(new InAppHolder(c, null), 0);
        // The second dismiss finds message and callbacks already cleared, so only one AUTO
        // dismissal is recorded.
        t.onDismiss();
        t.onDismiss();
        assertEquals(List.of(DisplayMode.AUTO), cb.dismissals);
        assertNull(c.message);
        assertNull(c.callbacks);
    }

    @Test
    public void t8_dashManifest() {
        List<LoadInfo> done = new ArrayList<>();
        DashSource ds = new DashSource(Uri.parse("http://h/m"), main, new DashSource.Listener() {
            @Override
            public void loadCompleted(LoadInfo info, int type) { done.add(info); }

            @Override
            public void loadCanceled(LoadInfo info, int type) { done.add(info); }
        }, null);
        TaggedDelegate t = new TaggedDelegate(ds, 0);
        ParsedLoad p = new ParsedLoad(new DataRequest(ds.manifestUri), 4, null);
        ManifestData m = new ManifestData(true, 7, 0L);
        m.location = Uri.parse("http://h/n");
        m.utcTiming = new UtcTiming("urn:mpeg:dash:utc:direct:2014", "1970-01-01T00:00:02Z");
        p.result = m;
        // The load info keeps 20 as its duration; the expected offset 1500 equals the 2000 ms of
        // the UTC timing value minus the 500 passed here.
        t.onLoadCompleted(p, 500, 20);
        assertEquals(20, done.get(0).durationMs);
        assertSame(m, ds.manifest);
        assertEquals(1500, ds.clockOffset);
        // The manifest's location replaces the manifest URI, and a refresh task is posted to main.
        assertEquals("http://h/n", ds.manifestUri.toString());
        assertTrue(main.hasCallbacks(ds.refreshTask));
        ds.staleTime = 8000; // publish time 7 ms = 7000 us is not later: stale, a refresh is retried
        t.onLoadCompleted(p, 600, 20);
        assertEquals(1, ds.staleCount);
        t.onLoadCanceled(p, 0, 30, false);
        // The cancel sits at index 2, so both completed loads reached the listener first.
        assertEquals(30, done.get(2).durationMs);
        // An IOException on the third error is retried after 2000 ms, while a ParseFailure is not
        // retried.
        assertEquals(2000, t.onLoadError(p, 0, 0, new IOException(), 3).delay);
        assertFalse(t.onLoadError(p, 0, 0, new ParseFailure("x", null), 1).isRetry());
    }

    @Test
    public void t9_hover() {
        ActivityHolder a = new ActivityHolder(main);
        MenuBase m1 = new MenuBase(), m2 = new MenuBase();
        a.entries.add(new PendingEntry(m1));
        a.entries.add(new PendingEntry(m2));
        TaggedDelegate t = new TaggedDelegate(a, 0);
        ShadowLooper l = shadowOf(Looper.getMainLooper());
        t.onHoverEnter(m1, new MenuResult());
        // Hovering m1 closes m2 after 200 ms: it is still open at 199 ms and closed at 200 ms.
        l.idleFor(Duration.ofMillis(199));
        assertFalse(m2.closed);
        l.idleFor(Duration.ofMillis(1));
        assertTrue(m2.closed);
        m2.closed = false;
        t.onHoverEnter(m1, new MenuResult());
        // An exit before the delay ends cancels it, so m2 stays open even a second later.
        t.onHoverExit(m1, null);
        l.idleFor(Duration.ofSeconds(1));
        assertFalse(m2.closed);
    }

    @Test
    public void t10_onResult() {
        HostedPart root = new HostedPart("r"), child = new HostedPart("c");
        root.children.add(child);
        FailureWrapper f = new FailureWrapper(root);
        f.launches.add(new PendingLaunch("c", 7));
        Intent i = new Intent();
        // The result goes to the child whose id matches the pending launch, along with request
        // code 7, result -1 and the same intent.
        new TaggedDelegate(f, 0).onResult(new ResultData(-1, i));
        assertEquals(7, child.requestCode);
        assertEquals(-1, child.resultCode);
        assertSame(i, child.data);
    }

    @Test
    public void t11_webViewProvider() {
        // The handler answers each call with the method name, so toString on the returned objects
        // shows that they are proxies over it.
        InvocationHandler h = (proxy, method, args) -> method.getName();
        TaggedDelegate t = new TaggedDelegate(new WebViewProviderFactoryBoundaryInterface() {
            public InvocationHandler getStatics() { return h; }
            public InvocationHandler getWebkitToCompatConverter() { return h; }
            public String[] getSupportedFeatures() { return new String[] {"F"}; }
        }, 0);
        assertEquals("toString", t.getStatics().toString());
        assertEquals("toString", t.getWebkitToCompatConverter().toString());
        // getLogTestConditions returns the factory's supported features.
        assertArrayEquals(new String[] {"F"}, t.getLogTestConditions());
    }

    @Test
    public void t12_toolbar() {
        Toolbar tb = new Toolbar();
        HostedPart p = new HostedPart("p");
        tb.R0.c.add(new ViewCallback(new FailureWrapper(p)));
        tb.a.E0 = new OverflowPresenter();
        TaggedDelegate t = new TaggedDelegate(tb, 0);
        // Selecting an item reaches the hosted part through the toolbar's callback chain and
        // prepares its menu.
        t.onMenuItemSelected(null);
        assertTrue(p.menuPrepared);
        assertFalse(t.onItemSelected(null, null));
    }

    @Test
    public void t13_loaders() {
        TaggedDelegate t = new TaggedDelegate(ctx.getAssets(), 8);
        // Kind 8 over the asset manager yields an AssetLoader.
        AssetLoader a = (AssetLoader) t.createLoader(new LoadRequest());
        j f = (j) a.fetcherFor(Uri.parse("file:///android_asset/x.png"));
        assertEquals("x.png", f.b);
        assertSame(ctx.getAssets(), f.a);
        TaggedDelegate t15 = new TaggedDelegate(15);
        // The loader made through the single-argument 15 overload holds that object's delegate as
        // its cache.
        assertSame(t15.delegate, ((ResourceLoader) t15.createLoader(null)).cache);
    }

    @Test
    public void t14_chain() {
        TaggedDelegate t = new TaggedDelegate(new ResultFuture(), 18);
        CompletionHandle c = new CompletionHandle();
        assertTrue(((String) t.chain(c)).startsWith("FutureChain["));
        assertSame(c, ((ResultFuture) t.delegate).completer);
        // A second chain on the same future throws after the first one stored c as its completer.
        assertThrows(IllegalStateException.class, () -> t.chain(c));
        // A CombinedFuture chains into text that starts with ListFuture.
        assertTrue(((String) new TaggedDelegate(new CombinedFuture(), 0).chain(c)).startsWith("ListFuture["));
    }

    @Test
    public void t15_createDocument() throws Exception {
        File f = new File(ctx.getFilesDir(), "a.pdf");
        // A file holding only a PDF header is enough for createDocument to return a document with
        // a valid descriptor.
        Files.write(f.toPath(), "%PDF-1.4".getBytes());
        PdfDocument d = new TaggedDelegate(Uri.fromFile(f), 0).createDocument(ctx, new PdfiumCore(), "pw");
        assertEquals("pw", d.b);
        assertTrue(d.a.getFileDescriptor().valid());
    }

    @Test
    public void t16_parseSettings() throws Exception {
        TaggedDelegate t = new TaggedDelegate(new LegacyTransform(0), 0);
        // This is the shared tail of both JSON texts; org.json accepts the unquoted keys.
        String json = ",cache_duration:60,features:{collect_anrs:true}}";
        Settings v3 = t.parseSettings(new JSONObject("{settings_version:3" + json));
        assertTrue(v3.collectAnrs);
        assertEquals(60, v3.cacheDuration);
        Settings old = t.parseSettings(new JSONObject("{settings_version:2" + json));
        // For version 2 the features block is ignored, so collectAnrs stays false.
        assertFalse(old.collectAnrs);
        assertEquals(2, old.version);
    }

    @Test
    public void t17_headers() {
        HeadersBuilder b = new HeadersBuilder().add("A", "1").add("B", "2");
        // Each header renders as one "name: value" line, in the order it was added.
        assertEquals("A: 1\nB: 2\n", new TaggedDelegate(b).toString());
    }

    @Test
    public void t18_addEventListener() {
        p1_2 s = new p1_2();
        List<m1_2> registered = new ArrayList<>();
        MeasurementListener l = (origin, name, params, ts) -> { };
        TaggedDelegate t = new TaggedDelegate(s, 0);
        t.addEventListener(l);
        t.addEventListener(l);
        // Adding the same listener twice queues it only once.
        assertEquals(1, s.queue.size());
        s.a(registered::add);
        assertSame(l, registered.get(0).a);
        assertEquals(1, registered.size());
    }

    @Test
    public void t19_obtain() throws Exception {
        // A provider named like the first choice, serving SHA-256 from the JDK's own provider.
        Security.insertProviderAt(new Provider("GmsCore_OpenSSL", "1", "") {{
            putService(new Service(this, "MessageDigest", "SHA-256", "x", null, null) {
                @Override
                public Object newInstance(Object p) throws NoSuchAlgorithmException {
                    return MessageDigest.getInstance("SHA-256", Security.getProvider("SUN"));
                }
            });
        }}, 1);
        // The provider is removed in finally so that later tests see the usual provider list.
        try {
            // obtain picks the inserted provider, which serves SHA-256; an unknown algorithm
            // surfaces as GeneralSecurityException.
            MessageDigest md = (MessageDigest) new TaggedDelegate(new ProviderFactory(6), 0).obtain("SHA-256");
            assertEquals("GmsCore_OpenSSL", md.getProvider().getName());
            assertThrows(GeneralSecurityException.class, () -> new TaggedDelegate(new ProviderFactory(6), 0).obtain("NOPE"));
        } finally {
            Security.removeProvider("GmsCore_OpenSSL");
        }
    }

    @Test
    public void t20_getUriForFile() {
        Activity a = Robolectric.buildActivity(Activity.class).get();
        File f = new File(a.getFilesDir(), "d/x y.txt");
        // Files under the files directory map to the files path segment, and the space is
        // percent-encoded.
        assertEquals("content://auth/files/d/x%20y.txt", new TaggedDelegate(a, 0).getUriForFile(f, "auth").toString());
    }

    @Test
    public void t21_dispatchEvent() {
        TaggedDelegate t = new TaggedDelegate(new ServiceBridge(ac), 0);
        t.dispatchEvent(2, "m", List.of("x"), true, false);
        t.dispatchEvent(5, "w", List.of(1, 2), false, true);
        // The two flag pairs send logging to different tags, and list arguments are joined after
        // the message with ", ".
        assertEquals("m: x", ShadowLog.getLogsForTag("FA-SVC").get(0).msg);
        assertEquals("w: 1, 2", ShadowLog.getLogsForTag("FA-CLIENT").get(0).msg);
    }

    @Test
    public void t22_reportError() {
        Bundle b = new Bundle();
        new TaggedDelegate(new AnalyticsDelegate(ac), 12).reportError("", "x", b);
        new TaggedDelegate(new EventSource(ac, main), 0).reportError("app", "boom", b);
        // EventSource posts through the main handler, so the looper is idled before the events are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("auto", ac.events.get(0).origin);
        assertEquals("_err", ac.events.get(1).name);
        // The error event is named _err and carries the message under _ev.
        assertEquals("boom", ac.events.get(1).params.getString("_ev"));
    }

    @Test
    public void t23_editText() {
        EditText e = new EditText(ctx);
        TextHolder h = (TextHolder) new TaggedDelegate(e).delegate;
        e.setText("abc");
        // Wrapping the EditText attaches a watcher, which counts 3 changes for setText("abc").
        assertEquals(3, h.watcher.changeCount);
        assertNotNull(EditableFactoryHolder.instance);
    }

    @Test
    public void t24_constructors() {
        // The single-int overloads build different delegates: 5 gives a LayoutContext, 15 a nested
        // TaggedDelegate over a Throttle, 21 none, and 3 a 10-byte ByteScratch.
        assertTrue(new TaggedDelegate(5).delegate instanceof LayoutContext);
        assertTrue(((TaggedDelegate) new TaggedDelegate(15).delegate).delegate instanceof Throttle);
        assertNull(new TaggedDelegate(21).delegate);
        assertEquals(10, ((ByteScratch) new TaggedDelegate(3).delegate).data.length);
        // The binder overload sets kind 16.
        assertEquals(16, new TaggedDelegate(null, new ParcelStub("s")).kind);
    }
}
