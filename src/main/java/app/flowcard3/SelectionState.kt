/*
 * Four selection states: all, partial, none selected, or no list present.
 */
package app.flowcard3

enum class SelectionState {
    SelectAll,
    SelectPartial,
    SelectNone,
    NoList
}
