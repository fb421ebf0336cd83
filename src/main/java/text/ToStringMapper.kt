/*
 * Turns a CharSequence into a String; windowed uses it as its transform.
 */
package text

object ToStringMapper : (CharSequence) -> String{
    override fun invoke(sequence: CharSequence): String {
        return sequence.toString()

    }

}
