package runtime

/**
 * Single shared value returned by functions that produce no meaningful result.
 */
object VoidValue {

    override fun toString() = "kotlin.Unit"
}
