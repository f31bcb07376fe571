package runtime

/**
 * Thrown with or without a message; unchecked, so callers need not declare it.
 */
class MessageException : RuntimeException {
    constructor(): super()
    constructor(message: String): super(message)
}
