package com.telvatro.Demagh

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.telvatro.app.App
import app.core.Achievements
import app.core.AppConfig
import app.core.FontLoader
import app.core.SoundActivity
import app.core.StringDecoder
import app.core.StringTable
import app.core.StringTable2
import prefs.LevelInfo
import java.io.BufferedInputStream
import java.io.IOException
import java.util.Collections
import java.util.LinkedList
import java.util.Locale
import java.util.Random

class TheGame : SoundActivity() {
    var appContext: Context? = null
    var resourceBase: String? = null
    var hintText: String? = null
    var bombButton: Button? = null
    var skipButton: Button? = null
    var hintButton: Button? = null
    var zoomBox: ImageView? = null
    private var levelsExhausted = false
    private var typeface: Typeface? = null
    private var wrongAttempts = 0
    var coinsText: TextView? = null
    private var helpingPageCoinsText: TextView? = null
    private var firstPartLength = 0
    private var secondPartLength = 0
    private var thirdPartLength = 0
    private var helpingPage: RelativeLayout? = null
    var purchased = false
    private var language: String? = null
    private var partView: View? = null
    private var partStub: ViewStub? = null
    private var levelUpDialog: Dialog? = null
    private var helpDialog: Dialog? = null
    private var achievementDialog: Dialog? = null
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private var interstitialAd: InterstitialAd? = null
    private var showInterstitialOnLoad = false
    var answerBoxes: Array<Button?>? = null
    var alphabet: Array<String>? = null
    var answerLetters: Array<String>? = null
    var wordLetters: Array<String>? = null
    var letterButtons: Array<Button>? = null
    private var soundPlayer: MediaPlayer? = null
    private val arabicLetters = arrayOf("ا", "ب", "ت", "ث", "ج", "ح", "خ", "د", "ذ", "ر", "ز", "س", "ش", "ص", "ض", "ط", "ظ", "ع", "غ", "ف", "ق", "ك", "ل", "م", "ن", "ه", "و", "ي", "ة", "إ", "أ", "ئ", "ؤ", "آ")
    private val latinLetters = arrayOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z")
    var levelNumber: Int = 1
    var coins: Int = 20
    var levelWord: String? = "999"
    var levelType: String? = "sound"
    var wordCount: Int = 1
    var helpShown: Int = 1

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must be set before prepareLevel, which logs level_start.
        firebaseAnalytics = Firebase.analytics

        // Retrieve game progress
        levelNumber = App.instance!!.prefs!!.getInt("20", 1)
        // Key "20" holds the level and key "30" the coin balance; saveProgress, onPause and
        // onResume use the same keys. The default balance comes from R.string.point_give, which
        // must hold a plain integer.
        coins = App.instance!!.prefs!!.getInt("30", getString(R.string.point_give).toInt())

        // Key "5" is read before it is set to 1, so openedBefore is 0 only on the very first open
        // of this screen. The check for the interstitial uses it to keep the ad off that first open.
        val openedBefore = App.instance!!.prefs!!.getInt("5", 0)
        App.instance!!.prefs!!.putInt("5", 1)

        // Determine language and select Typeface
        language = App.instance!!.prefs!!.getString("6", "en")

        // language must be read before prepareLevel, which picks the level table by it. The same
        // value later picks the box order and the bank size in fillLetterButtons.
        if (language == "en") {
            typeface = FontLoader.loadTypeface(this, "fonts/literata.ttf")
            alphabet = latinLetters
        } else {
            typeface = FontLoader.loadTypeface(this, "fonts/default.ttf")
            alphabet = arabicLetters
        }

        // Prepare the current level
        prepareLevel(levelNumber)

        setContentView(R.layout.game_layout)

        appContext = this

        // Inject the part layout (e.g., sound, figure, zoom) into the ViewStub
        partStub = findViewById(R.id.IncludeThis)

        // no level type could be read: prepare the level again, then the next one
        if (levelType == null)
        {
            // prepareLevel assigns levelType only when the level is in range, and LevelInfo may
            // give null.
            levelType = ""

            prepareLevel(levelNumber)

            // A second null moves levelNumber itself to the next level, so that level is the one
            // shown and later saved.
            if (levelType == null) prepareLevel(++levelNumber)

            // Whatever the retries produced, levelType ends as "". The layout therefore falls back
            // to the sound part, and none of the content branches below matches.
            levelType = ""
        }

        // define which help page should be displayed

        val helpKey: String

        when (levelType)
        {
            "figure" ->
            {
                partStub?.setLayoutResource(R.layout.figure_part)

                helpKey = "1004"
            }
            "riddle" ->
            {
                partStub?.setLayoutResource(R.layout.riddle_part)

                helpKey = "1002"
            }
            "relation" ->
            {
                partStub?.setLayoutResource(R.layout.relation_part)

                helpKey = "1001"
            }
            "flag" ->
            {
                partStub?.setLayoutResource(R.layout.flag_part)

                helpKey = "1003"
            }
            "four" ->
            {
                partStub?.setLayoutResource(R.layout.four_part)

                helpKey = "1007"
            }
            "zoom" ->
            {
                partStub?.setLayoutResource(R.layout.zoom_part)

                helpKey = "1006"
            }
            "sound" ->
            {
                partStub?.setLayoutResource(R.layout.sound_part)

                helpKey = "1005"
            }
            else ->
            {
                partStub?.setLayoutResource(R.layout.sound_part)

                helpKey = "1005"
            }
        }

        // A ViewStub can be inflated only once, and only after its layout resource is set.
        // partView is the inflated part that the type branches below search.
        partView = partStub?.inflate()

        // "helpShown" -> do we need to show the Help page yet?

        if (levelNumber < 20)
            // A stored 0 means the help page for this type has not been shown yet, so it opens at
            // the content step. From level 20 on, helpShown keeps its initial 1 and no help page
            // opens.
            helpShown = App.instance!!.prefs!!.getInt(helpKey, 0)

        // prepare the help button...

        val charHelp = findViewById<Button>(R.id.charHelp)

        helpingPage = findViewById(R.id.helpingPage)

        val helpingPageBack = findViewById<Button>(R.id.helpingPageBack)

        // setup the first letter button...

        val firstLetterBtn = findViewById<Button>(R.id.btn_first)

        bombButton = findViewById(R.id.btn_bomb)

        skipButton = findViewById(R.id.btn_skip)

        // setup the back button...

        val backButton = findViewById<Button>(R.id.button1)

        hintButton = findViewById(R.id.btn_hint)

        // setup the delete button...

        val charDel = findViewById<Button>(R.id.charDel)

        // setup the get-coins button...

        val getCoinsBtn = findViewById<Button>(R.id.btn_getcoins)

        // setup the helping layout...

        helpingPageBack.text = "" + helpingPageBack.text
        helpingPageBack.typeface = typeface

        // after level 300 the hint button is gone

        if (levelNumber > 300)
        {
            hintButton?.visibility = View.GONE

            val threehHelpShown = App.instance!!.prefs!!.getInt("1008", 0)

            // showHelpDialog("threeh") sets key "1008" to 1, so this page appears only once.
            if (threehHelpShown == 0) this.showHelpDialog("threeh")
        }

        val coinsIcon = findViewById<ImageView>(R.id.imageView2)

        coinsText = findViewById<TextView>(R.id.textView1)

        helpingPageCoinsText = findViewById<TextView>(R.id.helpingPageCoins)

        // Initialize UI components
        // initialize the coins panel...

        coinsIcon.setOnClickListener(getCoinsClickListener())

        coinsText?.setOnClickListener(getCoinsClickListener())

        getCoinsBtn.setOnClickListener(getCoinsClickListener())

        // initialize the help page event...

        charHelp.setOnClickListener { toggleHelpLayout() }

        helpingPageBack.setOnClickListener { toggleHelpLayout() }

        // Ad Initialization
        if (AppConfig.getLongSetting("admob_banner_status") > 0L) {
            val adView = AdView(this)

            adView.setAdSize(AdSize.BANNER)

            adView.setAdUnitId(AppConfig.getStringSetting("admob_banner"))

            val adContainer = findViewById<RelativeLayout>(R.id.AdContainer)

            adContainer.addView(adView)

            val adRequest = AdRequest.Builder().build()

            adView.loadAd(adRequest)
        }

        // Letter bank buttons setup
        letterButtons = arrayOf<Button>(
            findViewById(R.id.char1),
            findViewById(R.id.char2),
            findViewById(R.id.char3),
            findViewById(R.id.char4),
            findViewById(R.id.char5),
            findViewById(R.id.char6),
            findViewById(R.id.char7),
            findViewById(R.id.char8),
            findViewById(R.id.char9),
            findViewById(R.id.char10),
            findViewById(R.id.char11),
            findViewById(R.id.char12)
        )

        // Content loading: only runs if the level is available in the pool
        if (!levelsExhausted) {
            val id: Int

            // Load the appropriate "HELP" dialog for a new image type
            if (helpShown == 0) {
                // showHelpDialog stores 1 under this type's key, so the next open of the same type
                // reads 1 and skips the page.
                showHelpDialog(levelType!!)
            }

            when (levelType) {
                "figure" ->
                {
                    //show the figure picture in the designed frame
                    val figure_Box = partView!!.findViewById<ImageView>(R.id.figure_box)

                    // getIdentifier returns 0 when no raw resource has this name.
                    id = resources.getIdentifier(resourceBase, "raw",  packageName)

                    // retrieve and show the designed image...

                    val drawable = try
                    {
                        loadDrawable(id)
                    }
                    catch (e: IOException)
                    {
                        e.stackTrace
                        null
                    }

                    if (drawable != null) figure_Box.setImageDrawable(drawable)
                }
                "riddle" -> {
                    val riddle_text = partView?.findViewById<TextView>(R.id.complete_ques)

                    riddle_text?.text = resourceBase!!
                    riddle_text?.typeface = typeface
                }

                "relation" -> {
                    //get both views from the relation part
                    val relation_ques1 = partView!!.findViewById<TextView>(R.id.relation_ques1)
                    val relation_ques2 = partView!!.findViewById<TextView>(R.id.relation_ques2)

                    // split and load the question/answer from $
                    Log.d("xxx", "" + resourceBase)

                    // Kotlin's split(String) takes "$" literally, not as a regex anchor:
                    // "cat$kitten" gives ["cat", "kitten"]. Both parts must be present for index
                    // 1.
                    val parts = resourceBase!!.split("$")

                    // get and show the question...
                    relation_ques1.text = parts.get(0)

                    // get and show the answer...
                    relation_ques2.text = parts.get(1) + " : \u0640\u0640\u0640\u0640\u0640\u0640"
                    relation_ques1.typeface = typeface
                    relation_ques2.typeface = typeface
                }
                "flag" -> {
                    //show the flag picture in the designed frame
                    val flag_Box = partView!!.findViewById<ImageView>(R.id.flag_box)

                    // raw resource names are lowercase
                    id = resources.getIdentifier(resourceBase!!.lowercase(Locale.getDefault()), "raw", packageName)

                    // retrieve and show the designed image...

                    val drawable = try
                    {
                        loadDrawable(id)
                    }
                    catch (e: IOException)
                    {
                        e.stackTrace
                        null
                    }

                    if (drawable != null) flag_Box.setImageDrawable(drawable)
                }
                "four" -> {
                    //show all four pictures in one designed frame with click listeners for each
                    val fourbox1 = partView?.findViewById<ImageView>(R.id.fourbox1)
                    val fourbox2 = partView?.findViewById<ImageView>(R.id.fourbox2)
                    val fourbox3 = partView?.findViewById<ImageView>(R.id.fourbox3)
                    val fourbox4 = partView?.findViewById<ImageView>(R.id.fourbox4)

                    // get the panel....

                    val zoom_four = partView?.findViewById<RelativeLayout>(R.id.zoomFour)

                    // get the four images IDs

                    val id1 = resources.getIdentifier(resourceBase + "_1", "raw", packageName)
                    val id2 = resources.getIdentifier(resourceBase + "_2", "raw", packageName)
                    val id3 = resources.getIdentifier(resourceBase + "_3", "raw", packageName)
                    val id4 = resources.getIdentifier(resourceBase + "_4", "raw", packageName)

                    // retrieve the designed images, the ones after a failure stay empty...

                    var drawable1: Drawable? = null
                    var drawable2: Drawable? = null
                    var drawable3: Drawable? = null
                    var drawable4: Drawable? = null

                    try
                    {
                        drawable1 = loadDrawable(id1)
                        drawable2 = loadDrawable(id2)
                        drawable3 = loadDrawable(id3)
                        drawable4 = loadDrawable(id4)
                    }
                    catch (e: IOException)
                    {
                        e.stackTrace
                    }

                    // load the four parts into the designed images...

                    if (drawable1 != null) if (fourbox1 != null) fourbox1.setImageDrawable(drawable1)

                    if (drawable2 != null) if (fourbox2 != null) fourbox2.setImageDrawable(drawable2)

                    if (drawable3 != null) if (fourbox3 != null) fourbox3.setImageDrawable(drawable3)

                    if (drawable4 != null) if (fourbox4 != null) fourbox4.setImageDrawable(drawable4)

                    // add click listeners to show the different parts in a nice panel...

                    fourbox1?.setOnClickListener {
                        playClickSound()
                        zoom_four?.visibility = View.VISIBLE
                        zoom_four?.setBackgroundResource(id1)
                    }

                    fourbox2?.setOnClickListener {
                        playClickSound()
                        zoom_four?.visibility = View.VISIBLE
                        zoom_four?.setBackgroundResource(id2)
                    }

                    fourbox3?.setOnClickListener {
                        playClickSound()
                        zoom_four?.visibility = View.VISIBLE
                        zoom_four?.setBackgroundResource(id3)
                    }

                    fourbox4?.setOnClickListener {
                        playClickSound()
                        zoom_four?.visibility = View.VISIBLE
                        zoom_four?.setBackgroundResource(id4)
                    }

                    // Tapping the enlarged panel hides it again. Each small picture sets its own
                    // resource on the panel before showing it.
                    zoom_four?.setOnClickListener {
                        playClickSound()
                        zoom_four.visibility = View.GONE
                    }
                }
                "zoom" -> {
                    //show the designed zoomed out picture
                    zoomBox = partView?.findViewById<ImageView>(R.id.zoom_box)

                    // The "_1" image is the puzzle. checkAnswer swaps in "_2" once the level is
                    // solved, and showFullImage previews "_1".
                    id = resources.getIdentifier(resourceBase + "_1", "raw", packageName)

                    // retrieve and show the designed image...

                    val drawable = try
                    {
                        loadDrawable(id)
                    }
                    catch (e: IOException)
                    {
                        e.stackTrace
                        null
                    }

                    if (drawable != null) zoomBox?.setImageDrawable(drawable)
                }
                "sound" -> {
                    //prepare the sound part of the layout, including its opening animation and the sound itself
                    val animatedSoundBtn = partView!!.findViewById<Button>(R.id.AimatedSoundBtn)!!
                    val soundPlayBtn = partView!!.findViewById<Button>(R.id.SoundPlayBtn)!!

                    val animation = AnimationUtils.loadAnimation(this, R.anim.rippleanimset)

                    animation.fillAfter = false
                    animation.repeatCount = 10

                    id = resources.getIdentifier(resourceBase, "raw", packageName)

                    // MediaPlayer.create returns null when the resource cannot be opened or
                    // prepared. The tap handler then only retries the create, so the first tap
                    // after a failure plays nothing.
                    soundPlayer = MediaPlayer.create(this, id)

                    if (soundPlayer != null)
                    {
                        val attributes = AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build()

                        soundPlayer?.setAudioAttributes(attributes)

                        soundPlayer?.setOnVideoSizeChangedListener { _, _, _ -> }

                        soundPlayer?.setOnPreparedListener { }

                        soundPlayer?.setOnSeekCompleteListener { }

                        // add a completion listener to stop the animation on end...

                        soundPlayer?.setOnCompletionListener {
                            // After completion, the next tap's start() plays the clip from the
                            // beginning.
                            animatedSoundBtn.clearAnimation()
                            soundPlayBtn.setBackgroundResource(R.drawable.mic)
                        }
                    }

                    soundPlayBtn.setOnClickListener(View.OnClickListener { view ->
                        if (soundPlayer != null)
                        {
                            try
                            {
                                // A tap while playing pauses the clip; the next tap resumes from
                                // the paused position.
                                if (soundPlayer?.isPlaying == true)
                                {
                                    soundPlayer?.pause()

                                    animatedSoundBtn.clearAnimation()
                                    soundPlayBtn.setBackgroundResource(R.drawable.mic)
                                }
                                else
                                {
                                    Log.d("..play", "play")

                                    soundPlayer?.start()
                                    soundPlayBtn.setBackgroundResource(R.drawable.mic_stop)

                                    // start the sound animation (ripple)
                                    animatedSoundBtn.startAnimation(animation)
                                }
                            }
                            catch (e: Exception)
                            {
                            }
                        }
                        else
                        {
                            soundPlayer = MediaPlayer.create(this, id)

                            soundPlayer?.setAudioAttributes(
                                AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_GAME)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                    .build()
                            )
                        }
                    })
                }
            }

            // At this point, the game data should be available

            //split the word to deal with single letters

            Log.d("theword:", levelWord.toString())

            // These are the word's letters with spaces removed: "NEW YORK" gives N, E, W, Y, O, R,
            // K.
            wordLetters = splitWord(levelWord)

            Log.d("theword.getWord:", wordLetters!!.joinToString(","))

            //prepare boxes with the answer's letters (at most 11)
            answerLetters = if (wordLetters!!.size > 11)
            {
                // Only the first 11 letters have to be typed. addAnswerBoxes creates every box
                // from index 11 on already solved, with its letter taken from wordLetters, and
                // every loop over answerLetters stops at index 10. A 13-letter word gives 11 open
                // boxes and 2 solved ones.
                wordLetters!!.copyOfRange(0, 11)
            }
            else
            {
                // For 11 letters or fewer, answerLetters and wordLetters are the same array, not
                // two copies.
                wordLetters
            }

            //test if the word is composed by more than one word
            countWords(levelWord)

            //create and arrange the answer boxes according to the word length

            createAnswerBoxes(wordLetters!!.size)

            //fill the letter bank with alphabet letters and place the answer's letters at random positions

            fillLetterButtons()

            // show the level...

            val levelNumberText = findViewById<TextView>(R.id.textView2)

            levelNumberText.text = levelNumber.toString()
            levelNumberText.typeface = typeface

            // show the coins...

            coinsText = findViewById<TextView>(R.id.textView1)
            coinsText!!.text = coins.toString()

            // change the font of the back button...

            backButton.text = "" + backButton.text
            backButton.typeface = typeface
        }
        else
        {
            // Past the last level the content step is skipped, and FinishActivity replaces this
            // screen.
            openActivity(FinishActivity::class.java)
        }

        // prepare the delete button's listener (to delete previous letter)
        charDel.setOnClickListener(View.OnClickListener { view -> deleteLetter(view) })

        // prepare the reveal letter button
        firstLetterBtn.setOnClickListener(View.OnClickListener { view -> onFirstLetterClick(view) })

        //prepare the image preview in a hidden layout activated by clicking on image in the main activity
        if (levelType == "zoom") zoomBox?.setOnClickListener(View.OnClickListener { view ->
            showFullImage(
                view
            )
        })

        //prepare the bomb button's listener (to blow 3 random letters)
        bombButton?.setOnClickListener(View.OnClickListener { v -> onBombClick(v) })
        hintButton?.setOnClickListener(View.OnClickListener { view -> onHintClick(view) })
        skipButton?.setOnClickListener(View.OnClickListener { view -> onSkipClick(view) })

        // The ad is loaded ahead of time, so onWrongAnswer can show it without waiting.
        if ((AppConfig.getLongSetting("admob_block_status") > 0L)) this.loadInterstitial()

        // The ad shows only when all of these hold: the remote flag is on, the level is a multiple
        // of admob_block_number, this is not the first open, and helpShown is 1 (no help page
        // for a new type this time). The load started above completes asynchronously, so the ad
        // shows when it has loaded.
        if ((AppConfig.getLongSetting("admob_block_status") > 0L) && (levelNumber % AppConfig.getLongSetting("admob_block_number").toInt() == 0) && (openedBefore == 1) && (helpShown == 1)) showInterstitialOnLoad = true

        // go back to the menu...
        backButton.setOnClickListener(View.OnClickListener { view -> onBackClick(view) })
    }

    protected override fun onDestroy() {
        super.onDestroy()

        // openActivity also calls releaseViews before finish, so this can run twice. The second
        // pass finds only emptied groups.
        releaseViews()

        // the sound level's clip is released with the screen
        soundPlayer?.release()
        soundPlayer = null
    }

    override fun onLowMemory() {
        super.onLowMemory()

        // remove the root image...

        val root = findViewById<RelativeLayout>(R.id.root)

        // This drops the screen background so its bitmap can be freed; the game keeps running
        // without it.
        root.setBackgroundResource(0)
    }

    private fun onWrongAnswer() {
        wrongAttempts++

        for (i in answerLetters!!.indices) {
            val bx = answerBoxes!![i]

            // Solved boxes carry tag 1 and are left alone; open boxes (tag 0) turn red and shake.
            val t = Integer.valueOf(bx!!.getTag().toString())

            if (t != null) {
                if (t == 1) continue
            }

            answerBoxes!![i]!!.setBackgroundResource(R.drawable.matchboxwrong)

            // The box shakes ±10 px sideways over 700 ms and ends back at 0.
            val animator = ObjectAnimator.ofFloat(
                answerBoxes!![i], "translationX",
                0f, 10f, -10f, 10f, -10f, 10f, -10f, 10f, -10f, 0f
            )

            animator.setDuration(700)
                .addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }


                    // The box returns to its normal background whether the shake ends or is
                    // cancelled, so it is never left red.
                    override fun onAnimationEnd(animation: Animator) {
                        resetAnswerBox(i)
                    }


                    override fun onAnimationCancel(animation: Animator) {
                        resetAnswerBox(i)
                    }


                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })

            animator.start()
        }

        // show an ad after every four wrong answers

        if ((wrongAttempts >= 4) && (AppConfig.getLongSetting("admob_block_status") > 0L))
        {
            // Every fourth wrong answer shows an ad and restarts the count. showLevelUpDialog also
            // resets the count.
            wrongAttempts = 0

            showInterstitial()
        }
    }

    private fun resetAnswerBox(b: Int) {
        if (answerBoxes == null) return

        if (answerBoxes!!.isNotEmpty() && answerBoxes!!.size >= b) {
            answerBoxes!![b]!!.clearAnimation()
            answerBoxes!![b]!!.setBackgroundResource(R.drawable.matchbox)
        }
    }

    /**
     * Both values are written to prefs at once. Callers advance a level by passing levelNumber +
     * 1; after that, levelNumber already holds the new level.
     */
    fun saveProgress(_r: Int, _s: Int) {
        levelNumber = _r
        coins = _s

        App.instance!!.prefs!!.putInt("20", levelNumber)
        App.instance!!.prefs!!.putInt("30", coins)
    }

    override fun onPause() {
        super.onPause()

        // Between purchases the coins live only in memory, so they are written on every pause.
        App.instance!!.prefs!!.putInt("30", coins)
    }

    override fun onResume() {
        super.onResume()

        // The balance is re-read from prefs so that one stored under "30" while this screen was
        // away is shown.
        coins = App.instance!!.prefs!!.getInt("30", getString(R.string.point_give).toInt())

        coinsText!!.text = coins.toString()
        helpingPageCoinsText?.text = coins.toString()
    }

    fun openCoinsActivity() {
        playClickSound()

        // show the coins activity...

        val intent = Intent(this@TheGame, CoinsActivity::class.java)

        startActivity(intent)
    }

    fun loadInterstitial() {
        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(this@TheGame, AppConfig.getStringSetting("admob_block"), adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(p0: LoadAdError) {
                    // A failed load leaves no ad, so showInterstitial does nothing until a later
                    // load succeeds.
                    interstitialAd = null
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad

                    // the level-open ad waits for this load
                    if (showInterstitialOnLoad) {
                        showInterstitialOnLoad = false
                        showInterstitial()
                    }
                }
            }
        )
    }

    fun showInterstitial() {
        if (interstitialAd != null) {
            // An interstitial object can be shown only once, so a new one is loaded right after
            // showing it.
            interstitialAd!!.show(this@TheGame)

            // load the next ad...

            loadInterstitial()
        }
    }

    fun finishGoodWord() {
        playSound(R.raw.good)

        showLevelUpDialog()
    }

    fun showHintToast() {
        toggleHelpLayout()

        playSound(R.raw.hintexposed)

        Toast.makeText(
            applicationContext,
            getString(R.string.Hint) + "! " + hintText,
            Toast.LENGTH_SHORT
        )
            .show()
    }

    fun openActivity(c: Class<*>?) {
        val intent = Intent(this@TheGame, c)

        // With CLEAR_TOP, opening TheGame from itself starts a fresh instance, whose onCreate
        // reads the level just saved. This instance is finished below.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

        startActivity(intent)

        // release the views...

        releaseViews()

        finish()
    }

    /**
     * The coin text is copied on every open so the help page shows the current balance. Each paid
     * helper calls this after a purchase, which closes the page if it was open.
     */
    fun toggleHelpLayout()
    {
        if (helpingPage?.visibility == View.GONE)
        {
            helpingPage?.visibility = View.VISIBLE

            // copy the coins before showing...

            helpingPageCoinsText!!.text = coinsText!!.text

            // bring the help page to the front...

            helpingPage?.bringToFront()
        }
        else helpingPage?.visibility = View.GONE
    }

    /**
     * This unhooks each background's callback and empties the groups, children first, so the
     * drawables no longer reference the views. AdapterView is skipped because it does not support
     * removeAllViews.
     */
    fun recycleView(v: View) {
        if (v.getBackground() != null)
        {
            v.background.setCallback(null)
        }

        if (v is ViewGroup && v !is AdapterView<*>)
        {
            val t = v.childCount

            for (i in 0..<t) recycleView(v.getChildAt(i))

            (v).removeAllViews()
        }
    }

    fun releaseViews() {
        try
        {
            // release everything...

            partView = null

            letterButtons = null
            partStub = null
            helpingPage = null

            recycleView(findViewById(R.id.root))

            alphabet = null
            answerBoxes = null
            wordLetters = null
        }
        catch (ex: java.lang.Exception)
        {
            ex.stackTrace
        }
    }

    // ********************** Sound handlers *******************

    fun playBackspaceSound() {
        playSound(R.raw.backspaceletter)
    }

    fun playRandomClickSound() {
        val soundToPlay = (Math.random() * 3).toInt() + 1 // Generates 1, 2 or 3

        when (soundToPlay) {
            1 -> {
                playSound(R.raw.clickbutton1)
            }

            2 -> {
                playSound(R.raw.clickbutton2)
            }

            3 -> {
                playSound(R.raw.clickbutton3)
            }

            4 -> {
                playSound(R.raw.clickbutton4)
            }
        }
    }

    fun playClickSound() {
        playSound(R.raw.click)
    }

    // ******************** Event listeners handlers ***************

    fun fillLetterButtons()
    {
        // This is one less than the alphabet size (26 Latin, 34 Arabic letters). With at most 11
        // answer letters, shuffledNumbers gets at least 14.
        val total = if (language == "en") 25 else 33

        val randNumbers = shuffledNumbers(total - answerLetters!!.size)

        Log.d("ACHAR:cl", "" + total)
        Log.d("ACHAR:wordArray.zise", "" + answerLetters!!.size)
        Log.d("ACHAR:wordArray", answerLetters!!.joinToString(",") + "")
        Log.d("ACHAR:randNumbers", randNumbers.joinToString(",") + "")
        Log.d("ACHAR:randBtn", letterButtons!!.joinToString(",") + "")
        Log.d("ACHAR:randBtn.count", "" + letterButtons!!.size)

        // give every bank button its listener and a letter of the alphabet
        letterButtons?.forEachIndexed { index, button ->
            button.setOnClickListener(getLetterClickListener(button))
            // The 12 bank buttons first show random letters of the alphabet, and the answer
            // letters then overwrite random positions.
            button.text = alphabet!![randNumbers[index]]
            button.typeface = typeface
        }

        // place the answer's letters on random bank buttons
        val positions = (0..11).shuffled().toMutableList()

        for (letter in answerLetters!!)
        {
            val position = positions.removeAt(0)

            // Bank letters are upper-cased. checkAnswer compares ignoring case, so a lower-case
            // word still matches.
            letterButtons!![position].text = letter.uppercase(Locale.getDefault())
            letterButtons!![position].typeface = typeface
        }
    }

    private fun getAnswerClickListener(button: Button?): View.OnClickListener {
        return View.OnClickListener { onAnswerBoxClick(button) }
    }

    private fun onAnswerBoxClick(button: Button?) {
        //Delete the clicked letter and display its original button
        playBackspaceSound()

        if (button?.visibility != View.VISIBLE) return

        if (answerLetters != null) if (answerLetters!!.contains(button.text)) returnToBank(button.text)

        button.text = ""
    }

    /** One hidden bank button with this letter comes back, as one box held it. */
    private fun returnToBank(letter: CharSequence) {
        letterButtons?.firstOrNull { it.visibility == View.INVISIBLE && it.text == letter }?.visibility = View.VISIBLE
    }

    private fun getLetterClickListener(btn: Button): View.OnClickListener {
        return View.OnClickListener { v -> onLetterClick(btn, v) }
    }

    private fun onLetterClick(btn: Button, v: View) {
        playRandomClickSound()

        // Fill the first empty answer box with this letter

        var filled = false
        var i = 0

        while (i < answerLetters!!.size) {
            val button = answerBoxes!![i]

            if (button!!.getText() === "") {
                button.text = btn.getText()
                button.setTypeface(typeface)

                // The tapped bank button is hidden so each bank letter can be used once.
                // deleteLetter and onAnswerBoxClick show it again.
                v.setVisibility(View.INVISIBLE)

                filled = true
                break
            }
            i += 1
        }

        // If no empty box, notify user they can't type more

        if (!filled) playSound(R.raw.canttype)

        // Only a tap that placed a letter is judged, so a full row is not answered again.
        if (filled) checkAnswer()
    }

    private fun deleteLetter(v: View) {
        playBackspaceSound()

        // clear the last filled unsolved box and give its letter back to the bank

        for (i in answerLetters!!.size - 1 downTo 0) {
            if (answerBoxes!![i]!!.text != "") {
                val t = Integer.valueOf(answerBoxes!![i]!!.tag.toString())

                // Solved boxes (tag 1) are passed over, so the search moves on to earlier boxes.
                if (t == 0) {
                    for (j in 0 until 12) {
                        if (letterButtons!![j].visibility == View.INVISIBLE && letterButtons!![j].text === answerBoxes!![i]!!.text)
                            letterButtons!![j].visibility = View.VISIBLE
                    }

                    answerBoxes!![i]!!.text = ""

                    return
                }
            }
        }
    }

    // ******************** Events handlers ***************

    private fun onFirstLetterClick(v: View) {
        playClickSound()

        val alert = AlertDialog.Builder(this@TheGame)

        val dialogClickListener = DialogInterface.OnClickListener { dialog, whichButton ->
            if (whichButton == DialogInterface.BUTTON_POSITIVE) // Positive button
            {
                //deduct the relevant amount from the user's gems
                val fiCoins = getString(R.string.how_much_for_first_letter).toInt()

                if (coins >= fiCoins)  // Coins >= needed amount
                {
                    toggleHelpLayout()

                    playSound(R.raw.showletter)

                    // do the actual deduction of coins

                    coins = coins - fiCoins
                    coinsText!!.text = coins.toString()

                    var b = 0

                    while (true)
                    {
                        // no unsolved box left
                        if (b >= answerLetters!!.size)
                        {
                            // With no unsolved box left, b falls back to 0, so the bank scan below
                            // looks for the first answer letter.
                            b = 0

                            break
                        }

                        val box = answerBoxes!![b]

                        // if the box is unsolved, fill with its letter then get out of the loop

                        val t = Integer.valueOf(box!!.getTag().toString())

                        if (t == 0)
                        {
                            // Tag 1 keeps this box out of the wrong-answer shake and out of
                            // deleteLetter. Removing the listener stops a tap from clearing it.
                            box.setTag(1)

                            box.setBackgroundResource(R.drawable.matchboxsolved)

                            // a letter typed into this box goes back to the bank
                            if (box.text != "") returnToBank(box.text)

                            box.text = answerLetters!![b]

                            box.setOnClickListener(null)

                            break
                        }
                        b += 1
                    }


                    saveProgress(levelNumber, coins)

                    // This marks a helper as bought on this level, which resets the no-helper
                    // streak in showLevelUpDialog.
                    purchased = true

                    // Scan the character bank and hide the revealed letter

                    var i = 0

                    while (i < 12)
                    {
                        val bankButton = letterButtons!![i]

                        // Only the first bank button with this letter is hidden.
                        if (bankButton.getText() == answerLetters!![b])
                        {
                            bankButton.visibility = View.INVISIBLE

                            break
                        }

                        ++i
                    }
                }
            }
        }

        alert
            .setTitle(getString(R.string.first_letter_msg_3))
            .setIcon(R.drawable.help)

        // toInt throws unless this price string holds a plain integer; the same holds for the
        // bomb, hint and skip prices.
        val fiCoins = getString(R.string.how_much_for_first_letter).toInt()

        if (coins >= fiCoins) // Coins >= needed amount
        {
            alert
                .setMessage(getString(R.string.first_letter_msg_1))
                .setNegativeButton(getString(R.string.no), dialogClickListener)
                .setPositiveButton(getString(R.string.yes), dialogClickListener)
                .show()
        }
        else // Coins < needed amount
        {
            alert
                .setMessage(getString(R.string.first_letter_msg_2) + "\n" + getString(R.string.noEnoughCoins))
                .setNegativeButton(getString(R.string.no), null)
                .setPositiveButton(getString(R.string.yes))
                { _, _ -> openCoinsActivity() }
                .show()
        }
    }

    private fun onBombClick(v: View) {
        playClickSound()

        val alert = AlertDialog.Builder(this@TheGame)

        val dialogClickListener = DialogInterface.OnClickListener { dialog, whichButton ->
            if (whichButton == DialogInterface.BUTTON_POSITIVE) // Positive button
            {
                //deduct the relevant amount from the user's gems
                val boCoins = getString(R.string.how_much_for_bomb).toInt()

                if (coins >= boCoins) // Coins >= needed amount
                {
                    // hide the bomb button

                    bombButton?.visibility = View.INVISIBLE

                    // do the actual deduction of coins

                    coins -= boCoins
                    coinsText?.text = coins.toString()

                    // save the progress

                    saveProgress(levelNumber, coins)

                    purchased = true

                    // apply the bomb...

                    revealRandomLetters()
                }
            }
        }

        alert
            .setTitle(getString(R.string.bomb_msg_3))
            .setIcon(R.drawable.help)

        val boCoins = getString(R.string.how_much_for_bomb).toInt()

        if (coins >= boCoins) // Coins >= needed amount
        {
            alert
                .setMessage(getString(R.string.bomb_msg_1))
                .setNegativeButton(getString(R.string.no), dialogClickListener)
                .setPositiveButton(getString(R.string.yes), dialogClickListener)
                .show()
        }
        else // Coins < needed amount
        {
            alert
                .setMessage(getString(R.string.bomb_msg_2) + "\n" + getString(R.string.noEnoughCoins))
                .setNegativeButton(getString(R.string.no), null)
                .setPositiveButton(getString(R.string.yes))
                { _, _ -> openCoinsActivity() }
                .show()
        }
    }

    private fun onHintClick(v: View) {
        playClickSound()

        val alert = AlertDialog.Builder(this@TheGame)

        val dialogClickListener = DialogInterface.OnClickListener { dialog, whichButton ->
            if (whichButton == DialogInterface.BUTTON_POSITIVE) // Positive button
            {
                //deduct the relevant amount from the user's gems
                val hiCoins = getString(R.string.how_much_for_hint).toInt()

                if (coins >= hiCoins)
                {
                    // hide the hint button

                    hintButton?.visibility = View.INVISIBLE

                    // do the actual deduction of coins

                    coins -= hiCoins
                    coinsText?.text = coins.toString()

                    // save the progress

                    saveProgress(levelNumber, coins)

                    purchased = true

                    // show the hint...

                    showHintToast()
                }
            }
        }

        alert
            .setTitle(getString(R.string.hint_msg_3))
            .setIcon(R.drawable.help)

        val hiCoins = getString(R.string.how_much_for_hint).toInt()

        if (coins >= hiCoins)
        {
            alert
                .setMessage(getString(R.string.hint_msg_1))
                .setNegativeButton(getString(R.string.no), dialogClickListener)
                .setPositiveButton(getString(R.string.yes), dialogClickListener)
                .show()
        }
        else // Coins < needed amount
        {
            alert
                .setMessage(getString(R.string.hint_msg_2) + "\n" + getString(R.string.noEnoughCoins))
                .setNegativeButton(getString(R.string.no), null)
                .setPositiveButton(getString(R.string.yes))
                { _, _ -> openCoinsActivity() }
                .show()
        }
    }

    private fun onSkipClick(v: View) {
        playClickSound()

        val alert = AlertDialog.Builder(this@TheGame)

        val dialogClickListener = DialogInterface.OnClickListener { dialog, whichButton ->
            if (whichButton == DialogInterface.BUTTON_POSITIVE) // Positive button
            {
                //deduct the relevant amount from the user's gems
                val skCoins = getString(R.string.how_much_for_skip).toInt()

                if (coins >= skCoins)
                {
                    // hide the skip button

                    skipButton?.visibility = View.INVISIBLE

                    // do the actual deduction of coins

                    coins -= skCoins
                    coinsText?.text = coins.toString()

                    purchased = true

                    // save the progress

                    saveProgress(levelNumber + 1, coins)

                    // reveal the whole answer

                    revealAnswer()

                    val handler = Handler(Looper.getMainLooper())

                    handler.postDelayed({
                        openActivity(TheGame::class.java)
                    }, 2000)
                }
            }
        }

        alert
            .setTitle(getString(R.string.skip_msg_3))
            .setIcon(R.drawable.help)

        val skCoins = getString(R.string.how_much_for_skip).toInt()

        if (coins >= skCoins)
        {
            alert
                .setMessage(getString(R.string.skip_msg_1))
                .setNegativeButton(getString(R.string.no), dialogClickListener)
                .setPositiveButton(getString(R.string.yes), dialogClickListener)
                .show()
        }
        else // Coins < needed amount
        {
            alert
                .setMessage(getString(R.string.skip_msg_2) + "\n" + getString(R.string.noEnoughCoins))
                .setNegativeButton(getString(R.string.no), null)
                .setPositiveButton(getString(R.string.yes))
                { _, _ -> openCoinsActivity() }
                .show()
        }
    }

    private fun onBackClick(v: View) {
        // go to the menu...

        playClickSound()

        onBackPressed()
    }

    private fun getCoinsClickListener(): View.OnClickListener {
        return View.OnClickListener { v -> openCoins(v) }
    }

    private fun openCoins(v: View) {
        this.openCoinsActivity()
    }

    fun showAchievementDialog(imgName: String, catNum: Int) {
        // Make separate text view for content and infobox has the image only.

        achievementDialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)

        achievementDialog!!.setContentView(R.layout.achievment_dialog)

        val mainDialog = achievementDialog?.findViewById<RelativeLayout>(R.id.mainDialog)
        val dialogTitle = achievementDialog?.findViewById<TextView>(R.id.dialogTitle)
        val dialogText = achievementDialog?.findViewById<TextView>(R.id.dialogText)
        val dialogIcon = achievementDialog?.findViewById<ImageView>(R.id.dialogIcon)
        val keepGoing = achievementDialog?.findViewById<ImageView>(R.id.keepgoing)
        val shareButton = achievementDialog?.findViewById<ImageView>(R.id.sharebutton)

        // Apply font to dialogTitle overwrite it if category will applied
        dialogTitle?.setTypeface(typeface)
        dialogText?.setTypeface(typeface)

        // Fix the image resource name before call it
        val notResID = "ach_" + imgName
        val imgNumID = resources.getIdentifier(notResID, "drawable", packageName)

        // getIdentifier returns 0 when the drawable "ach_" + imgName is missing; the layout's own
        // icon then stays.
        if (imgNumID > 0) if (dialogIcon != null) dialogIcon.setImageResource(imgNumID)

        // Get the sentence that will appear in the share message
        var sentence = ""
        var title = ""

        when (catNum) {
            1 -> {
                title = getString(R.string.achievment_level_title)

                dialogTitle?.text = title
            }

            2 -> {
                title = getString(R.string.achievment_straight_title)

                dialogTitle?.text = title
            }
        }

        // When the string "achievment_" + imgName is missing, sentence stays "", and that empty
        // text goes into the share message.
        val resID = resources.getIdentifier("achievment_" + imgName, "string", packageName)

        if (resID > 0)
        {
            sentence = getString(resID)

            dialogText?.text = sentence
        }

        // Exciting animation
        val anim: ScaleAnimation =
            ScaleAnimation(4f, 1f, 4f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)

        playSound(R.raw.achievment)

        // The icon shrinks from four times its size to normal size about its centre in 450 ms.
        anim.duration = 450

        dialogIcon?.startAnimation(anim)

        //**************************** onClick (dialog itself) *****************************//
        mainDialog?.setOnClickListener(View.OnClickListener { v -> dismissAchievementDialog(v) })

        //**************************** onClick (keepGoing) *****************************//
        keepGoing?.setOnClickListener(View.OnClickListener { v -> closeAchievementDialog(v) })

        //**************************** onClick (share) *****************************//
        shareButton?.setOnClickListener(View.OnClickListener { v ->
            shareAchievement(
                sentence,
                title,
                v
            )
        })

        achievementDialog?.show()

        //**************************** On dismiss, prevent leak *****************************//
        achievementDialog?.setOnDismissListener {
            achievementDialog = null
        }
    }

    private fun dismissAchievementDialog(v: View) {
        if (achievementDialog != null) achievementDialog!!.dismiss()
    }

    private fun closeAchievementDialog(v: View) {
        if (achievementDialog != null) achievementDialog!!.dismiss()
    }

    private fun shareAchievement(sentence: String, title: String, v: View) {
        // share_body is a format string, and sentence fills its first argument.
        val body = getString(R.string.share_body, sentence)
        val sharingIntent = Intent(Intent.ACTION_SEND)

        sharingIntent.setType("text/plain")
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title)
        sharingIntent.putExtra(Intent.EXTRA_TEXT, body)

        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_using)))
    }

    @Throws(IOException::class)
    fun loadDrawable(resID: Int): Drawable? {
        // The image is read in two passes. The first pass reads only the size; the second decodes
        // with a sample size.
        val firstStream = BufferedInputStream(resources.openRawResource(resID))

        val bounds = BitmapFactory.Options()

        var inSampleSize = 1
        val reqHeight = 400
        val reqWidth = 200

        bounds.inJustDecodeBounds = true

        // Decode image size without loading the bitmap in memory
        firstStream.use { BitmapFactory.decodeStream(it, null, bounds) }

        // options for decoding the bitmap itself
        val options = BitmapFactory.Options()

        // RGB_565 uses 2 bytes per pixel and drops alpha, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565

        options.inJustDecodeBounds = false

        if (bounds.outWidth > 0 && bounds.outWidth > 0)
        {
            Log.d("o.outWidth", bounds.outWidth.toString() + "")
            Log.d("o.outHeight", bounds.outHeight.toString() + "")

            Log.d("reqWidth", reqWidth.toString() + "")
            Log.d("reqHeight", reqHeight.toString() + "")

            // halve the size while both halves still reach the required size
            while (bounds.outWidth / inSampleSize / 2 >= reqWidth && bounds.outHeight / inSampleSize / 2 >= reqHeight) inSampleSize *= 2

            // Example: a 1600×1200 image against 200×400 moves to 2 (800 and 600 still reach
            // both), then stops because 1200 / 4 = 300 < 400. The image decodes at 800×600.
            options.inSampleSize = inSampleSize
        }
        else
            Log.d(
                "o.out...",
                "o.outWidth or o.outHeight is zero!"
            )

        // The stream is opened again because the first decode consumed it. decodeStream returns
        // null for data it cannot decode, and the result is then a drawable without a bitmap
        // rather than null. appContext is set in onCreate before any image loads.
        val secondStream = resources.openRawResource(resID)

        // Decode bitmap with inSampleSize set
        val bmp = BufferedInputStream(secondStream).use { BitmapFactory.decodeStream(it, null, options) }

        // Convert bitmap to drawable
        return BitmapDrawable(appContext!!.resources, bmp)
    }

    fun checkAnswer() {
        // Get the entered answer
        var entered = ""
        var answer = ""

        for (i in answerLetters!!.indices) {
            if (answerBoxes!![i]!!.getText() !== "") entered = (entered
                    + answerBoxes!![i]!!.text)

            answer = (answer + answerLetters!![i])
        }

        // Each filled box holds one letter, so this length equals the answer size only when every
        // open box is filled. With 2 of 3 boxes filled, entered has length 2 and nothing is judged.
        // Boxes past index 10 are not compared.
        if (entered.length == answerLetters!!.size) {
            // compare ignoring case in case the user entered lower case
            if (entered.equals(answer, ignoreCase = true)) {
                // A solved zoom level first swaps in the "_2" image. It then waits 2 s before the
                // fanfare and the level-up dialog, so the revealed picture can be seen.
                if (levelType == "zoom") {
                    val delay: Long = 2000

                    val r = appContext!!.resources

                    val resourceBaseNew = resourceBase + "_2"

                    val imageID = r.getIdentifier(resourceBaseNew, "raw", appContext!!.packageName)

                    val drawable = try
                    {
                        loadDrawable(imageID)
                    }
                    catch (e: IOException)
                    {
                        e.stackTrace
                        null
                    }

                    if (drawable != null) zoomBox?.setImageDrawable(drawable)

                    // Play "FanFare" with a little delay
                    val handler = Handler(Looper.getMainLooper())

                    handler.postDelayed({
                        finishGoodWord()
                    }, delay)
                }
                else
                {
                    //play a winning sound and prepare a level up window with related informations
                    playSound(R.raw.good)

                    showLevelUpDialog()
                }
            } else {
                playSound(R.raw.wrong)

                onWrongAnswer()
            }
        }
    }

    /**
     * This fills the boxes directly without checkAnswer; the skip flow reopens the game on its
     * own.
     */
    fun revealAnswer() {
        toggleHelpLayout()

        playSound(R.raw.removeletters)

        // fill every answer box with its letter

        for (i in answerLetters!!.indices) answerBoxes!![i]!!.text = answerLetters!![i]
    }

    fun revealRandomLetters() {
        toggleHelpLayout()

        playSound(R.raw.removeletters)

        // Scan the character bank

        val total = 12

        // These are the same 12 bank buttons as letterButtons, looked up again.
        val bankButtons = arrayOf<Button>(
            findViewById(R.id.char1),
            findViewById(R.id.char2),
            findViewById(R.id.char3),
            findViewById(R.id.char4),
            findViewById(R.id.char5),
            findViewById(R.id.char6),
            findViewById(R.id.char7),
            findViewById(R.id.char8),
            findViewById(R.id.char9),
            findViewById(R.id.char10),
            findViewById(R.id.char11),
            findViewById(R.id.char12)
        )

        var hiddenCount: Int = 0
        var j = 0

        // random positions from 0 to 11, non-repetitive

        val array: LinkedList<Int> = LinkedList<Int>()

        for (i in 0..<total)
            array.add(i)

        // Shuffle the array

        Collections.shuffle(array)

        // hide up to 3 letters that are not part of the answer
        while ((hiddenCount != 3) && (j < total))
        {
            // There are at most 12 draws, so the loop ends even when fewer than 3 bank letters are
            // outside the answer.
            j++
            val t = array.removeAt(0)

            if (answerLetters != null && !(answerLetters!!.contains(bankButtons[t].text.toString())))
            {
                bankButtons[t].visibility = View.INVISIBLE
                hiddenCount++
            }
        }
    }

    /**
     * The result has size letters: the first 12 slots hold a shuffle drawn from 1..letters, and
     * the rest are 0. letters must be at least 12. With 14, slots 0 to 11 get 12 distinct values
     * from 1 to 14, and slots 12 and 13 stay 0.
     */
    fun shuffledNumbers(letters: Int): IntArray {
        val numbers = ArrayList<Int>()

        // Create a temp list of integers of "range" size

        for (i in 1..letters) numbers.add(i)

        // Shuffle the list so that the values can be accessible via index

        Collections.shuffle(numbers)

        val random = IntArray(numbers.size)

        // Place the first 12 randomized numbers in the required array

        var i = 0

        while (i < 12)
        {
            random[i] = numbers[i]

            i++
        }

        return random
    }

    fun splitWord(aWord: String?): Array<String> {
        var Words = ""

        // A null word gives an empty array.
        if (aWord != null) Words = aWord.trim().replace(" ", "")

        return Words.chunked(1).toTypedArray()
    }

    fun countWords(Words: String?): Int {
        var wordstring = ""

        // Runs of two or more whitespace characters collapse to one space before the split on " ".
        // "NEW  YORK" gives wordCount 2, with parts of 3 and 4 letters.
        if (Words != null) wordstring = Words.trim().replace("[\\s]{2,}".toRegex(), " ")

        // Ignore any space-only strings
        if (wordstring.isEmpty()) return 0

        // Split the phrase by the words

        val split: Array<String> =
            wordstring.split(" ").toTypedArray()

        // Only the first three part lengths are kept. Blank or null input returns 0 before this
        // line and leaves wordCount as it was.
        wordCount = split.size

        if (wordCount == 1) {
            firstPartLength = Words!!.length
            return 1
        } else if (wordCount > 1) {
            firstPartLength = split[0].length
            secondPartLength = split[1].length

            if (wordCount > 2) {
                thirdPartLength = split[2].length
            }
        }

        return wordCount
    }

    fun createAnswerBoxes(letterCount: Int) {
        // Find three different linear layouts for possible multiple lines according to the values
        val line1 = findViewById<LinearLayout>(R.id.world_layout)
        val line2 = findViewById<LinearLayout>(R.id.world_layout2)
        val line3 = findViewById<LinearLayout>(R.id.world_layout3)

        // One slot per letter of the whole word, including the solved boxes past index 10.
        answerBoxes = arrayOfNulls<Button>(letterCount)

        // countWords must have run first, because wordCount and the part lengths come from it. For
        // "NEW YORK", boxes 0 to 2 go into world_layout2 and boxes 3 to 6 into world_layout.
        if (wordCount == 1) {
            addAnswerBoxes(line1, letterCount, 0)
        } else if (wordCount == 2) {
            // Add and distribute the buttons into the two lines (first short)
            addAnswerBoxes(line2, firstPartLength, 0)
            addAnswerBoxes(line1, secondPartLength, firstPartLength)
        } else if (wordCount == 3) {
            // Add and distribute the buttons into the three lines (first short)
            addAnswerBoxes(line3, firstPartLength, 0)
            addAnswerBoxes(line2, secondPartLength, firstPartLength)
            addAnswerBoxes(line1, thirdPartLength, (secondPartLength + firstPartLength))
        }
    }

    fun addAnswerBoxes(line: LinearLayout, totalChars: Int, start: Int) {
        // end is the end index (exclusive) of this line's boxes in answerBoxes, not a count.
        // For "NEW YORK" the second call gets totalChars 4 and start 3, so it fills
        // indices 3 to 6 and end is 7. The smaller text size is used once that end index
        // passes 9.
        val end = totalChars + start

        // From a display density-based dimension to a text size in sp

        val density = resources.displayMetrics.density

        // for more than 9 characters use the smaller box size...

        val textSize = if (end > 9) (resources.getDimension(R.dimen.WordBoxBlackSizeNine) / density).toInt()
        else (resources.getDimension(R.dimen.WordBoxBlackSize) / density).toInt()

        // Every box in the line gets the same weight, so the boxes share the row width equally
        // whatever the weight's value.
        val param = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            end.toFloat()
        )

        val boxes = answerBoxes

        // The indices stay in word order either way; only the order of addView changes. For Arabic
        // the last index is added first, so the first letter ends up at the far end of the row.
        val order: IntProgression = if (language == "en")
        {
            // LTR layouts looping from low to high
            start until end
        }
        else
        {
            // RTL layouts looping from high to low
            (end - 1) downTo start
        }

        for (i in order) {
            boxes!![i] = Button(applicationContext)

            // Indices above 10 lie past the end of answerLetters, so these boxes are shown solved
            // (tag 1), and a tap on them does nothing.
            if (i > 10) {
                boxes[i]!!.tag = 1

                boxes[i]!!.setBackgroundResource(R.drawable.matchboxsolved)

                boxes[i]!!.text = wordLetters!![i]

                boxes[i]!!.setOnClickListener(null)
            }
            else
            {
                // Tag 0 marks an open box. onWrongAnswer, deleteLetter and onFirstLetterClick read
                // it back through toString and Integer.valueOf, so the tag must stay an Int of 0
                // or 1.
                boxes[i]!!.tag = 0

                boxes[i]!!.setBackgroundResource(R.drawable.matchbox)

                boxes[i]!!.text = ""

                boxes[i]!!.setOnClickListener(getAnswerClickListener(
                    boxes[i]
                )
                )
            }

            boxes[i]!!.setTypeface(typeface)

            boxes[i]!!.setId(i)

            boxes[i]!!.setTextColor(Color.parseColor("#ffffff"))

            boxes[i]!!.setTextSize(textSize.toFloat())

            boxes[i]!!.layoutParams = param

            line.addView(boxes[i])
        }
    }

    fun showLevelUpDialog() {
        wrongAttempts = 0

        // Make separate text view for content and infobox has the image only.

        levelUpDialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)

        levelUpDialog!!.setContentView(R.layout.dialog)
        levelUpDialog?.setCanceledOnTouchOutside(false)

        var newCoins = 3

        if (answerLetters != null)
        {
            //generate extra random gems whenever a level is solved and add them to the user's balance
            val random = Random()
            // nextInt(7) gives 0 to 6, so the reward is 3 to 9 plus the letter count: a 5-letter
            // answer earns 8 to 14 coins.
            newCoins = (random.nextInt(7) + 3) + answerLetters!!.size
        }

        // Progress is saved before the dialog shows, so the new level and coins persist even if
        // the app closes during it. From here on levelNumber is the new level, and l below is the
        // solved one.
        saveProgress(levelNumber + 1, coins + newCoins)

        val lBox = levelUpDialog?.findViewById<TextView>(R.id.oldLevel)
        val rBox = levelUpDialog?.findViewById<TextView>(R.id.newLevel)

        val txtBox = levelUpDialog?.findViewById<TextView>(R.id.InfoTxt)

        // Apply solid font to message and word , the word will be overwrite if applied directly with the dialog
        txtBox?.typeface = typeface

        txtBox?.text = "" + txtBox?.text

        val l = levelNumber - 1

        lBox?.text = "" + l

        rBox?.text = "" + levelNumber

        val arrow = levelUpDialog!!.findViewById<ImageView>(R.id.arrow_dialog)
        // The arrow moves up by five times its own height over 2 s and stays there.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f, Animation.RELATIVE_TO_SELF,
            0f, Animation.RELATIVE_TO_SELF,
            0f, Animation.RELATIVE_TO_SELF,
            -5f
        )

        animation.setDuration(2000)
        animation.fillAfter = true
        arrow.startAnimation(animation)

        // count the levels finished in a row without using a paid item...

        if (purchased) App.instance!!.prefs!!.putInt("2001", 0)
        else App.instance!!.prefs!!.putInt("2001", App.instance!!.prefs!!.getInt("2001", 0) + 1)

        // The next level opens 2050 ms later, just after the 2000 ms arrow animation ends.
        val handler = Handler(Looper.getMainLooper())

        handler.postDelayed({
            reopenGame()
        }, 2050)

        levelUpDialog?.show()

        //On dismiss, prevent leak
        levelUpDialog?.setOnDismissListener {
            levelUpDialog = null
        }

        // send a sign to Google Analytics...

        firebaseAnalytics.logEvent("level_up") {
            param(FirebaseAnalytics.Param.LEVEL, levelNumber.toLong())
            param(FirebaseAnalytics.Param.CHARACTER, levelNumber.toString())
        }
    }

    private fun reopenGame() {
        try
        {
            // A dismissed dialog has already cleared levelUpDialog through its dismiss listener,
            // so the next level opens in that case too. The IllegalArgumentException that dismiss
            // throws on a window no longer attached is swallowed.
            if ((levelUpDialog == null) || isFinishing) openActivity(TheGame::class.java)
            else if (levelUpDialog!!.isShowing)
            {
                openActivity(TheGame::class.java)

                if (levelUpDialog != null) levelUpDialog!!.dismiss()
            }
        }
        catch (ex: IllegalArgumentException)
        {
        }
    }

    fun showHelpDialog(type: String) {
        helpDialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)

        helpDialog!!.setContentView(R.layout.help_dialog)

        val root = helpDialog?.findViewById<RelativeLayout>(R.id.mainDialog)

        val title = helpDialog?.findViewById<TextView>(R.id.dialogTitle)
        val text = helpDialog?.findViewById<TextView>(R.id.dialogText)
        val icon = helpDialog?.findViewById<ImageView>(R.id.dialogIcon)
        val keepgoing = helpDialog?.findViewById<ImageView>(R.id.keepgoing)

        // Apply font to dialogTitle overwrite it if category will applied
        title?.typeface = typeface
        text?.typeface = typeface

        // filter all types and find the related information;

        var helpKey: String = "1005"

        when (type)
        {
            "sound" ->
            {
                icon?.setImageResource(R.drawable.help_sound)

                title?.text = getString(R.string.HelpDialogSoundTitle)

                text?.text = getString(R.string.HelpDialogSoundText)
            }
            "figure" ->
            {
                icon?.setImageResource(R.drawable.help_figure)

                title?.text = getString(R.string.HelpDialogFigureTitle)

                text?.text = getString(R.string.HelpDialogFigureText)

                helpKey = "1004"
            }
            "riddle" ->
            {
                icon?.setImageResource(R.drawable.help_riddle)

                title?.text = getString(R.string.HelpDialogRiddleTitle)

                text?.text = getString(R.string.HelpDialogRiddleText)

                helpKey = "1002"
            }
            "zoom" ->
            {
                icon?.setImageResource(R.drawable.help_zoom)

                title?.text = getString(R.string.HelpDialogZoomTitle)

                text?.text = getString(R.string.HelpDialogZoomText)

                helpKey = "1006"
            }
            "relation" ->
            {
                icon?.setImageResource(R.drawable.help_relation)

                title?.text = getString(R.string.HelpDialogRelationTitle)

                text?.text = getString(R.string.HelpDialogRelationText)

                helpKey = "1001"
            }
            "flag" ->
            {
                icon?.setImageResource(R.drawable.help_flag)

                title?.text = getString(R.string.HelpDialogFlagTitle)

                text?.text = getString(R.string.HelpDialogFlagText)

                helpKey = "1003"
            }
            "four" ->
            {
                icon?.setImageResource(R.drawable.help_four)

                title?.text = getString(R.string.HelpDialogFourTitle)

                text?.text = getString(R.string.HelpDialogFourText)

                helpKey = "1007"
            }
            "threeh" ->
            {
                icon?.setImageResource(R.drawable.help_threehundered)

                title?.text = getString(R.string.HelpDialogThreeHTitle)

                text?.text = getString(R.string.HelpDialogThreeHText)

                helpKey = "1008"
            }
        }

        // remember that this help page was shown
        App.instance!!.prefs!!.putInt(helpKey, 1)

        // **************************** onClick (dialog itself) *****************************//
        root?.setOnClickListener(View.OnClickListener { v -> closeHelpDialog(v) })

        // **************************** onClick (keepGoing) *****************************//
        keepgoing?.setOnClickListener(View.OnClickListener { v -> dismissHelpDialog(v) })

        helpDialog?.show()

        // *************************** On dismiss, prevent leak *****************************//
        helpDialog?.setOnDismissListener {
            helpDialog = null
        }
    }

    private fun closeHelpDialog(v: View?) {
        if (helpDialog != null) helpDialog!!.dismiss()
    }

    private fun dismissHelpDialog(v: View?) {
        if (helpDialog != null) helpDialog!!.dismiss()
    }

    fun showFullImage(view: View?) {
        //show the designed zoomed out picture
        playClickSound()

        val previewDialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)

        previewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The preview is not cancelable, so only the close button dismisses it.
        previewDialog.setCancelable(false)
        previewDialog.setContentView(R.layout.preview_image)

        val btnClose = previewDialog.findViewById<Button>(R.id.btnIvClose)
        val ivPreview = previewDialog.findViewById<ImageView>(R.id.iv_preview_image)

        val imageID = resources.getIdentifier(resourceBase + "_1", "raw", packageName)

        val drawable = try
        {
            loadDrawable(imageID)
        }
        catch (e: IOException)
        {
            e.stackTrace
            null
        }

        if (drawable != null) ivPreview.setImageDrawable(drawable)

        btnClose.setOnClickListener(View.OnClickListener { v -> dismissDialog(previewDialog, v) })

        previewDialog.show()
    }

    private fun dismissDialog(previewDialog: Dialog, v: View?) {
        previewDialog.dismiss()
    }

    fun prepareLevel(LevelNumber: Int) {
        Log.d("prepareLevel", LevelNumber.toString())

        // Level Number must be >= 1...

        val safeLevelNumber = if (LevelNumber == 0) 1 else LevelNumber

        // The tables are indexed by level number directly. The bound (668 for English, 986
        // otherwise) is checked before indexing. At or past the bound, qItem is "" and is never
        // parsed, because levelsExhausted is set below.
        val qItem: String? = if (language != null && language == "en")
        {
            if (safeLevelNumber >= 668) ""
            else StringDecoder.decrypt(StringTable2.getItems()[safeLevelNumber])
        }
        else
        {
            if (safeLevelNumber >= 986) ""
            else StringDecoder.decrypt(StringTable.getItems()[safeLevelNumber])
        }

        Log.d("prepareLevel.qItem", qItem.toString())

        // no more data?

        val levelCount = if (language != null && language == "en")
        {
            668
        }
        else
        {
            986
        }

        // Past the last level the level fields keep their earlier values, and onCreate opens
        // FinishActivity instead of building the level.
        if (safeLevelNumber >= levelCount)
        {
            // just show the last FINISH panel...

            levelsExhausted = true
        }
        else
        {
            // init level
            val level = LevelInfo()

            // qItem is not null here, because this bound check matches the one that produced it.
            level.parseLevel(safeLevelNumber, qItem!!)

            Log.d("prepareLevel.level", level.answer.toString())

            // init the global variables...

            levelWord = level.answer
            resourceBase = level.key
            hintText = level.hint
            levelType = level.kind
        }

        // send a sign to Google Analytics...

        firebaseAnalytics.logEvent("level_start") {
            // This logs the levelNumber field, not the argument. Every call from onCreate passes
            // that field (the retry increments it first), so the two agree.
            param(FirebaseAnalytics.Param.LEVEL, levelNumber.toLong())
            param(FirebaseAnalytics.Param.CHARACTER, levelNumber.toString())
        }

        // "happy players bonuses"

        val achievements = Achievements(this@TheGame)

        // When onCreate calls this, helpShown still holds its initial 1, because the stored help
        // flag is read only after prepareLevel returns. So achievements are checked on every open
        // of a level.
        if (helpShown == 1)
        {
            val streak = App.instance!!.prefs!!.getInt("2001", 0)

            var unlocked = achievements.unlockLevel(levelNumber)

            // A level achievement takes precedence over a streak one. The streak achievement is
            // looked up only when no level achievement is due and the count under "2001" is at
            // least 5.
            if (unlocked != 0) this.showAchievementDialog("level" + unlocked, 1)
            else if (streak >= 5)
            {
                unlocked = achievements.unlockStraight(streak)

                if (unlocked != 0) this.showAchievementDialog("straight" + unlocked, 2)
            }
        }
    }
}
