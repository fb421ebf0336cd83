/*
 * An unchecked exception, built with or without a message.
 */
package app.version

class VersionException : RuntimeException {
    constructor() : super()
    constructor(exception: String?) : super(exception)
}
