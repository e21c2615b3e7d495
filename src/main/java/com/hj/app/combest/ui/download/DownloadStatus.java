/*
 * Enumerates download states; one constant, WAITING, is declared.
 */
package com.hj.app.combest.ui.download;

public enum DownloadStatus {

	WAITING						//等待

}
