/*
 * Holds the argument check for windowing: a size or step of zero or below stops the call with
 * IllegalArgumentException.
 */
package collections

object SlidingWindow {
    /**
     * Refuses a window size or step that is not positive.
     */
    fun checkWindowSizeStep(size: Int, step: Int) {
        require(size > 0 && step > 0) { "Both size $size and step $step must be greater than zero." }
    }
}
