/*
 * Hosts the app's main screen: a custom action bar, a bottom navigation bar, a banner ad and a
 * container whose content is swapped between status lists. Each navigation choice builds a new
 * FragmentStatusImage, gives it the shared extras Bundle with "INT" set to 1, 2 or 3, and puts it
 * in the container through replaceFragment. onCreate asks for storage write permission and shows
 * the first list (value 1) without waiting for the user's answer. The options menu opens the store
 * page, starts a feedback email or offers a share chooser.
 */
package brabelix.statussaver.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import brabelix.statussaver.Fragments.FragmentStatusImage;
import brabelix.statussaver.R;
import brabelix.statussaver.Utils.BottomNavigationHelper;

public class MainActivity extends AppCompatActivity {

    private TextView messageView;

    /**
     * One Bundle instance is handed to every fragment created here as its arguments, with the
     * "INT" key overwritten just before each setArguments call.
     */
    Bundle extras = new Bundle();

    private String adAppId="ca-app-pub-0000000000000000~0000000000";

    /**
     * Static so it works with any FragmentActivity; replace removes whatever fragment is in
     * main_container before adding the new one, and commit() schedules the change rather than
     * running it at once.
     */
    public static void replaceFragment(FragmentActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_container, fragment)
                .commit();
    }


    /**
     * From API 23 permissions are granted at run time, so it returns when write access is already
     * granted and otherwise shows the system prompt with request code 1; below API 23 it does
     * nothing because the permission is granted at install.
     */
    public void requestStoragePermission() {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                return;
            else
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        messageView= findViewById(R.id.message);
        BottomNavigationView navigation = findViewById(R.id.navigation);

        final AdView adView = findViewById(R.id.adViewItems);

        // action bar with the custom title layout
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.abs_layout);


        BottomNavigationHelper.disableShiftMode(navigation);

        navigation.setOnNavigationItemSelectedListener(navigationListener);

        // The prompt does not block, so the first list below is loaded whatever the user answers.
        requestStoragePermission();

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        MobileAds.initialize(this, adAppId );

        FragmentStatusImage mfragment = new FragmentStatusImage();
        // Value 1 matches the image tab's case in navigationListener, so the screen opens on that
        // list.
        extras.putInt("INT", 1);
        mfragment.setArguments(extras);

        replaceFragment(MainActivity.this, mfragment);

    }

    /**
     * Returning true marks the tapped item as selected; an unknown id returns false and the
     * selection stays as it was. The cases differ only in the "INT" value: image 1, video 2,
     * downloaded 3.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

            FragmentStatusImage fragment;


            switch (item.getItemId()) {
                case R.id.navigation_image:
                    fragment = new FragmentStatusImage();
                    extras.putInt("INT", 1);
                    fragment.setArguments(extras);
                    replaceFragment(MainActivity.this, fragment);
                    return true;



                case R.id.navigation_video:
                    fragment = new FragmentStatusImage();
                    extras.putInt("INT", 2);
                    fragment.setArguments(extras);
                    replaceFragment(MainActivity.this, fragment);
                    return true;



                case R.id.navigation_downloaded:
                    fragment = new FragmentStatusImage();
                    extras.putInt("INT", 3);
                    fragment.setArguments(extras);
                    replaceFragment(MainActivity.this, fragment);
                    return true;



            }
            return false;
        }


    };





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        return true;
    }

    /**
     * Each handled item returns true to consume the event; any other id goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_update:


                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=brabelix.statussaver"));
                startActivity(intent);
                return true;


            case R.id.action_contact:

                String subject = getString(R.string.feedback_title);
                String extra_text = "";
                // Subject and body pass through Uri.encode so spaces and symbols survive in the
                // mailto query; cc and body are empty.
                String emailUriString = "mailto:feedback@mail.example"
                        + "?cc=" + ""
                        + "&subject=" + Uri.encode(subject)
                        + "&body=" + Uri.encode( extra_text);
                // ACTION_SENDTO with a mailto URI limits the handlers to mail apps; if none is
                // installed, startActivity throws and the contact_email string is shown in a long
                // toast instead.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse(emailUriString));
                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException exception) {

                    Toast.makeText(MainActivity.this, R.string.contact_email, Toast.LENGTH_LONG).show();
                }
                return true;

            case R.id.action_share:

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "My application name";
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareBody);
                String shareBodyText = "\nHey, check this Amazing app \n\n";
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText+ "https://play.google.com/store/apps/details?id=brabelix.statussaver \n");
                // createChooser makes the system show the app picker each time rather than use a
                // default app.
                startActivity(Intent.createChooser(sharingIntent, "choose one"));
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
