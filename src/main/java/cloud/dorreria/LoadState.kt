package cloud.dorreria

/** The loading state of one kind of cloud record list. */
enum class LoadState {
    Invalid,
    Loading,
    Complete
}
