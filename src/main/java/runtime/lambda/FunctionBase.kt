package runtime.lambda

/**
 * Marks function objects, so they can be told apart from the function types they implement.
 */
interface FunctionBase
