// Stand-in for the B4A runtime's File: folders, Exists, and an InputStream over bytes.
package anywheresoftware.b4a.objects.streams;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class File {
    public static String getDirAssets() {
        return "AssetsDir";
    }

    public static String getDirInternal() {
        return BA.applicationContext.getFilesDir().toString();
    }

    public static boolean Exists(String dir, String fileName) {
        // Only the file system is checked, so assets are never found, unlike B4A.
        return new java.io.File(dir, fileName).exists();
    }

    public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
        public void InitializeFromBytesArray(byte[] buffer, int start, int length) {
            setObject(new ByteArrayInputStream(buffer, start, length));
        }
    }
}
