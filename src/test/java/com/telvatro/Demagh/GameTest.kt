/*
 * Drives TheGame through its screen under Robolectric. Each test seeds the preferences with a
 * language, level and coin balance through the shared helpers, builds the activity, and taps bank
 * letters, answer boxes and helper buttons. It then checks views, dialogs, started activities and
 * stored values. Stored values are read through eventually(), or after settle(), because the game
 * commits them off the main thread. idle() advances the main looper so posted and delayed work
 * runs. Levels are found by kind in the real tables rather than by fixed numbers.
 */
package com.telvatro.Demagh

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.core.AppConfig
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class GameTest {
    /**
     * The current level's answer boxes, with each nullable entry asserted non-null.
     */
    private fun boxes(game: TheGame) = game.answerBoxes!!.map { it!! }

    /**
     * Drops spaces and splits into one-letter strings, one per answer box: "AB CD" gives [A, B, C,
     * D].
     */
    private fun letters(answer: String) = answer.replace(" ", "").chunked(1)

    /**
     * The drawable resource the background was created from, so a red box can be told from a
     * normal one.
     */
    private fun background(view: View) = shadowOf(view.background).createdFromResId

    /**
     * Pixel width of the shown bitmap; the tests tell picture versions apart by it, 200 or 300.
     */
    private fun width(view: ImageView) = (view.drawable as BitmapDrawable).bitmap.width

    /** Taps the screen at the view's centre, as a finger does: down and up through the window's decor view. */
    private fun tap(game: TheGame, view: View) {
        // Window coordinates of the view's top-left corner. Adding half the width and height gives
        // the centre point that both events use.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // Dispatching through the decor view, rather than to the view itself, lets whatever
            // lies on top at that point take the touch. The help page test relies on this.
            game.window.decorView.dispatchTouchEvent(
                MotionEvent.obtain(0, 0, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        idle()
    }

    /** Answers the open helper dialog with its positive button. */
    private fun yes() = answerAlert(DialogInterface.BUTTON_POSITIVE)

    /**
     * True once any InterstitialAd log line contains "shown". ShadowLog keeps lines until cleared,
     * so a later check in the same test needs ShadowLog.clear() first.
     */
    private fun shown() = ShadowLog.getLogsForTag("InterstitialAd").any { "shown" in it.msg }

    @Test
    fun rightAnswerLevelsUpWrongOneShakesAndLettersComeBack() {
        // The first figure level in the English table, with its parsed answer.
        val (number, info) = level("en", "figure")
        val answer = letters(info.answer!!)
        // 50 coins, so the balance checks further down compare against a known start.
        var game = startGame("en", number, coins = 50)

        // Delete and a tap on a filled box give the letter back
        game.type(answer.take(1))
        // single() also asserts that the tap hid exactly one bank button.
        val used = game.bank().single { it.visibility == View.INVISIBLE }
        assertEquals(answer[0], boxes(game)[0].text.toString())
        game.view<Button>(R.id.charDel).performClick()
        assertEquals("", boxes(game)[0].text.toString())
        assertEquals(View.VISIBLE, used.visibility)
        game.type(answer.take(1))
        // A tap on the filled first box returns its letter the same way Delete did.
        boxes(game)[0].performClick()
        assertEquals(View.VISIBLE, used.visibility)

        // a wrong answer turns the open boxes red and changes neither level nor coins
        val wrong = game.bank().filter { it.text != answer[0] }.take(1) + game.bank().filter { it.text == answer[0] }
        val taps = (wrong + game.bank().filter { it !in wrong }).take(answer.size)
        taps.forEach { it.performClick() }
        assertTrue(boxes(game).all { background(it) == R.drawable.matchboxwrong })
        // Gives any stray commit time to land, so the equality checks below prove that nothing was
        // written.
        settle()
        assertEquals(number, store().getInt("20", 0))
        assertEquals(50, store().getInt("30", 0))

        // the right answer opens the level-up dialog, stores the next level and the reward
        game = startGame("en", number, coins = 50)
        game.type(answer)
        assertEquals("${number + 1}", latestDialog().findViewById<TextView>(R.id.newLevel).text.toString())
        eventually(number + 1) { store().getInt("20", 0) }
        // The stored balance minus the starting 50 and one coin per answer letter leaves the extra
        // reward. With 8 letters and 63 stored, that is 5, inside the accepted 3 to 9.
        val reward = store().getInt("30", 0) - 50 - answer.size
        assertTrue("reward $reward", reward in 3..9)
        // 2050 ms of looper time lets the delayed step to the next level run: the game starts
        // itself again and finishes.
        idle(2050)
        assertEquals(TheGame::class.java.name, started(game))
        assertTrue(game.isFinishing)
    }

    @Test
    fun bankFillersAreRandomLetters() {
        val (number, info) = level("en", "figure")
        val answer = letters(info.answer!!)
        // Four separate games at the same level, each bank read as its letters in button order.
        val banks = (1..4).map { startGame("en", number).bank().map { it.text.toString() } }
        // not the alphabet in order with the answer's letters standing out
        assertTrue(banks.none { bank -> bank.withIndex().all { (i, letter) -> letter == "${'A' + i}" || letter in answer } })
        // At least two of the four banks must differ.
        assertTrue(banks.distinct().size > 1)
        // Every answer letter must appear in every bank.
        assertTrue(banks.all { bank -> answer.all { it in bank } })
    }

    @Test
    fun riddleRelationFigureAndFlagShowTheirContent() {
        for (lang in listOf("en", "ar")) {
            val (number, riddle) = level(lang, "riddle")
            // A riddle shows its key as the question text, in both tables.
            assertEquals(riddle.key, startGame(lang, number).view<TextView>(R.id.complete_ques).text.toString())
        }

        val (relationNumber, relation) = level("en", "relation")
        val game = startGame("en", relationNumber)
        // A relation key has two parts split at "$". The first must be the whole first question;
        // the second only has to start the second question's text.
        val pairs = relation.key!!.split("$")
        assertEquals(pairs[0], game.view<TextView>(R.id.relation_ques1).text.toString())
        assertTrue(game.view<TextView>(R.id.relation_ques2).text.startsWith(pairs[1]))

        // A figure is shown 200 pixels wide and a flag 300.
        assertEquals(200, width(startGame("en", level("en", "figure").first).view(R.id.figure_box)))
        assertEquals(300, width(startGame("en", level("en", "flag").first).view(R.id.flag_box)))
    }

    @Test
    fun fourPicturesEnlargeAndHide() {
        val game = startGame("en", level("en", "four").first)
        val panel = game.view<View>(R.id.zoomFour)
        // Each of the four pictures has an image and opens the shared zoom panel on a tap. A tap
        // on the panel hides it with GONE, not INVISIBLE.
        for (id in listOf(R.id.fourbox1, R.id.fourbox2, R.id.fourbox3, R.id.fourbox4)) {
            assertNotNull(game.view<ImageView>(id).drawable)
            game.view<ImageView>(id).performClick()
            assertEquals(View.VISIBLE, panel.visibility)
            panel.performClick()
            assertEquals(View.GONE, panel.visibility)
        }
    }

    @Test
    fun zoomPreviewsAndShowsTheSecondPictureOnceSolved() {
        val (number, info) = level("en", "zoom")
        val game = startGame("en", number)
        val zoom = game.view<ImageView>(R.id.zoom_box)
        // Kept so that, after solving, the drawable can be compared by identity.
        val first = zoom.drawable
        assertEquals(200, width(zoom))

        zoom.performClick()
        // A tap on the picture opens a preview dialog at the same 200 pixel width, and its close
        // button dismisses it.
        val preview = latestDialog()
        assertEquals(200, width(preview.findViewById(R.id.iv_preview_image)))
        preview.findViewById<Button>(R.id.btnIvClose).performClick()
        assertFalse(preview.isShowing)

        game.type(letters(info.answer!!))
        // a bank tap while the solved answer waits is no second answer
        game.bank().first { it.visibility == View.VISIBLE }.performClick()
        // assertNotSame compares references, so the drawable object must have been replaced; the
        // new bitmap is 300 wide.
        assertNotSame(first, zoom.drawable)
        assertEquals(300, width(zoom))
        idle(2000)
        // Only after 2000 ms of looper time is the level-up dialog checked for the next level
        // number.
        assertEquals("${number + 1}", latestDialog().findViewById<TextView>(R.id.newLevel).text.toString())
    }

    @Test
    fun soundButtonPlaysAndPausesAndItsPlayerIsReleased() {
        // Every data source reports a 100 ms duration and no preparation delay, so the shadow
        // players can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(100, 0) }
        val players = mutableListOf<MediaPlayer>()
        // Records every player the game creates, so all of them can be checked after destroy.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val controller = gameController("en", level("en", "sound").first)
        // setup() runs create, start and resume. The controller is kept so that destroy() can be
        // called.
        val game = controller.setup().get()
        val play = game.view<Button>(R.id.SoundPlayBtn)
        // The button's background switches from mic to mic_stop on the first tap and back on the
        // second.
        assertEquals(R.drawable.mic, background(play))
        play.performClick()
        assertEquals(R.drawable.mic_stop, background(play))
        play.performClick()
        assertEquals(R.drawable.mic, background(play))
        controller.destroy()
        // END is the shadow player's state after release(), so destroying the activity must
        // release every player it made.
        assertTrue(players.all { shadowOf(it).state == ShadowMediaPlayer.State.END })
    }

    @Test
    fun paidHelpersTakeTheirPriceAndDoTheirWork() {
        val (number, info) = level("en", "figure")
        val answer = letters(info.answer!!)
        val game = startGame("en", number, coins = 200)
        // The expected balance, lowered after each helper by that helper's price read from its
        // string resource.
        var coins = 200

        // a letter typed into the box that the helper fills goes back to the bank
        val typed = game.bank().first { it.text != answer[0] }
        // A letter other than the answer's first goes into box 0 before the first-letter helper
        // fills that box.
        typed.performClick()
        game.view<Button>(R.id.btn_first).performClick()
        yes()
        coins -= string(R.string.how_much_for_first_letter).toInt()
        assertEquals(answer[0], boxes(game)[0].text.toString())
        assertEquals(View.VISIBLE, typed.visibility)
        // Tag 1 marks a box that the game filled rather than one filled by a tap.
        assertEquals(1, boxes(game)[0].tag)
        eventually(coins) { store().getInt("30", 0) }

        game.view<Button>(R.id.btn_bomb).performClick()
        yes()
        coins -= string(R.string.how_much_for_bomb).toInt()
        val hidden = game.bank().filter { it.visibility == View.INVISIBLE }.map { it.text.toString() }
        assertEquals(4, hidden.size) // the revealed first letter and three that are not in the answer
        assertEquals(3, hidden.count { it !in answer })
        eventually(coins) { store().getInt("30", 0) }

        game.view<Button>(R.id.btn_hint).performClick()
        yes()
        coins -= string(R.string.how_much_for_hint).toInt()
        // The hint toast is the Hint string, "! " and the level's hint.
        assertEquals(string(R.string.Hint) + "! " + info.hint, ShadowToast.getTextOfLatestToast())
        eventually(coins) { store().getInt("30", 0) }

        game.view<Button>(R.id.btn_skip).performClick()
        yes()
        coins -= string(R.string.how_much_for_skip).toInt()
        // Skip fills every box with the answer, stores the next level and charges its price.
        assertEquals(answer, boxes(game).map { it.text.toString() })
        eventually(number + 1) { store().getInt("20", 0) }
        eventually(coins) { store().getInt("30", 0) }
        idle(2000)
        assertEquals(TheGame::class.java.name, started(game))

        // too few coins: the dialog offers the coin shop
        val poor = startGame("en", number, coins = 0)
        // At 0 coins each helper's dialog message ends with the noEnoughCoins text, and the
        // positive button opens the coin shop instead of charging.
        for (id in listOf(R.id.btn_first, R.id.btn_bomb, R.id.btn_hint, R.id.btn_skip)) {
            poor.view<Button>(id).performClick()
            assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.endsWith(string(R.string.noEnoughCoins)))
            yes()
            assertEquals(CoinsActivity::class.java.name, started(poor))
        }
        settle()
        // The default of -1 tells a stored 0 apart from a missing key.
        assertEquals(0, store().getInt("30", -1))
    }

    /**
     * The qualifiers fix a 360 by 740 dp screen, so views get real sizes and positions and tap()
     * hits their centres.
     */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun helpPageCoinsPanelAndBack() {
        val controller = gameController("en", 1, coins = 35)
        val game = controller.setup().get()
        val page = game.view<View>(R.id.helpingPage)

        game.view<Button>(R.id.charHelp).performClick()
        idle()
        assertEquals(View.VISIBLE, page.visibility)
        // The page shows the seeded 35 coins.
        assertEquals("35", game.view<TextView>(R.id.helpingPageCoins).text.toString())
        // the open page takes the taps that land on it: none reaches a letter or Delete behind it
        tap(game, game.bank()[0])
        // No box was filled by the tap that landed on the open page.
        assertTrue(boxes(game).all { it.text.isEmpty() })
        tap(game, game.view<Button>(R.id.helpingPageBack))
        assertEquals(View.GONE, page.visibility)

        // Three views on the page each open the coin shop.
        for (id in listOf(R.id.imageView2, R.id.textView1, R.id.btn_getcoins)) {
            game.view<View>(id).performClick()
            assertEquals(CoinsActivity::class.java.name, started(game))
        }
        // coins bought meanwhile show on return
        controller.pause()
        // The balance is written directly while the game is paused, so resume must read the stored
        // value again.
        settle()
        setPrefs("30" to 135)
        controller.resume()
        assertEquals("135", game.view<TextView>(R.id.textView1).text.toString())

        // button1 closes the game screen.
        game.view<Button>(R.id.button1).performClick()
        assertTrue(game.isFinishing)
    }

    @Test
    fun firstTimeHelpShowsOnceForEachKindAndThreeHundredHidesTheHint() {
        val flag = level("en", "flag").first
        val four = level("en", "four").first
        val flagTitle = string(R.string.HelpDialogFlagTitle)
        val fourTitle = string(R.string.HelpDialogFourTitle)

        // helpSeen = false leaves keys 1001 to 1007 unset, so the flag help shows, and showing it
        // stores 1 under key 1003.
        startGame("en", flag, helpSeen = false)
        assertEquals(1, shownTitles().count { it == flagTitle })
        eventually(1) { store().getInt("1003", 0) }
        // Empties the list of shown dialogs, so the rebuild below proves that the flag help does
        // not come back.
        ShadowDialog.reset()
        // Rebuilds on the preferences left by startGame, so the level and language are unchanged.
        Robolectric.buildActivity(TheGame::class.java).setup()
        assertFalse(flagTitle in shownTitles())

        // Only the level changes; the four-pictures help has not been seen, so its title shows.
        setPrefs("20" to four)
        Robolectric.buildActivity(TheGame::class.java).setup()
        assertTrue(fourTitle in shownTitles())

        val threeH = string(R.string.HelpDialogThreeHTitle)
        // At level 301, past 300, the hint button is GONE and the three-hundred help shows once
        // and records key 1008. gameController never sets that key.
        val past = startGame("en", 301)
        assertEquals(View.GONE, past.view<View>(R.id.btn_hint).visibility)
        assertTrue(threeH in shownTitles())
        eventually(1) { store().getInt("1008", 0) }
        ShadowDialog.reset()
        Robolectric.buildActivity(TheGame::class.java).setup()
        assertFalse(threeH in shownTitles())
    }

    @Test
    fun achievementThresholdsShowTheDialogAndShareStartsAChooser() {
        // Level 7 is above the level-6 threshold, so the achievement dialog opens as the game
        // starts.
        val game = startGame("en", 7)
        assertEquals(string(R.string.achievment_level_title), latestDialog().findViewById<TextView>(R.id.dialogTitle).text.toString())
        assertEquals(string(R.string.achievment_level6), latestDialog().findViewById<TextView>(R.id.dialogText).text.toString())
        latestDialog().findViewById<View>(R.id.sharebutton).performClick()
        // The share button starts a chooser whose wrapped intent carries the achievement text as
        // EXTRA_TEXT.
        val chooser = shadowOf(game).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(string(R.string.achievment_level6), share.getStringExtra(Intent.EXTRA_TEXT))

        ShadowDialog.reset()
        // A stored 6 under 2001 is above the straight threshold 5, so even level 3, below every
        // level threshold, shows the straight title.
        setPrefs("2001" to 6)
        startGame("en", 3)
        assertEquals(string(R.string.achievment_straight_title), latestDialog().findViewById<TextView>(R.id.dialogTitle).text.toString())
    }

    @Test
    fun settingsComeFromDefaultsAndFourWrongAnswersShowTheInterstitial() {
        // With no remote values fetched, the settings read their defaults: block number 5 and the
        // banner placeholder.
        assertEquals(5L, AppConfig.getLongSetting("admob_block_number"))
        assertEquals("banner-placeholder", AppConfig.getStringSetting("admob_banner"))

        val (number, info) = level("en", "figure")
        val game = startGame("en", number)
        // The banner is the first child added to the ad container.
        val banner = game.view<android.view.ViewGroup>(R.id.AdContainer).getChildAt(0)
        assertTrue(banner is AdView)
        idle() // the interstitial loads through its callback
        val answer = letters(info.answer!!)
        // sortedBy puts false before true, so letters other than the answer's first one come first
        // and box 0 gets a wrong letter.
        val wrong = game.bank().sortedBy { it.text == answer[0] }.take(answer.size)
        wrong.forEach { it.performClick() }
        // a tap on the full row is no answer; the last letter taken back and typed again is
        repeat(3) { game.bank().first { it.visibility == View.VISIBLE }.performClick() }
        assertFalse(shown())
        // Each round of Delete and retyping the last letter submits the full wrong row again. With
        // the first fill, that makes four wrong answers, after which the interstitial shows.
        repeat(3) {
            game.view<Button>(R.id.charDel).performClick()
            wrong.last().performClick()
        }
        assertTrue(shown())
        // Starting the level logged a level_start analytics event.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("level_start") })

        // a level that is a multiple of admob_block_number shows the ad once it has loaded
        ShadowLog.clear()
        // Level 10 is a multiple of 5, the default block number, so the interstitial shows once
        // idle() lets it load.
        startGame("en", 10)
        idle()
        assertTrue(shown())
    }
}
