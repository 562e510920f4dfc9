package discover.repo

/**
 * Exposes each repository through its interface while the implementations stay internal objects.
 */
@Suppress("MemberVisibilityCanBePrivate")
object DiscoverRepos {

    /**
     * Quản lý yêu thích
     */
    val favoriteRepo: FavoriteRepo = FavoriteRepoImpl

    /**
     * Quản lý bình luận
     */
    val commentRepo: CommentRepo = CommentRepoImpl

    /**
     * Quản lý thông tin
     */
    val informationRepo: InformationRepo = InformationRepoImpl

    /**
     * Quản lý sản phẩm
     */
    val productRepo: ProductRepo = ProductRepositoryImpl

    /**
     * Quản lý video
     */
    val videoRepo: VideoRepo = VideoRepositoryImpl
}
