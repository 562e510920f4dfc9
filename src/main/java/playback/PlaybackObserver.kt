package playback

/**
 * Two hooks, named onAttach2 and onDetach2, visible only inside this module.
 */
internal interface PlaybackObserver {

    fun onAttach2()

    fun onDetach2()
}
