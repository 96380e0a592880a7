/*
 * Robolectric tests of MainActivity's start-up screen and options menu. launch brings an activity
 * up to the resumed state, drains the main looper and forgets any activity starts made so far, so
 * each test sees only the intents it triggers itself. shownList reads which list the fragment in
 * the main container shows. select pushes a menu item through the activity's own menu handling and
 * returns whatever activity that started. The tests check the action bar, the bottom navigation,
 * the storage permission request, switching tabs, and the update, contact and share intents.
 */
package brabelix.statussaver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import brabelix.statussaver.Activities.MainActivity;
import brabelix.statussaver.Fragments.FragmentStatusImage;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The update intent must carry exactly this page, while the share text only needs to contain
     * it.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=brabelix.statussaver";

    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs work posted during start-up, such as the first fragment transaction, before
        // anything is checked.
        shadowOf(getMainLooper()).idle();
        // Without this, an activity started during launch would be returned by select as if the
        // menu item had started it.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    static int shownList(MainActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(fragment instanceof FragmentStatusImage);
        // The value is the mode number FragmentStatusImage reads: 1 images, 2 videos, 3 saved
        // files.
        return fragment.getArguments().getInt("INT");
    }

    static Intent select(MainActivity activity, int itemId) {
        // A fresh MenuBuilder filled by the activity's onCreateOptionsMenu gives real items for
        // the ids, so no toolbar has to be drawn.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(activity.onOptionsItemSelected(menu.findItem(itemId)));
        // This gives null when nothing was started, which the contact test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsTitleTabsBannerAndImageList() {
        MainActivity activity = launch();
        ActionBar bar = activity.getSupportActionBar();
        // Equality with DISPLAY_SHOW_CUSTOM alone means the custom title view is the only display
        // option turned on.
        assertEquals(ActionBar.DISPLAY_SHOW_CUSTOM, bar.getDisplayOptions());
        assertEquals("Status Saver", ((TextView) bar.getCustomView()).getText().toString());
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        assertEquals(LabelVisibilityMode.LABEL_VISIBILITY_LABELED, navigation.getLabelVisibilityMode());
        assertEquals(3, navigation.getMenu().size());
        assertEquals("Videos", navigation.getMenu().getItem(1).getTitle().toString());
        // AdView.loadAd sets a grey background, so a non-null background shows that the banner was
        // asked to load.
        assertNotNull(activity.findViewById(R.id.adViewItems).getBackground());
        // Without a granted permission, launching asks for write storage and nothing else.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(1, shownList(activity));
    }

    @Test
    public void grantedStoragePermissionIsNotAskedAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission granted before launch, no request is recorded at all.
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void eachTabShowsANewListOfItsKind() {
        MainActivity activity = launch();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // The order starts with video because the image tab is already selected at launch. Each
        // expected mode below pairs by index: video 2, downloaded 3, image 1.
        int[] tabs = {R.id.navigation_video, R.id.navigation_downloaded, R.id.navigation_image};
        for (int i = 0; i < tabs.length; i++) {
            Fragment before = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
            navigation.setSelectedItemId(tabs[i]);
            shadowOf(getMainLooper()).idle();
            // Every selection must commit a new fragment instead of reusing the one already shown.
            assertNotSame(before, activity.getSupportFragmentManager().findFragmentById(R.id.main_container));
            assertEquals(new int[]{2, 3, 1}[i], shownList(activity));
        }
    }

    @Test
    public void updateOpensTheStorePage() {
        Intent intent = select(launch(), R.id.action_update);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(STORE, intent.getDataString());
    }

    @Test
    public void contactWritesAMailOrToastsTheAddress() {
        MainActivity activity = launch();
        Intent intent = select(activity, R.id.action_contact);
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        // The mailto data carries an empty cc and body and a subject with its spaces encoded as
        // %20.
        assertEquals("mailto:feedback@mail.example?cc=&subject=Status%20Saver%20feedback&body=", intent.getDataString());

        // checkActivities(true) makes Robolectric refuse starts that no installed activity
        // resolves, so the mail intent cannot be started. The activity then starts nothing and
        // shows the address in a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(select(activity, R.id.action_contact));
        assertEquals(activity.getString(R.string.contact_email), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAppOffersAChooserWithTheStoreLink() {
        Intent chooser = select(launch(), R.id.action_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("My application name", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE));
    }
}
