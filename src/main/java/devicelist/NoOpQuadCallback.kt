package devicelist

/**
 * Shared stateless singleton for callers that require a four-argument callback.
 */
object NoOpQuadCallback : Function4<Int, Int, Long, String, Unit> {
    @Override
    override fun invoke(p1: Int, p2: Int, p3: Long, p4: String) {
        // The result is deliberately ignored.
    }
}
