/*
 * Cuts a character sequence into windows of size characters that start step characters apart. Each
 * window is mapped by a transform, and chunked and windowed turn windows into strings.
 */
package text

import collections.SlidingWindow

fun CharSequence.chunked(size: Int): List<String> = windowed(size, size, true)

fun CharSequence.windowed(size: Int, step: Int, partialWindows: Boolean): List<String> =
        windowedTransform(size, step, partialWindows, ToStringMapper)


fun <R> CharSequence.windowedTransform(size: Int, step: Int, partialWindows: Boolean, transform: (CharSequence) -> R): List<R> {
    SlidingWindow.checkWindowSizeStep(size, step)
    val thisSize = length
    // Sets capacity to one window per step start, e.g. length 10 and step 3 give 4.
    val estimatedSize = thisSize / step + if (thisSize % step == 0) 0 else 1
    val result = ArrayList<R>(estimatedSize)
    var index = 0
    while (index in 0 until thisSize) {
        var end = index + size
        // end below zero catches overflow of index plus size. With length 10, size 4 and step 3,
        // the window at 9 ends at 10 or stops the loop.
        if (end < 0 || end > thisSize) {
            if (partialWindows)
                end = thisSize
            else
                break
        }
        result.add(transform(subSequence(index, end)))

        index += step
    }
    return result
}
