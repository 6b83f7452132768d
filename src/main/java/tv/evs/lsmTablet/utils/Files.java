/*
 * Collects the regular files found directly in one directory and makes them iterable.
 * Subdirectories are skipped and not searched. The iterator is empty until discover is called, and
 * each discover call appends, so two calls list every file twice.
 */
package tv.evs.lsmTablet.utils;

import android.support.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class Files implements Iterable<File> {
    private final String mDirectoryPath;
    private ArrayList<File> mFiles = new ArrayList<>();

    public Files(String directoryPath) {
        mDirectoryPath = directoryPath;
    }

    public void discover() {
        File[] files = new File(mDirectoryPath).listFiles();

        // listFiles returns null when the path is not a readable directory
        if (files == null) {
            return;
        }

        for (File f : files) {
            if (f.isFile()) {
                mFiles.add(f);
            }
        }
    }

    @NonNull
    @Override
    public Iterator<File> iterator() {
        return mFiles.iterator();
    }
}
