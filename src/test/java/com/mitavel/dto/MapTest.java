/*
 * Logs in and then works the home map's MapView through AppHost. A fixed location is set, and the
 * test waits for the map to centre on it; it then taps zoom and search buttons, drawer rows and
 * map points, and checks the view shown, the marker count and the toasts. Map taps are turned into
 * touch events at the pixel where the map draws a place, using the same flat projection as
 * BaiduMap, so they reach its marker listener. The binding tests read the served device data back
 * to see what a submit stored, and restore any changed value or stopped server in finally blocks.
 */
package com.mitavel.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mitavel.dto.activity.MainActivity;
import com.mitavel.dto.utils.Constant;
import com.mitavel.dto.view.FlagToBindView;
import com.mitavel.dto.view.MainMapView;
import com.mitavel.dto.view.StatusView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home map: locating, device markers, nearby search and binding a device's place. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * The fix most tests use; DTU-0001 lies close to it and DTU-0003 far off, which is what the
     * marker counts depend on.
     */
    static final double LAT = 34.7750, LNG = 113.6650;

    private MainActivity activity;
    private MapView map;

    /**
     * Logs in with the given account; when fix is true it sets the location and waits until the
     * map is centred on it with at least two markers drawn. With fix false the map is left without
     * a location, for tests that check what happens before a fix.
     */
    private void openMap(String account, String password, boolean fix) throws Exception {
        activity = AppHost.start();
        AppHost.loginAs(activity, account, password);
        map = (MapView) activity.findViewById(R.id.map_mapView);
        if (fix) {
            AppHost.setFix(LAT, LNG, "郑州市东风路10号");
            AppHost.waitFor(() -> near(map.getMap().getMapStatus(), LAT, LNG) && markers() >= 2);
        }
    }

    private static boolean near(MapStatus status, double lat, double lng) {
        // Both axes must be within 1e-6 degrees, about a tenth of a metre in latitude, so a centre
        // that differs only by rounding still counts.
        return Math.abs(status.target.latitude - lat) < 1e-6 && Math.abs(status.target.longitude - lng) < 1e-6;
    }

    private int markers() {
        // BaiduMap keeps its markers in a package-private list with no getter, so AppHost.get
        // reads the field by name; the count includes the current-place marker as well as device
        // and search markers.
        return ((List<?>) AppHost.get(map.getMap(), "markers")).size();
    }

    /** A finger's tap on the map view at a place, worked out as the map shows it. */
    private void tapAt(double lat, double lng) {
        MapStatus status = map.getMap().getMapStatus();
        // Same scale as BaiduMap: at zoom 15 this is 360 / (256 * 32768) ≈ 4.29e-5 degrees per
        // pixel, so a place 0.001 degrees east of the centre lands about 23 pixels right of the
        // middle.
        double dpp = 360 / (256 * Math.pow(2, status.zoom));
        float x = (float) (map.getWidth() / 2 + (lng - status.target.longitude) / dpp);
        // Screen y grows downward, so a place north of the centre gets a smaller y.
        float y = (float) (map.getHeight() / 2 - (lat - status.target.latitude) / dpp);
        long now = SystemClock.uptimeMillis();
        // MapView acts only on ACTION_UP, handing its point to BaiduMap.tap, which picks the last
        // marker within 24 pixels; the down event makes the touch complete.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.idle(50);
    }

    private View drawerRow(int index) {
        ListView list = (ListView) activity.findViewById(R.id.menu_right);
        // Rows exist only once the drawer list has laid them out, so this waits until there are
        // more than index children; the index counts from 0 among the children shown.
        AppHost.waitFor(() -> list.getChildCount() > index);
        return list.getChildAt(index);
    }

    private JsonObject serverDevice(String code) {
        // Walks the served devices array and returns the first entry whose deviceCode matches, or
        // null if none does; tests edit the returned object in place and read it back after a
        // submit.
        for (JsonElement e : AppHost.server.data().getAsJsonArray("devices")) {
            if (e.getAsJsonObject().get("deviceCode").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void mapLocatesMarksDevicesInViewZoomsAndOpensATappedDevice() throws Exception {
        openMap("admin", "dtu123", true);
        MapStatus status = map.getMap().getMapStatus();
        // Once the fix is applied the map is expected to sit at zoom 15.
        assertEquals(15f, status.zoom, 0.001);
        // The current place and DTU-0001 are in view; DTU-0003 lies far outside it.
        assertEquals(2, markers());

        // Zoom in and zoom out each step by 1: from 15 to 16, then 16 to 15 to 14, all within the
        // 3 to 21 range that BaiduMap clamps to.
        AppHost.tap(activity, R.id.zoomin);
        assertEquals(16f, map.getMap().getMapStatus().zoom, 0.001);
        AppHost.tap(activity, R.id.zoomout);
        AppHost.tap(activity, R.id.zoomout);
        assertEquals(14f, map.getMap().getMapStatus().zoom, 0.001);

        // The position button locates again and centres the map on the new fix.
        AppHost.setFix(LAT + 0.002, LNG, "郑州市东风路20号");
        AppHost.tap(activity, R.id.map_positionBTN);
        AppHost.waitFor(() -> near(map.getMap().getMapStatus(), LAT + 0.002, LNG));

        // A tap at DTU-0001's place opens its status view, sets CURRENT_DEVICE, puts the device's
        // name in the title and hides the bottom bar.
        tapAt(34.7760, 113.6660);
        assertTrue(AppHost.current() instanceof StatusView);
        assertEquals("DTU-0001", Constant.CURRENT_DEVICE);
        assertEquals("东风路1号柜", ((TextView) activity.findViewById(R.id.title_titleTV)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_RG).getVisibility());
        // The back item in the title bar returns to the home map.
        AppHost.tap(activity, R.id.title_backTV);
        assertTrue(AppHost.current() instanceof MainMapView);
    }

    @Test
    public void nearbySearchShowsPlacesAndATappedPlaceOpensStatus() throws Exception {
        openMap("admin", "dtu123", true);
        EditText keyword = (EditText) activity.findViewById(R.id.map_keywordET);

        // A keyword made only of spaces starts no search and shows no toast.
        keyword.setText("   ");
        AppHost.tap(activity, R.id.map_searchIV);
        AppHost.idle(100);
        assertNull(ShadowToast.getTextOfLatestToast());

        // A keyword with no match near the fix ends in the search fail toast.
        keyword.setText("加油站");
        AppHost.tap(activity, R.id.map_searchIV);
        AppHost.waitFor(() -> activity.getString(R.string.toast_search_fail).equals(ShadowToast.getTextOfLatestToast()));

        // Two substations lie within 3000 m of the fix; the third is far away.
        keyword.setText("配电站");
        AppHost.tap(activity, R.id.map_searchIV);
        // Four markers means the two from before plus the two substations found.
        AppHost.waitFor(() -> markers() == 4);
        AppHost.idle(100);
        assertEquals(4, markers());

        // A tap on one of the found places also opens a status view, and back returns to the map.
        tapAt(34.7766, 113.6620);
        AppHost.waitFor(() -> AppHost.current() instanceof StatusView);
        AppHost.back(activity);
        assertTrue(AppHost.current() instanceof MainMapView);

        // The device markers still open their device beside the places.
        tapAt(34.7760, 113.6660);
        assertTrue(AppHost.current() instanceof StatusView);
        assertEquals("DTU-0001", Constant.CURRENT_DEVICE);
    }

    @Test
    public void bindingStoresTheFixOnTheDevice() throws Exception {
        // No fix is set here, so binding is first tried without a location.
        openMap("admin", "dtu123", false);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.map_drawerLayout);
        AppHost.tap(activity, R.id.map_bindBTN);
        // The bind button opens the right-hand drawer, which lists the devices as rows.
        AppHost.waitFor(() -> drawer.isDrawerOpen(Gravity.RIGHT));

        // Before a fix, a device can't be bound yet.
        drawerRow(2).performClick();
        assertEquals(activity.getString(R.string.map_locateToast), ShadowToast.getTextOfLatestToast());

        AppHost.setFix(LAT, LNG, "郑州市东风路10号");
        AppHost.waitFor(() -> near(map.getMap().getMapStatus(), LAT, LNG));
        // Row 2 is DTU-0002; now that there is a fix, the click opens the bind form filled with
        // the fix's longitude, latitude and address.
        drawerRow(2).performClick();
        AppHost.idle(50);
        assertTrue(AppHost.current() instanceof FlagToBindView);
        assertEquals("设备编号：DTU-0002", ((TextView) activity.findViewById(R.id.flag_device_numTV)).getText().toString());
        assertEquals(String.valueOf(LNG), ((EditText) activity.findViewById(R.id.flag_lonET)).getText().toString());
        assertEquals(String.valueOf(LAT), ((EditText) activity.findViewById(R.id.flag_latET)).getText().toString());
        assertEquals("郑州市东风路10号", ((EditText) activity.findViewById(R.id.flag_addrET)).getText().toString());

        // Submitting returns to the map with the success toast, and the served record then holds
        // the fix, the address and the logged-in account's name as updateUser.
        AppHost.tap(activity, R.id.flag_submitBTN);
        AppHost.waitFor(() -> AppHost.current() instanceof MainMapView);
        assertEquals(activity.getString(R.string.toast_opear_success), ShadowToast.getTextOfLatestToast());
        JsonObject stored = serverDevice("DTU-0002");
        assertEquals(String.valueOf(LAT), stored.get("latitude").getAsString());
        assertEquals("郑州市东风路10号", stored.get("InstallationAddress").getAsString());
        assertEquals("admin", stored.get("updateUser").getAsString());
    }

    @Test
    public void bindFormRefusesEmptyFieldsUnknownDevicesAndNoServer() throws Exception {
        openMap("admin", "dtu123", true);
        AppHost.tap(activity, R.id.map_bindBTN);
        // Row 1 opens the bind form for DTU-0001, with the fix already filled in.
        drawerRow(1).performClick();
        AppHost.idle(50);
        String fail = activity.getString(R.string.toast_opear_fail);

        // An empty address is refused on the form itself, so the toast is checked without waiting.
        AppHost.type(activity, R.id.flag_addrET, "");
        AppHost.tap(activity, R.id.flag_submitBTN);
        assertEquals(activity.getString(R.string.toast_cannot_be_null), ShadowToast.getTextOfLatestToast());

        AppHost.type(activity, R.id.flag_addrET, "东风路12号");
        JsonObject device = serverDevice("DTU-0001");
        // Changing pukId on the served record makes the submit fail; the finally block sets it
        // back to 11, so the record is restored even if the wait times out.
        device.addProperty("pukId", 99);
        try {
            AppHost.tap(activity, R.id.flag_submitBTN);
            AppHost.waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            device.addProperty("pukId", 11);
        }
        // A refused submit keeps the form open.
        assertTrue(AppHost.current() instanceof FlagToBindView);

        // The reset comes first so that the earlier fail toast cannot satisfy the wait for the
        // unanswered request.
        ShadowToast.reset();
        AppHost.stopServer();
        try {
            AppHost.tap(activity, R.id.flag_submitBTN);
            AppHost.waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            AppHost.restartServer();
        }
        // Going back from the form returns to the home map.
        AppHost.back(activity);
        assertTrue(AppHost.current() instanceof MainMapView);
    }

    @Test
    public void aUserOfTypeZeroHasNoBindButton() throws Exception {
        // The viewer account is a user of type 0, for whom the bind button is gone; isShown
        // confirms it is not visible at all.
        openMap("viewer", "view123", false);
        assertEquals(View.GONE, activity.findViewById(R.id.map_bindBTN).getVisibility());
        assertFalse(activity.findViewById(R.id.map_bindBTN).isShown());
    }
}
