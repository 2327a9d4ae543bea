package com.solvinia.pathmile.extensions

/**
 * Kotlin forms of DateUtilsKt.
 */
fun formatMillis(millis: Long, formatString: String = "yyyy-MM-dd HH:mm:ss"): String {
    return DateUtilsKt.formatMillis(millis, formatString)
}

fun toUtcString(millis: Long): String {
    return DateUtilsKt.toUtcString(millis)
}

/**
 * 0 when the text does not parse.
 */
fun String.parseToMillis(isUtc: Boolean = false, format: String = "yyyy-MM-dd HH:mm:ss"): Long {
    return DateUtilsKt.toMillis(this, isUtc, format)
}
