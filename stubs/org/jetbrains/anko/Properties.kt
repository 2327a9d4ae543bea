// Stand-in for Anko's backgroundColor and textColor view properties, written for PathMile from
// its callers; it is not the Anko library itself. Both are set-only: reading them throws.
package org.jetbrains.anko

import android.view.View
import android.widget.TextView

/**
 * Anko throws AnkoException on read; this stub throws UnsupportedOperationException.
 */
var View.backgroundColor: Int
    get() = throw UnsupportedOperationException("backgroundColor can only be set")
    set(value) = setBackgroundColor(value)

var TextView.textColor: Int
    get() = throw UnsupportedOperationException("textColor can only be set")
    set(value) = setTextColor(value)
