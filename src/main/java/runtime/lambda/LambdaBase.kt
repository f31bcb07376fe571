package runtime.lambda

/**
 * Base for function objects; arity records how many parameters the lambda takes.
 */
abstract class LambdaBase(private val arity: Int) : FunctionBase {

    override fun toString() = LambdaRenderer.render(this)
}
