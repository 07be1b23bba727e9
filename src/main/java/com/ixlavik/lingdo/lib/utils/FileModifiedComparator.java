package com.ixlavik.lingdo.lib.utils;

import java.io.File;
import java.sql.Date;
import java.util.Comparator;

final class FileModifiedComparator implements Comparator {

    final DirectoryTrimmer owner;
    
    FileModifiedComparator(DirectoryTrimmer owner) {
        this.owner = owner;
    }
    
    /**
     * Compare the modified time of two files, the older file first.
     * 
     * @param obj1 The first file.
     * @param obj2 The second file.
     * 
     * @return the comparator value.
     */
    @Override
    public final int compare(final Object obj1, final Object obj2) {
        final File file1 = (File) obj1;
        final File file2 = (File) obj2;
        final Date date1 = new Date(file1.lastModified());
        final Date date2 = new Date(file2.lastModified());
        final int result;


        if (date1.before(date2)) {
            result = -1;
        }
        else {
            result = 1;
        }

        return result;
    }

    private static int compareModified(File file1, File file2) {
        return new Date(file1.lastModified()).before(new Date(file2.lastModified())) ? -1 : 1;
    }
}
