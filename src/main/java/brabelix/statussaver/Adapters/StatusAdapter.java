/*
 * RecyclerView adapter that shows one row per file from a list of status images or videos and acts
 * on taps in each row. The picOrVid code sets the mode: 1 and 2 treat the files as sources that
 * can be copied into an app folder on external storage, and any other value treats them as saved
 * files that can be deleted. createMyViewHolder builds rows and bindViewHolder draws them,
 * checking whether a copy exists to pick the row's look. MyViewHolder.onClick sends each tap to
 * sharing, opening, copying or the delete dialog. An interstitial ad loads at construction and may
 * be shown after some downloads.
 */
package brabelix.statussaver.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import brabelix.statussaver.R;
import brabelix.statussaver.Utils.SquareImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

public class StatusAdapter extends RecyclerView.Adapter {

    private String adUnitId = "ca-app-pub-0000000000000000/0000000000";
    private InterstitialAd interstitialAd;
    private Context context;
    private List<File> files;
    private String mediaType;
    private String snackbarMessage;
    /**
     * The constructor replaces this in both of its branches, so this starting value is never read.
     */
    private String folderPath = "/StatusDownloader/WhatsappVideos/";
    /**
     * One MIME type for the whole adapter, used when sharing and by the Snackbar's Open action,
     * whatever the file's own extension.
     */
    private String mimeType;


    public StatusAdapter(Context context, List<File> files, int picOrVid) {



        // The ad starts loading here so it may be ready by the time a download reaches the
        // every-third-position check.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }
        });

        this.context = context;
        this.files = files;
        // Example: 1 gives ".jpg", 2 gives ".mp4", and 3 or any other value gives "d", the
        // saved-files mode.
        this.mediaType = picOrVid == 1 ? ".jpg" : picOrVid == 2 ? ".mp4" : "d";
        if (mediaType.equals(".mp4")) {
            this.folderPath = "/StatusDownloader/WhatsappVideos/";
            this.snackbarMessage = "Video Downloaded " + new String(Character.toChars(0x270C));
            this.mimeType = "video/*";
        } else {
            this.folderPath = "/StatusDownloader/WhatsappImages/";
            this.snackbarMessage = "Image Downloaded " + new String(Character.toChars(0x270C));
            this.mimeType = "image/*";
        }

    }


    @Override
    public int getItemCount() {
        return files.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMyViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MyViewHolder) holder, position);
    }


    /**
     * Sends a FileProvider content URI with read permission so the receiving app can open the
     * file. The authority string must match the provider declared for the app, and getUriForFile
     * throws if the file lies outside that provider's configured paths.
     */
    private void shareFile(File file) {
        Intent imageShare = new Intent();
        imageShare.setAction(Intent.ACTION_SEND);
        imageShare.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri photoURI;

        photoURI = FileProvider.getUriForFile(context,
                context.getApplicationContext()
                        .getPackageName() + ".brabelix.statussaver.provider",
                file);


        imageShare.putExtra(Intent.EXTRA_STREAM, photoURI);
        imageShare.setType(mimeType);
        context.startActivity(Intent.createChooser(imageShare, null));

    }

    /**
     * notifyDataSetChanged runs as soon as the dialog appears, before the user chooses; the list
     * itself changes only in the confirm handler.
     */
    private void showDeleteDialog(final File file, final int position) {
        AlertDialog dialog = createDeleteDialog(file, position);
        dialog.show();
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        notifyDataSetChanged();
    }

    private void downloadStatus(final File file, final View view, final ImageView downloadImageView, final int position, final ImageView shareImageView) {



        // Copy target is the external storage root plus folderPath plus the same file name, the
        // same path that bindViewHolder and onClick check for an existing copy.
        final File savedFile = new File(Environment.getExternalStorageDirectory().toString() + folderPath + file.getName());
        // A one-element array lets the anonymous Runnable report success, since it can only
        // capture final locals.
        final boolean[] saved = {false};
        // run() is called directly, so the copy finishes on the calling thread before the check
        // below.
        new Runnable() {
            @Override
            public void run() {
                try {
                    copyFile(file, savedFile);
                    saved[0] = true;

                } catch (IOException e) {
                    e.printStackTrace();
                    // A partly written copy would count as saved in bindViewHolder.
                    savedFile.delete();
                }
            }
        }.run();
        // On failure only a toast appears and the row keeps its download look.
        if (!saved[0]) {
            Toast.makeText(context, "Download Failed", Toast.LENGTH_SHORT).show();
            return;
        }
        Snackbar snackbar = Snackbar.make(view, snackbarMessage, Snackbar.LENGTH_SHORT);
        snackbar.setAction(R.string.open_title, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Open shows the source file, not the copy just made.
                openFile(file, mimeType);
            }
        });
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(context.getResources().getColor(R.color.transparent_color));
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        // The cast relies on the Snackbar view having FrameLayout params; setting gravity to TOP
        // moves the bar to the top of its parent.
        android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) sbView.getLayoutParams();
        params.gravity = Gravity.TOP;
        sbView.setLayoutParams(params);
        // setTextAlignment is used only from API 23; older versions center the text through
        // gravity.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        snackbar.show();
        // Gives the row the saved look that bindViewHolder applies when a copy exists: download
        // icon gone, share icon centered.
        downloadImageView.setVisibility(View.GONE);
        shareImageView.setPadding(10, 10, 10, 10);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareImageView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        shareImageView.setLayoutParams(layoutParams);


        // An ad is tried only when the position is divisible by three, e.g. 0, 3 or 6; position 4
        // shows none.
        if (position%3 == 0) {

            if (interstitialAd.isLoaded()) {
                // isLoaded is checked again after the one-second delay, just before showing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (interstitialAd.isLoaded()) {

                            interstitialAd.show();
                        }
                    }
                }, 1000);
                // Replaces the constructor's listener, so closing the ad starts loading a fresh
                // one for a later download.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        AdRequest adRequest = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);
                    }
                });
            }
        }

    }

    /**
     * Creates any missing parent folders and the target file, then copies source.size() bytes from
     * offset 0 with FileChannel.transferFrom. FileOutputStream truncates an existing target, so it
     * is overwritten. Any IOException reaches the caller, and the finally block closes whichever
     * channels were opened.
     */
    static void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }


    /**
     * Uses the same provider authority as shareFile and grants the viewer read access; the caller
     * chooses the MIME type.
     */
    private void openFile(File file, String mimeType) {
        Intent videoIntent = new Intent(Intent.ACTION_VIEW);
        videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Uri photoURI;

            photoURI = FileProvider.getUriForFile(context,
                    context.getApplicationContext()
                            .getPackageName() + ".brabelix.statussaver.provider",
                    file);

        videoIntent.setDataAndType(photoURI, mimeType);
        context.startActivity(videoIntent);


    }

    /**
     * Confirm deletes the file, drops the list entry at position and calls notifyDataSetChanged(); if the
     * file can't be deleted it only says so. Cancel only dismisses.
     */
    private AlertDialog createDeleteDialog(final File file, final int position) {

        return new AlertDialog.Builder(context)
                .setTitle(R.string.delete)
                .setMessage(R.string.delete_message)
                .setIcon(R.drawable.ic_delete_black_new_24dp)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If delete throws instead of returning false, the toast shows but control
                        // falls through, so the dialog is dismissed and the entry is still
                        // removed.
                        try {
                            if (!file.delete()) {
                                Toast.makeText(context, "Delete Failed", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                return;
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, "Delete Failed", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                        // position is the one captured when the dialog was built; removing it
                        // shifts later entries down, and notifyDataSetChanged redraws every row.
                        files.remove(position);
                        notifyDataSetChanged();
                    }
                })
                .setNegativeButton(R.string.cancel_title,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
    }


    /**
     * Picks the row's icons: a play badge for names ending in "mp4", then the delete icon in "d"
     * mode. In the other modes a row whose copy exists in folderPath gets the saved look (download
     * icon gone, share centered) and any other row gets share and download icons side by side.
     */
    public void bindViewHolder(StatusAdapter.MyViewHolder holder, final int position) {
        File file = files.get(position);

        // load the thumbnail into the square image
        Glide.with(context).load(file).into(holder.mSquareImage);

        // Only the suffix is tested, so a name ending in "mp4" with no dot also gets the badge.
        if (file.getName().endsWith("mp4")) {
            holder.play_image_view.setVisibility(View.VISIBLE);
            holder.play_image_view.setImageResource(R.drawable.ic_action_play);
        } else {
            holder.play_image_view.setVisibility(View.INVISIBLE);
        }


        if (mediaType.equals("d")) {
            holder.deleteImageView.setImageResource(R.drawable.ic_delete_black_24dp);

        } else {
            File f = new File(Environment.getExternalStorageDirectory().toString() + folderPath + file.getName());

            if (f.exists()) {
                holder.deleteImageView.setVisibility(View.GONE);
                holder.shareImageView.setPadding(10, 10, 10, 10);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.shareImageView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                holder.shareImageView.setLayoutParams(params);

            } else {
                // A reused row may still have the saved look.
                holder.deleteImageView.setVisibility(View.VISIBLE);
                holder.shareImageView.setPadding(50, 10, 0, 10);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.shareImageView.getLayoutParams();
                // A rule value of 0 clears the CENTER_IN_PARENT rule a saved row may have set.
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                holder.shareImageView.setLayoutParams(params);
                holder.deleteImageView.setImageResource(R.drawable.ic_action_center_download);
            }
        }

    }


    public MyViewHolder createMyViewHolder(ViewGroup parent,
                                         int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout params from the XML apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);


        return new MyViewHolder(itemView);
    }


    /**
     * Holds one row's views, filled by ButterKnife.bind through
     * StatusAdapter$MyViewHolder_ViewBinding. A single onClick serves the image, both icons and
     * the bottom bar, told apart by view id.
     */
    class MyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {


        @BindView(R.id.item_photo)
        SquareImage mSquareImage;

        @BindView(R.id.share_image_view)
        ImageView shareImageView;

        @BindView(R.id.delete_image_view)
        ImageView deleteImageView;

        @BindView(R.id.play_image_view)
        ImageView play_image_view;

        @BindView(R.id.bottomView)
        RelativeLayout BottomLayout;


        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            mSquareImage.setPadding(2, 2, 2, 2);
            mSquareImage.setOnClickListener(this);
            shareImageView.setOnClickListener(this);
            deleteImageView.setOnClickListener(this);
            shareImageView.setImageResource(R.drawable.ic_share_black_24dp);
            BottomLayout.setOnClickListener(this);
            // Default paddings put share on the left and delete or download on the right;
            // bindViewHolder and downloadStatus change them for saved rows.
            shareImageView.setPadding(50, 10, 0, 10);
            deleteImageView.setPadding(0, 10, 50, 10);


        }


        @Override
        public void onClick(View v) {

            // Position is read at tap time, so it reflects entries removed since the row was
            // bound.
            int position = getAdapterPosition();
            File file = files.get(position);
            // Path a copy of this file would have in folderPath.
            File f = new File(Environment.getExternalStorageDirectory().toString() + folderPath + file.getName());
            // Per-file MIME type, used only when the image is tapped; sharing uses the
            // adapter-wide type.
            String mime = file.getName().endsWith(".mp4") ? "video/mp4" : "image/jpg";

            if (v.getId() == BottomLayout.getId()) {

                // The bottom bar shares the saved copy, only in modes 1 and 2 and only once that
                // copy exists.
                if (!mediaType.equals("d") && f.exists()) {
                    shareFile(f);

                }

                return;

            }
            if (v.getId() == shareImageView.getId()) {

                // Shares the listed file itself, in every mode.
                shareFile(file);
                return;
            }
            if (v.getId() == deleteImageView.getId()) {

                // In "d" mode the listed file is deleted; in the other modes an existing copy is
                // offered for deletion instead, and with no copy the tap downloads.
                if (mediaType.equals("d")) {
                    showDeleteDialog(file, position);
                    return;
                }

                if (f.exists()) {
                    // Confirming also drops the row at position from the list, not just the copy.
                    showDeleteDialog(f, position);
                    return;
                }
                downloadStatus(file, itemView, deleteImageView, position, shareImageView);
                return;
            }
            if (v.getId() == mSquareImage.getId()) {
                openFile(file, mime);
                return;
            }


        }


    }
}
