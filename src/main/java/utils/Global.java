/*
 * Shared settings of the library. The date formatters are created anew on each call, because
 * SimpleDateFormat is not safe to share between threads.
 */
package utils;

import java.text.SimpleDateFormat;

public class Global {

    public static SimpleDateFormat getSimpleDateFormat() {
        return new SimpleDateFormat("dd/MM/yyyy");
    }

    public static SimpleDateFormat getDateFormatWithTime() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    }
}
