/*
 * Robolectric tests that drive MainActivity through AppHost's fresh start and login, then walk the
 * bottom tabs, the device list and detail, the per-device status screen with its fault and
 * realtime tabs, the repair buttons and back handling, checking titles, rows, icons and toasts.
 * Helpers find rows by scanning the view tree under main_middle and waiting until a named row
 * shows, since lists fill only after replies from the loopback server; title() also checks that
 * the title text and back button fit inside the bar.
 */
package com.mitavel.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mitavel.dto.activity.MainActivity;
import com.mitavel.dto.view.DeviceDetailView;
import com.mitavel.dto.view.DevicesView;
import com.mitavel.dto.view.MainMapView;
import com.mitavel.dto.view.MonitorView;
import com.mitavel.dto.view.RepairView;
import com.mitavel.dto.view.StatusView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The device list and detail, the monitor with faults and readings, repair, and navigation. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    private MainActivity activity;

    /** The shown title; it and the back button, where shown, lie whole in the bar below its top padding. */
    private String title() {
        // Runs the looper and draws a frame first, so layout positions are current.
        AppHost.idle(20);
        View bar = activity.findViewById(R.id.title_topRL);
        for (int id : new int[] {R.id.title_titleTV, R.id.title_backTV}) {
            View part = activity.findViewById(id);
            if (part.isShown()) {
                int top = 0;
                // Summing each ancestor's top gives the part's offset inside the bar.
                for (View v = part; v != bar; v = (View) v.getParent()) {
                    top += v.getTop();
                }
                String where = top + ".." + (top + part.getHeight()) + " in " + bar.getPaddingTop() + ".." + bar.getHeight();
                // For example a 30 px text at offset 12 fits a bar with top padding 10 and height
                // 48, since 12 is at least 10 and 42 is at most 48.
                assertTrue(where, top >= bar.getPaddingTop() && top + part.getHeight() <= bar.getHeight());
            }
        }
        return ((TextView) activity.findViewById(R.id.title_titleTV)).getText().toString();
    }

    /** The shown rows of a list: the texts of each row's name and value or status. */
    private static List<View> rows(ViewGroup screen) {
        List<View> rows = new ArrayList<View>();
        for (View v : all(screen)) {
            // A row is a shown direct child of a ListView that holds a name view; the parent check
            // keeps out the ListView and its ancestors, which also contain that id.
            if (v.findViewById(R.id.item_nameTV) != null && v.getParent() instanceof ListView && v.isShown()) {
                rows.add(v);
            }
        }
        return rows;
    }

    /**
     * Depth-first, parents before children, including the root.
     */
    private static List<View> all(View view) {
        List<View> views = new ArrayList<View>();
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(all(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.item_nameTV)).getText().toString();
    }

    private View row(String name) {
        // Waits because the list fills only after the server's reply arrives.
        AppHost.waitFor(() -> rows(activity.findViewById(R.id.main_middle)).stream().anyMatch(r -> name(r).equals(name)));
        return rows(activity.findViewById(R.id.main_middle)).stream().filter(r -> name(r).equals(name)).findFirst().get();
    }

    private String value(String sensor) {
        return ((TextView) row(sensor).findViewById(R.id.item_valueTV)).getText().toString();
    }

    private int statusIcon(String sensor) {
        // Reads, through the Robolectric shadow, which drawable resource the status icon's
        // background was made from.
        return shadowOf(row(sensor).findViewById(R.id.item_statusIV).getBackground()).getCreatedFromResId();
    }

    /**
     * Opens a device's status screen from the monitor tab by tapping its row.
     */
    private void openStatus(String code) {
        AppHost.tap(activity, R.id.bottom_monitorRB);
        row(code).performClick();
        AppHost.idle(50);
        assertTrue(AppHost.current() instanceof StatusView);
    }

    /**
     * The second tab of the status screen's tab strip holds the realtime readings.
     */
    private void realtimeTab() {
        ((ViewGroup) activity.findViewById(R.id.status_tabStrip)).getChildAt(1).performClick();
        AppHost.idle(50);
    }

    @Test
    public void deviceListRefreshesItselfAndOpensADevicesDetail() throws Exception {
        // The map asked for the list while the user had no devices yet, so the cache is empty.
        JsonArray[] devices = new JsonArray[1];
        // Serves an empty device list at launch, keeping the full one aside for later.
        activity = AppHost.start(served -> {
            devices[0] = served.getAsJsonArray("devices");
            served.add("devices", new JsonArray());
        });
        AppHost.loginAs(activity, "admin", "dtu123");
        // Lets the map's request for devices complete while the list is still empty.
        AppHost.idle(500);
        // Restores the devices on the server; the device list tab must fetch them itself, since
        // the cache holds none.
        AppHost.server.data().add("devices", devices[0]);

        AppHost.tap(activity, R.id.bottom_devicesRB);
        assertTrue(AppHost.current() instanceof DevicesView);
        assertEquals(activity.getString(R.string.title_device_list), title());
        row("DTU-0002");
        row("DTU-0003");
        // Opening a row leads to that device's detail.
        row("DTU-0001").performClick();
        AppHost.idle(50);

        assertTrue(AppHost.current() instanceof DeviceDetailView);
        assertEquals(activity.getString(R.string.title_device_detail), title());
        // Joins every text on screen with a bar separator so that each expected field can be
        // matched as a whole text.
        String shown = all(activity.findViewById(R.id.main_middle)).stream().filter(v -> v instanceof TextView)
                .map(v -> ((TextView) v).getText().toString()).reduce("", (a, b) -> a + "|" + b);
        for (String field : new String[] {"DTU-0001", "东风路1号柜", "郑州供电公司", "DTU-8", "F2016001", "东风路12号",
                "113.6660, 34.7760", activity.getString(R.string.detail_device_nodata)}) {
            // A field matches only between separators or as the last text, not as part of a longer
            // one.
            assertTrue(field + " in " + shown, shown.contains("|" + field + "|") || shown.endsWith("|" + field));
        }

        // The title's back button returns to the list, and the back key from the list returns to
        // the map.
        AppHost.tap(activity, R.id.title_backTV);
        assertTrue(AppHost.current() instanceof DevicesView);
        AppHost.back(activity);
        assertTrue(AppHost.current() instanceof MainMapView);
    }

    @Test
    public void monitorShowsEachDevicesFaultsAndReadings() throws Exception {
        activity = AppHost.start();
        AppHost.loginAs(activity, "admin", "dtu123");

        openStatus("DTU-0001");
        assertEquals("东风路1号柜", title());
        // The status screen hides the bottom tabs.
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_RG).getVisibility());
        // A served fault value of 0 shows statusoff_btn, which the polling test below relies on.
        assertEquals(R.drawable.statuson_btn, statusIcon("电池过放"));
        assertEquals(R.drawable.statusoff_btn, statusIcon("直流屏故障"));
        realtimeTab();
        // Realtime rows show the value with its unit appended, such as 220.5 followed by V.
        assertEquals("220.5V", value("母线电压"));
        assertEquals("86%", value("电池容量"));
        // Back from the status screen returns to the monitor list with its title.
        AppHost.back(activity);
        assertTrue(AppHost.current() instanceof MonitorView);
        assertEquals(activity.getString(R.string.title_real_monitor), title());

        openStatus("DTU-0002");
        assertEquals("金水路2号柜", title());
        assertEquals(R.drawable.statusoff_btn, statusIcon("交流电源失电"));
        realtimeTab();
        assertEquals("218.0V", value("母线电压"));
        AppHost.tap(activity, R.id.title_backTV);
        assertTrue(AppHost.current() instanceof MonitorView);

        // A device with neither faults nor readings.
        openStatus("DTU-0003");
        // For a device with no data, both the no-data and the connection-failure toasts must
        // appear.
        AppHost.waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.toast_nodata))
                && ShadowToast.showedToast(activity.getString(R.string.toast_connfail)));
        AppHost.back(activity);
    }

    @Test
    public void faultsArePolledEvery30SecondsWhileShownOnly() throws Exception {
        activity = AppHost.start();
        AppHost.loginAs(activity, "admin", "dtu123");
        openStatus("DTU-0001");
        assertEquals(R.drawable.statuson_btn, statusIcon("电池过放"));

        // Edits the server's first fault for DTU-0001 in place, so the next poll returns 0.
        JsonObject fault = AppHost.server.data().getAsJsonObject("faults").getAsJsonArray("DTU-0001").get(0)
                .getAsJsonObject();
        fault.addProperty("dataValue", 0);
        // Each idle advances the looper 200 ms, so about 150 rounds reach the 30 s poll; the 40 s
        // wall-clock limit bounds the loop.
        long end = System.currentTimeMillis() + 40000;
        while (statusIcon("电池过放") != R.drawable.statusoff_btn) {
            assertTrue("not polled again", System.currentTimeMillis() < end);
            AppHost.idle(200);
        }

        AppHost.back(activity);
        // Leaving the status screen must remove its fragments, which the test takes as the end of
        // polling.
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void repairButtonsHaveNoFunctionYet() throws Exception {
        activity = AppHost.start();
        AppHost.loginAs(activity, "admin", "dtu123");
        AppHost.tap(activity, R.id.bottom_repairRB);
        assertTrue(AppHost.current() instanceof RepairView);
        assertEquals(activity.getString(R.string.title_device_repair), title());
        for (int id : new int[] {R.id.repair_repairBTN, R.id.repair_infoBTN, R.id.repair_knowledgeBTN}) {
            // Cleared before each tap so the latest toast comes from that button.
            ShadowToast.reset();
            AppHost.tap(activity, id);
            assertEquals(activity.getString(R.string.toast_nofunc), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void tabsSwitchViewsAndBackOnTheMapAsksToQuit() throws Exception {
        activity = AppHost.start();
        // Back right after launch already asks to quit.
        AppHost.back(activity);
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(quit);
        assertEquals(activity.getString(R.string.dialog_quit), shadowOf(quit).getMessage().toString());
        // The negative button declines, leaving the app open.
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        AppHost.loginAs(activity, "admin", "dtu123");
        AppHost.tap(activity, R.id.bottom_monitorRB);
        assertEquals(activity.getString(R.string.title_real_monitor), title());
        AppHost.tap(activity, R.id.bottom_devicesRB);
        assertEquals(activity.getString(R.string.title_device_list), title());
        assertEquals(View.GONE, activity.findViewById(R.id.title_backTV).getVisibility());
        AppHost.tap(activity, R.id.bottom_homeRB);
        assertTrue(AppHost.current() instanceof MainMapView);
        assertEquals(View.GONE, activity.findViewById(R.id.title_topRL).getVisibility());

        // Cleared so the dialog read below is the one this back press opens.
        ShadowAlertDialog.reset();
        AppHost.back(activity);
        quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit.isShowing());
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle(50);
        assertTrue(AppHost.current() instanceof MainMapView);
        // Declining must leave the activity running on the map.
        assertTrue(!activity.isFinishing());

        // Other keys, such as the volume keys, keep their default handling.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }
}
