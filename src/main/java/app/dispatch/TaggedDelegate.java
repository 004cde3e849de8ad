/*
 * Adapts one stored object to many unrelated callback interfaces: each method casts the public
 * delegate field to the type it needs and forwards the work to it, so an instance only supports
 * the methods whose cast matches its delegate. The kind tag, fixed by the constructor, picks the
 * branch in the methods that serve more than one role (createLoader, chain, toString, reportError)
 * and picks the default delegate built by the int constructor. Roles include analytics link
 * recording and refresh checks, layout property setters, parcel service requests, menu and hover
 * callbacks, manifest load callbacks, result routing, future completion, provider selection,
 * content URI building and log-level dispatch. Instances share no state with each other;
 * everything mutable lives in the delegate.
 */
package app.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import attachments.Attachment;

import callbacks.DisplayCallbackImpl;

import checks.Checks;

import com.google.android.gms.internal.measurement.c1_2;
import com.google.android.gms.internal.measurement.m1_2;
import com.google.android.gms.internal.measurement.p1_2;
import com.google.android.gms.internal.measurement.x_2;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import concurrent.CompletionHandle;
import concurrent.FutureResolver;

import crypto.EngineSource;
import crypto.ProviderFactory;

import dash.DashSource;
import dash.DefaultDashParser;

import datasource.HttpError;
import datasource.NetworkFailure;

import display.InAppController;
import display.InAppHolder;

import documents.ConfigProvider;

import events.MeasurementListener;

import files.PathStrategy;
import files.RootRegistry;

import futures.CombinedFuture;
import futures.ResultFuture;

import guards.Guard;

import headers.HeadersBuilder;

import host.FailureWrapper;
import host.HostedPart;
import host.PendingLaunch;
import host.ViewCallback;

import inapp.DisplayCallback;
import inapp.DisplayMode;

import io.flutter.plugins.googlemaps.e2_2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import links.UrlHelper;

import loading.LoadTask;
import loading.LoaderActions;
import loading.LoaderCallback;
import loading.NonRetryableException;
import loading.ParsedLoad;
import loading.RetryDecision;

import manifest.ManifestData;

import measurement.AnalyticsContext;
import measurement.AnalyticsDelegate;
import measurement.AnalyticsHandler;
import measurement.AnalyticsLogger;
import measurement.ConfigKeys;
import measurement.ConsentState;
import measurement.ConsentValue;
import measurement.EventCallback;
import measurement.EventSource;
import measurement.FirstOpenTracker;
import measurement.PreferenceStore;
import measurement.ServiceBridge;

import menu.ActivityHolder;
import menu.MenuBase;
import menu.MenuCallback;
import menu.MenuPresenterCallback;
import menu.MenuResult;
import menu.NestedMenu;
import menu.PendingEntry;

import messaging.LogSink;
import messaging.Messages;

import modelload.AssetLoader;
import modelload.LoadRequest;
import modelload.LoaderFactory;
import modelload.LoaderHandle;
import modelload.LoaderSource;
import modelload.Throttle;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import org.json.JSONException;
import org.json.JSONObject;

import parcel.ParcelUtils;

import parsing.ParseFailure;

import policies.IntervalPolicy;

import proxy.InvocationAdapter;

import requests.ParcelStub;
import requests.RequestFactory;
import requests.RequestItem;
import requests.ResultCallback;

import result.ResultData;
import result.ResultListener;

import settings.Settings;
import settings.SettingsTransform;

import source.LoadError;
import source.LoadInfo;

import streamload.ResourceLoader;

import tasks.ScanExecutorTask;

import tiles.LayoutContext;

import timing.UtcTiming;

import transforms.LegacyTransform;

import unnamed.StringUtil;

import util.ByteScratch;
import util.Logger;
import util.TimeParser;

import webview.ProviderBridge;

import widget.OverflowPresenter;
import widget.ToolbarPresenter;

public final class TaggedDelegate implements ConfigProvider, e2_2, LoaderFactory, LoaderSource, com.google.android.gms.common.api.internal.m_2, LogSink, FutureResolver, ResultListener, ProviderBridge, ToolbarPresenter, EngineSource, MenuPresenterCallback, MenuCallback, LoaderCallback
{
    /**
     * Read by the switch statements in createLoader, chain, toString, reportError and the int
     * constructor; it must agree with the delegate's runtime type, because those branches cast
     * without checking and a mismatch ends in ClassCastException.
     */
    public final int kind;
    /**
     * The single target of every method; no method tests its type before casting, so callers must
     * only invoke the methods that fit the object stored here.
     */
    public Object delegate;

    public TaggedDelegate(Object delegate, int kind)
    {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * Only a one-character code is decoded via ConsentState.fromCode; null or empty
     * (TextUtils.isEmpty is true for both) and any longer code such as "ab" yield
     * ConsentValue.UNINITIALIZED, and the result is tagged kind 10.
     */
    public static TaggedDelegate fromConsent(String code) {
        ConsentValue consentValue = !TextUtils.isEmpty(code) && code.length() <= 1 ? ConsentState.fromCode(code.charAt(0)) : ConsentValue.UNINITIALIZED;
        return new TaggedDelegate(consentValue, 10);
    }

    /**
     * Builds a relative link from the event name and bundle and records it with the current time,
     * which hasFetched and shouldRefresh later read; initialization and the thread check run first
     * so a disabled context returns without touching preferences.
     */
    public void logEvent(String name, Bundle bundle) {
        String link;
        AnalyticsContext context = (AnalyticsContext)this.delegate;
        AnalyticsHandler analyticsHandler = context.handler;
        PreferenceStore preferenceStore = context.preferences;
        AnalyticsContext.ensureInitialized(analyticsHandler);
        analyticsHandler.checkThread();

        if (context.isDisabled()) {
            return;
        }

        // An empty bundle produces no link, so the TextUtils.isEmpty check below returns early and
        // neither the stored link nor its timestamp changes.
        if (bundle.isEmpty()) {
            link = null;
        } else {
            // An empty name is replaced by "auto" as the path; for example name "" with bundle
            // {a="1"} gives "auto?a=1", and each further key is appended as another query
            // parameter in the bundle's key iteration order.
            String path = name.isEmpty() ? "auto" : name;

            Uri.Builder builder = new Uri.Builder();
            builder.path(path);

            for (String key : bundle.keySet()) {
                builder.appendQueryParameter(key, bundle.getString(key));
            }
            link = builder.build().toString();
        }

        if (TextUtils.isEmpty(link)) {
            return;
        }

        // The link is stored before its timestamp, so lastLinkTime turns positive only after a
        // link was written.
        AnalyticsContext.ensureNotNull(preferenceStore);
        preferenceStore.lastLink.store(link);
        FirstOpenTracker firstOpenTracker = preferenceStore.lastLinkTime;
        // getClass only forces a NullPointerException when the clock is null; the stored time
        // itself comes from System.currentTimeMillis.
        context.clock.getClass();
        firstOpenTracker.set(System.currentTimeMillis());
    }

    /**
     * True only when a timestamp exists and strictly more than the configured refresh interval has
     * passed; with lastLinkTime 1000, now 5000 and interval 3000, 4000 > 3000 gives true, while an
     * elapsed time exactly equal to the interval gives false.
     */
    public boolean shouldRefresh() {
        if (this.hasFetched()) {
            AnalyticsContext analyticsContext = (AnalyticsContext)this.delegate;

            analyticsContext.clock.getClass();
            long currentTimeMillis = System.currentTimeMillis();
            PreferenceStore preferenceStore = analyticsContext.preferences;

            AnalyticsContext.ensureNotNull(preferenceStore);

            if (currentTimeMillis - preferenceStore.lastLinkTime.get() > analyticsContext.config.getLong(null, ConfigKeys.REFRESH_INTERVAL)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A zero timestamp means no link was ever recorded by logEvent, since logEvent writes the
     * current time after every stored link.
     */
    public boolean hasFetched() {
        PreferenceStore preferenceStore = ((AnalyticsContext)this.delegate).preferences;

        AnalyticsContext.ensureNotNull(preferenceStore);
        return preferenceStore.lastLinkTime.get() > 0L;
    }

    @Override
    public void a(float zIndex) {
        ((LayoutContext)delegate).zIndex = zIndex;
    }

    /**
     * Wraps the completion source in a ResultCallback sent as the binder, then writes the stub
     * after it; Parcel data is read back in write order, so token, binder and stub must keep this
     * sequence.
     */
    @Override
    public void accept(Object client, Object completionSource) {
        RequestItem requestItem = (RequestItem) client;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) completionSource;
        ResultCallback resultCallback = new ResultCallback(0, taskCompletionSource);
        x_2 service = requestItem.getService();
        ParcelStub stub = (ParcelStub) this.delegate;
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(service.c);
        parcel.writeStrongBinder(resultCallback);
        ParcelUtils.writeTyped(parcel, stub);
        service.b(parcel, 1);
    }

    /**
     * A nested menu first closes the root of its parent chain, then the change is forwarded to the
     * presenter's outer callback when one is set; a null callback just skips the forward.
     */
    @Override
    public void onMenuModeChange(MenuBase menuBase, boolean allMenusAreClosing) {
        if (menuBase instanceof NestedMenu) {
            ((NestedMenu) menuBase).parentMenu.getRootMenu().close(false);
        }
        MenuPresenterCallback menuPresenterCallback = ((OverflowPresenter) this.delegate).callback;
        if (menuPresenterCallback != null) {
            menuPresenterCallback.onMenuModeChange(menuBase, allMenusAreClosing);
        }
    }

    @Override
    public void c(float transparency) {
        LayoutContext layoutContext = (LayoutContext)this.delegate;

        // Both bounds are inclusive, so 0 and 1 pass while 1.5 or -0.1 do not; NaN also fails
        // because every comparison with NaN is false.
        boolean isValid = transparency >= 0.0f && transparency <= 1.0f;
        Guard.check("Transparency must be in the range [0..1]", isValid);
        layoutContext.transparency = transparency;
    }

    /**
     * The dismissal is reported only when a message is showing and callbacks are registered;
     * clearing message and callbacks afterwards means a second call skips the report and only
     * repeats controller.dismiss.
     */
    @Override
    public void onDismiss() {
        InAppHolder inAppHolder = (InAppHolder)this.delegate;
        InAppController controller = inAppHolder.controller;

        if (controller.message != null) {
            DisplayCallback displayCallback = controller.callbacks;
            if (displayCallback != null) {
                ((DisplayCallbackImpl)displayCallback).messageDismissed(DisplayMode.AUTO);
            }
        }

        Activity activity = inAppHolder.activity;

        Messages.log("Dismissing fiam");

        controller.dismiss(activity);
        controller.message = null;
        controller.callbacks = null;
    }

    /**
     * Decides whether the freshly parsed manifest replaces the current one: stale or out-of-sync
     * dynamic manifests are retried or turned into a pending error, accepted ones update timing
     * fields and the manifest URI, and then either the server clock offset is resolved or the
     * manifest refresh is scheduled.
     */
    @Override
    public void onLoadCompleted(LoadTask loadTask, long elapsedMs, long durationMs) {
        ParsedLoad parsedLoad = (ParsedLoad)loadTask;
        DashSource dashSource = (DashSource)this.delegate;
        LoadInfo loadInfo = new LoadInfo(durationMs);
        dashSource.errorPolicy.getClass();
        dashSource.events.loadCompleted(loadInfo, parsedLoad.type);
        ManifestData newManifest = (ManifestData)parsedLoad.result;
        ManifestData oldManifest = dashSource.manifest;
        // With no previous manifest the count is 0, so no periods are treated as removed.
        int oldPeriodCount = oldManifest == null ? 0 : oldManifest.periods.size();
        // Reads period 0 unconditionally, so the new manifest must contain at least one period.
        long firstStart = newManifest.getPeriod(0).start;
        // Example: old periods starting at 0, 10 and 20 with a new first start of 10 give
        // removedPeriods 1, since only the period starting at 0 lies before it.
        int removedPeriods;
        // count the old periods that start before the new manifest's first period
        for (removedPeriods = 0; removedPeriods < oldPeriodCount && dashSource.manifest.getPeriod(removedPeriods).start < firstStart; removedPeriods++) {}

        // Breaking out of this labeled block accepts the manifest; falling through to the end of
        // the dynamic branch instead either schedules a retry or records an error and returns.
        checkStale: {
            if (newManifest.dynamic) {
                // Out of sync means more old periods survive than the new manifest holds: 3 old
                // periods with 1 removed leave 2, and a new manifest with 1 period fails this
                // check.
                if (oldPeriodCount - removedPeriods <= newManifest.periods.size()) {
                    long staleTime = dashSource.staleTime;
                    // The sentinel -9223372036854775807 (Long.MIN_VALUE + 1) means staleTime is
                    // unset; otherwise publishTime is scaled by 1000 before comparing, and only a
                    // strictly later value resets staleCount and accepts the manifest.
                    if (staleTime == -9223372036854775807L || newManifest.publishTime * 1000L > staleTime) {
                        dashSource.staleCount = 0;
                        break checkStale;
                    }
                    Logger.warn("DashMediaSource", "Loaded stale dynamic manifest: " + newManifest.publishTime + ", " + dashSource.staleTime);
                }
                else {
                    Logger.warn("DashMediaSource", "Loaded out of sync manifest");
                }

                // Post-increment compares the old count, so with a minimum retry count of 3 the
                // first three stale loads retry with delays 0, 1000 and 2000 ms, and the fourth
                // sets pendingError; later retries are capped at 5000 ms.
                if (dashSource.staleCount++ < dashSource.errorPolicy.getMinRetryCount(parsedLoad.type)) {
                    long delay = Math.min((dashSource.staleCount - 1) * 1000, 5000);
                    dashSource.handler.postDelayed(dashSource.refreshTask, delay);
                    return;
                }

                // The rejected manifest is not stored, so the previous manifest and timing fields
                // stay in place.
                dashSource.pendingError = new LoadError();
                return;
            }
        }

        dashSource.manifest = newManifest;
        boolean pendingDynamic = dashSource.pendingDynamic;
        // pendingDynamic stays true only while it was already true and the new manifest is
        // dynamic; once false it never returns to true here.
        dashSource.pendingDynamic = newManifest.dynamic & pendingDynamic;
        // For elapsedMs 10000 and durationMs 300 the offset is 9700, the elapsed time at which the
        // load began.
        dashSource.elapsedOffset = elapsedMs - durationMs;
        dashSource.loadTime = elapsedMs;
        // Accumulates across loads, so periods dropped from the front keep shifting later period
        // indexes.
        dashSource.periodOffset += removedPeriods;

        // manifestUri is replaced under dashSource.lock and only when this load used the current
        // URI, preferring the location declared in the manifest and falling back to a copy of the
        // last URI the source read.
        synchronized (dashSource.lock) {
            if (parsedLoad.dataRequest.uri.equals(dashSource.manifestUri)) {
                Uri uri = dashSource.manifest.location;
                dashSource.manifestUri = uri == null ? UrlHelper.copyOf(parsedLoad.source.lastUri) : uri;
            }
        }

        ManifestData currentManifest = dashSource.manifest;
        // The clock offset is resolved once: only for a dynamic manifest while clockOffset still
        // holds the unset sentinel; static manifests or a known offset go straight to
        // refreshManifest.
        if (currentManifest.dynamic && dashSource.clockOffset == -9223372036854775807L) {
            UtcTiming utcTiming = currentManifest.utcTiming;
            if (utcTiming != null) {
                String scheme = utcTiming.scheme;
                // Direct schemes carry the time in the value itself; with a parsed time of 1000000
                // and loadTime 400000 the offset becomes 600000, after which the manifest is
                // refreshed.
                if (Objects.equals(scheme, "urn:mpeg:dash:utc:direct:2014")
                        || (Objects.equals(scheme, "urn:mpeg:dash:utc:direct:2012"))) {
                    try {
                        dashSource.clockOffset = TimeParser.parse(utcTiming.value) - dashSource.loadTime;
                        dashSource.refreshManifest(true);
                    }
                    catch (ParseFailure parseFailure) {
                        // A malformed direct value is fatal and skips the refresh.
                        dashSource.fatalError(parseFailure);
                    }
                    return;
                }
                else if (Objects.equals(scheme, "urn:mpeg:dash:utc:http-iso:2014") ||
                        Objects.equals(scheme, "urn:mpeg:dash:utc:http-iso:2012")) {
                    // The http-iso and http-xsdate schemes differ only in the parser passed to
                    // resolveUtcTiming; both return without refreshing here.
                    dashSource.resolveUtcTiming(utcTiming, new DefaultDashParser());
                    return;
                }
                else if (Objects.equals(scheme, "urn:mpeg:dash:utc:http-xsdate:2014") ||
                        Objects.equals(scheme, "urn:mpeg:dash:utc:http-xsdate:2012")) {
                    dashSource.resolveUtcTiming(utcTiming, new IntervalPolicy(1));
                    return;
                }
                else if (Objects.equals(scheme, "urn:mpeg:dash:utc:ntp:2014") ||
                        Objects.equals(scheme, "urn:mpeg:dash:utc:ntp:2012")) {
                    // NTP schemes are not resolved here and go straight to onUtcTimingFinished,
                    // just like a manifest with no timing element.
                    dashSource.onUtcTimingFinished();
                    return;
                }

                // Any other scheme string is reported as a fatal IOException.
                dashSource.fatalError(new IOException("Unsupported UTC timing scheme"));
                return;
            }
            dashSource.onUtcTimingFinished();
            return;
        }
        dashSource.refreshManifest(true);
    }

    /**
     * Cancels every pending hover task, then schedules a task 200 ms ahead for the entry following
     * the hovered menu; with entries [A, B], hovering A targets B and hovering B passes null,
     * while a menu not in the list posts nothing.
     */
    @Override
    public void onHoverEnter(MenuBase menuBase, MenuResult menuResult) {
        ActivityHolder activityHolder = (ActivityHolder)delegate;
        PendingEntry pendingEntry = null;
        // The null token removes all callbacks and messages on this handler, not only those of the
        // hovered menu.
        activityHolder.handler.removeCallbacksAndMessages(null);
        ArrayList arrayList = activityHolder.entries;
        int size = arrayList.size();

        int i = 0;
        while (true) {
            if (i >= size) {
                i = -1;
                break;
            }
            if (menuBase == ((PendingEntry) arrayList.get(i)).menu) {
                break;
            }
            i++;
        }

        if (i == -1) return;

        i++;
        if (i < arrayList.size()) pendingEntry = (PendingEntry) arrayList.get(i);

        // menuBase serves as the token so onHoverExit can cancel exactly this posted task with
        // removeCallbacksAndMessages(menuBase).
        activityHolder.handler.postAtTime(
                new ScanExecutorTask(this, pendingEntry, menuResult, menuBase, 10),
                menuBase,
                SystemClock.uptimeMillis() + 200L
        );
    }

    /**
     * Pending launches are consumed from the end (pollLast), so results match the most recent
     * launch; the launch is removed even when no hosted part with that id is found.
     */
    @Override
    public void onResult(Object result) {
        ResultData resultData = (ResultData)result;
        FailureWrapper failureWrapper = (FailureWrapper)delegate;
        PendingLaunch pendingLaunch = failureWrapper.launches.pollLast();
        if (pendingLaunch == null) {
            Log.w("FragmentManager", "No Activities were started for result for " + this);
            return;
        }

        String who = pendingLaunch.who;
        int requestCode = pendingLaunch.requestCode;
        HostedPart hostedPart = failureWrapper.store.findByWho(who);
        if (hostedPart == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
            return;
        }

        hostedPart.onActivityResult(requestCode, resultData.code, resultData.data);
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        // The object returned by the provider factory passes through InvocationAdapter.castTo with
        // the target boundary interface before being returned.
        return (StaticsBoundaryInterface) InvocationAdapter.castTo(StaticsBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface)this.delegate).getStatics());
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        return (WebkitToCompatConverterBoundaryInterface) InvocationAdapter.castTo(WebkitToCompatConverterBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface)this.delegate).getWebkitToCompatConverter());
    }

    @Override
    public void h(boolean enabled) {
        ((LayoutContext)delegate).enabled = enabled;
    }

    /**
     * The first attempt (retryCount 0) describes the load by its data request; retries describe it
     * by durationMs, and the unset sentinel is passed for both media times.
     */
    @Override
    public void onLoadStarted(LoadTask loadTask, long elapsedMs, long durationMs, int retryCount) {
        ParsedLoad parsedLoad = (ParsedLoad)loadTask;
        DashSource dashSource = (DashSource)this.delegate;
        LoadInfo loadInfo;

        if (retryCount == 0) {
            loadInfo = new LoadInfo(parsedLoad.dataRequest);
        } else {
            loadInfo = new LoadInfo(durationMs);
        }
        dashSource.events.loadStarted(loadInfo, parsedLoad.type, -1, null, 0, null, -9223372036854775807L, -9223372036854775807L, retryCount);
    }

    /**
     * Does nothing while the overflow is showing; otherwise every registered ViewCallback prepares
     * its menu, and the copy-on-write list iterates a snapshot, so callbacks added or removed
     * meanwhile do not disturb the loop.
     */
    @Override
    public void onMenuItemSelected(MenuBase menuBase) {
        Toolbar toolbar = (Toolbar) this.delegate;
        OverflowPresenter overflowPresenter = toolbar.a.E0;

        if (overflowPresenter != null && overflowPresenter.isOverflowShowing()) return;

        for (ViewCallback viewCallback : (CopyOnWriteArrayList<ViewCallback>) toolbar.R0.c) {
            viewCallback.manager.prepareMenu();
        }
    }

    /**
     * The presenter's own root menu is never forwarded and gives false; any other menu is cast to
     * NestedMenu, getClass forces a NullPointerException for a null item, and the answer comes
     * from the outer callback or is false without one.
     */
    @Override
    public boolean onOpenSubMenu(MenuBase menuBase) {
        OverflowPresenter overflowPresenter = (OverflowPresenter)this.delegate;

        if (menuBase == overflowPresenter.menu) return false;

        ((NestedMenu)menuBase).item.getClass();

        overflowPresenter.getClass();

        MenuPresenterCallback menuPresenterCallback = overflowPresenter.callback;
        if (menuPresenterCallback != null) {
            return menuPresenterCallback.onOpenSubMenu(menuBase);
        }

        return false;
    }

    @Override
    public LoaderHandle createLoader(LoadRequest loadRequest) {
        // Kind 8 builds an AssetLoader over the AssetManager delegate and passes this instance
        // along; every other kind wraps the delegate, cast to TaggedDelegate, in a ResourceLoader.
        switch (kind) {
            case 8:
                return new AssetLoader(0, (AssetManager) delegate, this);
            default:
                return new ResourceLoader((TaggedDelegate) this.delegate);
        }
    }

    /**
     * Removes only tasks posted with this menu as token, which pairs with the postAtTime in
     * onHoverEnter.
     */
    @Override
    public void onHoverExit(MenuBase menuBase, MenuItem menuItem) {
        ((ActivityHolder)this.delegate).handler.removeCallbacksAndMessages(menuBase);
    }

    @Override
    public String[] getLogTestConditions() {
        return ((WebViewProviderFactoryBoundaryInterface)this.delegate).getSupportedFeatures();
    }

    @Override
    public com.bumptech.glide.load.data.d_2 buildFetcher(AssetManager assetManager, String path) {
        return new com.bumptech.glide.load.data.j(assetManager, path, 1);
    }

    /**
     * The released flag and elapsedMs are not passed on; only the task and durationMs reach
     * onManifestCanceled.
     */
    @Override
    public void onLoadCanceled(LoadTask loadTask, long elapsedMs, long durationMs, boolean released) {
        ParsedLoad parsedLoad = (ParsedLoad)loadTask;
        ((DashSource)this.delegate).onManifestCanceled(parsedLoad, durationMs);
    }

    /**
     * Each future accepts a completer exactly once: checkState is given false when a completer is
     * already stored, and the returned label embeds the delegate for kind 18 but this instance
     * otherwise.
     */
    @Override
    public Object chain(CompletionHandle completionHandle) {
        switch (kind) {
            case 18:
                ResultFuture result = (ResultFuture) this.delegate;
                Checks.checkState("The result can only set once!", result.completer == null);
                result.completer = completionHandle;
                return "FutureChain[" + result + "]";
            default:
                CombinedFuture future = (CombinedFuture) this.delegate;
                Checks.checkState("The result can only set once!", future.completer == null);
                future.completer = completionHandle;
                return "ListFuture[" + this + "]";
        }
    }

    @Override
    public PdfDocument createDocument(Context context, PdfiumCore pdfiumCore, String path) throws FileNotFoundException {
        // Opens the Uri delegate read-only; a FileNotFoundException from the resolver propagates
        // to the caller before pdfiumCore is used.
        ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor((Uri)delegate, "r");
        return pdfiumCore.h(parcelFileDescriptor, path);
    }

    /**
     * Always returns false, so the selection is left for other handlers; getClass only forces a
     * NullPointerException for a null delegate.
     */
    @Override
    public boolean onItemSelected(MenuBase menuBase, MenuItem menuItem) {
        ((Toolbar)this.delegate).getClass();
        return false;
    }

    @Override
    public void setVisible(boolean visible) {
        ((LayoutContext)delegate).visible = visible;
    }

    public Settings parseSettings(JSONObject json) throws JSONException {
        // A missing or non-integer settings_version throws JSONException before any transform is
        // chosen.
        int version = json.getInt("settings_version");

        SettingsTransform settingsJsonTransform;
        // Only version 3 gets the Attachment transform; any other version is logged as an error
        // and handled by a LegacyTransform.
        if (version != 3) {
            Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + version + ". Using default settings values.", null);
            settingsJsonTransform = new LegacyTransform(29);
        } else {
            settingsJsonTransform = new Attachment(29);
        }

        return settingsJsonTransform.transform((LegacyTransform) this.delegate, json);
    }

    @Override
    public String toString() {
        // Kind 7 renders the header array as alternating name and value pairs, one per line; every
        // other kind uses Object.toString.
        switch (this.kind) {
            case 7: {
                StringBuilder sb = new StringBuilder();
                String[] arr = (String[]) this.delegate;
                // Looping to length / 2 keeps both indexes in range; ["A","1","B","2"] gives "A:
                // 1\nB: 2\n", and an odd-length array drops its last element, so 3 elements give
                // one line.
                for (int i = 0; i < arr.length / 2; i++) {
                    String key;
                    int idx = i * 2;
                    if (idx >= 0 && idx < arr.length) {
                        key = arr[idx];
                    } else {
                        key = null;
                    }
                    sb.append(key);
                    sb.append(": ");

                    String value;
                    int idxValue = idx + 1;
                    if (idxValue >= 0 && idxValue < arr.length) {
                        value = arr[idxValue];
                    } else {
                        value = null;
                    }
                    sb.append(value);
                    sb.append("\n");
                }
                return sb.toString();
            }
        }
        return super.toString();
    }

    /**
     * Registers a measurement listener once: duplicates found by equals are rejected under the
     * list lock, then the wrapper is registered directly on service.f, or handed to service.b in a
     * c1_2 task when f is null or the direct call throws one of the listed exceptions.
     */
    public void addEventListener(MeasurementListener listener) {
        p1_2 service = (p1_2)this.delegate;
        m1_2 wrapper = null;
        synchronized(service.c) {
            for (int i = 0; i < service.c.size(); ++i) {
                if (listener.equals(((Pair)service.c.get(i)).first)) {
                    Log.w("FA", "OnEventListener already registered.");
                    return;
                }
            }

            // The pair is added inside the lock before registration, so a concurrent duplicate
            // call sees it even if registration later has to retry.
            wrapper = new m1_2(listener);
            service.c.add(new Pair(listener, wrapper));
        }

        if (service.f==null) {
            service.b(new c1_2(service, wrapper, 2));
            return;
        }

        try {
            service.f.registerOnMeasurementEventListener(wrapper);
        }
        catch(RemoteException | BadParcelableException | IllegalArgumentException | IllegalStateException |
              NetworkOnMainThreadException | NullPointerException | SecurityException | UnsupportedOperationException e) {
            Log.w("FA", "Failed to register event listener on calling thread. Trying again on the dynamite thread.");
            service.b(new c1_2(service, wrapper, 2));
        }
    }

    /**
     * The decision and the fatal flag reported to the event listener come from the same
     * RetryDecision, so the event always matches the returned action.
     */
    @Override
    public RetryDecision onLoadError(LoadTask loadTask, long elapsedMs, long durationMs, IOException error, int errorCount) {
        ParsedLoad parsedLoad = (ParsedLoad)loadTask;
        DashSource dashSource = (DashSource)delegate;
        LoadInfo loadInfo = new LoadInfo(durationMs);
        int type = parsedLoad.type;
        dashSource.errorPolicy.getClass();

        long retryDelay;
        decide: {
            // Parse failures, missing files, network failures and non-retryable errors are fatal.
            // An HttpError with reason 2008 anywhere in the cause chain is fatal as well.
            // Everything else retries after min((errorCount - 1) * 1000, 5000) ms: errorCount = 1
            // gives 0, errorCount = 3 gives 2000, and errorCount = 7 is capped at 5000.
            if (!(error instanceof ParseFailure) &&
                    !(error instanceof FileNotFoundException) &&
                    !(error instanceof NetworkFailure) &&
                    !(error instanceof NonRetryableException)) {
                // Walks the cause chain from the error itself; reaching a null cause means no
                // fatal HttpError was found and the error is retried.
                Throwable cause = error;
                while (true) {
                    if (cause == null) {
                        retryDelay = Math.min((errorCount - 1) * 1000, 5000);
                        break decide;
                    }
                    if (cause instanceof HttpError && ((HttpError)cause).reason == 2008) {
                        break;
                    }
                    cause = cause.getCause();
                }
            }
            // Reached either from the fatal instanceof checks or from the break on a matching
            // HttpError, storing the unset sentinel that marks the load as fatal.
            retryDelay = -9223372036854775807L;
        }

        RetryDecision decision;
        if (retryDelay == -9223372036854775807L) {
            decision = LoaderActions.FATAL;
        }
        else {
            decision = new RetryDecision(0, retryDelay, false);
        }

        boolean fatal = !decision.isRetry();
        dashSource.events.loadError(loadInfo, type, error, fatal);
        return decision;
    }

    /**
     * Tries the three named providers in list order, skipping any not installed, and returns the
     * first successful creation; only the first exception is kept as the cause, and if no provider
     * is installed the exception has a null cause.
     */
    @Override
    public Object obtain(String algorithmName) throws GeneralSecurityException {
        String[] providerNames = {"GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt"};

        List<Provider> providers = new ArrayList<>();
        for (String providerName : providerNames) {
            Provider provider = Security.getProvider(providerName);
            if (provider != null) providers.add(provider);
        }

        Exception firstException = null;
        for (Provider provider : providers) {
            try {
                return ((ProviderFactory)delegate).create(algorithmName, provider);
            } catch (Exception e) {
                if (firstException == null) firstException = e;
            }
        }

        throw new GeneralSecurityException("No good Provider found.", firstException);
    }

    /**
     * Maps a file to a content URI by finding the configured root whose path is the longest prefix
     * of the file's canonical path, then encoding the root's name followed by the remaining
     * relative path.
     */
    public Uri getUriForFile(File file, String providerAuthority) {
        PathStrategy strategy = RootRegistry.getStrategy((Activity) this.delegate, providerAuthority);
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            // Canonical resolution failures become IllegalArgumentException, so callers see one
            // exception type for every unmappable file.
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }

        Map.Entry entry = null;
        Iterator it = strategy.roots.entrySet().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }

            Map.Entry root = (Map.Entry) it.next();
            String path = ((File) root.getValue()).getPath();
            // The trailing "/" requires the file to be strictly inside a root, so the root
            // directory itself never matches; when both /data and /data/app contain the file, the
            // longer /data/app wins.
            if (RootRegistry.canonical(canonicalPath).startsWith(RootRegistry.canonical(path) + "/") && (entry == null || path.length() > ((File) entry.getValue()).getPath().length())) {
                entry = root;
            }
        }

        String replacement;
        if (entry == null) {
            throw new IllegalArgumentException(StringUtil.concat("Failed to find configured root that contains ", canonicalPath));
        }

        String rootPath = ((File) entry.getValue()).getPath();
        // A root ending in "/" already covers the separator; otherwise one extra character is
        // skipped, so /data/app with /data/app/a.txt leaves "a.txt".
        if (rootPath.endsWith("/")) {
            replacement = canonicalPath.substring(rootPath.length());
        } else {
            replacement = canonicalPath.substring(rootPath.length() + 1);
        }
        // The root name is fully encoded while the relative path keeps its slashes; root "files"
        // with remainder "a b/c.txt" gives "files/a%20b/c.txt" under the content scheme and the
        // strategy's authority.
        String encodedPath = Uri.encode((String) entry.getKey()) + '/' + Uri.encode(replacement, "/");
        return new Uri.Builder().scheme("content").authority(strategy.authority).encodedPath(encodedPath).build();
    }

    public void dispatchEvent(int level, String message, List args, boolean serviceSide, boolean clientSide) {
        ServiceBridge bridge = (ServiceBridge) this.delegate;

        AnalyticsLogger logger;
        EventCallback eventCallback;
        // level is shifted by one: 1 is debug, 2 is error, 4 is verbose, 5 is warning, and
        // anything else, 3 included, is info. For error and warning, serviceSide picks the service
        // variant, then clientSide picks the client variant over the plain one.
        switch (level - 1) {
            case 0:
                logger = ((AnalyticsContext) bridge.holder).logger;
                AnalyticsContext.ensureInitialized(logger);
                eventCallback = logger.debug;
                break;
            case 1:
                if (serviceSide) {
                    logger = ((AnalyticsContext) bridge.holder).logger;
                    AnalyticsContext.ensureInitialized(logger);
                    eventCallback = logger.serviceError;
                } else if (!clientSide) {
                    logger = ((AnalyticsContext) bridge.holder).logger;
                    AnalyticsContext.ensureInitialized(logger);
                    eventCallback = logger.error;
                } else {
                    logger = ((AnalyticsContext) bridge.holder).logger;
                    AnalyticsContext.ensureInitialized(logger);
                    eventCallback = logger.clientError;
                }
                break;
            case 3:
                logger = ((AnalyticsContext) bridge.holder).logger;
                AnalyticsContext.ensureInitialized(logger);
                eventCallback = logger.verbose;
                break;
            case 4:
                if (serviceSide) {
                    logger = ((AnalyticsContext) bridge.holder).logger;
                    AnalyticsContext.ensureInitialized(logger);
                    eventCallback = logger.serviceWarning;
                } else if (!clientSide) {
                    logger = ((AnalyticsContext) bridge.holder).logger;
                    AnalyticsContext.ensureInitialized(logger);
                    eventCallback = logger.warning;
                } else {
                    logger = ((AnalyticsContext) bridge.holder).logger;
                    AnalyticsContext.ensureInitialized(logger);
                    eventCallback = logger.clientWarning;
                }
                break;
            default:
                logger = ((AnalyticsContext) bridge.holder).logger;
                AnalyticsContext.ensureInitialized(logger);
                eventCallback = logger.info;
                break;
        }

        // One argument is passed before the message to logArg, unlike the two- and three-argument
        // forms; zero arguments or more than three log the message alone, so a four-element list
        // drops all its arguments.
        switch (args.size()) {
            case 1:
                eventCallback.logArg(args.get(0), message);
                return;
            case 2:
                eventCallback.logTwoArgs(message, args.get(0), args.get(1));
                return;
            case 3:
                eventCallback.logThreeArgs(message, args.get(0), args.get(1), args.get(2));
                return;
            default:
                eventCallback.log(message);
                return;
        }
    }

    /**
     * Kind 12 accepts only an empty appId and logs an "_err" event with origin "auto" at the
     * current time, leaving message unused; other kinds log a client error when the appId is empty
     * and a context exists, and otherwise post the report to the worker.
     */
    public void reportError(String appId, String message, Bundle bundle) {
        switch (kind) {
            case 12: {
                AnalyticsDelegate analyticsDelegate = (AnalyticsDelegate) this.delegate;
                if (!TextUtils.isEmpty(appId)) {
                    analyticsDelegate.getClass();
                    throw new IllegalStateException("Unexpected call on client side");
                }
                ((AnalyticsContext) analyticsDelegate.holder).clock.getClass();
                analyticsDelegate.logEventInternal("auto", "_err", bundle, true, true, System.currentTimeMillis());
                return;
            }
            default: {
                EventSource eventSource = (EventSource) this.delegate;
                if (TextUtils.isEmpty(appId)) {
                    AnalyticsContext context = eventSource.context;
                    if (context != null) {
                        AnalyticsLogger logger = context.logger;
                        AnalyticsContext.ensureInitialized(logger);
                        logger.clientError.logArg(message, "AppId not known when logging event");
                    }
                } else {
                    eventSource.getWorker().post(new ScanExecutorTask(this, appId, message, bundle));
                }
                return;
            }
        }
    }

    /**
     * Stores only the stub, which accept later writes into the outgoing parcel, and tags the
     * instance kind 16.
     */
    public TaggedDelegate(RequestFactory factory, ParcelStub stub) {
        kind = 16;
        this.delegate = stub;
    }

    /**
     * Builds the default delegate for each kind: 5 a LayoutContext, 9 a Throttle with 500, 15 a
     * nested kind-9 instance that holds that Throttle, 21 no delegate (null), and every other kind
     * a ByteScratch with 10.
     */
    public TaggedDelegate(int kind) {
        this.kind = kind;
        switch (kind) {
            case 5:
                this.delegate = new LayoutContext();
                break;
            case 9:
                this.delegate = new Throttle(500L);
                break;
            case 15:
                this.delegate = new TaggedDelegate(9);
                break;
            case 21:
                break;
            default:
                this.delegate = new ByteScratch(10);
                break;
        }
    }

    /**
     * Copies the builder's alternating names and values into an array so later builder changes do
     * not alter this instance, which toString formats under kind 7.
     */
    public TaggedDelegate(HeadersBuilder headersBuilder) {
        kind = 7;
        ArrayList values = headersBuilder.values;
        this.delegate = (String[]) values.toArray(new String[values.size()]);
    }

    /**
     * Attaches a watcher to the EditText and installs a shared editable factory; the factory is
     * created at most once, under double-checked locking on EditableFactoryHolder.lock.
     */
    public TaggedDelegate(EditText editText) {
        kind = 0;
        TextHolder textHolder = new TextHolder();
        textHolder.editText = editText;
        TextWatcherImpl textWatcherImpl = new TextWatcherImpl(editText);
        textHolder.watcher = textWatcherImpl;
        editText.addTextChangedListener(textWatcherImpl);
        if (EditableFactoryHolder.instance == null) {
            synchronized (EditableFactoryHolder.lock) {
                if (EditableFactoryHolder.instance == null) {
                    EditableFactoryHolder editableFactoryHolder = new EditableFactoryHolder();
                    try {
                        // Loading is attempted without initializing the class; any failure is
                        // swallowed, leaving watcherClass unset while the factory is still
                        // published.
                        EditableFactoryHolder.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, EditableFactoryHolder.class.getClassLoader());
                    }
                    catch (Throwable ignore) {}
                    EditableFactoryHolder.instance = editableFactoryHolder;
                }
            }
        }
        editText.setEditableFactory(EditableFactoryHolder.instance);
        this.delegate = textHolder;
    }
}
