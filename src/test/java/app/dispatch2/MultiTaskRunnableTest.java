/*
 * Tests MultiTaskRunnable, a Runnable whose constructor overloads take the objects for one task,
 * most with a number selecting that task. The tasks covered are finishing futures and zoom
 * requests, timing out IPC requests, delivering loaded resources, rendering pages, analytics
 * startup, consent and app id work, upload service connection changes, draining task and reference
 * queues, closing a shared scanner, delivering a typeface, detaching a draw listener and
 * unregistering a receiver. Most tests call run directly on the test thread, while several
 * analytics tests go through w so that the work runs on the context's scheduler. start prepares
 * the analytics context the later analytics tests build on.
 */
package app.dispatch2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import analytics.*;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.*;
import android.view.View;
import broadcasts.StateReceiver;
import com.google.android.gms.internal.measurement.*;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.tasks.TaskCompletionSource;
import concurrent.*;
import connection.ServiceRequest;
import core.AppCore;
import fonts.TypefaceRequest;
import io.flutter.plugin.platform.e0_2;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.*;
import jobs.JobServiceHolder;
import lifecycle.ReceiverOwner;
import load.*;
import messaging.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import pagemodel.PageRecord;
import pageview.*;
import platformview.PlatformViewState;
import render.RenderListener;
import requests.ConnectionHolder;
import runtime.*;
import scheduling.TaskRunQueue;
import setup.InitConfig;
import threading.ThreadTask;
import typeface.FontCallback;
import util.ExecutorUtil;
import vision.BarcodeScanner;

@RunWith(RobolectricTestRunner.class)
public class MultiTaskRunnableTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs r on the context's scheduler and blocks until it finishes; a failure inside r rethrows
     * from get as an ExecutionException.
     */
    private static void w(AnalyticsContext c, Runnable r) throws Exception {
        FutureTask<Void> f = new FutureTask<>(r, null);
        c.scheduler.execute(f);
        f.get();
    }

    /**
     * The startup task with an InitConfig runs to completion before the context is returned.
     */
    private AnalyticsContext start() throws Exception {
        AnalyticsContext c = new AnalyticsContext(app);
        w(c, new MultiTaskRunnable(6, new InitConfig(null, 5L), c));
        return c;
    }

    /**
     * Opens the preferences file that the startup and consent tasks are checked against.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("com.google.android.gms.measurement.prefs", 0);
    }

    @Test
    public void m0_zoomFutureDone() {
        ZoomController zc = new ZoomController(1F, 4F);
        zc.inProgress.set(true);
        float[] got = {0};
        ZoomController.Listener l = new ZoomController.Listener() {
            public void onZoom(Object camera, Object request, float ratio) { got[0] = ratio; }
            public void onFailure(Throwable t) { got[0] = -1; }
        };
        TrustedResultFuture f = new TrustedResultFuture();
        f.onSuccess(2F);
        // A future finished with 2 sets the zoom ratio, tells the listener and clears the
        // in-progress flag; a failed future calls onFailure, which is recorded as -1.
        new MultiTaskRunnable(new ZoomCallback(zc, null, null, l), f, 0, false).run();
        assertEquals(2F, zc.zoomRatio, 0);
        assertEquals(2F, got[0], 0);
        assertFalse(zc.inProgress.get());
        TrustedResultFuture bad = new TrustedResultFuture();
        bad.fail(new IOException());
        new MultiTaskRunnable(new ZoomCallback(zc, null, null, l), bad, 0, false).run();
        assertEquals(-1F, got[0], 0);
    }

    @Test
    public void m1_requestTimeout() {
        MessengerClient c = new MessengerClient();
        c.bound = true;
        IpcRequest r = new IpcRequest(7);
        c.pendingRequests.put(7, r);
        // Kind 1 fails the request with a timeout message, drops it from the pending map and
        // unbinds the client.
        new MultiTaskRunnable(1, c, r).run();
        assertEquals("Timed out waiting for response", r.result.getTask().getException().getMessage());
        assertEquals(0, c.pendingRequests.size());
        assertFalse(c.bound);
    }

    @Test
    public void m2_deliverResource() {
        ConnectionHolder h = new ConnectionHolder();
        LoadJob job = new LoadJob("res", 1);
        // The assertions right after run rely on delivery happening within run through this
        // executor.
        job.callbacks.entries.add(new CallbackEntry(h, ExecutorUtil.directExecutor));
        new MultiTaskRunnable(2, h, job).run();
        assertEquals("res", h.resource);
        // Delivery hands over the resource and a data source of 5, and clears the job's own
        // reference to the resource.
        assertEquals(5, h.dataSource);
        assertNull(job.resource);
    }

    @Test
    public void m3_renderPage() {
        PageState v = new PageState(app);
        v.status = PageLoadStatus.LOADED;
        v.document = new PageState.Document(3);
        List<Object> sent = new ArrayList<>();
        v.callbacks.secondary = new RenderListener((m, a, r) -> sent.add(m + a));
        PageHolder holder = new PageHolder(v);
        List<Bitmap> thumbs = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            thumbs.add(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            // Nine records go in with the flag true, with i running from 0 to 8.
            new MultiTaskRunnable(3, new PageRecord(i, thumbs.get(i), true, i), holder).run();
        }
        // After a last record with the flag false, exactly one onRender message has been sent, and
        // it names 3 pages.
        new MultiTaskRunnable(3, new PageRecord(0, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), false, 0), holder).run();
        assertEquals(List.of("onRender{pages=3}"), sent);
        assertEquals(8, ((List) v.cache.thumbnails).size());
        // Only 8 of the 9 flagged bitmaps are kept and the first one has been recycled, while one
        // entry stays in the active queue.
        assertTrue(thumbs.get(0).isRecycled());
        assertEquals(1, ((PriorityQueue) v.cache.activeQueue).size());
    }

    @Test
    public void m4_threadTaskFailureLogged() throws Exception {
        boolean[] ran = {false};
        Throwable[] uncaught = {null};
        Thread t = new ThreadTask(new Object(), true).newThread(() -> {
            ran[0] = true;
            throw new IllegalStateException("boom");
        });
        // The task's exception never reaches this handler, even though the body ran.
        t.setUncaughtExceptionHandler((th, e) -> uncaught[0] = e);
        t.start();
        t.join();
        assertTrue(ran[0]);
        assertNull(uncaught[0]);
    }

    @Test
    public void m5_installReferrer() {
        AnalyticsContext c = new AnalyticsContext(app);
        Bundle[] seen = {null};
        Binder b = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel d, Parcel r, int flags) {
                d.enforceInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                seen[0] = z_2.a(d, Bundle.CREATOR);
                r.writeNoException();
                z_2.b(r, null);
                return true;
            }
        };
        MultiTaskRunnable m = new MultiTaskRunnable(new ReferrerClient(c.utils, "pkg.x"), new a0_2(b), null);
        // The task fails with "Unexpected call on client side" and logs the null-response error;
        // the request carried the package name.
        ExecutionException e = assertThrows(ExecutionException.class, () -> w(c, m));
        assertEquals("Unexpected call on client side", e.getCause().getMessage());
        assertEquals("pkg.x", seen[0].getString("package_name"));
        assertTrue(c.logger.error.messages.contains("Install Referrer Service returned a null response"));
    }

    @Test
    public void m6_startUp() throws Exception {
        Bundle md = new Bundle();
        md.putBoolean("google_analytics_default_allow_ad_storage", false);
        md.putBoolean("google_analytics_skip_manifest_check", true);
        // The manifest metadata turns ad storage off by default and skips the manifest check.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = md;
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        // The stored ids belong to an earlier app id, so the 1:new override counts as a change.
        prefs().edit().putString("gmp_app_id", "1:old").putString("app_instance_id", "iid").apply();
        AnalyticsContext c = new AnalyticsContext(app);
        c.appIdOverride = "1:new";
        w(c, new MultiTaskRunnable(6, new InitConfig(null, 5L), c));
        // Every component has finished initializing.
        assertEquals(c.componentCount, c.initializedCount.get());
        assertEquals(app.getPackageName(), c.appMetadata.packageName);
        assertEquals("G10-", c.delegate.consent.serialize());
        assertNotNull(c.delegate.tcfListener);
        assertEquals(c.startTime, prefs().getLong("first_open_time", 0));
        assertEquals("1:new", prefs().getString("gmp_app_id", null));
        // The app id change clears the stored instance id and logs the recheck message.
        assertNull(prefs().getString("app_instance_id", null));
        assertTrue(prefs().getBoolean("startup_complete", false));
        assertTrue(c.logger.info.messages.contains("Rechecking which service to use due to a GMP App Id change"));
        // Startup leaves two uploads pending, and the job service is declared with the job-binding
        // permission.
        assertEquals(2, c.uploadService.pending.size());
        assertEquals("android.permission.BIND_JOB_SERVICE", app.getPackageManager()
                .getServiceInfo(new ComponentName(app, UploadJobService.class), 0).permission);
    }

    @Test
    public void m7_conditionalProperty() throws Exception {
        AnalyticsContext c = start();
        List<Object> got = new ArrayList<>();
        c.uploadService.serviceBinder = (m, a) -> got.add(a);
        Bundle b = new Bundle();
        b.putString("name", "p");
        b.putString("origin", "app");
        b.putString("value", "v");
        b.putString("triggered_event_name", "got_it");
        // Kind 7 builds conditional property data from the bundle; the bundle has no expiry
        // fields, so expiredEvent stays null.
        w(c, new MultiTaskRunnable(7, b, c.delegate));
        ConditionalPropertyData d = (ConditionalPropertyData) got.get(0);
        assertEquals("v", d.property.value);
        assertEquals("got_it", d.triggeredEvent.name);
        assertNull(d.expiredEvent);
    }

    @Test
    public void m8_sessionId() throws Exception {
        AnalyticsContext c = start();
        c.preferences.sessionId.set(42);
        // A recent activity time keeps session 42 current, and it is returned under key r.
        c.preferences.lastActivity.set(System.currentTimeMillis());
        Bundle[] out = {null};
        new MultiTaskRunnable(c.delegate, r -> out[0] = r).run();
        assertEquals(42L, out[0].getLong("r"));
    }

    @Test
    public void m9_dmaConsent() throws Exception {
        AnalyticsContext c = start();
        List<Object> got = new ArrayList<>();
        c.uploadService.serviceBinder = (m, a) -> got.add(m + "=" + a);
        w(c, new MultiTaskRunnable(c.delegate, new ConsentSettings(true, 30, true, "x"), 9, false));
        // The second settings carry source 40 and are logged as lower precedence, so only the
        // first settings are stored and sent.
        w(c, new MultiTaskRunnable(c.delegate, new ConsentSettings(false, 40, null, null), 9, false));
        assertEquals("30;1;1;x", prefs().getString("dma_consent_settings", null));
        assertEquals(List.of("setDmaConsent=30;1;1;x"), got);
        assertTrue(c.logger.info.messages.contains("Lower precedence consent source ignored, proposed source: 40"));
    }

    @Test
    public void m10_appIdChange() throws Exception {
        AnalyticsContext c = start();
        c.preferences.appInstanceId.setString("iid");
        // With "a" the stored instance id survives; with "b" the current id changes and the
        // instance id is cleared.
        new MultiTaskRunnable("a", c.delegate, 10, false).run();
        assertEquals("iid", c.preferences.appInstanceId.getString());
        new MultiTaskRunnable("b", c.delegate, 10, false).run();
        assertEquals("b", c.appMetadata.currentId);
        assertNull(c.preferences.appInstanceId.getString());
    }

    @Test
    public void m11_serviceConnected() throws Exception {
        AnalyticsContext c = start();
        UploadService s = c.uploadService;
        List<Object> got = new ArrayList<>();
        // The upload task waits in the queue until the connection task below runs.
        s.runOrQueue(new UploadTask(s, 2));
        s.connection.connecting = true;
        // The connection callback clears connecting, marks the service connected and runs the
        // queued task, which sends fetchTriggerUris.
        w(c, new MultiTaskRunnable(s.connection, (ServiceConnectionState) (m, a) -> got.add(m), 11, false));
        assertFalse(s.connection.connecting);
        assertTrue(s.isConnected());
        assertEquals(List.of("fetchTriggerUris"), got);
    }

    @Test
    public void m12_previewMode() throws Exception {
        AnalyticsContext c = start();
        c.previewMode = true;
        AppMeasurementDynamiteService svc = new AppMeasurementDynamiteService();
        svc.a = c;
        Bundle[] out = {null};
        // In preview mode the result bundle holds true under r.
        new MultiTaskRunnable(12, (n0_2) r -> out[0] = r, svc).run();
        assertTrue(out[0].getBoolean("r"));
    }

    @Test
    public void m13_connectionLost() throws Exception {
        AnalyticsContext c = start();
        UploadService s = c.uploadService;
        s.serviceBinder = (m, a) -> null;
        s.pending.add(new UploadTask(s, 2));
        // Request 7777 drops the binder but keeps the pending task; request 0 then fails that task
        // with a not-connected error and empties the queue.
        new MultiTaskRunnable(s.connection, new ServiceRequest(7777), 13, false).run();
        assertNull(s.serviceBinder);
        s.executor.shutdownNow();
        assertEquals(1, s.pending.size());
        new MultiTaskRunnable(s.connection, new ServiceRequest(0), 13, false).run();
        assertTrue(s.pending.isEmpty());
        assertTrue(c.logger.error.messages.contains("Failed to send fetchTriggerUris to service: not connected"));
    }

    @Test
    public void m14_jobFinished() {
        UploadJobService svc = Robolectric.setupService(UploadJobService.class);
        new MultiTaskRunnable(14, new JobServiceHolder(svc), null).run();
        // Kind 14 reports the job as finished to the service.
        assertTrue(shadowOf(svc).getIsJobFinished());
    }

    @Test
    public void m15_drainTaskQueue() {
        List<Runnable> d = new ArrayList<>();
        List<Integer> order = new ArrayList<>();
        List<Throwable> errors = new ArrayList<>();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> errors.add(e));
        // Each drain runnable the queue schedules is captured in d and then run by hand.
        TaskRunQueue q = new TaskRunQueue(d::add, 1);
        for (int i = 0; i < 20; i++) {
            int n = i;
            q.execute(() -> {
                order.add(n);
                if (n == 3) throw new IllegalStateException();
            });
        }
        d.get(0).run();
        // The first drain runs 16 tasks, including task 3, whose exception goes to the thread's
        // uncaught handler without stopping the drain; the second drain runs the last 4, ending
        // with 19.
        assertEquals(16, order.size());
        d.get(1).run();
        // The handler is cleared so that it does not outlive the test.
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertEquals(20, order.size());
        assertEquals(19, (int) order.get(19));
        assertEquals(1, errors.size());
        // No worker is still counted once the queue is drained.
        assertEquals(0, q.runningWorkers);
    }

    @Test
    public void m16_drainReferenceQueue() {
        Set<Object> reg = ConcurrentHashMap.newKeySet();
        ReferenceQueue<Object> q = new ReferenceQueue<>();
        Object referent = new Object();
        WeakCleanupRef r = new WeakCleanupRef(referent, q, reg, "cleaner");
        r.enqueue();
        // Kind 16 drains the enqueued reference and removes it from the registry.
        new MultiTaskRunnable(16, q, reg).run();
        assertTrue(reg.isEmpty());
        assertNull(r.get());
    }

    @Test
    public void m17_scannerCloseCountdown() throws Exception {
        boolean[] closed = {false};
        ScanInput in = new ScanInput("t1");
        BarcodeScanner s = new BarcodeScanner(() -> closed[0] = true, false, in, 3);
        ((AtomicInteger) s.pendingCount).set(2);
        TaskCompletionSource<Void> t1 = new TaskCompletionSource<>();
        // pendingCount starts at 2, so the first release only completes its own task and the
        // second one closes the detector.
        new MultiTaskRunnable(17, s, t1).run();
        assertFalse(closed[0]);
        assertTrue(t1.getTask().isComplete());
        new MultiTaskRunnable(17, s, new TaskCompletionSource<Void>()).run();
        assertTrue(closed[0]);
        CountDownLatch l = new CountDownLatch(1);
        BackgroundExecutor.INSTANCE.execute(l::countDown);
        // The latch waits for a task queued on the background executor after the close, before the
        // close event is checked.
        l.await();
        assertEquals(List.of(ScanEvent.ON_DEVICE_BARCODE_CLOSE), in.events);
    }

    @Test
    public void m18_typefaceLoaded() {
        Typeface[] got = {null};
        // Kind 18 passes the typeface to the request's callback.
        new MultiTaskRunnable(18, new TypefaceRequest((FontCallback) tf -> got[0] = tf), Typeface.DEFAULT).run();
        assertSame(Typeface.DEFAULT, got[0]);
    }

    @Test
    public void m19_detachDrawListener() {
        View v = new View(app);
        PlatformViewState st = new PlatformViewState();
        st.pendingViews.add("x");
        e0_2 h = new e0_2(v, st);
        v.getViewTreeObserver().addOnDrawListener(h);
        new MultiTaskRunnable(19, h, h).run();
        // After kind 19 the draw listener no longer fires, the state is marked detached and its
        // pending views are cleared.
        v.getViewTreeObserver().dispatchOnDraw();
        assertFalse(h.drawn);
        assertTrue(st.detached);
        assertTrue(st.pendingViews.isEmpty());
        assertTrue(AppCore.getInstance().drawn.get());
    }

    @Test
    public void m20_completeSettableFuture() throws Exception {
        SettableFuture a = new SettableFuture();
        CompletedFuture failed = new CompletedFuture();
        failed.fail(new IOException("x"));
        // A failed source passes its exception into the settable future; a successful source
        // passes its value.
        new MultiTaskRunnable(20, failed, a).run();
        assertEquals("x", assertThrows(ExecutionException.class, a::get).getCause().getMessage());
        SettableFuture b = new SettableFuture();
        SettableFuture ok = new SettableFuture();
        ok.onSuccess("v");
        new MultiTaskRunnable(20, ok, b).run();
        assertEquals("v", b.get());
    }

    @Test
    public void m21_unregisterReceiver() {
        StateReceiver r = new StateReceiver();
        compat.ReceiverCompat.register(app, r, new IntentFilter("x"));
        new MultiTaskRunnable(21, r, new ReceiverOwner(app)).run();
        // The broadcast sent after kind 21 no longer reaches the receiver.
        app.sendBroadcast(new Intent("x").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(r.lastIntent);
    }

    @Test
    public void m22_toString() {
        ZoomCallback cb = new ZoomCallback(new ZoomController(1F, 2F), null, null, null);
        // toString wraps the text of the held callback or future in MultiTaskRunnable{...}.
        assertEquals("MultiTaskRunnable{" + cb + "}", new MultiTaskRunnable(cb, null, 0, false).toString());
        assertEquals("MultiTaskRunnable{SettableFuture[pending]}",
                new MultiTaskRunnable(20, null, new SettableFuture()).toString());
    }
}
