/*
 * Robolectric tests for the My creations gallery, reached from the home screen as a user reaches
 * it. setUp resets static state, builds MainActivity so that it sets appMediaPath, and empties
 * that folder. Each test then seeds files with place, opens the screen with open, and works the
 * grid, the marks, select-all, the delete dialog, back and item taps. Results are read back
 * through names, marks and deleteVisibility, then checked against the files on disk, toasts and
 * started intents. Files must be placed before open, because the tests read the list the screen
 * shows right after setup.
 */
package com.sybevio.runawayaurorafilter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.sybevio.runawayaurorafilter.Device;
import com.sybevio.runawayaurorafilter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {
    /**
     * Home activity. Its click on the My creations button yields the intent that open uses to
     * build the screen.
     */
    private MainActivity main;
    private MyCreationActivity screen;
    private File dir;

    @Before
    public void setUp() {
        MainActivity.appMediaPath = null;
        MyCreationActivity.isVideoMode = false;
        Device.prepare();
        // Granted before MainActivity is built, so the permission is already held during its
        // setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dir = new File(MainActivity.appMediaPath);
        // Robolectric keeps the first test's external folder for the later tests.
        for (File file : dir.listFiles()) {
            file.delete();
        }
    }

    /**
     * Writes the name as the file's bytes and stamps the given modification time, which is what
     * orders the gallery. Times of 1,000,000, 2,000,000 and 3,000,000 for old, mid and new make
     * them list as new, mid, old.
     */
    private File place(String name, long modified) throws IOException {
        File file = new File(dir, name);
        Files.write(file.toPath(), name.getBytes());
        file.setLastModified(modified);
        return file;
    }

    /** Taps home's My creations button and opens the screen it starts. */
    private void open() {
        main.findViewById(R.id.my_creation_btn).performClick();
        idle();
        // Robolectric records the started intent instead of launching it, so the screen is built
        // from that intent. The idle afterwards runs work the screen posted during setup.
        screen = Robolectric.buildActivity(MyCreationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
    }

    /**
     * Runs every task already queued on the paused main looper, where clicks and dialogs post
     * their work.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> names() {
        GridView gallery = screen.findViewById(R.id.gallery);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
            // Adapter items are full path strings. Only the file name is kept, so assertions don't
            // depend on the folder.
            names.add(new File((String) gallery.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private void tapMark(int position) {
        GridView gallery = screen.findViewById(R.id.gallery);
        // The position is a child index, so it matches the item only while every item is laid out,
        // as with these short lists.
        gallery.getChildAt(position).findViewById(R.id.selectionimg).performClick();
        idle();
    }

    private List<Integer> marks() {
        GridView gallery = screen.findViewById(R.id.gallery);
        List<Integer> marks = new ArrayList<>();
        for (int i = 0; i < gallery.getChildCount(); i++) {
            ImageView mark = gallery.getChildAt(i).findViewById(R.id.selectionimg);
            // Records the resource each mark's drawable was created from, so a mark reads as
            // R.mipmap.select or R.mipmap.unselect.
            marks.add(shadowOf(mark.getDrawable()).getCreatedFromResId());
        }
        return marks;
    }

    private int deleteVisibility() {
        return screen.findViewById(R.id.delete_img).getVisibility();
    }

    /**
     * Taps delete, checks the confirmation text, and returns the dialog so the caller can press
     * Yes or No.
     */
    private AlertDialog tapDelete(String expectedMessage) {
        screen.findViewById(R.id.delete_img).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(expectedMessage, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void listsPhotosNewestFirstAndVideosOnTheirTab() throws IOException {
        // notes.txt is the newest file yet must not appear, and clip.mp4 appears only on the
        // videos tab. Three children confirm that every photo is laid out.
        place("old.jpg", 1_000_000L);
        place("new.png", 3_000_000L);
        place("mid.jpg", 2_000_000L);
        place("clip.mp4", 4_000_000L);
        place("notes.txt", 5_000_000L);

        open();
        assertEquals(Arrays.asList("new.png", "mid.jpg", "old.jpg"), names());
        assertEquals(3, ((GridView) screen.findViewById(R.id.gallery)).getChildCount());
        assertEquals(View.GONE, screen.findViewById(R.id.info_txt).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.select_all).getVisibility());
        assertEquals(View.GONE, deleteVisibility());

        screen.findViewById(R.id.videotab).performClick();
        idle();
        assertEquals(Arrays.asList("clip.mp4"), names());
    }

    @Test
    public void emptyFolderSaysNoPhotoOrNoVideoFound() {
        open();
        TextView info = screen.findViewById(R.id.info_txt);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("No photo found", info.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.select_all).getVisibility());

        screen.findViewById(R.id.videotab).performClick();
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("No video found", info.getText().toString());
    }

    @Test
    public void markedVideoIsDeletedAfterYesAndTheVideosTabReloads() throws IOException {
        File photo = place("photo.jpg", 1_000_000L);
        // Videos list newest first, so position 1 is older.mp4 and position 0 stays unselected.
        File older = place("older.mp4", 2_000_000L);
        File newer = place("newer.mp4", 3_000_000L);
        open();
        screen.findViewById(R.id.videotab).performClick();
        idle();

        tapMark(1);
        assertEquals(Arrays.asList(R.mipmap.unselect, R.mipmap.select), marks());
        assertEquals(View.VISIBLE, deleteVisibility());
        tapDelete("Do you want to delete this video?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(older.exists());
        assertTrue(newer.exists() && photo.exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        // After Yes the screen finishes and starts itself again. Building the restarted instance
        // shows the reloaded list without the deleted file.
        assertTrue(screen.isFinishing());
        Intent restart = shadowOf(screen).getNextStartedActivity();
        screen = Robolectric.buildActivity(MyCreationActivity.class, restart).setup().get();
        assertEquals(Arrays.asList("newer.mp4"), names());
    }

    @Test
    public void selectAllSelectsAllThenNoneAndPluralDeleteKeepsFilesOnNo() throws IOException {
        File first = place("a.jpg", 1_000_000L);
        File second = place("b.jpg", 2_000_000L);
        open();

        // One button toggles: the first press marks every item and shows delete, and the second
        // clears them all and hides it.
        screen.findViewById(R.id.select_all).performClick();
        idle();
        assertEquals(Arrays.asList(R.mipmap.select, R.mipmap.select), marks());
        assertEquals(View.VISIBLE, deleteVisibility());
        // Two marked items give the plural message. No leaves both files in place and keeps the
        // screen open.
        tapDelete("Do you want to delete all selected photos?").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(first.exists() && second.exists());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.select_all).performClick();
        idle();
        assertEquals(Arrays.asList(R.mipmap.unselect, R.mipmap.unselect), marks());
        assertEquals(View.GONE, deleteVisibility());
    }

    @Test
    public void backClearsTheSelectionBeforeItLeaves() throws IOException {
        place("a.jpg", 1_000_000L);
        open();
        tapMark(0);
        assertEquals(View.VISIBLE, deleteVisibility());

        // With an item marked, back only clears the marks. The second back, with nothing marked,
        // leaves.
        screen.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertFalse(screen.isFinishing());
        assertEquals(Arrays.asList(R.mipmap.unselect), marks());
        assertEquals(View.GONE, deleteVisibility());

        screen.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tappingAnItemOpensItsPreview() throws IOException {
        File photo = place("a.png", 1_000_000L);
        open();
        GridView gallery = screen.findViewById(R.id.gallery);
        // An item click opens the preview with the path under the ImagePath extra and finishes the
        // gallery.
        gallery.performItemClick(gallery.getChildAt(0), 0, 0);

        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(photo.getPath(), preview.getStringExtra("ImagePath"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bannerAreaHoldsAnEmptyAdViewAndLeavingShowsNoInterstitial() {
        open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adlayout).getVisibility());
        ViewGroup container = screen.findViewById(R.id.ad_view_container);
        assertEquals(1, container.getChildCount());
        // The banner container holds one AdView with nothing loaded inside. Leaving through the
        // back icon finishes without starting any other activity.
        assertEquals(0, ((AdView) container.getChildAt(0)).getChildCount());

        screen.findViewById(R.id.iv_back).performClick();
        idle();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
