/*
 * Robolectric tests of the status grid, using real files under the test's external storage. The
 * helpers write files, launch the activity, switch to a tab, and lay the list out so that its rows
 * exist. They then click views in a row and collect the started intents, or answer the latest
 * dialog. The tests cover which files each tab lists, copying on save, its failure, confirmation
 * before deleting, the open and share intents, rebinding a reused row, and when the interstitial
 * ad appears.
 */
package brabelix.statussaver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import brabelix.statussaver.Activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StatusListTest {
    /**
     * This is the content prefix FileProvider gives to external storage. Paths relative to the
     * storage root follow it, as in PROVIDER + STATUSES + "a.jpg".
     */
    static final String PROVIDER = "content://brabelix.statussaver.brabelix.statussaver.provider/external_files";
    /**
     * These folders are the ones FragmentStatusImage reads.
     */
    static final String STATUSES = "/WhatsApp/Media/.Statuses/";
    static final String IMAGES = "/StatusDownloader/WhatsappImages/";

    MainActivity activity;
    RecyclerView list;

    static File file(String path) {
        // The path is relative to the external storage root and starts with a slash.
        return new File(Environment.getExternalStorageDirectory() + path);
    }

    static File write(String path, byte... data) throws Exception {
        File file = file(path);
        // mkdirs creates any missing folders. Writing no bytes makes an empty file, and an
        // existing file is overwritten.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    void show(int tab) {
        // Each call launches a fresh activity, so calling show again rebuilds the list from what
        // is on disk at that moment.
        activity = MainActivityTest.launch();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(tab);
        // This runs the fragment transaction that the tab selection posted.
        shadowOf(getMainLooper()).idle();
        list = activity.findViewById(R.id.recycler_view);
        // RecyclerView creates view holders only when it is laid out. Without this explicit
        // measure and layout, findViewHolderForAdapterPosition returns null. At 480 px wide, each
        // of the 3 columns gets 160 px.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    <T extends View> T view(int position, int id) {
        // A position that was not laid out gives a null holder, and this line then throws.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static int drawn(ImageView view) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so icons can be
        // compared by id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    Intent click(int position, int id) {
        view(position, id).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Before
    public void forgetStorageRoots() throws Exception {
        // FileProvider keeps the roots it read in a static cache; each test has its own external storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // setAccessible lets the reflective read succeed whatever the field's access modifier is.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void imageTabListsOnlyJpgStatuses() throws Exception {
        // Of these three files, only a.jpg must be listed.
        write(STATUSES + "a.jpg");
        write(STATUSES + "b.mp4");
        write(STATUSES + "c.txt");
        show(R.id.navigation_image);
        assertEquals(1, list.getAdapter().getItemCount());
        // Images keep the play icon's view but hide it with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, view(0, R.id.play_image_view).getVisibility());
        assertEquals(R.drawable.ic_share_black_24dp, drawn(view(0, R.id.share_image_view)));
        // In the status tabs, the view with id delete_image_view carries the download icon. In the
        // saved tab, it carries the delete icon.
        assertEquals(R.drawable.ic_action_center_download, drawn(view(0, R.id.delete_image_view)));
    }

    @Test
    public void missingFolderListsNothing() {
        // No folder is created, so both addFiles calls find nothing.
        show(R.id.navigation_downloaded);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void videoTabListsMp4WithPlayIconAndSavesToVideos() throws Exception {
        write(STATUSES + "a.jpg");
        // A single byte of 7 lets the copy be checked by its content.
        write(STATUSES + "b.mp4", (byte) 7);
        show(R.id.navigation_video);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view(0, R.id.play_image_view).getVisibility());
        assertEquals(R.drawable.ic_action_play, drawn(view(0, R.id.play_image_view)));
        click(0, R.id.delete_image_view);
        // A saved video goes to the videos folder, not to the images folder.
        assertArrayEquals(new byte[]{7}, Files.readAllBytes(file("/StatusDownloader/WhatsappVideos/b.mp4").toPath()));
        assertTrue(((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString().startsWith("Video Downloaded"));
    }

    @Test
    public void savedTabListsBothFoldersWithDelete() throws Exception {
        write(IMAGES + "a.jpg");
        write("/StatusDownloader/WhatsappVideos/b.mp4");
        show(R.id.navigation_downloaded);
        assertEquals(2, list.getAdapter().getItemCount());
        // The image folder is read first, so position 0 is a.jpg.
        assertEquals(R.drawable.ic_delete_black_24dp, drawn(view(0, R.id.delete_image_view)));
    }

    @Test
    public void saveCopiesTheFileAndTakesTheSavedLook() throws Exception {
        // Three known bytes make it possible to compare the copy exactly.
        write(STATUSES + "a.jpg", (byte) 1, (byte) 2, (byte) 3);
        show(R.id.navigation_image);
        click(0, R.id.delete_image_view);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(file(IMAGES + "a.jpg").toPath()));
        assertEquals("Image Downloaded \u270C", ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals("Open", ((TextView) activity.findViewById(R.id.snackbar_action)).getText().toString());
        // After saving, the download button disappears from that row.
        assertEquals(View.GONE, view(0, R.id.delete_image_view).getVisibility());

        show(R.id.navigation_image);
        // A relaunched list also hides the button, so the saved look comes from the copy found on
        // disk, not from the earlier click.
        assertEquals(View.GONE, view(0, R.id.delete_image_view).getVisibility());
    }

    @Test
    public void failedSaveSaysSoAndKeepsTheDownloadButton() throws Exception {
        File status = write(STATUSES + "a.jpg");
        show(R.id.navigation_image);
        // The file is removed after listing, so the copy must fail.
        status.delete();
        click(0, R.id.delete_image_view);
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        // No snackbar view exists, so findViewById returns null.
        assertNull(activity.findViewById(R.id.snackbar_text));
        assertEquals(View.VISIBLE, view(0, R.id.delete_image_view).getVisibility());
        // No partial copy may be left behind.
        assertFalse(file(IMAGES + "a.jpg").exists());
    }

    @Test
    public void reusedRowOfASavedFileOffersDownloadAgain() throws Exception {
        write(STATUSES + "a.jpg");
        write(STATUSES + "b.jpg");
        write(IMAGES + "a.jpg");
        show(R.id.navigation_image);
        // a.jpg has a saved copy and b.jpg does not. Because listing order is not fixed, this
        // finds which position holds the saved one.
        int saved = view(0, R.id.delete_image_view).getVisibility() == View.GONE ? 0 : 1;
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(saved);
        // Binding the saved row's holder to the unsaved file must undo the saved look.
        list.getAdapter().onBindViewHolder(row, 1 - saved);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.delete_image_view).getVisibility());
        View share = row.itemView.findViewById(R.id.share_image_view);
        // A left padding of 50 and a CENTER_IN_PARENT rule of 0, meaning unset, show that the
        // share icon's unsaved placement is restored.
        assertEquals(50, share.getPaddingLeft());
        assertEquals(0, ((RelativeLayout.LayoutParams) share.getLayoutParams()).getRule(RelativeLayout.CENTER_IN_PARENT));
    }

    @Test
    public void thumbnailAndSnackbarOpenTheListedFile() throws Exception {
        write(STATUSES + "a.jpg");
        show(R.id.navigation_image);
        Intent open = click(0, R.id.item_photo);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse(PROVIDER + STATUSES + "a.jpg"), open.getData());
        // The thumbnail sends type "image/jpg" and grants read access to the content URI.
        assertEquals("image/jpg", open.getType());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        click(0, R.id.delete_image_view);
        activity.findViewById(R.id.snackbar_action).performClick();
        open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(PROVIDER + STATUSES + "a.jpg"), open.getData());
        assertEquals("image/*", open.getType());
    }

    @Test
    public void shareSendsTheListedFileAndTheBarTheSavedCopy() throws Exception {
        write(STATUSES + "a.jpg");
        show(R.id.navigation_image);
        Intent send = click(0, R.id.share_image_view).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse(PROVIDER + STATUSES + "a.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Before anything is saved, clicking bottomView starts nothing.
        assertNull(click(0, R.id.bottomView));
        click(0, R.id.delete_image_view);
        send = click(0, R.id.bottomView).getParcelableExtra(Intent.EXTRA_INTENT);
        // After saving, bottomView shares the copy in the images folder.
        assertEquals(Uri.parse(PROVIDER + IMAGES + "a.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksAndOnlyConfirmRemoves() throws Exception {
        File saved = write(IMAGES + "a.jpg");
        show(R.id.navigation_downloaded);
        click(0, R.id.delete_image_view);
        // Cancelling keeps both the file and its row.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(saved.exists());
        assertEquals(1, list.getAdapter().getItemCount());

        click(0, R.id.delete_image_view);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming deletes the file and removes its row, leaving the count at 0.
        assertFalse(saved.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void saveAtEveryThirdPositionShowsTheInterstitialAndLoadsTheNext() throws Exception {
        write(STATUSES + "a.jpg");
        write(STATUSES + "b.jpg");
        show(R.id.navigation_image);
        // Clearing drops the "loaded" entry logged during launch, so only entries from these
        // clicks remain.
        ShadowLog.clear();
        // Saving at position 1 must not show the interstitial.
        click(1, R.id.delete_image_view);
        // idleFor runs main-looper tasks posted with a delay of up to one second.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());

        click(0, R.id.delete_image_view);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Saving at position 0 shows the ad, and only after that is the next one loaded, so
        // "shown" is logged before "loaded".
        assertEquals("shown", ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
        assertEquals("loaded", ShadowLog.getLogsForTag("InterstitialAd").get(1).msg);
    }
}
