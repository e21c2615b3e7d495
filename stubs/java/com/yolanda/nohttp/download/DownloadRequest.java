/* Stand-in for NoHttp's DownloadRequest (see NoHttp.java): a GET whose body goes to a file. */
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.StringRequest;

public class DownloadRequest extends StringRequest {
    final String fileFolder;
    final String filename;
    final boolean isDeleteOld;

    public DownloadRequest(String url, String fileFolder, String filename, boolean isRange, boolean isDeleteOld) {
        super(url, RequestMethod.GET);
        this.fileFolder = fileFolder;
        this.filename = filename;
        this.isDeleteOld = isDeleteOld;
    }
}
