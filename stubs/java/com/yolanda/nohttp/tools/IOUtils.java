/* Stand-in for NoHttp's IOUtils (see NoHttp.java). */
package com.yolanda.nohttp.tools;

import java.io.File;

public class IOUtils {
    /** Makes the folder and its parents; true when it stands afterwards. */
    public static boolean createFolder(String path) {
        File folder = new File(path);
        return folder.isDirectory() || folder.mkdirs();
    }
}
