/*
 * A FileProvider subclass that adds no behavior, giving a separate provider class.
 */
package com.hj.app.combest.util;

import androidx.core.content.FileProvider;

public class EasyPhotosFileProvider extends FileProvider {
}
