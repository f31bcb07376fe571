package runtime.function

/**
 * Single-argument function type; P is accepted contravariantly, R returned covariantly.
 */
interface UnaryFunction<in P : Any?, out R : Any?> {
    operator fun invoke(parameter: P): R
}
