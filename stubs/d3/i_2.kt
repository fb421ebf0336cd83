// Stand-in for the Play services task type, under the shrunk name that AppConfig calls: n() tells
// whether it succeeded, b() adds a listener that runs once the task is complete.
package d3

class i_2<T>(private val successful: Boolean) {
    fun n(): Boolean = successful

    fun b(listener: (i_2<T>) -> Unit): i_2<T> {
        // The stand-in's tasks are complete when they are made.
        listener(this)
        return this
    }
}
