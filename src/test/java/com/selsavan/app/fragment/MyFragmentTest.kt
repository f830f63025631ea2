/*
 * Checks the feed cards through the CardsTest helpers. openCategory opens a category feed,
 * card(feed, n) gives the n-th card view and pager(feed) gives its pager. reseed changes a seed
 * post before the server answers, and api() calls the backend directly. Votes and likes stay on
 * the server across openCategory calls within a test, so a feed reopened later shows them. The
 * tests cover gallery paging and links, video, polls, likes with and without login, sharing,
 * switching format and offline taps.
 */
package com.selsavan.app.fragment

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.selsavan.app.BuildConfig
import com.selsavan.app.CardsTest
import com.selsavan.app.R
import com.selsavan.app.activity.LoginPhoneNewActivity
import com.selsavan.app.activity.RegularNewsFormatActivity
import com.selsavan.app.activity.WebViewActivity
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class MyFragmentTest : CardsTest() {

    /**
     * Reads a card's TextView with the given id as a plain string.
     */
    private fun text(card: View, id: Int) = card.findViewById<TextView>(id).text.toString()

    @Test
    fun moreOnAGalleryOpensItsLinkInTheWebView() {
        val url = BuildConfig.BASE_URL + "contactus"
        // Post 152 gets a url pointing at the contactus page before the feed loads.
        reseed { seedPost(it, "152").addProperty("url", url) }
        val feed = openCategory("9")
        // Card 0 of category 9 is post 152, the gallery.
        card(feed, 0).findViewById<View>(R.id.tv_more).performClick()
        val web = shadowOf(feed).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals(url, web.getStringExtra("url"))
    }

    @Test
    fun aGalleryPagesSidewaysAndAVideoPlaysInTheCard() {
        val gallery = card(openCategory("9"), 0)
        val pages = gallery.findViewById<ViewPager>(R.id.viewPager)
        // Three gallery pages, with the page indicator shown and the first title "Dusk".
        assertEquals(3, pages.adapter!!.count)
        assertEquals(View.VISIBLE, gallery.findViewById<View>(R.id.circle).visibility)
        assertEquals("Dusk", text(gallery, R.id.tv_title))
        // A 200-pixel drag to the left moves one page ahead; idle(3) lets the pager settle.
        swipe(pages, -200f, 0f)
        idle(3)
        assertEquals(1, pages.currentItem)
        // The title follows the page, so page 1 shows "Glow".
        assertEquals("Glow", text(gallery, R.id.tv_title))

        // Card 1 of category 7 is a video. Its WebView loads HTML that contains the embed URL.
        val video = card(openCategory("7"), 1).findViewById<WebView>(R.id.webView)
        assertEquals(View.VISIBLE, video.visibility)
        assertTrue(shadowOf(video).lastLoadData.data.contains("https://www.youtube.com/embed/aqz-KE-bpKQ"))
    }

    @Test
    fun aGalleryWithFewerTitlesThanImagesPagesToItsLastImage() {
        // Two titles are given for the post's three images.
        reseed { seedPost(it, "152").addProperty("gallery_titles", "Dusk,Glow") }
        val gallery = card(openCategory("9"), 0)
        gallery.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        // The third page (index 2) has no title, so the title view is hidden rather than showing a
        // stale one.
        assertEquals(View.GONE, gallery.findViewById<View>(R.id.tv_title).visibility)
    }

    /** A vote from another phone; this phone's ANDROID_ID, which Robolectric leaves unset, is set too. */
    private fun otherDeviceVotes(answer: String) {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "this-phone")
        // The user_id "device-$answer", for example "device-No", makes each call a separate voter.
        api().poll(mapOf("post_id" to "105", "user_id" to "device-$answer", "answer" to answer)).execute()
    }

    @Test
    fun aVoteShowsThePollsPercentages() {
        otherDeviceVotes("No")
        otherDeviceVotes("Not sure")
        // Card 1 of category 1 is the poll, post 105.
        val poll = card(openCategory("1"), 1)
        poll.findViewById<View>(R.id.tv_poll_opt1).performClick()
        idle()
        assertEquals("Thanks for voting", ShadowToast.getTextOfLatestToast())
        // Three votes, one each for Yes (this phone), No and Not sure: 1 of 3 gives 33.3% for
        // every option.
        assertEquals(listOf("Yes (33.3%)", "No (33.3%)", "Not sure (33.3%)"),
            listOf(R.id.tv_poll_opt1, R.id.tv_poll_opt2, R.id.tv_poll_opt3).map { text(poll, it) })
    }

    @Test
    fun theFirstResultIsShownAgainAndNoSecondVoteIsTaken() {
        otherDeviceVotes("No")
        card(openCategory("1"), 1).findViewById<View>(R.id.tv_poll_opt1).performClick()
        idle()
        // This vote comes after this phone has voted, so a fresh result would count three votes.
        otherDeviceVotes("Not sure")
        val poll = card(openCategory("1"), 1)
        // Yes (50%) is the result from this phone's own vote: one Yes among two votes. Seeing it
        // means the first result is shown again, not the 33.3% a recount would give.
        assertEquals("Yes (50%)", text(poll, R.id.tv_poll_opt1))
        // The toast count is reset so that a second vote's "Thanks for voting" would show up
        // below.
        ShadowToast.reset()
        poll.findViewById<View>(R.id.tv_poll_opt3).performClick()
        idle()
        assertEquals(0, ShadowToast.shownToastCount())
        // Not sure stays at 0%, the count from the first result, so no second vote was taken.
        assertEquals("Not sure (0%)", text(poll, R.id.tv_poll_opt3))
    }

    @Test
    fun aLikeNeedsALoginThenCountsOnTheServer() {
        var feed = openCategory("1")
        card(feed, 0).findViewById<View>(R.id.feed_like_img).performClick()
        // Signed out, a like opens the newer phone login screen.
        assertEquals(LoginPhoneNewActivity::class.java.name, shadowOf(feed).nextStartedActivity.component!!.className)

        signIn()
        feed = openCategory("1")
        val post = card(feed, 0)
        post.findViewById<View>(R.id.feed_like_img).performClick()
        idle()
        assertEquals("1", text(post, R.id.like_count_txt))
        assertEquals(R.drawable.ic_pink_like, shadowOf(post.findViewById<ImageView>(R.id.feed_like_img).drawable).createdFromResId)
        val served = api().getSingleFeeds("106", "10", "0", "").execute().body()!!.posts!![0]
        // The server's copy of post 106 now has likes "1" and like "1".
        assertEquals("1" to "1", served.likes to served.like)
    }

    @Test
    fun anUnlikeKeepsNoLikeOnThePhoneSoTheButtonLikesAgain() {
        signIn()
        // The like is placed on the server directly, so the card opens liked and the tap below
        // unlikes it.
        api().like(mapOf("post_id" to "106", "status" to "1")).execute()
        card(openCategory("1"), 0).findViewById<View>(R.id.feed_like_img).performClick()
        idle()
        val like = card(openCategory("1"), 0).findViewById<ImageView>(R.id.feed_like_img)
        assertEquals(R.drawable.ic_like, shadowOf(like.drawable).createdFromResId)
        like.performClick()
        // The icon turns pink at once on the tap, before any server answer.
        assertEquals(R.drawable.ic_pink_like, shadowOf(like.drawable).createdFromResId)
    }

    @Test
    fun aFailedLikeAndAVoteAnsweredAfterTheirCardsLeftShowWhenTheyComeBack() {
        signIn()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "this-phone")
        // The like route answers 500, so the like below fails.
        backend.answer("posts/like", 500, "down")
        val feed = openCategory("1")
        card(feed, 0).findViewById<View>(R.id.feed_like_img).performClick()
        card(feed, 1).findViewById<View>(R.id.tv_poll_opt1).performClick()
        // Paging to item 4 moves both cards away; idle() delivers the like and vote answers while
        // they are off screen, and the pager then returns to item 0.
        pager(feed).setCurrentItem(4, false)
        idle()
        pager(feed).setCurrentItem(0, false)
        // The failed like shows as not liked.
        assertEquals(R.drawable.ic_like, shadowOf(card(feed, 0).findViewById<ImageView>(R.id.feed_like_img).drawable).createdFromResId)
        // The vote answered while away shows Yes (100%), since it is the only vote.
        assertEquals("Yes (100%)", text(card(feed, 1), R.id.tv_poll_opt1))
    }

    @Test
    fun shareSendsTheCardAsAnImage() {
        val feed = openCategory("1")
        card(feed, 0).findViewById<View>(R.id.feed_share_img).performClick()
        val chooser = shadowOf(feed).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The chooser wraps an ACTION_SEND of one PNG image.
        assertEquals(Intent.ACTION_SEND to "image/png", send.action to send.type)
        val image = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.selsavan.app.fileprovider", image.authority)
        // The image is written to images/image.png in the cache dir, and it is not empty.
        assertTrue(File(app.cacheDir, "images/image.png").length() > 0)
    }

    @Test
    fun theListButtonSwitchesToTheRegularFormat() {
        val feed = openCategory("1")
        card(feed, 0).findViewById<View>(R.id.ivRegularNews).performClick()
        // The list button stores "grid", starts the list format and closes the card feed.
        assertEquals("grid", SharedHelper.getKey(app, "display_style"))
        assertEquals(RegularNewsFormatActivity::class.java.name, shadowOf(feed).nextStartedActivity.component!!.className)
        assertTrue(feed.isFinishing)
    }

    @Test
    fun offlineALikeIsUndoneAndAVoteIsNotSent() {
        // Sets the login flag directly in newscards, so the card acts as signed in without
        // signIn().
        newscards(Utility.MY_LOGGEDIN, "yes")
        val feed = openCategory("1")
        // The network is dropped only after the feed has loaded, so the taps below happen offline.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val post = card(feed, 0)
        post.findViewById<View>(R.id.feed_like_img).performClick()
        assertEquals(app.getString(R.string.there_is_no_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertEquals(R.drawable.ic_like, shadowOf(post.findViewById<ImageView>(R.id.feed_like_img).drawable).createdFromResId)
        // The like is undone in the loaded data as well, leaving likes at "0".
        assertEquals("0", feed.feedList[0].likes)

        // Alerts are reset so the next check reads the alert raised by the vote.
        ShadowAlertDialog.reset()
        val poll = card(feed, 1)
        poll.findViewById<View>(R.id.tv_poll_opt1).performClick()
        idle()
        assertEquals(app.getString(R.string.there_is_no_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        // The option keeps its plain text with no percentage, so no vote result came back.
        assertEquals("Yes", text(poll, R.id.tv_poll_opt1))
    }
}
