package runtime.lambda

object LambdaRenderer {
    /**
     * Renders the function type the lambda implements, e.g.
     * "UnaryFunction<com.calvenex.ifdb.UpdateState, runtime.VoidValue>".
     */
    fun render(lambda: FunctionBase): String {
        val type = lambda.javaClass.genericInterfaces.firstOrNull() ?: return lambda.javaClass.name
        return type.toString().removePrefix("runtime.function.")
    }
}
