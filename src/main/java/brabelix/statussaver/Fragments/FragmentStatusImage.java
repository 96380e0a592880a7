/*
 * Builds a three-column grid of files from external storage for one status list. onCreateView
 * reads the "INT" argument, collects matching regular files through addFiles from one or two
 * folders, and passes that list with the same mode number to StatusAdapter, which draws and
 * handles the rows.
 */
package brabelix.statussaver.Fragments;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import brabelix.statussaver.Adapters.StatusAdapter;
import brabelix.statussaver.R;

/**
 * One status list. "INT" 1 lists the .jpg statuses, 2 the .mp4 statuses, 3 the files saved by
 * StatusAdapter. A missing folder lists nothing.
 */
public class FragmentStatusImage extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_status_image, container, false);
        String root = Environment.getExternalStorageDirectory().toString();
        int picOrVid = getArguments().getInt("INT");
        List<File> files = new ArrayList<>();
        if (picOrVid == 3) {
            // An empty ending matches every name, because endsWith("") is true, so the saved list
            // takes every regular file: the image folder's files first, then the video folder's.
            addFiles(files, new File(root + "/StatusDownloader/WhatsappImages/"), "");
            addFiles(files, new File(root + "/StatusDownloader/WhatsappVideos/"), "");
        } else {
            // Any mode other than 3 or 1, such as 2, lists .mp4 files.
            addFiles(files, new File(root + "/WhatsApp/Media/.Statuses/"), picOrVid == 1 ? ".jpg" : ".mp4");
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(new StatusAdapter(getContext(), files, picOrVid));
        return recyclerView;
    }

    private static void addFiles(List<File> files, File folder, String ending) {
        File[] found = folder.listFiles();
        // listFiles gives null for a missing or unreadable folder, so returning here leaves the
        // list unchanged.
        if (found == null) return;
        for (File file : found) {
            // isFile skips subfolders, and the check is case-sensitive, so a name like A.JPG is
            // left out.
            if (file.isFile() && file.getName().endsWith(ending)) files.add(file);
        }
    }
}
