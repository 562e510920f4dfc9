/*
 * The two result states, with ResultFail as the view models' starting value.
 */
package app.fenrovia

enum class ResultType {
    ResultFail,
    ResultSuccess;
}
