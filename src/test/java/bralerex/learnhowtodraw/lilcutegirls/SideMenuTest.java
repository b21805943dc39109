/*
 * Tests the side-menu actions of the lesson screen by their lasting effects. Favourites become
 * rows in the tattoo table, and a click counter paces the interstitial ad. Save writes a PNG to
 * external storage, and share offers a cached PNG through a content URI. Outcomes are read from
 * the database, drawable resource ids, log lines, toasts and started intents; one test blanks the
 * interstitialAd field by reflection.
 */
package bralerex.learnhowtodraw.lilcutegirls;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import bralerex.learnhowtodraw.utilities.DBAdapter;
import bralerex.learnhowtodraw.utilities.MyApplication;

import static bralerex.learnhowtodraw.lilcutegirls.Lessons.idle;
import static bralerex.learnhowtodraw.lilcutegirls.Lessons.openLesson;
import static bralerex.learnhowtodraw.lilcutegirls.Lessons.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourite, save and share from the side menu, and the ads they pace. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SideMenuTest {

    @Before
    public void setUp() throws Exception {
        Lessons.tourDone();
        // FileProvider keeps its roots per authority for the process, and each test has another
        // cache folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is made accessible and read with a null instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Counts the favourite rows for a drawing index, passing the index as a bound string.
     */
    private static int storedRows(int position) {
        DBAdapter helper = new DBAdapter(RuntimeEnvironment.getApplication());
        Cursor cur = helper.getReadableDatabase()
                .rawQuery("select * from tattoo where position=?", new String[]{String.valueOf(position)});
        int count = cur.getCount();
        // The cursor and helper are closed on each call, so no connection stays open into the next
        // check.
        cur.close();
        helper.close();
        return count;
    }

    private static int favouriteIcon(DrawingActivity lesson) {
        // The resource the favourite button's background came from: btnfav1 marks a favourite,
        // btnfav2 does not.
        return shadowOf(lesson.findViewById(R.id.img_favorite).getBackground()).getCreatedFromResId();
    }

    @Test
    public void favouriteIsStoredRemovedAndReadBackOnReopening() {
        ActivityController<DrawingActivity> first = openLesson(1);
        // One tap stores exactly one row for drawing 1.
        tap(first.get(), R.id.rl_favorite);
        assertEquals(1, storedRows(1));
        assertEquals(R.drawable.btnfav1, favouriteIcon(first.get()));
        // The first lesson is torn down, so the reopened one must read the state back from the
        // database.
        first.pause().stop().destroy();

        DrawingActivity again = openLesson(1).get();
        assertEquals(R.drawable.btnfav1, favouriteIcon(again));
        // Drawing 0 keeps the plain icon, so the read-back is per position.
        assertEquals(R.drawable.btnfav2, favouriteIcon(openLesson(0).get()));
        // btn_fav toggles: the first tap removes the row and shows the outline icon, and the
        // second adds it back with the filled icon.
        tap(again, R.id.btn_fav);
        assertEquals(0, storedRows(1));
        ImageView fav = (ImageView) again.findViewById(R.id.btn_fav);
        assertEquals(R.drawable.ic_favorite_border_black_24dp, shadowOf(fav.getDrawable()).getCreatedFromResId());
        tap(again, R.id.btn_fav);
        assertEquals(1, storedRows(1));
        assertEquals(R.drawable.ic_favorite_black_24dp, shadowOf(fav.getDrawable()).getCreatedFromResId());
    }

    private static boolean interstitialShown() {
        // The interstitial's display is detected through this log line under the DrawingActivity
        // tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DrawingActivity")) {
            if (item.msg.equals("Interstitial ad displayed.")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bannerShowsAndFavouriteTapsPaceTheInterstitial() {
        DrawingActivity lesson = openLesson(0).get();
        // One child: the banner placed into fbBanner.
        assertEquals(1, ((ViewGroup) lesson.findViewById(R.id.fbBanner)).getChildCount());
        MyApplication app = (MyApplication) lesson.getApplication();
        // Taps alternate between rl_favorite and btn_fav, so both controls must add to the same
        // counter; with a threshold of 3 it reads 1, 2, 3.
        for (int i = 1; i <= app.getClickThreshold(); i++) {
            tap(lesson, i % 2 == 0 ? R.id.btn_fav : R.id.rl_favorite);
            assertEquals(i, app.getClickCounter());
        }
        // Reaching the threshold shows nothing yet; the next tap shows the ad and resets the
        // counter to 0.
        assertTrue(!interstitialShown());
        tap(lesson, R.id.rl_favorite);
        assertTrue(interstitialShown());
        assertEquals(0, app.getClickCounter());
    }

    @Test
    public void deleteSaveAndShareStillWorkWithTheInterstitialOff() throws Exception {
        DrawingActivity lesson = openLesson(0).get();
        // What AdShow leaves when show_interstitial_ad is not "1".
        Field interstitial = DrawingActivity.class.getDeclaredField("interstitialAd");
        interstitial.setAccessible(true);
        // With interstitialAd null, delete, save and share must still run.
        interstitial.set(lesson, null);
        tap(lesson, R.id.rl_delete);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tap(lesson, R.id.rl_save);
        // Without the storage permission, save fails with this toast.
        assertEquals("Not Saved Successfully", ShadowToast.getTextOfLatestToast());
        tap(lesson, R.id.rl_share);
        assertNotNull(shadowOf(lesson).getNextStartedActivity());
    }

    @Test
    public void saveAsksForStorageThenWritesAPng() {
        DrawingActivity lesson = openLesson(0).get();
        tap(lesson, R.id.rl_save);
        assertEquals("Not Saved Successfully", ShadowToast.getTextOfLatestToast());
        // The failed save also requests WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(lesson).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(lesson.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permission is granted, save asks for confirmation first, and the positive
        // button writes the file.
        tap(lesson, R.id.rl_save);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), lesson.getString(R.string.save_directory)).listFiles();
        // Exactly one PNG lands in the save directory, and its width matches rel_text's.
        assertEquals(1, saved.length);
        assertEquals(lesson.findViewById(R.id.rel_text).getWidth(), BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
    }

    @Test
    public void shareWritesThePngAndOffersItThroughTheFileProvider() {
        DrawingActivity lesson = openLesson(0).get();
        tap(lesson, R.id.rl_share);
        // Share writes images/image.png in the cache folder, then starts a chooser.
        File png = new File(lesson.getCacheDir(), "images/image.png");
        assertNotNull(BitmapFactory.decodeFile(png.getPath()));
        Intent chooser = shadowOf(lesson).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose EXTRA_STREAM is a content URI under the app's
        // FileProvider authority, not a file path.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(lesson.getString(R.string.authority), uri.getAuthority());
    }
}
