package com.mitavel.dto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.mitavel.dto.activity.MainActivity;
import com.mitavel.dto.service.DTUService;
import com.mitavel.dto.tools.CacheTools;
import com.mitavel.dto.utils.Constant;
import com.mitavel.dto.view.BaseView;
import com.mitavel.dto.view.MainMapView;
import com.mitavel.dto.viewmanager.MiddleManager;

import dtuserver.BackendServer;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part for runs and tests: the backend replacement on loopback with the settings that
 * point the app at it, DTUService's binder, the location permission, and a fresh process state
 * (the app's singletons) for each start of MainActivity.
 */
public final class AppHost {

    public static BackendServer server;
    private static JsonObject data;
    private static int port;
    private static ActivityController<MainActivity> last;

    /** Starts the replacement once and points the app at it; call before the app's classes load. */
    public static void serve() throws Exception {
        if (server == null) {
            server = new BackendServer(Paths.get("stubs/server/data.json"));
            port = server.start(0);
            data = server.data().deepCopy();
            System.setProperty("dto.server", "http://127.0.0.1:" + port + "/dtu-test/");
            System.setProperty("dto.update", "http://127.0.0.1:" + port + "/apk/");
        }
    }

    /** Stops the replacement for a while; the next restart serves again on the same address. */
    public static void stopServer() {
        server.stop();
    }

    public static void restartServer() throws Exception {
        server.start(port);
    }

    /** Opens MainActivity as a launch would, in a process whose state is new, on the data file's data. */
    public static MainActivity start() throws Exception {
        return start(served -> { });
    }

    /** As start(), with a change to the served data made before the launch. */
    public static MainActivity start(Consumer<JsonObject> change) throws Exception {
        serve();
        for (String key : data.keySet()) {
            server.data().add(key, data.get(key).deepCopy());
        }
        change.accept(server.data());
        set(MiddleManager.class, "instance", null);
        MiddleManager.getVIEWCACHE().clear();
        CacheTools.devicesCache().clear();
        set(CacheTools.class, "listSize", 0);
        set(MainMapView.class, "curLatLng", null);
        Constant.USER_ID = 0;
        Constant.USER_TYPE = 0;
        Constant.USER_NAME = "";
        Constant.CURRENT_DEVICE = "";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DTUService service = Robolectric.buildService(DTUService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DTUService.class),
                service.onBind(null));
        last = Robolectric.buildActivity(MainActivity.class).setup();
        idle(300);
        return last.get();
    }

    /** Types an account and a password and taps login; waits until the screen has changed. */
    public static void login(MainActivity activity, String account, String password) {
        type(activity, R.id.login_accountET, account);
        type(activity, R.id.login_pswET, password);
        activity.findViewById(R.id.login_loginBtn).performClick();
    }

    public static void loginAs(MainActivity activity, String account, String password) {
        login(activity, account, password);
        waitFor(() -> current() instanceof MainMapView);
    }

    public static void type(MainActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void tap(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("not shown: " + activity.getResources().getResourceEntryName(id), view.isShown());
        view.performClick();
    }

    /** Presses the back key, as the user would. */
    public static void back(MainActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(50);
    }

    public static BaseView current() {
        return MiddleManager.getInstance().getCurrentView();
    }

    /** A fix and its address on the platform, where the location stand-in reads them. */
    public static void setFix(double lat, double lng, String addr) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation(
                LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, addr);
        Object client = get(MiddleManager.getVIEWCACHE().get("MainMapView"), "mLocClient");
        shadowOf((android.location.Geocoder) get(client, "geocoder")).setFromLocation(
                Collections.singletonList(address));
    }

    /** Runs the main thread and lets time pass until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(20);
        }
    }

    /** Lets time pass on the main thread and draws a frame, as the screen would. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        if (last != null) {
            View root = last.get().getWindow().getDecorView();
            root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888)));
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Object get(Object target, String name) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
