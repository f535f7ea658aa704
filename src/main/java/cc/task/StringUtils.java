/*
 * Static helpers for joining items with a separator, null-tolerant emptiness, equality and digit
 * checks, reading a whole stream into bytes, and looking up a zip entry.
 */
package cc.task;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class StringUtils {

    /**
     * A null iterable returns null rather than empty text.
     */
    public static String join(Iterable<?> iterable, String separator) {
        return iterable == null ? null : join(iterable.iterator(), separator);
    }

    /**
     * Null items add nothing but still get separators, and a null separator joins with nothing.
     * Example: ["a", null, "b"] with "," gives "a,,b". A single null item gives null, while an
     * empty iterator gives "".
     */
    public static String join(Iterator<?> iterator, String separator) {
        if (iterator == null) {
            return null;
        } else if (!iterator.hasNext()) {
            return "";
        } else {
            Object first = iterator.next();
            if (!iterator.hasNext()) {
                return first == null ? null : first.toString();
            } else {
                StringBuilder buf = new StringBuilder(256);
                if (first != null) {
                    buf.append(first);
                }

                while(iterator.hasNext()) {
                    if (separator != null) {
                        buf.append(separator);
                    }

                    Object obj = iterator.next();
                    if (obj != null) {
                        buf.append(obj);
                    }
                }

                return buf.toString();
            }
        }
    }

    /**
     * ZipFile.getEntry returns null when the archive has no entry of that name.
     */
    public static ZipEntry getZipEntry(ZipFile zipFile, String name) {
        return zipFile.getEntry(name);
    }

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * Two nulls count as equal; a null first argument against a non-null second gives false.
     */
    public static boolean equalsSafe(Object o1, Object o2) {
        if (o1 == null) {
            return o2 == null;
        } else {
            return o1.equals(o2);
        }
    }

    /**
     * Reads in 1024-byte chunks until read returns -1. It closes the given stream even when
     * reading throws, so callers must not reuse the stream afterwards.
     */
    public static byte[] readAllBytes(InputStream inStream) throws IOException {
        try {
            byte[] BUFF = new byte[1024];
            ByteArrayOutputStream os = new ByteArrayOutputStream();

            byte[] bytes;
            try {
                int len;
                while((len = inStream.read(BUFF)) != -1) {
                    os.write(BUFF, 0, len);
                }

                bytes = os.toByteArray();
            } finally {
                os.close();
            }

            return bytes;
        } finally {
            inStream.close();
        }
    }

    /**
     * Null or empty input gives false. Character.isDigit accepts Unicode digits, not only ASCII
     * 0-9, and any sign or decimal point makes the result false: "123" is true, "-1" is false.
     */
    public static boolean isNumeric(CharSequence cs) {
        if (isEmpty(cs)) {
            return false;
        } else {
            int sz = cs.length();

            for(int i = 0; i < sz; ++i) {
                if (!Character.isDigit(cs.charAt(i))) {
                    return false;
                }
            }

            return true;
        }
    }
}
