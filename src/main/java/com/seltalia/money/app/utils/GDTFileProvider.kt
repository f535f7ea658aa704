/*
 * An empty FileProvider subclass that inherits all of its file-sharing behavior unchanged.
 */
package com.seltalia.money.app.utils

import androidx.core.content.FileProvider

class GDTFileProvider : FileProvider() {
}
