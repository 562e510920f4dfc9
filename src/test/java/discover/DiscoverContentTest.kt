/*
 * Exercises Discover's product, video and comment repositories against a CloudServer started for
 * each test, plus favourites saved through saveFavoriteProduct and managed by FavoriteViewModel.
 * Repository calls take a coroutine scope and report through a ResponseHandler. ask turns each
 * call into a blocking one by idling the main looper until the handler fires. The comment test
 * gets its token through the same code, register and login requests the app sends.
 */
package discover

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.favorite2.FavoriteViewModel
import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdiscover.bean.CommentListResult
import com.jaltatia.tpdiscover.bean.ScreenItem
import com.jaltatia.tpdiscover.bean.VideoListResult
import com.jaltatia.tpdiscover.bean.isFavoriteProduct
import com.jaltatia.tpdiscover.bean.saveFavoriteProduct
import com.jaltatia.tpdiscover.entity.Product
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import discover.repo.DiscoverRepos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.cloud.CloudServer

/** Discover's content from the cloud (stand-in) through its repositories, and favourites. */
@RunWith(RobolectricTestRunner::class)
class DiscoverContentTest {

    private lateinit var cloud: CloudServer
    /**
     * SupervisorJob keeps one failed request from cancelling the others. Because the dispatcher is
     * Main, these coroutines only make progress while the Robolectric main looper is idled, which
     * ask does. The scope is cancelled in tearDown.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @Before
    fun setUp() {
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
    }

    @After
    fun tearDown() {
        // The scope is cancelled before the server stops, so no request of this test is left
        // running against a closed server.
        scope.cancel()
        cloud.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
    }

    /** Runs request with a handler and waits (main looper turning) for its one answer. */
    private fun <T> ask(request: (ResponseHandler<T>) -> Unit): Pair<Int, T> {
        // The loop below exits as soon as answer is non-null, so the test sees the first response
        // delivered during an idle.
        var answer: Pair<Int, T>? = null
        request(object : ResponseHandler<T> {
            override fun onResponse(code: Int, response: T, message: String) {
                answer = code to response
            }
        })
        val deadline = System.currentTimeMillis() + 10_000
        while (answer == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // With no response within 10 s, the test fails with "no answer" instead of waiting
        // forever.
        return answer ?: throw AssertionError("no answer")
    }

    @Test
    fun productListGathersEveryPageAndKeepsOnlyScreenedProducts() {
        for (id in 1..45) {
            // Every third id gets screen value 31 and the rest 32. With ScreenItem(30, 31) only
            // the 15 ids 3, 6, … 45 remain. Product 99 is in category 4 and never appears in
            // category 3.
            cloud.addProduct(id, 3, "Camera $id", "C$id", "https://shop.example/p$id", false, false, if (id % 3 == 0) 31 else 32)
        }
        cloud.addProduct(99, 4, "Lock", "L1", "https://shop.example/lock", false, false)

        val all = ask<List<Product>?> { DiscoverRepos.productRepo.reqGetProductList(scope, 3, null, it) }
        assertEquals(0, all.first)
        // All 45 ids in order prove the repository joined every page, not just the first.
        assertEquals((1..45).toList(), all.second!!.map { it.id })

        val outdoor = ask<List<Product>?> { DiscoverRepos.productRepo.reqGetProductList(scope, 3, listOf(ScreenItem(30, 31)), it) }
        assertEquals((3..45 step 3).toList(), outdoor.second!!.map { it.id })
    }

    @Test
    fun videoListPagesFollowTheLastVideoHeldAndAFailureGivesNoList() {
        for (id in 1..25) {
            cloud.addVideo(id, "Video $id", "https://video.example/$id.mp4", true)
        }
        val first = ask<VideoListResult?> { DiscoverRepos.videoRepo.reqGetVideoList(scope, null, it) }
        // No cursor returns ids 1 to 20, a page of 20. Passing the last id held, 20, returns the
        // remaining 21 to 25.
        assertEquals((1..20).toList(), first.second!!.videos.map { it.id })
        val next = ask<VideoListResult?> { DiscoverRepos.videoRepo.reqGetVideoList(scope, 20, it) }
        assertEquals((21..25).toList(), next.second!!.videos.map { it.id })

        // With connections dropped, the request fails with code -1 and a null result, not an empty
        // list.
        cloud.dropConnections(true)
        val failed = ask<VideoListResult?> { DiscoverRepos.videoRepo.reqGetVideoList(scope, null, it) }
        assertEquals(-1, failed.first)
        assertNull(failed.second)
    }

    @Test
    fun commentsNeedASignedInAccountAndThumbUpsChangeTheCount() {
        cloud.addVideo(7, "Night vision", "https://video.example/7.mp4", true)
        val comments = DiscoverRepos.commentRepo

        // An empty token is refused with "the token is invalid" before any content check.
        val anonymous = ask<Pair<Boolean, String>> { comments.reqSendComment(scope, "VIDEOS", "", 7, "Nice", it) }
        assertEquals(false to "the token is invalid", anonymous.second)

        val token = signIn("viewer@example.com")
        // A whitespace-only comment counts as empty and is refused.
        val empty = ask<Pair<Boolean, String>> { comments.reqSendComment(scope, "VIDEOS", token, 7, " ", it) }
        assertEquals(false to "the comment is empty", empty.second)
        assertTrue(ask<Pair<Boolean, String>> { comments.reqSendComment(scope, "VIDEOS", token, 7, "Nice", it) }.second.first)

        val listed = ask<CommentListResult?> { comments.reqGetCommentList(scope, 7, null, "VIDEOS", it) }.second!!
        assertEquals(listOf("viewer@example.com" to "Nice"), listed.comments.map { it.cloudUserName to it.content })
        // One accepted comment raises the item's comment count on the cloud to 1.
        assertEquals(1, cloud.discoverItem("VIDEOS", 7).get("comments").asInt)

        assertTrue(ask<Boolean> { comments.reqThumbUp(scope, "THUMBUP", "VIDEOS", 7, it) }.second)
        // THUMBUP raises thumbUps to 1 and CANCELTHUMBUP brings it back to 0.
        assertEquals(1, cloud.discoverItem("VIDEOS", 7).get("thumbUps").asInt)
        assertTrue(ask<Boolean> { comments.reqThumbUp(scope, "CANCELTHUMBUP", "VIDEOS", 7, it) }.second)
        assertEquals(0, cloud.discoverItem("VIDEOS", 7).get("thumbUps").asInt)
    }

    @Test
    fun favouritesSelectedInTheListAreRemovedAndStayRemoved() {
        val context = RuntimeEnvironment.getApplication()
        val products = (1..4).map { Product(it, "Camera $it", "C$it", "https://shop.example/p$it") }
        products.forEach { saveFavoriteProduct(context, it, true) }
        // Product 1 is saved a second time. The list below still has four entries, so saving twice
        // adds no duplicate.
        saveFavoriteProduct(context, products[0], true)

        val model = FavoriteViewModel()
        model.loadFavorites(context)
        assertEquals(listOf(1, 2, 3, 4), model.getFavoriteProductList().map { it.id })
        // The arguments are positions, not ids: toggling 1 and 2 selects the products with ids 2
        // and 3, which is why ids 1 and 4 remain.
        model.toggleProductFavor(1)
        model.toggleProductFavor(2)
        assertEquals(2, model.getFavorCount())
        // Two of four are selected, so not all are favoured.
        assertFalse(model.isAllFavor(0))

        // refreshProducts removes the selected products from the list and from storage.
        // isFavoriteProduct then reports id 2 gone and id 4 kept.
        model.refreshProducts(context)
        assertEquals(arrayListOf(1, 1), model.productUpdates.value)
        assertEquals(listOf(1, 4), model.getFavoriteProductList().map { it.id })
        assertFalse(isFavoriteProduct(context, 2))
        assertTrue(isFavoriteProduct(context, 4))

        model.selectAll(true, 0)
        assertTrue(model.isAllFavor(0))
        // After selectAll and a refresh, nothing is left.
        model.refreshProducts(context)
        assertTrue(model.isFavoriteListEmpty(0))
    }

    private fun signIn(name: String): String = runBlocking {
        val client = TPNetworkContext.clientInfo
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getRegVeriCode", CloudRegVeriCodeReqBean(name, "1", client.appType, client.terminalId))
        TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/v1/", "register",
            CloudRegisterBean(name, "1", "secret1", cloud.verificationCode(name), false, client.appType, client.model, client.terminalId)
        )
        val login = TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/v1/", "secureLogin",
            SecureLoginBean(name, "secret1", client.appType, null, client.terminalId, null, null, null, client.model, true)
        )
        // Unlike the other file's sign-in, there is no !!: the token is read straight from the
        // parsed login response.
        TPGson.fromJson(login.second, CloudSecureLoginResponseBean::class.java).token
    }
}
