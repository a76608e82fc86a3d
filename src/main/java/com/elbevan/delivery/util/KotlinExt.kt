/*
 * Shared top-level helpers: resource and dp-to-pixel lookups through the application context, null
 * and empty checks that either run a lambda or return a fallback, JSON array conversions, and
 * shortcuts for finding, walking and inflating views. Every resource helper and dp conversion
 * reads the cached applicationContext, so ContextUtils must be able to supply it before any of
 * them is first used. The helpers keep no other shared state, and most are inline.
 */
package com.elbevan.delivery.util

import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.Closeable
import java.util.Stack
import org.json.JSONArray

/**
 * Evaluated once, when this file's top-level properties are initialised, and then reused by every
 * resource helper below; globalContext instead calls ContextUtils on each read.
 */
val applicationContext = ContextUtils.getApplicationContext()

val globalContext: Context
    get() = ContextUtils.getApplicationContext()

fun getColorKt(colorRes: Int): Int = applicationContext.resources.getColor(colorRes)

fun getDimenKt(dimenRes: Int): Float = applicationContext.resources.getDimension(dimenRes)

fun getDimenIntKt(dimenRes: Int): Int = applicationContext.resources.getDimensionPixelOffset(dimenRes)

fun getDrawableKt(drawableRes: Int): Drawable = applicationContext.resources.getDrawable(drawableRes)


/**
 * applyDimension multiplies by the display density and toInt truncates toward zero, e.g. 10dp at
 * density 2.625 gives 26.25 and returns 26; dp2pxFloat keeps the fraction.
 */
fun dp2px(value: Float): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, applicationContext.resources.displayMetrics).toInt()
fun dp2px(value: Int): Int = dp2px(value.toFloat())

fun dp2pxFloat(value: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, applicationContext.resources.displayMetrics)
fun dp2pxFloat(value: Int): Float = dp2pxFloat(value.toFloat())

/**
 * Changes the existing LayoutParams in place, so the view must already have layout params or this
 * throws a NullPointerException.
 */
fun View.setHeight(px: Int) {
    layoutParams.height = px
}

fun View.setWidth(px: Int) {
    layoutParams.width = px
}

fun JSONArray.toStringList(): MutableList<String> = MutableList(length(), { index -> optString(index) })

/**
 * Because R is reified, the cast is checked for each element, so an element of another type throws
 * ClassCastException during the copy.
 */
inline fun <reified R> JSONArray.toList(): List<R> = MutableList(length(), { index -> opt(index) as R })

inline fun <reified T> JSONArray.forEach(consumer: (T) -> Unit) {

    for (index in 0 until this.length()) {

        consumer((this[index] as T))
    }
}

inline fun <reified T> JSONArray.forEach(consumer: (index: Int, every: T) -> Unit) {

    for (index in 0 until this.length()) {

        consumer(index, (this[index] as T))
    }
}

fun List<Any>.toJSONArray(): JSONArray {

    val array = JSONArray()
    this.forEach {
        array.put(it)
    }
    return array
}

inline fun ViewGroup.forEach(block: (index: Int, every: View) -> Unit): Unit = run {
    for (i in 0 until childCount) {
        block(i, getChildAt(i))
    }
}

inline fun ViewGroup.forEach(block: (every: View) -> Unit): Unit = run {
    for (i in 0 until childCount) {
        block(getChildAt(i))
    }
}

/**
 * A null txt leaves the current text untouched; the found view is returned so callers can keep
 * configuring it.
 */
inline fun View.findAndSetTextView(id: Int, txt: CharSequence?): TextView = findViewById<TextView>(id).apply {
    if (txt != null) {
        text = txt
    }
}

inline fun View.findAndSetVisibility(id: Int, visibility: Int): View = findViewById<View>(id).apply {
    this.visibility = visibility
}

inline fun View.findAndSetOnclickListener(id: Int, crossinline block: (view: View) -> Unit): View = findViewById<View>(id).apply {
    setOnClickListener { block(it) }
}

fun <T> List<T>?.runIfNotNullOrEmpty(block: (List<T>) -> Unit) {
    if (this != null && this.size > 0) block.invoke(this)
}

fun <T> List<T>?.runIfNullOrEmpty(block: (List<T>?) -> Unit) {
    if (this == null || this.isEmpty()) block.invoke(this)
}

fun <T> T?.runIfNull(block: () -> Unit) {
    if (this == null) block.invoke()
}

fun <T> T?.runIfNotNull(block: (T) -> Unit) {
    this?.let { block.invoke(this) }
}

/**
 * Uses isBlank, so a whitespace-only string skips the block, while getOrDefault below treats only
 * an empty string as missing.
 */
fun String?.runIfNotNullOrEmpty(block: (String) -> Unit) {
    if (this != null && !this.isBlank()) block.invoke(this)
}

fun Boolean?.runIfNullOrFalse(block: () -> Unit) {
    if (this == null || this == false) block.invoke()
}

fun Boolean?.runIfTrue(block: () -> Unit) {
    if (this == true) block.invoke()
}

/**
 * Only null or zero length counts as missing; the text "null" or a run of spaces is returned
 * unchanged.
 */
fun CharSequence?.getOrDefault(defaultValue: CharSequence): CharSequence {
    return if (this == null || this.isEmpty()) {
        defaultValue
    } else {
        this
    }
}

fun String?.getOrDefault(defaultValue: String): String {
    return if (this == null || this.isEmpty()) {
        defaultValue
    } else {
        this
    }
}

inline fun CharSequence?.elseIfNullOrEmpty(defaultValue: CharSequence?): CharSequence? {
    return if (this == null || this.isEmpty()) {
        defaultValue
    } else {
        this
    }
}

fun String?.elseIfNullOrEmpty(defaultValue: String?): String? {
    return if (this == null || this.isEmpty()) {
        defaultValue
    } else {
        this
    }
}

/**
 * Also rejects the literal text "null", so "null" gives false while "0" gives true.
 */
fun CharSequence?.isNotNullOrEmpty(): Boolean = this != null && this.isNotEmpty() && this != "null"

inline fun Int?.asInt(): Int = when (this) {
    null -> 0
    else -> this
}

inline fun Boolean?.asBoolean(): Boolean = when (this) {
    null -> false
    else -> this
}

fun Collection<*>?.isNotNullOrEmpty() = this != null && this.isNotEmpty()

fun getString(id: Int): String = applicationContext.resources.getString(id)

inline fun Boolean?.asInt() = if (this == true) 1 else 0

/**
 * Each character's width is rounded up before summing, so widths 3.2 and 4.0 give 4 + 4 = 8 rather
 * than 7.2. An empty string or the text "null" measures 0.
 */
inline fun String.getTextWidth(textSize: Float): Float {
    val paint = Paint()
    paint.textSize = textSize
    var textWidth = 0f
    if (isNullOrEmpty() || this == "null") return textWidth
    val widths: FloatArray = FloatArray(this.length)
    paint.getTextWidths(this, widths)
    val textLength: Int = this.length
    for (i in 0 until textLength) {
        textWidth += Math.ceil(widths[i].toDouble()).toFloat()
    }
    return textWidth
}

/**
 * Returns null when the list is null or the index is at or past the end, e.g. index 3 on a
 * 3-element list. A stored null element also comes back as null.
 */
inline fun <T> List<T>?.getWithIndex(index: Int): T? {
    return if (this == null) {
        null
    } else {
        if (this.size <= index) {
            null
        } else {
            this[index]
        }
    }
}

/**
 * Same bounds rule, with 0 returned for a missing slot, so a missing slot and a stored 0 look
 * alike.
 */
inline fun IntArray?.getWithIndex(index: Int): Int {
    return if (this == null) {
        0
    } else {
        if (this.size <= index) {
            0
        } else {
            this[index]
        }
    }
}

/**
 * Falls back to i for null, empty, the text "null", or any string that Color.parseColor rejects.
 */
inline fun String?.asColorWithDefault(i: Int): Int {
    var value: Int = i
    if (!this.isNullOrEmpty() && this != "null") {
        try {
            value = Color.parseColor(this)
        } catch (e: Exception) {
            value = i
        }
    }
    return value
}

// Parses the given value, not the receiver
inline fun String.asFloatWithDefault(value: String, f: Float = 0f): Float {
    return value.toFloatOrNull() ?: f
}

/**
 * Null or unparsable text gives i; "12.5" is not an Int, so it also gives i.
 */
inline fun String?.asIntWithDefault(i: Int = 0): Int {
    return this?.toIntOrNull() ?: i
}

inline fun <reified T, reified R> T.to(block: (T) -> R): R {
    return block.invoke(this)
}

/**
 * The block takes no argument and runs only for a non-null map with at least one entry.
 */
fun Map<*, *>?.runIfNotEmpty(block: () -> Unit) {
    if (!isNullOrEmpty()) {
        block.invoke()
    }
}

val Float.dp: Int
    get() = dp2px(this)

/**
 * An empty collection counts as all non-null here and as all null in isAllNull, while anyNotNull
 * returns false for it.
 */
fun allNotNull(c: Collection<*>): Boolean {
    if (c.isEmpty()) {
        return true
    }
    c.forEach {
        if (it == null) {
            return false
        }
    }
    return true
}

fun isAllNull(c: Collection<*>): Boolean {
    if (c.isEmpty()) {
        return true
    }
    c.forEach {
        if (it != null) {
            return false
        }
    }
    return true
}

fun anyNotNull(c: Collection<*>): Boolean {
    if (c.isEmpty()) {
        return false
    }
    c.forEach {
        if (it != null) {
            return true
        }
    }
    return false
}

fun Context.inflater(): LayoutInflater = LayoutInflater.from(this)

fun Context.inflate(resource: Int, root: ViewGroup? = null): View = LayoutInflater.from(this).inflate(resource, root)

fun Context.inflate(resource: Int, root: ViewGroup? = null, attachToRoot: Boolean): View = LayoutInflater.from(this).inflate(resource, root, attachToRoot)

/**
 * Depth-first walk with an explicit stack. A parent is handled before its children, and children
 * are pushed in index order, so the last child is visited first. Example: a root with children A
 * and B visits the root, then B's subtree, then A's subtree.
 */
fun View.traverseChild(handler: (View) -> Unit) {
    val stack = Stack<View>()
    stack.push(this)
    while (stack.isNotEmpty()) {
        val current = stack.pop()
        if (current is ViewGroup) {
            for (i in 0 until current.childCount) {
                stack.push(current.getChildAt(i))
            }
        }
        handler(current)
    }
}

inline fun <reified T> T.action(block: (T) -> Unit) {
    block(this)
}

fun Any?.getTAG(): String = this?.javaClass?.simpleName ?: "null"

/**
 * Returns the same set so calls can chain; the AutoCancelAnimatorSet built from this set and the
 * view is not stored here.
 */
fun AnimatorSet.autoCancel(view: View): AnimatorSet {
    return this.apply { AutoCancelAnimatorSet(this, view) }
}

/**
 * runCatching catches every Throwable, including Errors, and the result is dropped, so any failure
 * is silent.
 */
fun runCatchingIgnore(block: () -> Unit) {
    runCatching {
        block()
    }
}

/**
 * A null receiver does nothing, and any exception from close is discarded through
 * runCatchingIgnore.
 */
fun Closeable?.tryClose() {
    if (this == null) return
    runCatchingIgnore {
        this.close()
    }
}

val Int.dp: Int
    get() = dp2px(this.toFloat())

/**
 * Unlike Int.dp, keeps the fractional pixels instead of truncating.
 */
val Int.dpFloat: Float
    get() = dp2pxFloat(this.toFloat())

/**
 * With no arguments this returns true, as does isAllNull, while anyNotNull returns false, matching
 * the collection versions above.
 */
inline fun allNotNull(vararg objects: Any?): Boolean {
    objects.forEach {
        if (it == null) {
            return false
        }
    }
    return true
}

inline fun isAllNull(vararg objects: Any?): Boolean {
    objects.forEach {
        if (it != null) {
            return false
        }
    }
    return true
}

inline fun anyNotNull(vararg objects: Any?): Boolean {
    objects.forEach {
        if (it != null) {
            return true
        }
    }
    return false
}

inline fun Int.asBoolean(): Boolean {
    return this != 0
}

inline fun Boolean.asInt(): Int {
    return if (this) 1 else 0
}

/**
 * Infix or binds tighter than ==, so this reads (flag or this) == this and is true when every bit
 * of flag is already set. Example: 6 (0110) with flag 2 stays 6, which is true; with flag 8 it
 * becomes 14, which is false; flag 0 is always true.
 */
inline fun Int.containsFlag(flag: Int) = flag or this == this

/**
 * Only null triggers the fallback; unlike the string getOrDefault, an empty value is returned as
 * is.
 */
inline fun <reified T> T?.getOrElse(defaultValue: T): T {
    return if (this == null) {
        defaultValue
    } else {
        this
    }
}

inline fun Any?.isNotNull() = this != null

inline fun Any?.isNull() = this == null
