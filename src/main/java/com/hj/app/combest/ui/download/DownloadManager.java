/*
 * Declares an empty class with no fields or methods.
 */
package com.hj.app.combest.ui.download;

public class DownloadManager {
}
