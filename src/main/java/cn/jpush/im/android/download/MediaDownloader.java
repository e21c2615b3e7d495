/*
 * Downloads message attachments (images, image thumbnails, voice clips and files) into
 * per-conversation local directories and reports the outcome through a completion callback. Each
 * public download method first calls shouldDownload, which answers at once from an existing local
 * file when there is one. It then resolves the target File, wraps it in a DownloadTask and passes
 * the attachment name to processUrl, which builds a URL from the name's protocol and hands it to
 * submitTask. The DownloadTask receives the HTTP outcome, can verify a CRC32 or ETag checksum,
 * forwards progress to registered listeners and retries with growing delays. The fields callback,
 * url, useThumbnail and retryCount belong to the MediaDownloader instance, so every call and task
 * on one instance shares them and each call overwrites what the last one left.
 */
package cn.jpush.im.android.download;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.jmessage.support.qiniu.android.utils.Crc32;
import cn.jmessage.support.qiniu.android.utils.Etag;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.internal.InternalMessage;
import cn.jpush.im.android.tasks.Task;
import cn.jpush.im.android.task.ThreadPool;
import cn.jpush.im.android.common.http.FileHandler;
import cn.jpush.im.android.common.http.HttpDownloader;
import cn.jpush.im.android.progress.CallbackRegistry;
import cn.jpush.im.android.progress.Config;
import cn.jpush.im.android.progress.FileStorage;
import cn.jpush.im.android.progress.ImLogger;
import cn.jpush.im.android.progress.ImageCompressor;
import cn.jpush.im.android.progress.SqlBuilder;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * File download entrance
 */
public class MediaDownloader {

    /**
     * Counts retries made by DownloadTask.retry. Nothing in this class resets it, so all downloads
     * started from one MediaDownloader share the limit of three retries.
     */
    private int retryCount = 0;
    /**
     * Set to true only by downloadImage and never set back to false here. It chooses the thumbnail
     * directory in shouldDownload and is passed to processUrl by every download method, so a
     * downloadImage call turns thumbnail URLs on for later calls on the same instance.
     */
    private boolean useThumbnail = false;
    /**
     * URL built by the latest processUrl call. DownloadTask.retry reads it again, so a retry
     * fetches whatever URL this instance built most recently.
     */
    private String url;
    /**
     * Completion callback of the latest public call. processUrl reads it for URL errors and
     * DownloadTask reads it for the final result.
     */
    private DownloadCompletionCallback callback;
    /**
     * Assigned only in the static initializer below. submitTask uses it for downloads that do not
     * run on the caller's thread.
     */
    public static final ExecutorService executor;

    /**
     * High-level call entry, processing attachment similar to Image type
     * @param message Message carrying file
     * @param width Image width
     * @param height Image height
     * @param fileName File name
     * @param completionCallback Download result callback
     * @param runInUIThread Whether to run in Uithread
     */
    public final void downloadImage(InternalMessage message, int width, int height,
                                    String fileName, DownloadCompletionCallback completionCallback, boolean runInUIThread) {
        // shouldDownload reads useThumbnail before the next lines set it, so this call's
        // local-file check uses the value left by earlier calls on this instance.
        if (!shouldDownload(message, fileName, completionCallback)) {
            return;
        }
        ContentType contentType = ContentType.image;
        callback = completionCallback;
        useThumbnail = true;
        // The Options object only carries the requested size into computeSampleSize; no bitmap is
        // decoded here.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        int sample = ImageCompressor.computeSampleSize(options,
                150);
        // The thumbnail size is the requested size divided by the sample factor. For example, if
        // computeSampleSize returned 4 for a 600x300 request, the thumbnail would be 150x75.
        int thumbnailWidth = options.outWidth / sample;
        int thumbnailHeight = options.outHeight / sample;

        // Any sub-category other than the one downloadImageVerified passes makes resolveFile pick
        // the thumbnail directory rather than the full image directory.
        File imageFile = resolveFile(message, contentType,
                fileName, strings[9]);
        // A null checksum means onSuccess reports the file without verifying it.
        DownloadTask handler = new DownloadTask(imageFile, message, null);
        handler.runInUiThread = runInUIThread;
        processUrl(fileName, contentType, useThumbnail, thumbnailWidth, thumbnailHeight,
                handler);
    }

    public final void downloadVoice(InternalMessage message, String fileName,
                                    DownloadCompletionCallback completionCallback, boolean runInUIThread) {
        if (!shouldDownload(message, fileName, completionCallback)) {
            return;
        }
        ContentType contentType = ContentType.voice;
        callback = completionCallback;
        // The suffix is added after shouldDownload has checked the plain name, and the suffixed
        // name is used both for the local file and for building the URL.
        fileName = fileName + strings[7];
        File audioFile = resolveFile(message, contentType, fileName, strings[8]);
        DownloadTask handler = new DownloadTask(audioFile, message, null);
        handler.runInUiThread = runInUIThread;
        // Voice downloads pass 0 for both thumbnail dimensions, since only the image branches of
        // processUrl use them.
        processUrl(fileName, contentType, useThumbnail, 0, 0, handler);
    }

    /**
     * High-level call entry, processing attachment similar to Image type
     * For the original file, calculate the checksum. If it is not consistent, try to download the original file again.
     * @param message Message carrying file
     * @param fileName File name
     * @param checksum Expected checksum of the file
     * @param completionCallback Download result callback
     */
    public final void downloadImageVerified(InternalMessage message,
                                            String fileName, FileChecksum checksum,
                                            DownloadCompletionCallback completionCallback) {
        if (!shouldDownload(message, fileName, completionCallback)) {
            return;
        }
        ContentType contentType = ContentType.image;
        callback = completionCallback;

        // This sub-category is the one resolveFile compares against, so the file is placed in the
        // full image directory, not the thumbnail directory.
        File imageFile = resolveFile(message, contentType,
                fileName, strings[6]);
        // runInUiThread is false, so submitTask downloads on the calling thread and the result
        // goes through notifyCallback rather than dispatchCallback.
        DownloadTask handler = new DownloadTask(imageFile, message, checksum);
        handler.runInUiThread = false;
        processUrl(fileName, contentType, useThumbnail, 0, 0,
                handler);
    }

    /**
     * Downloads a file attachment and verifies its checksum
     * May try again
     * @param message Message carrying file
     * @param fileName File name
     * @param checksum Expected checksum of the file
     * @param completionCallback Download result callback
     */
    public final void downloadFileVerified(InternalMessage message, String fileName,
                                           FileChecksum checksum, DownloadCompletionCallback completionCallback) {
        if (!shouldDownload(message, fileName, completionCallback)) {
            return;
        }
        ContentType contentType = ContentType.file;
        callback = completionCallback;

        // resolveFile ignores the sub-category for file content and always uses the file
        // directory.
        File file = resolveFile(message, contentType, fileName, strings[5]);
        DownloadTask handler = new DownloadTask(file, message, checksum);
        handler.runInUiThread = false;
        processUrl(fileName, contentType, useThumbnail, 0, 0, handler);
    }

    /**
     * Picks the storage directory from the content type and the message's target type, target ID
     * and app key. It then gets or creates a file named after SqlBuilder.getFileName of the
     * attachment name. The sub-category matters only for images. Content types other than image,
     * voice and file return null.
     */
    private static File resolveFile(InternalMessage message,
                                    ContentType contentType, String fileName, String subCategory) {
        String directory;
        switch (contentType) {
            case image:
                if (subCategory.equals(strings[6])) {
                    directory = FileStorage.getImageDir(message.getTargetType(),
                            message.getTargetID(), message.getTargetAppKey());
                } else {
                    directory = FileStorage.getThumbnailDir(message.getTargetType(),
                            message.getTargetID(), message.getTargetAppKey());
                }
                break;
            case voice:
                directory = FileStorage.getVoiceDir(message.getTargetType(),
                        message.getTargetID(), message.getTargetAppKey()
                );
                break;
            case file:
                directory = FileStorage.getFileDir(message.getTargetType(), message.getTargetID(), message.getTargetAppKey());
                break;
            default:
                return null;
        }
        // shouldDownload builds its cache path with the same getFileName call, so an existing
        // download is found there on the next request.
        return FileStorage.getOrCreateFile(directory, SqlBuilder.getFileName(fileName));
    }

    /**
     * Turns the attachment name into a download URL and submits it. Three protocols are
     * recognized, and each builds the URL in its own way. Any failure to produce a URL is reported
     * to the stored callback with code 871101, and nothing is submitted.
     */
    private void processUrl(String fileName, ContentType contentType, boolean thumbnail,
                            int thumbnailWidth, int thumbnailHeight, DownloadTask downloadTask) {
        // Clearing the field first means a protocol that matches no branch leaves url empty, and
        // the emptiness check below catches it instead of reusing a previous download's URL.
        url = "";
        String protocol = SqlBuilder.parseProtocol(fileName);
        // A name with no parsable protocol cannot be mapped to a URL, so the request ends here
        // with an error callback.
        if (TextUtils.isEmpty(protocol)) {
            ImLogger.debug(strings[0], strings[17]);
            Config.notifyCallback(callback,
                    871101,
                    strings[4]);
            return;
        }
        if (protocol.equalsIgnoreCase(strings[12])) {
            // The thumbnail width goes in the fourth slot of the parameter array and the height in
            // the sixth. Non-thumbnail requests pass no parameters.
            url = thumbnail ? SqlBuilder.buildUrlWithParams(
                    fileName, new String[]{strings[15], "", "",
                            String.valueOf(thumbnailWidth), "", String.valueOf(thumbnailHeight)}
            ) : SqlBuilder.buildUrlWithParams(fileName, new String[0]);
        } else if (protocol.equalsIgnoreCase(strings[11])) {
            // Under this protocol the style argument depends on content type. Only images
            // distinguish thumbnail from full size, and a content type other than image, voice or
            // file leaves url empty.
            if (contentType.equals(ContentType.image)) {
                if (thumbnail) {
                    url = SqlBuilder.buildUrlWithStyle(
                            fileName, strings[14], strings[18]);
                } else {
                    url = SqlBuilder.buildUrlWithStyle(
                            fileName, strings[14], null);
                }
            } else if (contentType.equals(ContentType.voice)) {
                url = SqlBuilder.buildUrlWithStyle(fileName, strings[20], null);
            } else if (contentType.equals(ContentType.file)) {
                url = SqlBuilder.buildUrlWithStyle(fileName, strings[13], null);
            }
        } else if (protocol.equalsIgnoreCase(strings[10])) {
            // The thumbnail flag is passed through for every content type under this protocol.
            url = SqlBuilder.convertFile(fileName, thumbnail);
        }
        ImLogger.warn(strings[0], strings[16] + url);
        // Reached for every protocol, including one that matched no branch and left url empty.
        if (SqlBuilder.isEmpty(url)) {
            ImLogger.debug(strings[0], strings[19]);
            Config.notifyCallback(callback,
                    871101,
                    strings[4]);
            return;
        }
        // Only reached with a non-empty URL. The same DownloadTask is submitted again by retry.
        submitTask(url, downloadTask);
    }

    /**
     * Fixed-position text table used by the outer class for log tags, log messages and callback
     * reasons. It is filled once by the static block below.
     */
    private static final String[] strings;

    static {
        // Decodes the obfuscated string table
        String[] decoded = new String[21];
        String encoded = "";
        int state = -1;
        int slot = 0;
        decode: while (true) {
            char[] chars = encoded.toCharArray();
            int length;
            int count = length = chars.length;
            int position = 0;
            int pending;
            if (count <= 1) {
                pending = 1;
            } else {
                pending = 0;
            }
            while (true) {
                if (pending != 0) {
                    int index = position;
                    while (true) {
                        char ch = chars[position];
                        int keyIndex = index % 5;
                        chars[position] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 18 : 120 : 123 : 74 : 111));
                        index++;
                        if (length != 0) {
                            break;
                        }
                        position = length;
                    }
                    position = index;
                    pending = 0;
                    continue;
                }
                if (length <= position) {
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[slot] = value;
                            encoded = "";
                            slot = 2;
                            state = 1;
                            break;
                        case 1:
                            decoded[slot] = value;
                            encoded = "";
                            slot = 3;
                            state = 2;
                            break;
                        case 2:
                            decoded[slot] = value;
                            encoded = "";
                            state = 3;
                            slot = 4;
                            break;
                        case 3:
                            decoded[slot] = value;
                            encoded = "";
                            state = 4;
                            slot = 5;
                            break;
                        case 4:
                            decoded[slot] = value;
                            encoded = "";
                            slot = 6;
                            state = 5;
                            break;
                        case 5:
                            decoded[slot] = value;
                            encoded = "";
                            slot = 7;
                            state = 6;
                            break;
                        case 6:
                            decoded[slot] = value;
                            encoded = "";
                            slot = 8;
                            state = 7;
                            break;
                        case 7:
                            decoded[slot] = value;
                            encoded = "";
                            slot = 9;
                            state = 8;
                            break;
                        case 8:
                            decoded[slot] = value;
                            encoded = "";
                            slot = 10;
                            state = 9;
                            break;
                        case 9:
                            decoded[slot] = value;
                            encoded = "";
                            state = 10;
                            slot = 11;
                            break;
                        case 10:
                            decoded[slot] = value;
                            encoded = "";
                            state = 11;
                            slot = 12;
                            break;
                        case 11:
                            decoded[slot] = value;
                            encoded = "";
                            state = 12;
                            slot = 13;
                            break;
                        case 12:
                            decoded[slot] = value;
                            encoded = "";
                            state = 13;
                            slot = 14;
                            break;
                        case 13:
                            decoded[slot] = value;
                            encoded = "";
                            state = 14;
                            slot = 15;
                            break;
                        case 14:
                            decoded[slot] = value;
                            encoded = "";
                            state = 15;
                            slot = 16;
                            break;
                        case 15:
                            decoded[slot] = value;
                            encoded = "";
                            state = 16;
                            slot = 17;
                            break;
                        case 16:
                            decoded[slot] = value;
                            encoded = "";
                            slot = 18;
                            state = 17;
                            break;
                        case 17:
                            decoded[slot] = value;
                            encoded = "";
                            state = 18;
                            slot = 19;
                            break;
                        case 18:
                            decoded[slot] = value;
                            slot = 20;
                            encoded = "";
                            state = 19;
                            break;
                        case 19:
                            decoded[slot] = value;
                            strings = decoded;
                            // The executor is created in the same final branch that publishes the
                            // table, so both are set together when the class initializes.
                            executor = ThreadPool.create();
                            break decode;
                        default:
                            decoded[slot] = value;
                            encoded = "";
                            slot = 1;
                            state = 0;
                            break;
                    }
                    break;
                }
                pending = 1;
            }
        }
    }

    /**
     * Receives the result of one HTTP download into the given file. It is an inner class, so it
     * reads and writes the outer instance's callback, url and retryCount. It ends in exactly one
     * of three ways: a result via notifyFailure, a retry, or a failure after the retry limit.
     */
    final class DownloadTask extends FileHandler {
        /**
         * Text table for this task's log tags and callback reasons, filled once by the static
         * block below.
         */
        private static final String[] strings;
        private InternalMessage message;
        /**
         * Highest progress fraction forwarded so far. It is shared by all progress callbacks of
         * this task.
         */
        private double lastProgress = 0;
        /**
         * When null, downloads are accepted without verification; otherwise onSuccess must match
         * it before reporting.
         */
        private FileChecksum checksum;
        /**
         * Chooses both how submitTask runs the download and which Config method notifyFailure uses
         * to deliver the result.
         */
        boolean runInUiThread;

        static {
            // Decodes the obfuscated string table
            String[] decoded = new String[7];
            String encoded = "";
            int state = -1;
            int slot = 0;
            decode: while (true) {
                char[] chars = encoded.toCharArray();
                int length = chars.length;
                int position = 0;
                int pending;
                if (length <= 1) {
                    pending = 1;
                } else {
                    pending = 0;
                }
                while (true) {
                    if (pending != 0) {
                        int index = position;
                        while (true) {
                            char ch = chars[position];
                            int keyIndex = index % 5;
                            chars[position] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 64 : 89 : 86 : 124 : 63));
                            index++;
                            if (length != 0) {
                                break;
                            }
                            position = length;
                        }
                        position = index;
                        pending = 0;
                        continue;
                    }
                    if (length <= position) {
                        String value = new String(chars).intern();
                        if (state != 0) {
                            if (state != 1) {
                                if (state != 2) {
                                    if (state != 3) {
                                        if (state != 4) {
                                            if (state == 5) {
                                                decoded[slot] = value;
                                                strings = decoded;
                                                break decode;
                                            }
                                            decoded[slot] = value;
                                            encoded = "";
                                            state = 0;
                                            slot = 1;
                                        } else {
                                            decoded[slot] = value;
                                            slot = 6;
                                            encoded = "";
                                            state = 5;
                                        }
                                    } else {
                                        decoded[slot] = value;
                                        encoded = "";
                                        state = 4;
                                        slot = 5;
                                    }
                                } else {
                                    decoded[slot] = value;
                                    encoded = "";
                                    slot = 4;
                                    state = 3;
                                }
                            } else {
                                decoded[slot] = value;
                                encoded = "";
                                slot = 3;
                                state = 2;
                            }
                        } else {
                            decoded[slot] = value;
                            encoded = "";
                            slot = 2;
                            state = 1;
                        }
                        break;
                    }
                    pending = 1;
                }
            }
        }

        public DownloadTask(File file, InternalMessage message, FileChecksum fileChecksum) {
            super(file);
            this.message = message;
            this.checksum = fileChecksum;
        }

        /**
         * With no checksum, the downloaded file is reported with result code 0. With a checksum, a
         * mismatch leads to another download attempt instead of a report.
         */
        @Override
        public final void onSuccess(File rawData) {

            if (checksum != null) {
                boolean checksumSuccess = verifyFile(rawData);
                if (!checksumSuccess) {
                    // Download again
                    ImLogger.warn(strings[1], strings[0]);
                    retry();
                } else {
                    // File Download completed
                    ImLogger.error(strings[1], strings[3] + rawData);
                    // notifyFailure is also the delivery path for a finished download; result code
                    // 0 and the file are passed on.
                    notifyFailure(0, strings[2], rawData);
                }
            } else {
                ImLogger.error(strings[1], strings[3] + rawData);
                notifyFailure(0, strings[2], rawData);
            }
        }

        @Override
        public final void onError(int responseCode) {
            ImLogger.debug(strings[1], strings[6] + responseCode);
            retry();
        }


        @Override
        public final void onProgress(long now, long total) {

            // The cast makes this floating-point division. For example, 512 of 2048 bytes gives
            // 0.25. A total of 0 gives infinity or NaN rather than an exception.
            final double progress = (double) (now) / total;

            final Collection<ProgressUpdateCallback> callbacks =
                    CallbackRegistry.getSecondaryProgressCallbacks(
                            message.getTargetID(),
                            message.getTargetAppKey(),
                            message.getId());
            // A null collection means no listener is registered for this message, so there is
            // nothing to forward.
            if (callbacks == null) {
                return;
            }
            for (final ProgressUpdateCallback callback : callbacks) {
                // Each listener picks its own executor, so UI and background listeners of the same
                // message are served on different threads.
                Executor executor = callback.isRunInUIThread() ? Task.UI_THREAD_EXECUTOR :
                        Task.BACKGROUND_EXECUTOR;
                Task.submit(new Callable<Void>() {
                    // Text table for this callable's progress reason and error logging, filled
                    // once by the static block below.
                    private static final String[] strings;

                    static {
                        // Decodes the obfuscated string table
                        String[] decoded = new String[3];
                        String encoded = "";
                        int state = -1;
                        int slot = 0;
                        decode: while (true) {
                            char[] chars = encoded.toCharArray();
                            int length = chars.length;
                            int position = 0;
                            int pending;
                            if (length <= 1) {
                                pending = 1;
                            } else {
                                pending = 0;
                            }
                            while (true) {
                                if (pending != 0) {
                                    int index = position;
                                    while (true) {
                                        char ch = chars[position];
                                        int keyIndex = index % 5;
                                        chars[position] = (char) (ch
                                                ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 69 : 9 : 45 : 87 : 30));
                                        index++;
                                        if (length != 0) {
                                            break;
                                        }
                                        position = length;
                                    }
                                    position = index;
                                    pending = 0;
                                    continue;
                                }
                                if (length <= position) {
                                    String value = new String(chars).intern();
                                    if (state != 0) {
                                        if (state == 1) {
                                            decoded[slot] = value;
                                            strings = decoded;
                                            break decode;
                                        }
                                        decoded[slot] = value;
                                        encoded = "";
                                        state = 0;
                                        slot = 1;
                                    } else {
                                        decoded[slot] = value;
                                        encoded = "";
                                        slot = 2;
                                        state = 1;
                                    }
                                    break;
                                }
                                pending = 1;
                            }
                        }
                    }

                    @Override
                    public Void call() throws Exception {
                        try {
                            // Only a fraction higher than the last forwarded one is sent, so
                            // repeated or smaller values, and NaN, are dropped. lastProgress is
                            // shared, so once one listener's submission records a value, the
                            // others' submissions for that same value skip it.
                            if (lastProgress < progress) {
                                Config.dispatchCallback(
                                        true,
                                        callback,
                                        0,
                                        strings[0],
                                        new Object[]{progress});
                                lastProgress = progress;
                            }
                        } catch (Throwable t) {
                            ImLogger.error(strings[1], strings[2], t);
                        }
                        return null;
                    }
                }, executor);
            }
        }

        /**
         * Delivers the final result, whatever the result code. It unregisters the message's
         * progress callbacks first, so no progress update is looked up for this message after the
         * result is sent.
         */
        private void notifyFailure(int resultCode, String reason, final File file) {
            CallbackRegistry.unregister(message.getTargetID(),
                    message.getTargetAppKey(),
                    message.getId());
            // When the download was started with runInUiThread, the result goes through
            // dispatchCallback with its first argument true; otherwise it goes through
            // notifyCallback.
            if (runInUiThread) {
                Config.dispatchCallback(
                        true,
                        callback,
                        resultCode,
                        reason,
                        new Object[]{file});
            } else {
                Config.notifyCallback(callback,
                        resultCode,
                        reason,
                        file);
            }
        }

        /**
         * The retries happen when retryCount becomes 1, 2 and 3, waiting 2, 4 and 8 seconds. The
         * next call after that reports failure with code 871404 and a null file. The wait blocks
         * whichever thread delivered the error or success.
         */
        private void retry() {
            // Try at most 3 times
            ImLogger.info(strings[1], strings[4] +
                    retryCount);
            ++retryCount;
            if (retryCount <= 3) {
                // Wait 2^retryCount seconds before the next attempt
                try {
                    Thread.sleep((long) (Math.pow(2, retryCount) * 1000));
                } catch (InterruptedException e) {
                    // An interrupt only cuts the wait short; the download is still submitted
                    // again.
                    e.printStackTrace();
                }
                // Resubmits this same task with the outer url field, the URL most recently built
                // on this downloader instance.
                submitTask(url, this);
            } else {
                notifyFailure(
                        871404,
                        strings[5],
                        null);
            }
        }

        /**
         * A crc32 of 0 means the ETag is compared instead, ignoring case. A nonzero crc32 must
         * equal the file's computed CRC32. A null ETag or an IOException while reading the file
         * counts as a mismatch.
         */
        private boolean verifyFile(File file) {
            try {
                if (0 == checksum.crc32) {
                    String eTag = Etag.file(file);
                    return eTag != null && eTag.equalsIgnoreCase(checksum.etag);
                } else {
                    long fileCrc = Crc32.file(file);
                    if (checksum.crc32 == fileCrc) {
                        return true;
                    }
                }
            } catch (IOException e) {
                return false;
            }
            return false;
        }
    }

    /**
     * Returns true only when a download is needed. It returns false after answering the callback
     * itself: an error for a null message, or code 0 with the local file when that file already
     * exists. It also returns false when Config.checkCallbackPrecondition rejects the callback.
     */
    private boolean shouldDownload(InternalMessage msg, String fileName, DownloadCompletionCallback callback) {
        if (!Config.checkCallbackPrecondition(strings[1], callback)) {
            return false;
        }
        if (msg == null) {
            ImLogger.debug(strings[0], strings[3]);
            Config.notifyCallback(
                    callback,
                    871101,
                    strings[4]);
            return false;
        }
        File localFile = null;
        String path = null;
        // The directory comes from the message's own content type, not from which download method
        // was called.
        switch (msg.getContentType()) {
            case image:
                // Images look in the thumbnail directory once useThumbnail has been set on this
                // instance, and in the full image directory before that.
                if (!useThumbnail) {
                    path = FileStorage.getImageDir(msg.getTargetType(),
                            msg.getTargetID(), msg.getTargetAppKey()) +
                            File.separator + SqlBuilder.getFileName(fileName);
                } else {
                    path = FileStorage.getThumbnailDir(msg.getTargetType(),
                            msg.getTargetID(), msg.getTargetAppKey()) +
                            File.separator + SqlBuilder.getFileName(fileName);
                }
                break;
            case voice:
                path = FileStorage.getVoiceDir(msg.getTargetType(),
                        msg.getTargetID(), msg.getTargetAppKey()) +
                        File.separator + SqlBuilder.getFileName(fileName);
                break;
            case file:
                path = FileStorage.getFileDir(msg.getTargetType(),
                        msg.getTargetID(), msg.getTargetAppKey()) +
                        File.separator + SqlBuilder.getFileName(fileName);
                break;
            // An unrecognized content type leaves path null, so no local file is checked and the
            // download goes ahead.
            default:
                break;
        }
        if (path != null) {
            localFile = new File(path);
        }
        // A file already on disk is returned at once with code 0, so repeated requests do not
        // download again.
        if (localFile != null && localFile.exists()) {
            Config.dispatchCallback(
                    true,
                    callback,
                    0,
                    strings[2],
                    new Object[]{localFile});
            return false;
        }
        return true;
    }

    /**
     * Expected checksum of a download. A crc32 of 0 tells verifyFile to use etag instead.
     */
    public static final class FileChecksum {
        public long crc32 = 0;
        public String etag = "";
    }

    /**
     * With runInUiThread set, the request is prepared and run on the shared executor. Without it,
     * the request runs at once on the calling thread, which then also runs the task's callbacks
     * and any retry sleeps that the download triggers.
     */
    private void submitTask(final String url, final DownloadTask task) {
        if (task.runInUiThread) {
            Task.submit(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // prepareRequest is called before every attempt, retries included, since retry
                    // comes back through this method.
                    Config.prepareRequest();
                    HttpDownloader.download(url, task);
                    return null;
                }
            }, executor);
        } else {
            Config.prepareRequest();
            HttpDownloader.download(url, task);
        }
    }
}
