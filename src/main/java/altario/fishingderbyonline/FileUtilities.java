package altario.fishingderbyonline;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File and folder helpers for the derby data files.
 */
public class FileUtilities {

    /**
     * Creates the folder and any missing parents; true when the folder exists afterwards, whether
     * it was just created or was already there.
     */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        // The mkdirs result is not used because it is false also when the folder already exists;
        // isDirectory decides.
        dir.mkdirs();
        return dir.isDirectory();
    }

    /**
     * Copies the bytes of src into dst, replacing dst if it exists; false when the copy fails.
     */
    public static boolean makeCopyOfFile(File src, File dst) {
        try {
            Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (Exception e) {
            GeneralUtilities.debugLine("makeCopyOfFile", "Copy failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * The last segment of a folder path or URL, ignoring trailing slashes, so
     * "ftp.host/a/b/derby_42", "/a/derby_42/" and "derby_42" all give "derby_42". Never null.
     */
    public static String getLastFolderFromURLString(String urlOrPath) {
        if (urlOrPath == null) {
            return "";
        }
        String s = urlOrPath;
        // Every trailing slash is dropped, so "a/b//" gives "b", and a text of only slashes gives
        // "".
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        // With no slash, lastIndexOf gives -1 and the whole text is returned.
        return s.substring(s.lastIndexOf('/') + 1);
    }
}
