/*
 * Robolectric tests of DownloadTools against the loopback server AppHost starts: a download must
 * leave the served file's bytes in external storage, remove its record files, close its progress
 * dialog and run its callback, while a broken record file or a missing file ends in a toast
 * instead. Each test starts a fresh app and clears the DownloadTools singleton so getInstance
 * builds a new one.
 */
package com.mitavel.dto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.os.Environment;

import com.mitavel.dto.activity.MainActivity;
import com.mitavel.dto.tools.DownloadTools;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** DownloadTools, for a caller: three ranged threads into external storage. */
@RunWith(RobolectricTestRunner.class)
public class DownloadToolsTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Reports external storage as mounted, so the download has somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = AppHost.start();
        AppHost.set(DownloadTools.class, "instance", null);
    }

    /** Downloads the served archive under a name; the flag tells when afterDownload ran. */
    private AtomicBoolean download(String name) {
        AtomicBoolean done = new AtomicBoolean();
        // The address comes from the property AppHost.serve set to the server's update path.
        DownloadTools tools = DownloadTools.getInstance(System.getProperty("dto.update") + "dtu.apk", name, activity);
        tools.setOnDownloadTask(() -> done.set(true));
        tools.downLoadFile();
        return done;
    }

    @Test
    public void downloadsTheServedFileInRangesAndCallsBack() throws Exception {
        // Waits until the callback has set the flag.
        AppHost.waitFor(download("dtu.apk")::get);

        File sd = Environment.getExternalStorageDirectory();
        // The served archive must arrive byte for byte; here it is the build's resource package.
        assertArrayEquals(Files.readAllBytes(Paths.get("target/resources.ap_")),
                Files.readAllBytes(new File(sd, "dtu.apk").toPath()));
        // Per-thread and temporary record files must be deleted after success.
        for (String record : new String[] {"1.txt", "2.txt", "3.txt", "temp.txt"}) {
            assertFalse(record, new File(sd, record).exists());
        }
        // A progress dialog must have been opened, and after a little more time it must be closed.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        AppHost.idle(50);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A second download, asked for anew, goes to its own file and calls back again.
        AppHost.waitFor(download("copy.apk")::get);
        assertArrayEquals(Files.readAllBytes(Paths.get("target/resources.ap_")),
                Files.readAllBytes(new File(sd, "copy.apk").toPath()));
    }

    @Test
    public void aThreadThatFailsClosesTheDialogAndToasts() throws Exception {
        // A record file that holds no offset makes the first thread fail.
        Files.write(new File(Environment.getExternalStorageDirectory(), "1.txt").toPath(), "x".getBytes());
        AtomicBoolean done = download("dtu.apk");
        AppHost.waitFor(() -> "下载出错".equals(ShadowToast.getTextOfLatestToast()));
        AppHost.idle(50);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The failure must not reach the completion callback.
        assertFalse(done.get());
    }

    @Test
    public void aServerErrorToasts() throws Exception {
        // A name the server does not have gives an error reply, reported by a toast.
        DownloadTools.getInstance(System.getProperty("dto.update") + "missing.apk", "missing.apk", activity)
                .downLoadFile();
        AppHost.waitFor(() -> "连接失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
