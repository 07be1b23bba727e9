/*
 * Limits how many entries a directory holds by deleting those past a count, after ordering them by
 * last-modified time through FileModifiedComparator.
 */
package com.ixlavik.lingdo.lib.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final public class DirectoryTrimmer {
    private String directory;

    private int maxFiles;
    
    private DirectoryTrimmer(final String directory, final int maxFiles) {
        this.directory = directory;
        this.maxFiles = maxFiles;
    }

    /**
     * Sorts the files of the directory by modification time and deletes those beyond the limit.
     */
    private void trim() {
        final File logDir = new File(this.directory);

        if (logDir.exists()) {
            final File[] logFiles = logDir.listFiles();

            // Nothing is deleted unless the count exceeds maxFiles; a directory that does not
            // exist is skipped as well.
            if (logFiles.length > this.maxFiles) {
                final List<File> sortedFiles = new ArrayList<File>();
                for (final File f : logFiles) {
                    sortedFiles.add(f);
                }
                Collections.sort(sortedFiles, new FileModifiedComparator(this));

                final int more = sortedFiles.size();
                for (int i = 0; i < more; i++) {
                    final File f = sortedFiles.get(i);

                    // Every entry at position maxFiles or later in the sorted list is deleted:
                    // with maxFiles 3 and five entries, positions 3 and 4 go.
                    if (i >= this.maxFiles) {
                        f.delete();
                    }
                }
            }
        }
    }
}
