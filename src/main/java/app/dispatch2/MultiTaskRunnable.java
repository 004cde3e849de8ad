/*
 * Packs many unrelated small jobs into one Runnable. The integer kind picks a branch of run(), and
 * each branch casts target and payload to the types it needs. The jobs include finishing zoom and
 * generic futures, timing out IPC requests, delivering image-load results, caching rendered pages,
 * measurement startup and consent handling, service connection events, draining task and reference
 * queues, and unregistering receivers. A caller picks a constructor, which fixes the kind, and
 * then hands the object to an executor, handler or thread. The three fields are the only state the
 * branches share. Nothing checks that target and payload match the kind, so a mismatch shows up as
 * a ClassCastException when run() executes.
 */
package app.dispatch2;

import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import analytics.AnalyticsContext;
import analytics.AnalyticsDelegate;
import analytics.AnalyticsHandler;
import analytics.AnalyticsLogger;
import analytics.AnalyticsUtils;
import analytics.AppIdentity;
import analytics.AppMetadata;
import analytics.ConditionalPropertyData;
import analytics.ConsentSettings;
import analytics.ConsentState;
import analytics.ConsentType;
import analytics.ConsentUploadTask;
import analytics.ConsentValue;
import analytics.DelayedTask;
import analytics.EventInfo;
import analytics.EventParam;
import analytics.EventStore;
import analytics.FirstOpenTracker;
import analytics.Flags;
import analytics.GoogleAppIdResolver;
import analytics.JobSchedulerManager;
import analytics.LogChannel;
import analytics.PreferenceStore;
import analytics.ReferrerClient;
import analytics.ServiceConnection;
import analytics.ServiceConnectionState;
import analytics.ServiceInfo;
import analytics.SessionManager;
import analytics.SessionTracker;
import analytics.TcfPreferenceListener;
import analytics.UploadJobService;
import analytics.UploadService;
import analytics.UploadTask;

import app.wrapper.DelayedRunnable;

import broadcast.AppReceiver;
import broadcasts.StateReceiver;
import caching.CacheRegistry;
import caching.ClearableCache;
import checks.Preconditions;
import compat.ReceiverCompat;
import concurrent.CompletedFuture;
import concurrent.FailedState;
import concurrent.FutureHolder;
import concurrent.FutureState;
import concurrent.SettableFuture;
import connection.ServiceRequest;
import consent.ConsentTracker;
import core.AppCore;
import coroutines.ErrorHandler;
import countdown.CountdownTask;
import errors.ErrorReporter;
import eventlog.ScanExecutorTask;
import exec.InlineExecutor;
import fonts.TypefaceRequest;
import format.ValueNode;
import futures.InternalFuture;
import ipc.RequestException;
import jobs.JobServiceHolder;
import lifecycle.ReceiverOwner;
import load.CallbackEntry;
import load.CallbackException;
import load.CallbackList;
import load.LoadJob;
import logging.ScanCallback;
import messaging.IpcRequest;
import messaging.MessengerClient;
import node.PrinterNode;
import options.ScanOptions;
import pagemodel.PageRecord;
import pageview.PageHolder;
import pageview.PageLoadStatus;
import pageview.PageState;
import pigeon.PigeonRegistrar;
import platform.InstantAppChecker;
import platform.PackageChecker;
import platformview.PlatformViewState;
import printing.ObjectPrinter;
import render.RenderListener;
import requests.ConnectionHolder;
import row.PageQueue;
import runtime.BackgroundExecutor;
import runtime.WeakCleanupRef;
import scheduling.TaskRunController;
import scheduling.TaskRunQueue;
import setup.InitConfig;
import support.FutureChecks;
import support.FutureResults;
import support.HelperBuilder;
import support.MessageFormatter;
import threading.ThreadTask;
import typeface.FontCallback;
import util.ExecutorUtil;
import util.LoggerInitializer;
import vision.BarcodeScanner;
import vision.OptionsMapper;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.lang.ref.ReferenceQueue;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Kinds 0 through 20 each have their own case. Any other value falls to the default case, which
 * unregisters a broadcast receiver, so an unexpected kind still runs code rather than doing
 * nothing.
 */
public final class MultiTaskRunnable implements Runnable {
    /**
     * Set once at construction. Both run() and toString() switch on it, and toString() only has
     * custom output for kinds 0 and 20.
     */
    public final int kind;
    /**
     * The object a branch acts on, such as a callback, client, context or queue. Its runtime type
     * must match what the chosen kind casts it to.
     */
    public final Object target;
    /**
     * Left non-final because kind 15 overwrites it with each next task it pulls, so the same
     * instance can be handed back to the dispatcher while still carrying its pending work.
     */
    public Object payload;

    /**
     * The boolean parameter is never read. Apart from parameter order, this overload stores the
     * same three fields as the next one.
     */
    public MultiTaskRunnable(Object target, Object payload, int kind, boolean unused) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    public MultiTaskRunnable(int kind, Object payload, Object target) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Fixes the kind at 5, the install-referrer query. The third argument is accepted but not
     * stored, so only the first client becomes the target.
     */
    public MultiTaskRunnable(ReferrerClient target, com.google.android.gms.internal.measurement.c0_2 payload,
            ReferrerClient unusedClient) {
        this.kind = 5;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Fixes the kind at 8, the session-id lookup. Objects.requireNonNull makes a null delegate
     * fail here, at construction, rather than later on the worker thread.
     */
    public MultiTaskRunnable(AnalyticsDelegate target, com.google.android.gms.internal.measurement.n0_2 payload) {
        this.kind = 8;
        this.payload = payload;
        Objects.requireNonNull(target);
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {

            // Finishes a zoom request from a completed future. If the future's stored value is
            // already a Failure, its cause goes straight to onFailure and get() is never called.
            case 0:
            {
                Object state = ((TrustedResultFuture) payload).value;
                Throwable throwable = state instanceof Failure ? ((Failure) state).cause : null;
                if (throwable == null) {
                    Object result;
                    try {
                        ResultFuture future = (ResultFuture) payload;
                        // get() is only expected to run on a finished future. An unfinished one
                        // throws IllegalStateException here, and the Throwable catch below turns
                        // that into an onFailure call.
                        if (!future.isDone()) {
                            String message = MessageFormatter.format("Future was expected to be done: %s", future);
                            throw new IllegalStateException(message);
                        }
                        // Repeats get() after each InterruptedException so the wait cannot be cut
                        // short. Once a result or any other throwable arrives, the thread's
                        // interrupt flag is set again, so callers further up still see that an
                        // interrupt happened.
                        boolean interrupted = false;
                        while (true) {
                            try {
                                result = future.get();
                            } catch (InterruptedException e) {
                                interrupted = true;
                                continue;
                            } catch (Throwable t) {
                                if (interrupted) {
                                    Thread.currentThread().interrupt();
                                }
                                throw t;
                            }
                            if (interrupted) {
                                Thread.currentThread().interrupt();
                            }
                            break;
                        }
                    } catch (ExecutionException e) {
                        ((ZoomCallback) target).onFailure(e.getCause());
                        // For an ExecutionException, the callback gets the unwrapped cause rather
                        // than the wrapper. Either catch ends the case without touching the
                        // controller state.
                        break;
                    } catch (Throwable t) {
                        ((ZoomCallback) target).onFailure(t);
                        break;
                    }
                    ZoomCallback callback = (ZoomCallback) target;
                    // The unboxing comparison assumes a non-null Float result. Only ratios of at
                    // least 1.0 are applied. For example, 2.5 updates the controller and
                    // dispatches, while 0.5 skips both.
                    Float ratio = (Float) result;
                    if (ratio >= 1.0F) {
                        ZoomController controller = callback.controller;
                        // The ratio and the refresh are written together under the controller
                        // lock. dispatchZoom runs after the lock is released, so the callback it
                        // triggers does not run while holding the lock.
                        synchronized (controller.lock) {
                            controller.zoomRatio = ratio;
                            controller.refresh(false);
                        }
                        callback.controller.dispatchZoom(callback.camera, callback.request, ratio, callback.listener);
                    }
                    // Cleared on every successful get, whether or not the ratio was applied, so a
                    // new zoom can start. The failure paths in this case do not touch this flag.
                    callback.controller.inProgress.set(false);
                } else {
                    ((ZoomCallback) target).onFailure(throwable);
                }
                break;
            }
            case 1:
            {
                // Runs when an IPC request's timeout fires. The key is the request id that the
                // client's pendingRequests map is indexed by.
                MessengerClient client = (MessengerClient) payload;
                int key = ((IpcRequest) target).requestId;

                // The lookup, the removal and the failure happen under the client's lock. If a
                // response already removed the request, get() returns null and the timeout does
                // nothing, so a late timer cannot fail a finished request twice.
                synchronized (client) {
                    IpcRequest request = client.pendingRequests.get(key);
                    if (request != null) {
                        Log.w("MessengerIpcClient", "Timing out request: " + key);
                        client.pendingRequests.remove(key);
                        request.fail(new RequestException("Timed out waiting for response", null));
                        // The client gets a chance to unbind once this request is gone, in case it
                        // was the last one pending.
                        client.unbindIfIdle();
                    }
                }
                break;
            }
            case 2:
            {
                // Delivers a finished load job's resource to one waiting callback holder. The
                // state verifier runs before any locks are taken.
                ConnectionHolder holder = (ConnectionHolder) payload;
                holder.stateVerifier.verify();
                // Locks are taken in a fixed order: the holder's request lock, then the job. Code
                // elsewhere that takes both must use the same order to avoid deadlock.
                synchronized (holder.requestLock) {
                    LoadJob job = (LoadJob) target;
                    synchronized (job) {
                        CallbackList callbacks = job.callbacks;
                        ArrayList entries = callbacks.entries;
                        InlineExecutor executor = ExecutorUtil.directExecutor;
                        // Delivery only happens while the holder is still registered on the job
                        // with the direct executor, checked by CallbackEntry equality. A holder
                        // that was removed in the meantime gets nothing.
                        if (entries.contains(new CallbackEntry(holder, executor))) {
                            job.getClass();
                            try {
                                holder.deliver(job.resource, 5);
                            } catch (Throwable t) {
                                // Any throwable from deliver is wrapped in CallbackException and
                                // thrown out of run(). The release below is skipped in that case.
                                throw new CallbackException(t);
                            }
                        }
                        // Runs whether or not this holder was still registered, so every run of
                        // this case releases the job once.
                        job.release();
                    }
                }
                break;
            }
            case 3:
            {
                renderPage();
                break;
            }
            case 4:
            {
                // Runs a pool task inside the worker thread's own setup.
                ThreadTask factory = (ThreadTask) target;
                // When preventNetwork is set, a StrictMode policy on this thread detects network
                // access and kills the process on it, so any network call from a task fails fast.
                if (factory.preventNetwork) {
                    StrictMode.ThreadPolicy threadPolicy =
                            new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build();
                    StrictMode.setThreadPolicy(threadPolicy);
                }

                // A throwable from the task is caught here, so the worker thread survives it. It
                // is only logged, and only when that tag is loggable at ERROR level.
                try {
                    ((Runnable) payload).run();
                } catch (Throwable t) {
                    // getClass() only forces a NullPointerException when the handler is null. The
                    // handler itself is not invoked.
                    factory.uncaughtHandler.getClass();
                    if (Log.isLoggable("GlideExecutor", Log.ERROR)) {
                        Log.e("GlideExecutor", "Request threw uncaught throwable", t);
                    }
                }
                break;
            }
            case 5:
            {
                // Queries the install referrer service through a raw Binder transaction, asking
                // for this client's package name.
                ReferrerClient referrerClient = (ReferrerClient) target;
                AnalyticsContext context = referrerClient.owner.host;
                AnalyticsHandler handler = context.scheduler;
                // The handler must exist and the call must be on the measurement worker thread,
                // because the Binder call blocks.
                AnalyticsContext.requireInitialized(handler);
                handler.assertOnWorkerThread();
                Bundle requestBundle = new Bundle();
                requestBundle.putString("package_name", referrerClient.packageName);
                com.google.android.gms.internal.measurement.c0_2 installReferrerService =
                        (com.google.android.gms.internal.measurement.c0_2) payload;

                try {
                    com.google.android.gms.internal.measurement.x_2 binder =
                            (com.google.android.gms.internal.measurement.a0_2) installReferrerService;
                    // The request parcel gets the Bundle written into it, the reply is read back
                    // as a Bundle, and the reply parcel is recycled once the Bundle has been read.
                    Parcel request = binder.L();
                    com.google.android.gms.internal.measurement.z_2.b(request, requestBundle);
                    Parcel reply = binder.K(request, 1);
                    Bundle returnedBundle = com.google.android.gms.internal.measurement.z_2.a(reply,
                            Bundle.CREATOR);
                    reply.recycle();
                    // A null reply is only logged as an error. Any exception from the transaction
                    // is caught below and logged with its message.
                    if (returnedBundle == null) {
                        AnalyticsLogger logger = context.logger;
                        AnalyticsContext.requireInitialized(logger);
                        logger.error.log("Install Referrer Service returned a null response");
                    }
                } catch (Exception e) {
                    AnalyticsLogger logger = context.logger;
                    AnalyticsContext.requireInitialized(logger);
                    logger.error.logValue(e.getMessage(), "Exception occurred while retrieving the Install Referrer");
                }

                // Whether the query succeeded or failed, control reaches these lines. They check
                // the worker thread again and then throw IllegalStateException, so this case never
                // returns normally.
                handler = context.scheduler;
                AnalyticsContext.requireInitialized(handler);
                handler.assertOnWorkerThread();
                throw new IllegalStateException("Unexpected call on client side");
            }
            case 6:
            {
                // Runs measurement startup once on the worker thread. It builds and initializes
                // the components, then resolves consent, wires receivers and upload scheduling,
                // and finally records that startup completed.
                AnalyticsContext context = (AnalyticsContext) target;
                InitConfig config = (InitConfig) payload;
                AnalyticsHandler analyticsHandler = context.scheduler;
                AnalyticsLogger analyticsLogger = context.logger;
                PreferenceStore preferenceStore = context.preferences;
                AnalyticsUtils analyticsUtils = context.utils;
                AnalyticsContext.requireInitialized(analyticsHandler);
                analyticsHandler.assertOnWorkerThread();
                AppIdentity appIdentity = context.identity;
                // getClass() here only forces a NullPointerException if the identity has no host.
                appIdentity.host.getClass();

                // The session manager, app metadata, event store and upload service are each
                // created, initialized and stored on the context in turn. Later steps in this case
                // read some of them back from the context, such as context.appMetadata and
                // context.uploadService.
                SessionManager sessionManager = new SessionManager(context);
                sessionManager.setUp();
                context.sessionManager = sessionManager;

                com.google.android.gms.internal.measurement.v0_2 initParams =
                        (com.google.android.gms.internal.measurement.v0_2) config.parameters;
                // Missing init parameters give a dynamite version of 0. The bundled version always
                // comes from the config.
                long dynamiteVersion = initParams == null ? 0L : initParams.a;
                long bundledVersion = config.bundledVersion;
                AppMetadata metadata = new AppMetadata(context, bundledVersion, dynamiteVersion);
                metadata.initialize();
                context.appMetadata = metadata;

                EventStore store = new EventStore(context);
                store.initialize();
                context.eventStore = store;

                UploadService service = new UploadService(context);
                service.initialize();
                context.uploadService = service;

                // Sets up the shared utilities exactly once. A second call throws, so this case
                // must not run twice on the same context.
                boolean utilsInitialized = analyticsUtils.initialized;
                AnalyticsContext utilsHost = analyticsUtils.host;
                if (utilsInitialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                analyticsUtils.assertOnWorkerThread();
                // The random id seed comes from SecureRandom. If the draw is 0 it is drawn again,
                // and only a second 0 produces the warning.
                Random random = new SecureRandom();
                long randomLong = random.nextLong();
                if (randomLong == 0L) {
                    randomLong = random.nextLong();
                    if (randomLong == 0L) {
                        AnalyticsLogger logger = analyticsUtils.host.logger;
                        AnalyticsContext.requireInitialized(logger);
                        logger.warning.log("Utils falling back to Random for random id");
                    }
                }
                analyticsUtils.randomSeed.set(randomLong);
                // Every component in this case bumps the host's initializedCount as it finishes.
                // The total is compared with componentCount further down.
                utilsHost.initializedCount.incrementAndGet();
                analyticsUtils.initialized = true;

                if (preferenceStore.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                // Opens the private measurement preferences file. A fresh install reads
                // has_been_opened as false and writes true, so every later start sees true.
                preferenceStore.prefs = preferenceStore.host.appContext
                        .getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
                preferenceStore.hasBeenOpened = preferenceStore.prefs.getBoolean("has_been_opened", false);
                if (!preferenceStore.hasBeenOpened) {
                    SharedPreferences.Editor editor = preferenceStore.prefs.edit();
                    editor.putBoolean("has_been_opened", true);
                    editor.apply();
                }

                // Math.max turns negative flag values into 0, so any non-positive window reaches
                // checkArgument as false.
                long monitorWindow = Math.max(0L, ((Long) Flags.healthMonitorWindow.get(null)).longValue());
                com.google.firebase.firestore.local.u0_2 healthMonitor =
                        new com.google.firebase.firestore.local.u0_2();
                healthMonitor.e_2 = preferenceStore;
                Preconditions.checkNotEmpty("health_monitor");
                Preconditions.checkArgument(monitorWindow > 0L);
                // The health monitor's three keys share the health_monitor prefix and live in the
                // preference store it is attached to.
                healthMonitor.b = "health_monitor:start";
                healthMonitor.c = "health_monitor:count";
                healthMonitor.d = "health_monitor:value";
                healthMonitor.a = monitorWindow;
                preferenceStore.healthMonitor = healthMonitor;
                preferenceStore.host.initializedCount.incrementAndGet();
                preferenceStore.initialized = true;

                AppMetadata appMetadata = context.appMetadata;
                if (appMetadata.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                // Used below as the fallback when the app id resolver returns nothing.
                String emptyAppId = "";
                AnalyticsContext metadataHost = appMetadata.host;
                AnalyticsLogger versionLogger = metadataHost.logger;
                AnalyticsLogger metadataLogger = metadataHost.logger;
                AnalyticsContext.requireInitialized(versionLogger);
                versionLogger.verbose.logValues("sdkVersion bundled with app, dynamiteVersion",
                        appMetadata.sdkVersion, appMetadata.dynamiteVersion);
                Context appContext = metadataHost.appContext;
                String packageName = appContext.getPackageName();
                PackageManager packageManager = appContext.getPackageManager();
                // Defaults that stay in place when PackageManager is missing or a lookup fails.
                // Integer.MIN_VALUE marks an unknown version code.
                String installerPackage = "unknown";
                String appName = "Unknown";
                String versionName = "Unknown";
                int versionCode = Integer.MIN_VALUE;
                if (packageManager == null) {
                    AnalyticsContext.requireInitialized(metadataLogger);
                    metadataLogger.error.logValue(AnalyticsLogger.safeId(packageName),
                            "PackageManager is null, app identity information might be inaccurate. appId");
                } else {
                    try {
                        installerPackage = packageManager.getInstallerPackageName(packageName);
                    } catch (IllegalArgumentException e) {
                        AnalyticsContext.requireInitialized(metadataLogger);
                        metadataLogger.error.logValue(AnalyticsLogger.safeId(packageName),
                                "Error retrieving app installer package name. appId");
                    }

                    // Normalizes the installer. A null result becomes "manual_install", the Play
                    // Store package becomes an empty string, and any other installer name is kept
                    // as is. For example, a sideloaded APK with no installer is recorded as
                    // manual_install.
                    if (installerPackage == null) {
                        installerPackage = "manual_install";
                    } else if ("com.android.vending".equals(installerPackage)) {
                        installerPackage = "";
                    }

                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
                        if (packageInfo != null) {
                            CharSequence applicationLabel =
                                    packageManager.getApplicationLabel(packageInfo.applicationInfo);
                            // The label replaces "Unknown" only when it is non-empty. The version
                            // name and code come straight from PackageInfo.
                            if (!TextUtils.isEmpty(applicationLabel)) {
                                appName = applicationLabel.toString();
                            }
                            versionName = packageInfo.versionName;
                            versionCode = packageInfo.versionCode;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        AnalyticsContext.requireInitialized(metadataLogger);
                        metadataLogger.error.logValues("Error retrieving package info. appId, appName",
                                AnalyticsLogger.safeId(packageName), appName);
                    }
                }

                appMetadata.packageName = packageName;
                appMetadata.installerPackage = installerPackage;
                appMetadata.versionName = versionName;
                appMetadata.versionCode = versionCode;
                appMetadata.appName = appName;
                // The last update time is always reset to 0 here and is not read from PackageInfo.
                appMetadata.lastUpdateTime = 0L;
                // A state of 0 means collection is enabled. States 1, 3, 4, 6, 7 and 8 each log
                // their own reason. Any other non-zero value logs both a generic disabled message
                // and a severe invalid-state message.
                int measurementState = metadataHost.getMeasurementState();
                if (measurementState != 0) {
                    if (measurementState == 1) {
                        AnalyticsContext.requireInitialized(metadataLogger);
                        metadataLogger.info.log("App measurement deactivated via the manifest");
                    } else if (measurementState == 3) {
                        AnalyticsContext.requireInitialized(metadataLogger);
                        metadataLogger.info.log("App measurement disabled by setAnalyticsCollectionEnabled(false)");
                    } else if (measurementState == 4) {
                        AnalyticsContext.requireInitialized(metadataLogger);
                        metadataLogger.info.log("App measurement disabled via the manifest");
                    } else if (measurementState == 6) {
                        AnalyticsContext.requireInitialized(metadataLogger);
                        metadataLogger.notice.log("App measurement deactivated via resources. This method is being deprecated. Please refer to https://firebase.google.com/support/guides/disable-analytics");
                    } else if (measurementState == 7) {
                        AnalyticsContext.requireInitialized(metadataLogger);
                        metadataLogger.info.log("App measurement disabled via the global data collection setting");
                    } else if (measurementState != 8) {
                        AnalyticsContext.requireInitialized(metadataLogger);
                        metadataLogger.info.log("App measurement disabled");
                        AnalyticsContext.requireInitialized(metadataLogger);
                        metadataLogger.severe.log("Invalid scion state in identity");
                    } else {
                        AnalyticsContext.requireInitialized(metadataLogger);
                        metadataLogger.info.log("App measurement disabled due to denied storage consent");
                    }
                } else {
                    AnalyticsContext.requireInitialized(metadataLogger);
                    metadataLogger.verbose.log("App measurement collection enabled");
                }

                // Cleared first so that a failed resolve below leaves an empty id rather than a
                // stale one.
                appMetadata.googleAppId = "";

                try {
                    // A null or empty result is replaced by emptyAppId. The enabled message with
                    // the package and id is logged only when the measurement state is 0.
                    String resolvedAppId = GoogleAppIdResolver.resolve(appContext, metadataHost.appIdOverride);
                    if (TextUtils.isEmpty(resolvedAppId)) {
                        resolvedAppId = emptyAppId;
                    }

                    appMetadata.googleAppId = resolvedAppId;
                    if (measurementState == 0) {
                        AnalyticsContext.requireInitialized(metadataLogger);
                        metadataLogger.verbose.logValues("App measurement enabled for app package, google app id",
                                appMetadata.packageName, appMetadata.googleAppId);
                    }
                } catch (IllegalStateException e) {
                    AnalyticsContext.requireInitialized(metadataLogger);
                    metadataLogger.error.logValues("Fetching Google App Id failed with exception. appId",
                            AnalyticsLogger.safeId(packageName), e);
                }

                // Starts as null, which is also what stays if the manifest metadata has no
                // safelist or the resource cannot be loaded.
                List safelistedEvents = null;
                appMetadata.safelistedEvents = null;
                AppIdentity metadataIdentity = metadataHost.identity;
                AnalyticsContext identityHost = metadataIdentity.host;
                Preconditions.checkNotEmpty("analytics.safelisted_events");
                BaseBundle metadataBundle = metadataIdentity.getMetadata();
                Integer resourceId = null;
                // A null metadata bundle is logged as an error. A bundle that lacks the key leaves
                // resourceId null and is not logged.
                if (metadataBundle == null) {
                    AnalyticsLogger logger = identityHost.logger;
                    AnalyticsContext.requireInitialized(logger);
                    logger.error.log("Failed to load metadata: Metadata bundle is null");
                } else if (metadataBundle.containsKey("analytics.safelisted_events")) {
                    resourceId = metadataBundle.getInt("analytics.safelisted_events");
                }

                if (resourceId != null) {
                    try {
                        String[] eventNames = identityHost.appContext.getResources().getStringArray(resourceId);
                        if (eventNames != null) {
                            safelistedEvents = Arrays.asList(eventNames);
                        }
                    } catch (Resources.NotFoundException e) {
                        AnalyticsLogger logger = identityHost.logger;
                        AnalyticsContext.requireInitialized(logger);
                        logger.error.logValue(e, "Failed to load string array from metadata: resource not found");
                    }
                }

                // Three outcomes. No list leaves the field null, an empty list logs a notice and
                // keeps null, and a non-empty list is stored only after the loop below finds every
                // name valid. A single invalid name leaves the field null, as cleared above.
                if (safelistedEvents == null) {
                    appMetadata.safelistedEvents = null;
                } else if (safelistedEvents.isEmpty()) {
                    AnalyticsContext.requireInitialized(metadataLogger);
                    metadataLogger.notice.log("Safelisted event list is empty. Ignoring");
                } else {
                    Iterator eventIterator = safelistedEvents.iterator();

                    // The list is only kept when every entry is a valid event name.
                    while (true) {
                        if (!eventIterator.hasNext()) {
                            appMetadata.safelistedEvents = safelistedEvents;
                            break;
                        }

                        String eventName = (String) eventIterator.next();
                        AnalyticsUtils eventUtils = metadataHost.utils;
                        // Each name is validated with the context's utilities, which must be ready
                        // at this point.
                        AnalyticsContext.requireReady(eventUtils);
                        if (!eventUtils.isValidEventName("safelisted event", eventName)) {
                            break;
                        }
                    }
                }

                if (packageManager != null) {
                    // Recorded as 1 or 0. Without a PackageManager the app is always recorded as
                    // 0.
                    appMetadata.instantApp = InstantAppChecker.check(appContext) ? 1 : 0;
                } else {
                    appMetadata.instantApp = 0;
                }

                appMetadata.host.initializedCount.incrementAndGet();
                appMetadata.initialized = true;

                JobSchedulerManager schedulerManager = new JobSchedulerManager(context);
                schedulerManager.initialize();
                context.jobSchedulerManager = schedulerManager;
                if (schedulerManager.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                // The job scheduler is looked up by the platform service name jobscheduler.
                schedulerManager.jobScheduler = (JobScheduler) schedulerManager.host.appContext
                        .getSystemService("jobscheduler");
                schedulerManager.host.initializedCount.incrementAndGet();
                schedulerManager.initialized = true;

                AnalyticsContext.requireInitialized(analyticsLogger);
                LogChannel debug = analyticsLogger.debug;
                LogChannel info = analyticsLogger.info;
                LogChannel verbose = analyticsLogger.verbose;
                LogChannel error = analyticsLogger.error;
                appIdentity.getSdkVersion();
                info.logValue(133005L, "App measurement initialized, version");
                AnalyticsContext.requireInitialized(analyticsLogger);
                info.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
                // The debug package decides which of the two hints is logged: the disable command
                // when it matches the configured debug app, otherwise the enable command with this
                // package appended.
                String debugPackage = metadata.getDebugPackage();
                if (analyticsUtils.matchesDebugApp(debugPackage, appIdentity.debugApp)) {
                    AnalyticsContext.requireInitialized(analyticsLogger);
                    info.log("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
                } else {
                    AnalyticsContext.requireInitialized(analyticsLogger);
                    info.log("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app "
                            .concat(String.valueOf(debugPackage)));
                }

                AnalyticsContext.requireInitialized(analyticsLogger);
                debug.log("Debug-level message logging enabled");
                // A mismatch between expected and initialized component counts is only logged as
                // an error. Startup is not stopped.
                int componentCount = context.componentCount;
                AtomicInteger initializedCount = context.initializedCount;
                if (componentCount != initializedCount.get()) {
                    AnalyticsContext.requireInitialized(analyticsLogger);
                    error.logValues("Not all components initialized", context.componentCount, initializedCount.get());
                }

                // Marked as started before consent, receivers and uploads are set up, so those
                // steps run on a context that already reports itself started.
                context.started = true;
                long startTime = context.startTime;
                AnalyticsDelegate delegate = context.delegate;
                AnalyticsHandler scheduler = context.scheduler;
                AnalyticsContext.requireInitialized(scheduler);
                scheduler.assertOnWorkerThread();
                AnalyticsContext.requireSet(context.jobSchedulerManager);
                com.google.android.gms.internal.measurement.v3_2 uploadState =
                        context.jobSchedulerManager.getUploadState();
                com.google.android.gms.internal.measurement.v3_2 eligibleState =
                        com.google.android.gms.internal.measurement.v3_2.CLIENT_UPLOAD_ELIGIBLE;
                com.google.android.gms.internal.measurement.z8_2.a();
                boolean triggerUrisEnabled = appIdentity.isEnabled(null, Flags.triggerUris);
                boolean uploadEligible = uploadState == eligibleState;

                // The app receiver is registered when trigger URIs are enabled and the trigger
                // state is 1, or when the upload state is CLIENT_UPLOAD_ELIGIBLE. An upload is
                // scheduled with the flag delay only in the second case.
                boolean registerReceiver = false;
                if (triggerUrisEnabled) {
                    analyticsUtils.assertOnWorkerThread();
                    if (analyticsUtils.getTriggerState() == 1L) {
                        registerReceiver = true;
                    }
                }

                if (registerReceiver || uploadEligible) {
                    analyticsUtils.assertOnWorkerThread();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                    filter.addAction("com.google.android.gms.measurement.BATCHES_AVAILABLE");
                    AppReceiver receiver = new AppReceiver(utilsHost);
                    ReceiverCompat.register(utilsHost.appContext, receiver, filter);
                    AnalyticsLogger receiverLogger = utilsHost.logger;
                    AnalyticsContext.requireInitialized(receiverLogger);
                    receiverLogger.debug.log("Registered app receiver");
                    if (uploadEligible) {
                        AnalyticsContext.requireSet(context.jobSchedulerManager);
                        context.jobSchedulerManager.scheduleUpload((Long) Flags.uploadDelay.get(null));
                    }
                }

                // Resolves the storage consent to apply. Manifest defaults for ad or analytics
                // storage are used only when at least one is set and hasPrecedence(-10, stored
                // consent_source) holds, with 100 used when no source is stored.
                ObjectPrinter appInstanceId = preferenceStore.appInstanceId;
                ConsentState storedConsent = preferenceStore.getConsent();
                int storedSource = storedConsent.source;
                ConsentValue adStorage =
                        appIdentity.getConsentDefault("google_analytics_default_allow_ad_storage", false);
                ConsentValue analyticsStorage =
                        appIdentity.getConsentDefault("google_analytics_default_allow_analytics_storage", false);
                ConsentValue uninitialized = ConsentValue.UNINITIALIZED;
                ConsentState manifestConsent;
                if ((adStorage != uninitialized || analyticsStorage != uninitialized)
                        && ConsentState.hasPrecedence(-10, preferenceStore.getPrefs().getInt("consent_source", 100))) {
                    EnumMap consentMap = new EnumMap<>(ConsentType.class);
                    consentMap.put(ConsentType.AD_STORAGE, adStorage);
                    consentMap.put(ConsentType.ANALYTICS_STORAGE, analyticsStorage);
                    manifestConsent = new ConsentState(consentMap, -10);
                } else {
                    // With no manifest consent, a stored source of 0, 10, 30 or 40 and a non-empty
                    // GMP app id cause a fresh ConsentState with source -10 to be applied first.
                    if (!TextUtils.isEmpty(context.getAppMetadata().getGmpAppId())
                            && (storedSource == 0 || storedSource == 30 || storedSource == 10 || storedSource == 40)) {
                        AnalyticsContext.requireActive(delegate);
                        ConsentState defaultConsent = new ConsentState(-10);
                        delegate.applyConsent(defaultConsent, false);
                    }
                    manifestConsent = null;
                }

                // Manifest consent, when present, is applied with the flag true. Otherwise the
                // stored consent is used, and either way the result is passed to setConsent.
                if (manifestConsent != null) {
                    AnalyticsContext.requireActive(delegate);
                    delegate.applyConsent(manifestConsent, true);
                } else {
                    manifestConsent = storedConsent;
                }

                AnalyticsContext.requireActive(delegate);
                AnalyticsContext delegateHost = delegate.host;
                delegate.setConsent(manifestConsent);
                preferenceStore.assertOnWorkerThread();
                // Picks the DMA consent in three tiers. First the manifest ad_user_data default,
                // if set and its source -10 wins. Next, with a GMP app id and a stored source of 0
                // or 30, settings carrying a null value. Last, with no app id but init params
                // present, the params bundle at source 30.
                int dmaSource = ConsentSettings.parse(
                        preferenceStore.getPrefs().getString("dma_consent_settings", null)).source;
                ConsentValue adPersonalization = appIdentity.getConsentDefault(
                        "google_analytics_default_allow_ad_personalization_signals", true);
                // The ad personalization default is only logged here and is not applied.
                if (adPersonalization != uninitialized) {
                    AnalyticsContext.requireInitialized(analyticsLogger);
                    verbose.logValue(adPersonalization, "Default ad personalization consent from Manifest");
                }

                ConsentValue adUserData =
                        appIdentity.getConsentDefault("google_analytics_default_allow_ad_user_data", true);
                if (adUserData != uninitialized && ConsentState.hasPrecedence(-10, dmaSource)) {
                    AnalyticsContext.requireActive(delegate);
                    EnumMap userDataMap = new EnumMap<>(ConsentType.class);
                    userDataMap.put(ConsentType.AD_USER_DATA, adUserData);
                    delegate.applyDmaConsent(new ConsentSettings(userDataMap, -10, null, null), true);
                } else if (!TextUtils.isEmpty(context.getAppMetadata().getGmpAppId())
                        && (dmaSource == 0 || dmaSource == 30)) {
                    AnalyticsContext.requireActive(delegate);
                    delegate.applyDmaConsent(
                            new ConsentSettings((Boolean) null, -10, null, null), true);
                } else if (TextUtils.isEmpty(context.getAppMetadata().getGmpAppId()) && initParams != null) {
                    Bundle paramsBundle = initParams.d;
                    if (paramsBundle != null && ConsentState.hasPrecedence(30, dmaSource)) {
                        ConsentSettings bundleSettings = ConsentSettings.fromBundle(30, paramsBundle);
                        // Settings from the init bundle are applied only if at least one value is
                        // set. A bundle whose values are all UNINITIALIZED changes nothing.
                        Iterator valueIterator = bundleSettings.values.values().iterator();
                        boolean anyValueSet = false;
                        while (valueIterator.hasNext()) {
                            if ((ConsentValue) valueIterator.next() != ConsentValue.UNINITIALIZED) {
                                anyValueSet = true;
                                break;
                            }
                        }
                        if (anyValueSet) {
                            AnalyticsContext.requireActive(delegate);
                            delegate.applyDmaConsent(bundleSettings, true);
                        }
                    }
                }

                Boolean tcfEnabled = appIdentity.getManifestFlag("google_analytics_tcf_data_enabled");
                // TCF handling is on unless the manifest flag is explicitly false. A missing flag
                // counts as enabled.
                if (tcfEnabled == null || tcfEnabled) {
                    AnalyticsContext.requireInitialized(analyticsLogger);
                    debug.log("TCF client enabled.");
                    AnalyticsContext.requireActive(delegate);
                    delegate.assertOnWorkerThread();
                    AnalyticsLogger tcfLogger = delegateHost.logger;
                    AnalyticsContext.requireInitialized(tcfLogger);
                    tcfLogger.debug.log("Register tcfPrefChangeListener.");
                    // The listener and its delayed task are created only once, then reused. The
                    // listener is registered on the TCF preferences each time this case runs, and
                    // refreshTcf reads the current values right away.
                    if (delegate.tcfListener == null) {
                        delegate.tcfTask = new DelayedTask(delegate, delegateHost, 2);
                        delegate.tcfListener = new TcfPreferenceListener(delegate);
                    }

                    PreferenceStore hostPreferences = delegateHost.preferences;
                    AnalyticsContext.requireReady(hostPreferences);
                    hostPreferences.getTcfPrefs().registerOnSharedPreferenceChangeListener(delegate.tcfListener);
                    AnalyticsContext.requireActive(delegate);
                    delegate.refreshTcf();
                }

                FirstOpenTracker firstOpenTracker = preferenceStore.firstOpenTime;
                // The first-open time is written only while it is still 0, using the context's
                // start time. The app-id change handling below also sets it again.
                if (firstOpenTracker.get() == 0L) {
                    AnalyticsContext.requireInitialized(analyticsLogger);
                    verbose.logValue(startTime, "Persisting first open");
                    firstOpenTracker.set(startTime);
                }

                AnalyticsContext.requireActive(delegate);
                ConsentTracker consentTracker = delegate.consentTracker;
                // A pending consent value is dropped only when the tracker is both enabled and
                // pending.
                if (consentTracker.isEnabled() && consentTracker.isPending()) {
                    PreferenceStore trackerPreferences = ((AnalyticsContext) consentTracker.owner).preferences;
                    AnalyticsContext.requireReady(trackerPreferences);
                    trackerPreferences.pendingConsent.setString(null);
                }

                // When uploading is impossible but measurement is enabled, each missing permission
                // and each disabled receiver or service is logged. The component checks are
                // skipped for restricted packages or when the identity skips the manifest check.
                // Nothing here stops startup.
                if (!context.canUpload()) {
                    if (context.isEnabled()) {
                        if (!analyticsUtils.hasPermission("android.permission.INTERNET")) {
                            AnalyticsContext.requireInitialized(analyticsLogger);
                            error.log("App is missing INTERNET permission");
                        }
                        if (!analyticsUtils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                            AnalyticsContext.requireInitialized(analyticsLogger);
                            error.log("App is missing ACCESS_NETWORK_STATE permission");
                        }
                        Context hostContext = context.appContext;
                        if (!PackageChecker.of(hostContext).isRestricted() && !appIdentity.skipsManifestCheck()) {
                            if (!AnalyticsUtils.isReceiverEnabled(hostContext)) {
                                AnalyticsContext.requireInitialized(analyticsLogger);
                                error.log("AppMeasurementReceiver not registered/enabled");
                            }
                            if (!AnalyticsUtils.isServiceEnabled(hostContext)) {
                                AnalyticsContext.requireInitialized(analyticsLogger);
                                error.log("AppMeasurementService not registered/enabled");
                            }
                        }
                        AnalyticsContext.requireInitialized(analyticsLogger);
                        error.log("Uploading is not possible. App measurement disabled");
                    }
                } else {
                    if (!TextUtils.isEmpty(context.getAppMetadata().getGmpAppId())) {
                        String gmpAppId = context.getAppMetadata().getGmpAppId();
                        preferenceStore.assertOnWorkerThread();
                        String storedAppId = preferenceStore.getPrefs().getString("gmp_app_id", null);
                        boolean appIdEmpty = TextUtils.isEmpty(gmpAppId);
                        boolean storedAppIdEmpty = TextUtils.isEmpty(storedAppId);
                        // Only a real change between two non-empty ids resets state. For example,
                        // a stored "A" with current "B" clears all preferences but keeps
                        // measurement_enabled, which is read before the clear and written back. It
                        // also clears the event store, reconnects the upload service, resets the
                        // first-open time and drops the app instance id.
                        if (!appIdEmpty && !storedAppIdEmpty) {
                            Preconditions.checkNotNull(gmpAppId);
                            if (!gmpAppId.equals(storedAppId)) {
                                AnalyticsContext.requireInitialized(analyticsLogger);
                                info.log("Rechecking which service to use due to a GMP App Id change");
                                preferenceStore.assertOnWorkerThread();
                                preferenceStore.assertOnWorkerThread();
                                Boolean measurementEnabled;
                                if (preferenceStore.getPrefs().contains("measurement_enabled")) {
                                    measurementEnabled =
                                            preferenceStore.getPrefs().getBoolean("measurement_enabled", true);
                                } else {
                                    measurementEnabled = null;
                                }
                                SharedPreferences.Editor editor = preferenceStore.getPrefs().edit();
                                editor.clear();
                                editor.apply();
                                if (measurementEnabled != null) {
                                    preferenceStore.assertOnWorkerThread();
                                    SharedPreferences.Editor enabledEditor = preferenceStore.getPrefs().edit();
                                    enabledEditor.putBoolean("measurement_enabled", measurementEnabled);
                                    enabledEditor.apply();
                                }
                                context.getEventStore().clear();
                                context.uploadService.resetConnection();
                                context.uploadService.connectIfNeeded();
                                firstOpenTracker.set(startTime);
                                appInstanceId.setString(null);
                            }
                        }
                        // The current id is always saved afterwards, so the next start compares
                        // against it.
                        String currentAppId = context.getAppMetadata().getGmpAppId();
                        preferenceStore.assertOnWorkerThread();
                        SharedPreferences.Editor editor = preferenceStore.getPrefs().edit();
                        editor.putString("gmp_app_id", currentAppId);
                        editor.apply();
                    }

                    // Without analytics storage consent the instance id is cleared before it is
                    // copied into the delegate's cache.
                    if (!preferenceStore.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                        appInstanceId.setString(null);
                    }

                    AnalyticsContext.requireActive(delegate);
                    delegate.cachedInstanceId.set(appInstanceId.getString());

                    // Only checks whether the remote config class can be loaded. When it is
                    // absent, any stored feature rollouts are cleared with a warning.
                    try {
                        utilsHost.appContext.getClassLoader()
                                .loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                    } catch (ClassNotFoundException e) {
                        ObjectPrinter featureRollouts = preferenceStore.featureRollouts;
                        if (!TextUtils.isEmpty(featureRollouts.getString())) {
                            AnalyticsContext.requireInitialized(analyticsLogger);
                            analyticsLogger.warning.log("Remote config removed with active feature rollouts");
                            featureRollouts.setString(null);
                        }
                    }

                    if (!TextUtils.isEmpty(context.getAppMetadata().getGmpAppId())) {
                        boolean collectionEnabled = context.isEnabled();
                        SharedPreferences sharedPreferences = preferenceStore.prefs;
                        // Deferred collection is set only when neither the preferences nor the
                        // manifest already hold a value. The stored value is the opposite of
                        // whether collection is enabled.
                        boolean noDeferredSetting = sharedPreferences == null
                                || !sharedPreferences.contains("deferred_analytics_collection");
                        if (noDeferredSetting && !appIdentity.isDeferredCollectionSet()) {
                            preferenceStore.setDeferredCollection(!collectionEnabled);
                        }

                        if (collectionEnabled) {
                            AnalyticsContext.requireActive(delegate);
                            delegate.onCollectionEnabled();
                        }

                        SessionTracker sessionTracker = context.sessionTracker;
                        AnalyticsContext.requireActive(sessionTracker);
                        // The session timer is cancelled before the upload service fetches the
                        // instance id and sends the stored consent bundle.
                        sessionTracker.timer.cancel();
                        context.getUploadService().fetchAppInstanceId(new AtomicReference<>());
                        context.getUploadService().sendConsent(preferenceStore.consentBundle.getValue());
                    }
                }

                com.google.android.gms.internal.measurement.z8_2.a();
                if (appIdentity.isEnabled(null, Flags.triggerUris)) {
                    analyticsUtils.assertOnWorkerThread();
                    if (analyticsUtils.getTriggerState() == 1L) {
                        // Delay equals boot delay seconds times 1000, plus a jitter below 5000 ms,
                        // minus the time since boot, with a floor of 500 ms. For example, a 60 s
                        // flag with 2000 ms jitter and 30000 ms uptime gives 32000 ms. With 120000
                        // ms uptime the result is negative, so 500 is used.
                        long bootDelaySeconds = ((Integer) Flags.bootDelaySeconds.get(null)).intValue();
                        int jitter = new Random().nextInt(5000);
                        context.clock.getClass();
                        long delay = Math.max(500L,
                                bootDelaySeconds * 1000L + jitter - SystemClock.elapsedRealtime());
                        if (delay > 500L) {
                            AnalyticsContext.requireInitialized(analyticsLogger);
                            verbose.logValue(delay,
                                    "Waiting to fetch trigger URIs until some time after boot. Delay in millis");
                        }

                        AnalyticsContext.requireActive(delegate);
                        delegate.assertOnWorkerThread();
                        // The fetch task is created once and reused on later runs.
                        if (delegate.triggerFetchTask == null) {
                            delegate.triggerFetchTask = new DelayedTask(delegate, delegateHost, 0);
                        }

                        delegate.triggerFetchTask.schedule(delay);
                    }
                }

                // Set only after every step above has finished without throwing.
                preferenceStore.startupMarker.set(true);
                break;
            }
            case 7:
            {
                setConditionalProperty();
                break;
            }
            case 8:
            {
                // Answers a session-id request through a callback. The id is withheld when
                // analytics storage consent is denied, when the stored session has expired, or
                // when no id was ever stored (0).
                com.google.android.gms.internal.measurement.n0_2 sessionCallback =
                        (com.google.android.gms.internal.measurement.n0_2) payload;
                AnalyticsDelegate delegate = (AnalyticsDelegate) target;
                AnalyticsContext delegateHost = delegate.host;
                AnalyticsContext resultHost = delegate.host;
                SessionTracker sessionTracker = delegateHost.sessionTracker;
                AnalyticsContext.requireActive(sessionTracker);
                AnalyticsContext trackerHost = sessionTracker.host;
                PreferenceStore preferenceStore = trackerHost.preferences;
                AnalyticsContext.requireReady(preferenceStore);
                Long sessionId;
                if (!preferenceStore.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                    AnalyticsLogger logger = trackerHost.logger;
                    AnalyticsContext.requireInitialized(logger);
                    logger.notice.log("Analytics storage consent denied; will not get session id");
                    sessionId = null;
                } else {
                    AnalyticsContext.requireReady(preferenceStore);
                    FirstOpenTracker storedSessionId = preferenceStore.sessionId;
                    // getClass() only forces a NullPointerException for a missing clock. The time
                    // itself comes from System.currentTimeMillis.
                    trackerHost.clock.getClass();
                    if (!preferenceStore.isSessionExpired(System.currentTimeMillis())
                            && storedSessionId.get() != 0L) {
                        sessionId = storedSessionId.get();
                    } else {
                        sessionId = null;
                    }
                }

                if (sessionId != null) {
                    AnalyticsUtils utils = resultHost.utils;
                    AnalyticsContext.requireReady(utils);
                    utils.sendLong(sessionCallback, sessionId);
                } else {
                    // The null answer goes through the callback directly. A RemoteException is
                    // logged and not rethrown.
                    try {
                        sessionCallback.v(null);
                    } catch (RemoteException e) {
                        AnalyticsLogger logger = resultHost.logger;
                        AnalyticsContext.requireInitialized(logger);
                        logger.error.logValue(e, "getSessionId failed with exception");
                    }
                }
                break;
            }
            case 9:
            {
                applyDmaConsent();
                break;
            }
            case 10:
            {
                // Stores a new current id. onIdChanged runs only when a previous non-null id
                // differs. For example, null to "x" sets the id silently, "x" to "y" triggers it,
                // and "x" to "x" does not.
                AnalyticsContext host = ((AnalyticsDelegate) payload).host;
                AppMetadata metadata = host.getAppMetadata();
                String newId = (String) target;
                String previousId = metadata.currentId;
                boolean changed = previousId != null && !previousId.equals(newId);
                metadata.currentId = newId;
                if (changed) {
                    host.getAppMetadata().onIdChanged();
                }
                break;
            }
            case 11:
            {
                onServiceConnected();
                break;
            }
            case 12:
            {
                relayToService();
                break;
            }
            case 13:
            {
                onConnectionLost();
                break;
            }
            case 14:
            {
                finishJob();
                break;
            }
            case 15:
            {
                drainTaskQueue();
                break;
            }
            case 16:
            {
                drainReferenceQueue();
                break;
            }
            case 17:
            {
                onTaskDone();
                break;
            }
            case 18:
            {
                TypefaceRequest request = (TypefaceRequest) payload;
                Typeface typeface = (Typeface) target;
                FontCallback callback = (FontCallback) request.callback;
                // A request whose callback is null is dropped without error.
                if (callback != null) {
                    callback.onTypefaceLoaded(typeface);
                }
                break;
            }
            case 19:
            {
                detachDrawListener();
                break;
            }
            case 20:
            {
                completeFuture();
                break;
            }
            // The fallback for any kind without its own case. It unregisters the payload receiver
            // from the target owner's context.
            default:
            {
                ((ReceiverOwner) target).context.unregisterReceiver((StateReceiver) payload);
            }
        }
    }

    /**
     * For kinds 0 and 20, one node holding the callback or future is linked after the current tail
     * and becomes the new tail, so the printed form includes that object. Other kinds use
     * Object.toString().
     */
    @Override
    public String toString() {
        if (kind == 0) {
            ToStringBuilder toStringBuilder = new ToStringBuilder(MultiTaskRunnable.class.getSimpleName());
            ZoomCallback callback = (ZoomCallback) target;

            ValueNode node = new ValueNode(21);
            ((ValueNode) toStringBuilder.tail).next = node;
            toStringBuilder.tail = node;
            node.value = callback;

            return toStringBuilder.toString();
        } else if (kind == 20) {
            ObjectPrinter printer = HelperBuilder.create(this);
            SettableFuture future = (SettableFuture) target;
            PrinterNode node = new PrinterNode(21);
            ((PrinterNode) printer.tail).next = node;
            printer.tail = node;
            node.value = future;
            return printer.toString();
        } else {
            return super.toString();
        }
    }


    /**
     * Runs on a render result. The first time a LOADED page state gets here it becomes SHOWN and
     * onRender fires once with the page count. Later calls skip this because the status is no
     * longer LOADED.
     */
    private void renderPage() {
        PageState pageState = ((PageHolder) target).view;
        PageRecord pageRecord = (PageRecord) payload;

        if (pageState.status == PageLoadStatus.LOADED) {
            pageState.status = PageLoadStatus.SHOWN;
            PigeonRegistrar callbacks = pageState.callbacks;
            int pages = pageState.document.pageCount;

            RenderListener listener = (RenderListener) callbacks.secondary;
            if (listener != null) {
                HashMap arguments = new HashMap<>();
                arguments.put("pages", pages);
                listener.plugin.channel.invokeMethod("onRender", arguments, null);
            }
        }

        // Thumbnails go into a bounded list under its own lock. Full-size pages go into the active
        // priority queue under the queue lock after trim().
        if (pageRecord.isThumbnail) {
            PageQueue queue = pageState.cache;
            ArrayList thumbnails = (ArrayList) queue.thumbnails;
            synchronized (thumbnails) {
                // At most eight thumbnails are kept; the oldest are recycled first.
                while (((ArrayList) queue.thumbnails).size() >= 8) {
                    PageRecord old = (PageRecord) ((ArrayList) queue.thumbnails).remove(0);
                    old.bitmap.recycle();
                }
                ArrayList current = (ArrayList) queue.thumbnails;
                boolean exists = false;
                // Duplicates are found with PageRecord.equals. A duplicate's new bitmap is
                // recycled at once and the record already in the list is kept.
                for (Object prev : current) {
                    if (((PageRecord) prev).equals(pageRecord)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    current.add(pageRecord);
                } else {
                    pageRecord.bitmap.recycle();
                }
            }
        } else {
            PageQueue queue = pageState.cache;
            synchronized (queue.lock) {
                queue.trim();
                ((PriorityQueue) queue.activeQueue).offer(pageRecord);
            }
        }

        // Runs in every case, so the view redraws whatever the cache now holds.
        pageState.invalidate();
    }

    /**
     * Builds a conditional user property from a request bundle and passes it to the upload
     * service. It must run on the worker thread after the delegate is initialized.
     */
    private void setConditionalProperty() {
        AnalyticsDelegate delegate = (AnalyticsDelegate) target;
        delegate.assertOnWorkerThread();
        delegate.assertInitialized();
        Bundle bundle = (Bundle) payload;

        String name = bundle.getString("name");
        String origin = bundle.getString("origin");
        // Name and origin must be non-empty and a value must be present. These checks run before
        // the enabled check, so a bad bundle is rejected even while measurement is disabled.
        Preconditions.checkNotEmpty(name);
        Preconditions.checkNotEmpty(origin);
        Preconditions.checkNotNull(bundle.get("value"));

        AnalyticsContext ctx = delegate.host;

        if (!ctx.isEnabled()) {
            AnalyticsLogger logger = ctx.logger;
            AnalyticsContext.requireInitialized(logger);
            logger.verbose.log("Conditional property not set since app measurement is disabled");
            return;
        }

        EventParam param = new EventParam(
                bundle.getLong("triggered_timestamp"),
                bundle.get("value"),
                name,
                origin
        );

        EventInfo timedOut;
        EventInfo triggered;
        EventInfo expired;

        // The triggered, timed-out and expired events are built in that order. An
        // IllegalArgumentException from any one of them drops the whole property with no log.
        try {
            AnalyticsUtils utils = ctx.utils;
            AnalyticsContext.requireReady(utils);
            bundle.getString("app_id");
            String eventName = bundle.getString("triggered_event_name");
            Bundle eventParams = bundle.getBundle("triggered_event_params");
            triggered = utils.createEvent(eventName, eventParams, origin, 0L, true);

            AnalyticsContext.requireReady(utils);
            bundle.getString("app_id");
            eventName = bundle.getString("timed_out_event_name");
            eventParams = bundle.getBundle("timed_out_event_params");
            timedOut = utils.createEvent(eventName, eventParams, origin, 0L, true);

            bundle.getString("app_id");
            eventName = bundle.getString("expired_event_name");
            eventParams = bundle.getBundle("expired_event_params");
            expired = utils.createEvent(eventName, eventParams, origin, 0L, true);
        } catch (IllegalArgumentException e) {
            return;
        }

        ConditionalPropertyData data = new ConditionalPropertyData(
                bundle.getString("app_id"),
                origin,
                param,
                bundle.getLong("creation_timestamp"),
                false,
                bundle.getString("trigger_event_name"),
                timedOut,
                bundle.getLong("trigger_timeout"),
                triggered,
                bundle.getLong("time_to_live"),
                expired
        );

        // The three timestamps and timeouts are copied unchanged from the bundle.
        ctx.getUploadService().setConditionalProperty(data);
    }

    /**
     * Persists proposed DMA consent settings only if their source has precedence over the stored
     * ones, then pushes them to the service.
     */
    private void applyDmaConsent() {
        AnalyticsDelegate delegate = (AnalyticsDelegate) target;
        AnalyticsContext ctx = delegate.host;
        PreferenceStore prefs = ctx.preferences;
        AnalyticsLogger logger = ctx.logger;

        AnalyticsContext.requireReady(prefs);
        prefs.assertOnWorkerThread();
        prefs.assertOnWorkerThread();

        String stored = prefs.getPrefs().getString("dma_consent_settings", null);
        ConsentSettings current = ConsentSettings.parse(stored);
        ConsentSettings proposed = (ConsentSettings) payload;

        final int proposedSource = proposed.source;
        // A winning proposal has its serialized form stored. When consent upload is supported, an
        // UploadTask is queued. Otherwise a ConsentUploadTask is queued only if the service is
        // available.
        if (ConsentState.hasPrecedence(proposedSource, current.source)) {
            SharedPreferences.Editor editor = prefs.getPrefs().edit();
            editor.putString("dma_consent_settings", proposed.serialized);
            editor.apply();
            AnalyticsContext.requireInitialized(logger);
            logger.verbose.logValue(proposed, "Setting DMA consent(FE)");

            AnalyticsContext host = delegate.host;
            if (host.getUploadService().supportsConsentUpload()) {
                UploadService service = host.getUploadService();
                service.assertOnWorkerThread();
                service.assertInitialized();
                service.runOrQueue(new UploadTask(service, 1));
            } else {
                UploadService service = host.getUploadService();
                service.assertOnWorkerThread();
                service.assertInitialized();
                if (service.isServiceAvailable()) {
                    ServiceInfo info = service.buildServiceInfo(false);
                    service.runOrQueue(new ConsentUploadTask(service, info, 1));
                }
            }
        } else {
            // A losing proposal changes nothing and only logs its source.
            AnalyticsContext.requireInitialized(logger);
            logger.info.logValue(proposedSource, "Lower precedence consent source ignored, proposed source");
        }
    }

    /**
     * Handles a new binder under the connection lock. The connecting flag is always cleared, but a
     * binder that arrives while the service is already connected is not stored.
     */
    private void onServiceConnected() {
        ServiceConnection connection = (ServiceConnection) target;
        synchronized (connection) {
            connection.connecting = false;
            UploadService service = connection.service;
            if (!service.isConnected()) {
                AnalyticsContext ctx = service.host;
                AnalyticsLogger logger = ctx.logger;
                AnalyticsContext.requireInitialized(logger);
                logger.verbose.log("Connected to service");
                ServiceConnectionState binder = (ServiceConnectionState) payload;
                service.assertOnWorkerThread();
                // The binder is stored first. Idle disconnect is then scheduled and pending
                // requests are flushed through it.
                service.serviceBinder = binder;
                service.scheduleIdleDisconnect();
                service.flushPending();
            }
        }
    }

    private void relayToService() {
        AppMeasurementDynamiteService service = (AppMeasurementDynamiteService) target;
        AnalyticsUtils utils = service.a.utils;
        AnalyticsContext.requireReady(utils);
        AnalyticsContext ctx = service.a;
        // A null preview mode counts as false.
        boolean preview = ctx.previewMode != null && ctx.previewMode;
        utils.sendBoolean((com.google.android.gms.internal.measurement.n0_2) payload, preview);
    }

    /**
     * Handles a lost or failed connection. The binder is cleared before anything else, so later
     * calls see the service as disconnected.
     */
    private void onConnectionLost() {
        UploadService service = ((ServiceConnection) target).service;
        service.serviceBinder = null;

        ServiceRequest request = (ServiceRequest) payload;
        // This error code retries the connection after a delay instead of flushing right away.
        if (request.errorCode == 7777) {
            // The single-thread scheduler is created on first use and reused afterwards. It
            // schedules a DelayedRunnable wrapping this object after the reconnect-delay flag, in
            // milliseconds.
            if (service.executor == null) {
                service.executor = Executors.newScheduledThreadPool(1);
            }
            long delay = ((Long) Flags.reconnectDelay.get(null)).longValue();
            service.executor.schedule(
                    new DelayedRunnable(this, 19),
                    delay,
                    TimeUnit.MILLISECONDS
            );
        } else {
            service.flushPending();
        }
    }

    /**
     * Logs and then reports the job's parameters as finished to the holder's job service.
     */
    private void finishJob() {
        JobServiceHolder holder = (JobServiceHolder) payload;
        JobParameters params = (JobParameters) target;
        Log.v("FA", "[sgtm] AppMeasurementJobService processed last Scion upload request.");
        ((UploadJobService) holder.service).onJobFinished(params);
    }

    /**
     * Runs tasks one after another on one worker. A throwable from a task goes to the error
     * reporter and does not stop the loop. The loop ends when the queue returns null.
     */
    private void drainTaskQueue() {
        try {
            int count = 0;
            while (true) {
                try {
                    ((Runnable) payload).run();
                } catch (Throwable e) {
                    ErrorReporter.report(e, ErrorHandler.INSTANCE);
                }
                Runnable next = ((TaskRunQueue) target).nextTask();
                if (next == null) {
                    return;
                }
                payload = next;
                // After a batch of 16 tasks the worker is handed back to the dispatcher when it asks for it.
                if (++count >= 16) {
                    TaskRunQueue queue = (TaskRunQueue) target;
                    if (TaskRunController.isDispatchNeeded(queue.dispatcher, queue)) {
                        TaskRunController.dispatch(queue.dispatcher, queue, this);
                        return;
                    }
                }
            }
        } catch (Throwable e) {
            // Only reached when nextTask or dispatch throws. The queue's running-worker count is
            // decremented under its lock before rethrowing, so the queue does not count a dead
            // worker as running.
            TaskRunQueue queue = (TaskRunQueue) target;
            synchronized (queue.lock) {
                TaskRunQueue.RUNNING_WORKERS.decrementAndGet(queue);
            }
            throw e;
        }
    }

    /**
     * Blocks on the reference queue until the tracked set is empty. Each reference is handled only
     * if this call removes it from its registry. One that is already removed is skipped without
     * being cleared.
     */
    private void drainReferenceQueue() {
        ReferenceQueue queue = (ReferenceQueue) payload;
        while (!((Set) target).isEmpty()) {
            try {
                WeakCleanupRef ref = (WeakCleanupRef) queue.remove();
                if (!ref.registry.remove(ref)) {
                    continue;
                }
                ref.clear();
                // getClass() only forces a NullPointerException for a missing cleaner. No cleanup
                // action is invoked here.
                ref.cleaner.getClass();
            } catch (InterruptedException ex) {
                // keep draining even if interrupted
            }
        }
    }

    private void onTaskDone() {
        CountdownTask countdown = (CountdownTask) payload;
        TaskCompletionSource<Void> taskCompletionSource = (TaskCompletionSource<Void>) target;
        // Counts down one pending task, and the count may never go below zero. For example,
        // starting at 2, the first call leaves 1 and does no close work, and the second reaches 0
        // and closes the scanner.
        int remaining = ((AtomicInteger) countdown.pendingCount).decrementAndGet();
        Preconditions.checkState(remaining >= 0);
        if (remaining == 0) {
            BarcodeScanner scanner = (BarcodeScanner) countdown;
            synchronized (scanner) {
                // The close work runs under the scanner's lock. The close event is logged on the
                // background executor with the model type and mapped options.
                scanner.detector.zzb();
                BarcodeScanner.closedOnce = true;
                ScanOptions scanOptions = new ScanOptions();
                ModelType type = scanner.useThickModel ? ModelType.TYPE_THICK : ModelType.TYPE_THIN;
                ScanInput eventLogger = scanner.eventLogger;
                scanOptions.modelType = type;
                PigeonRegistrar helper = new PigeonRegistrar(14);
                helper.primary = OptionsMapper.map(scanner.options);
                scanOptions.resultHolder = new ScanResultHolder(helper);
                ScanCallback callback = new ScanCallback(scanOptions, 0);
                ScanEvent event = ScanEvent.ON_DEVICE_BARCODE_CLOSE;
                String traceId = eventLogger.getTraceId();
                BackgroundExecutor.INSTANCE.execute(
                        new ScanExecutorTask(eventLogger, callback, event, traceId, 11));
            }
            ((AtomicBoolean) countdown.active).set(false);
        }
        // Both caches are cleared and the task is completed on every call, not only the one that
        // reaches zero.
        CacheRegistry.entries.clear();
        ClearableCache.entries.clear();
        taskCompletionSource.setResult(null);
    }

    /**
     * Marks the core as drawn, then marks the platform view state detached and removes the
     * payload's draw listener from the host view. Pending views are cleared last.
     */
    private void detachDrawListener() {
        AppCore core = AppCore.getInstance();
        core.getClass();
        LoggerInitializer.initialize();
        core.drawn.set(true);

        io.flutter.plugin.platform.e0_2 host = (io.flutter.plugin.platform.e0_2) target;
        PlatformViewState state = (PlatformViewState) host.c;
        state.detached = true;

        host.b.getViewTreeObserver().removeOnDrawListener((io.flutter.plugin.platform.e0_2) payload);

        state.pendingViews.clear();
    }

    /**
     * Copies a finished source future's outcome into the settable future. A failed internal
     * future's cause is used directly, without calling get.
     */
    private void completeFuture() {
        SettableFuture settable = (SettableFuture) target;
        Future source = (FutureHolder) payload;

        if (source instanceof InternalFuture) {
            FutureState state = (FutureState) source;
            Throwable failure = null;
            Object internal;
            if (state instanceof CompletedFuture && (internal = state.value) instanceof FailedState) {
                failure = ((FailedState) internal).cause;
            }
            if (failure != null) {
                settable.fail(failure);
                return;
            }
        }

        Object result;
        try {
            // The source must already be done. A not-done source, or any other throwable, fails
            // the target. An ExecutionException passes its unwrapped cause, so the target sees the
            // original failure.
            FutureChecks.checkState(source, "Future was expected to be done: %s", source.isDone());
            result = FutureResults.getDone(source);
        } catch (ExecutionException e) {
            settable.fail(e.getCause());
            return;
        } catch (Throwable t) {
            settable.fail(t);
            return;
        }
        settable.onSuccess(result);
    }
}
