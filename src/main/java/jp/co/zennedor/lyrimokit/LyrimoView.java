/*
 * Shows time-stamped lyrics as a scrolling column of line views, highlights the line whose start
 * time the attached media player has reached, and keeps that line centred. setLyricsData builds
 * one LineView per lyrics line inside a main container that sits between header and footer
 * containers. adjustmentTextSize then shrinks one shared text size until every line fits the view
 * width. refreshDrawLine reposts itself through drawHandler every 500 ms, marks the active line
 * and scrolls to it unless the user has touched the view within restorationAutoScroll
 * milliseconds. Double-tapping a line seeks the player to that line's time and starts playback;
 * all syncing requires lyrics in LINE mode.
 */
package jp.co.zennedor.lyrimokit;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The ScrollView has a single child, baseContainer, and every other view this class creates is
 * nested inside it.
 */
public class LyrimoView extends ScrollView {

    /**
     * Null until setPlayback; the highlight, seek and auto-scroll paths all reach it only after
     * isLyricsAndPlayback has confirmed it is set.
     */
    private MediaController.MediaPlayerControl playback;  // 歌詞同期メディアプレイヤ

    private LinearLayout baseContainer;        // 基底コンテナ
    private FrameLayout headerContainer;       // ヘッダ用コンテナ
    private LinearLayout mainContainer;        // メインコンテナ
    private FrameLayout footerContainer;       // フッタ用コンテナ

    private int gravity;           // 行ごとの文字寄せ方法
    /**
     * Applied only when the stored configuration is landscape, both to the fitted lyrics size and
     * to the not-found text; the attribute default is 1.5.
     */
    private float landscapeTextSizeMultiplier; // 横向き時のテキストサイズ

    private LyrimoLyricsMode lyricsMode;  // 歌詞種別
    private LyricsData lyricsData;        // 歌詞データ

    /**
     * The touch listener sets userIsScrolling on every touch. It is cleared by handler message 0
     * after restorationAutoScroll ms, or by a double tap. While it is set, focusOnLine leaves the
     * scroll position alone so the user can browse.
     */
    private int restorationAutoScroll;      // スクロール復帰までの時間[ミリ秒]
    private boolean userIsScrolling = false; // スクロール最中フラグ

    private int overTextColor;     // 再生中文字色
    private int baseTextColor;     // 基本文字色

    private float shadowRadius;    // 影文字半径
    private float shadowDx;        // 影文字Ｘ軸オフセット（右）
    private float shadowDy;        // 影文字Ｙ軸オフセット（下）
    private int shadowColor;       // 影文字色

    /**
     * rawTextSize is the requested size in pixels. rawAdjustTextSize is the largest size, not
     * below rawMinTextSize, at which every line fits the width, before any landscape multiplier.
     * rawAdjustMargin is the extra bottom gap per line derived from lineSpacingMultiplier.
     */
    private float rawTextSize;        // テキスト基準サイズ
    private float rawAdjustTextSize;  // テキスト調整後サイズ[ＴＳＩ]
    private float rawMinTextSize;     // テキスト最小サイズ[ＴＳＩ]
    private int rawAdjustMargin;      // テキスト間隔用マージン
    private float lineSpacingMultiplier; // テキスト行間

    private String notFoundText;    // 歌詞データなし時のテキスト
    private TextView notFoundTextView;

    private Typeface typeface;     // フォント種別
    private int styleIndex;        // フォント太字・イタリック指定

    /**
     * Shared by getTextWidth and getTextHeight, which each set its size and typeface before
     * measuring, so nothing carries over between calls.
     */
    private Paint measurePaint = new Paint();  // テキスト幅計測用

    /**
     * Read by getAdjustTextSize and notFoundTextOrientation to pick the landscape size; replaced
     * in onConfigurationChanged so a rotation is seen without recreating the view.
     */
    private Configuration configuration; // デバイス設定情報

    private static final String LOG_TAG = "LyrimoView";

    /**
     * Initial colours of a new LineView; setLyricsData overwrites them straight away with
     * baseTextColor and overTextColor.
     */
    private static final int OVER_TEXT_COLOR = 0xFF00FFFF; // 再生済み・再生中文字色
    private static final int BASE_TEXT_COLOR = 0xFFE0E0E0; // 再生前文字色

    /**
     * Runs on the looper of the thread that created the view. Message 0 ends the user-scrolling
     * state. Message 1 calls refreshDrawLine, which posts the next message 1, forming a 500 ms
     * polling loop that only onDetachedFromWindow removes.
     */
    private Handler drawHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // スクロール中状態の解除
                    userIsScrolling = false;
                    break;
                case 1: // 定期再描画
                    refreshDrawLine();
                    break;
            }
        }
    };

    /**
     * Maps a double tap at raw screen coordinates to the lyrics line under it. onDown returns true
     * so the detector keeps receiving the gesture and can recognise the second tap.
     */
    private GestureDetector.SimpleOnGestureListener doubleTapListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            Log.d(LOG_TAG,"LineView#onDoubleTap:" + motionEvent.getRawX()+ "," + motionEvent.getRawY());
            if (isLyricsAndPlayback()) {
                onDoubleTapPlayLine((int)motionEvent.getRawX(),(int)motionEvent.getRawY());
            }
            // スクロール中状態の解除
            userIsScrolling = false;
            return true;
        }
    };

    private GestureDetector gestureDetector = new GestureDetector(getContext(), doubleTapListener);

    public LyrimoView(Context context) {
        this(context,null);
    }

    public LyrimoView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // 構成の初期設定
        configuration = context.getResources().getConfiguration();

        // タッチ監視
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Every touch event, each move included, marks the user as scrolling and restarts
                // the restore timer. Auto-follow therefore resumes restorationAutoScroll ms after
                // the last touch, 5000 ms by default.
                userIsScrolling = true;
                // 一定時間後にスクロール中状態を解除
                Message message = drawHandler.obtainMessage(0);
                // Removing the pending message first keeps a single restore timer queued;
                // otherwise an earlier timer would clear the flag while the user is still
                // scrolling. Returning false below lets ScrollView handle the event as a normal
                // scroll.
                drawHandler.removeMessages(0);
                drawHandler.sendMessageDelayed(message, restorationAutoScroll);
                // 以降の処理を継続
                return false;
            }
        });

        // スクロール有効指定
        setSmoothScrollingEnabled(true);
        setVerticalScrollBarEnabled(true);
        // fillViewport stretches the base container to at least the viewport height, so the
        // weighted main container can push the footer to the bottom when the lyrics are short.
        setFillViewport(true);

        // 内部的初期値
        float defaultTextSize = getTextSizePixel(TypedValue.COMPLEX_UNIT_SP, 16);
        float defaultMinTextSize = getTextSizePixel(TypedValue.COMPLEX_UNIT_SP, 14);

        // 外部的指定
        TypedArray varg = context.obtainStyledAttributes(attrs, R.styleable.LyrimoView);
        baseTextColor = varg.getColor(R.styleable.LyrimoView_baseTextColor, Color.BLACK);
        overTextColor = varg.getColor(R.styleable.LyrimoView_overTextColor, Color.GRAY);
        lyricsMode = LyrimoLyricsMode.getInstance(varg.getInt(R.styleable.LyrimoView_lyricsMode, 0));
        gravity = varg.getInt(R.styleable.LyrimoView_android_gravity, Gravity.CENTER);
        shadowColor = varg.getColor(R.styleable.LyrimoView_android_shadowColor, Color.BLACK);
        shadowDx = varg.getFloat(R.styleable.LyrimoView_android_shadowDx, 0f);
        shadowDy = varg.getFloat(R.styleable.LyrimoView_android_shadowDy, 0f);
        shadowRadius = varg.getFloat(R.styleable.LyrimoView_android_shadowRadius, 0f);
        // getDimensionPixelSize yields whole pixels, so both sizes are integral pixel values from
        // here on.
        defaultTextSize = varg.getDimensionPixelSize(R.styleable.LyrimoView_android_textSize, (int)defaultTextSize);
        defaultMinTextSize = varg.getDimensionPixelSize(R.styleable.LyrimoView_minTextSize, (int)defaultMinTextSize);
        styleIndex = varg.getInt(R.styleable.LyrimoView_android_textStyle, Typeface.NORMAL);
        // android:typeface values 1 to 3 select sans-serif, serif and monospace. Any other value,
        // including the -1 default, leaves typeface null, and the TextViews then fall back to the
        // default face for the style.
        switch (varg.getInt(R.styleable.LyrimoView_android_typeface, -1)) {
            case 1: typeface = Typeface.SANS_SERIF; break;
            case 2: typeface = Typeface.SERIF; break;
            case 3: typeface = Typeface.MONOSPACE; break;
        }
        lineSpacingMultiplier = varg.getFloat(R.styleable.LyrimoView_android_lineSpacingMultiplier, 1.2f);
        landscapeTextSizeMultiplier = varg.getFloat(R.styleable.LyrimoView_landscapeTextSizeMultiplier, 1.5f);
        restorationAutoScroll = varg.getInt(R.styleable.LyrimoView_restorationAutoScroll, 5000);
        notFoundText = varg.getString(R.styleable.LyrimoView_notFoundText);
        varg.recycle();

        // 基準テキストサイズ
        setTextSize(TypedValue.COMPLEX_UNIT_PX,defaultTextSize);
        setMinTextSize(TypedValue.COMPLEX_UNIT_PX,defaultMinTextSize);

        // 基底コンテナの設定
        FrameLayout.LayoutParams paramsBaseFrame = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        baseContainer = new LinearLayout(context);
        baseContainer.setId(R.id.INTERNAL_BASE_CONTAINER_ID);
        baseContainer.setOrientation(LinearLayout.VERTICAL);
        // Layout is ScrollView, then the vertical baseContainer, then header, main and footer in
        // order; header and footer stay hidden until setLyricsData shows them.
        addView(baseContainer,paramsBaseFrame);

        // ヘッダ領域の設定
        LinearLayout.LayoutParams paramsHeaderFrame = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerContainer = new FrameLayout(context);
        headerContainer.setId(R.id.INTERNAL_HEADER_CONTAINER_ID);
        headerContainer.setVisibility(View.GONE);
        baseContainer.addView(headerContainer, paramsHeaderFrame);

        // メイン領域の設定
        LinearLayout.LayoutParams paramsMainFrame = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        mainContainer = new LinearLayout(context);
        mainContainer.setId(R.id.INTERNAL_MAIN_CONTAINER_ID);
        mainContainer.setOrientation(LinearLayout.VERTICAL);
        baseContainer.addView(mainContainer, paramsMainFrame);

        // フッタ領域の設定
        LinearLayout.LayoutParams paramsFooterFrame = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerContainer = new FrameLayout(context);
        footerContainer.setId(R.id.INTERNAL_FOOTER_CONTAINER_ID);
        footerContainer.setVisibility(View.GONE);
        baseContainer.addView(footerContainer, paramsFooterFrame);
    }

    /**
     * フッタ部分に子要素を追加する。
     * @param view フッタに設定する子要素
     */
    public void addFooterView(View view) {
        // Added views stay hidden until setLyricsData makes the footer visible. clear hides them
        // again but does not remove them.
        footerContainer.addView(view);
    }

    /**
     * ヘッダ部分に子要素を追加する。
     * @param view ヘッダに設定する子要素
     */
    public void addHeaderView(View view) {
        // Same visibility rules as addFooterView, applied to the header.
        headerContainer.addView(view);
    }

    /**
     * 歌詞データを解放・クリアする。
     */
    public void clear() {

        // 歌詞データ破棄
        this.lyricsData = null;

        // 歌詞行の破棄
        mainContainer.removeAllViews();
        // The not-found view is a direct child of baseContainer, not of mainContainer, so
        // removeAllViews above does not reach it.
        if (notFoundTextView != null) {
            baseContainer.removeView(notFoundTextView);
        }

        // ヘッドビューの無効化
        headerContainer.setVisibility(View.GONE);

        // メインビューの無効化
        mainContainer.setVisibility(View.GONE);

        // フッタビューの無効化
        footerContainer.setVisibility(View.GONE);
    }

    /** 行ラベルに合わせて画面位置を移動する。
     */
    public void focusOnLine(LineView lineView) {

        // The scroll places the line's vertical centre at the viewport centre. lineView.getTop()
        // is relative to mainContainer, so the header height is added. Example: header 100, line
        // top 400, line height 60 and viewport 800 give 100 + 400 + 30 - 400 = 130.
        if (lineView == null) {
            return;
        }

        // A recent touch suppresses auto-follow so it does not fight the user's own scrolling.
        if (userIsScrolling) {
            return;
        }

        if (isLyricsAndPlayback() == false) {
            return;
        }

        // ヘッダ部分の高さ
        int headerHeight = (headerContainer != null) ? headerContainer.getHeight() : 0;

        // 表示される行の上下中間値
        int visibleOffsetHalf = lineView.getHeight()/2;

        // ビューポートの中間値
        int viewportHeightHalf = (getHeight() - getPaddingTop() - getPaddingBottom())/2;

        // スクロール方向・量の算出
        int scrollOffset = headerHeight + lineView.getTop() + visibleOffsetHalf - viewportHeightHalf;

        // スクロール実行
        smoothScrollTo(0,scrollOffset);
    }

    /**
     * 歌詞種別を取得する。
     * @return 歌詞種別
     * @see LyrimoLyricsMode
     */
    public LyrimoLyricsMode getLyricsMode() {
        return lyricsMode;
    }

    /**
     * 最小テキストサイズを取得する。
     * @return 最小テキストサイズ
     */
    public float getMinTextSize() {
        // In pixels, as converted by setMinTextSize.
        return rawMinTextSize;
    }

    /**
     * テキストサイズを取得する。
     * @return テキストサイズ
     */
    public float getTextSize() {
        // In pixels; this is the requested size before fitting and before the landscape
        // multiplier.
        return rawTextSize;
    }

    /**
     * 構成変更時にテキストサイズを再調整する。
     * @param newConfig 新しい構成
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new configuration is stored before resizing because getAdjustTextSize and
        // notFoundTextOrientation read its orientation.
        configuration = newConfig;
        // テキストサイズ調整
        adjustmentTextSize();
        // 画面回転時の未検出テキスト配置調整
        notFoundTextOrientation();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the width affects the fit in adjustmentTextSize, so height-only changes skip it.
        // The first layout, which gives the view a real width, also triggers a refit here.
        if (w != oldw) {
            adjustmentTextSize();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the polling loop that onDetachedFromWindow stopped, but only when a player is
        // attached.
        if (playback != null) {
            refreshDrawLine();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing message 1 breaks the self-reposting redraw loop, so no further ticks run for a
        // detached view.
        drawHandler.removeMessages(1);
        super.onDetachedFromWindow();
    }

    /**
     * 歌詞線の基本文字色を設定する。
     * @param color ARGB値
     * @see android.graphics.Color
     */
    public void setBaseTextColor(int color) {
        // Keeps the current over colour and routes through setTextColorPair, which updates both
        // fields and all existing lines.
        setTextColorPair(color,overTextColor);
    }

    /**
     * 歌詞線の文字位置を設定する。
     * @param gravity 文字位置
     */
    public void setGravity(int gravity) {

        // Stored first so that lines created later by setLyricsData receive it; existing lines are
        // updated below.
        this.gravity = gravity;

        if (mainContainer == null) {
            return;
        }

        int lineCount = mainContainer.getChildCount();
        for (int i=0; i<lineCount; i++) {
            // Every child of mainContainer is a LineView, because setLyricsData is the only code
            // that adds to it.
            LineView lineView = (LineView) mainContainer.getChildAt(i);
            if (lineView != null) {
                lineView.setGravity(gravity);
            }
        }
    }

    /**
     * 歌詞線の行間を設定する。
     * @param multiplier 行間
     */
    public void setLineSpacingMultiplier(float multiplier) {
        // The spacing changes rawAdjustMargin, so the whole fit is recomputed and reapplied to
        // every line.
        this.lineSpacingMultiplier = multiplier;
        // テキストサイズ調整
        adjustmentTextSize();
    }

    /**
     * 横向き時のテキストサイズ倍率を設定する。
     * @param multiplier 倍率
     */
    public void setLandscapeTextSizeMultiplier(float multiplier) {
        this.landscapeTextSizeMultiplier = multiplier;
        // テキストサイズ調整
        adjustmentTextSize();
    }

    /**
     * 歌詞データを設定する。
     * @param data 歌詞取得結果
     * @see LyricsData
     */
    public void setLyricsData(LyricsData data) {

        // clear first removes old lines and any not-found text, so repeated calls never stack
        // lyrics.
        clear();

        lyricsData = data;

        // With no lines, no LineViews are created and fitting is skipped, but the containers below
        // are still shown, leaving only the header and footer visible.
        if (!lyricsData.getLineData().isEmpty()) {

            // スクロール位置を先頭に
            userIsScrolling = false;
            // Resetting the flag and the scroll position lets new lyrics start from the top with
            // auto-follow active at once.
            scrollTo(0, 0);

            for (LyricsData.LyricsLine lyricsLine : lyricsData.getLineData()) {

                // 歌詞行の作成
                LineView lineView = new LineView(LyrimoView.this,lyricsLine);
                // Each line gets the current colours, shadow and gravity here. Text size, typeface
                // and spacing come later from adjustmentTextSize, which needs all lines present to
                // find one shared size.
                lineView.setTextColorPair(baseTextColor, overTextColor);
                lineView.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                lineView.setGravity(gravity);

                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                mainContainer.addView(lineView, linearParams);

                // ログ出力
                int len = Math.min(10, lyricsLine.getWords().length());
                // Logs the time and at most the first 10 characters; Math.min keeps substring from
                // failing on shorter lines.
                Log.i("LyrimoView_TIME", "LineView#setLyricsData: LineView t=" + lyricsLine.getTime() + " s=" + lyricsLine.getWords().substring(0, len));
            }

            // テキストサイズ調整
            adjustmentTextSize();
        }

        // ヘッドビューの有効化
        headerContainer.setVisibility(View.VISIBLE);

        // メインビューの有効化
        mainContainer.setVisibility(View.VISIBLE);

        // フッタビューの有効化
        footerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 歌詞種別を設定する。
     * @param lyricsMode 歌詞種別
     * @see LyrimoLyricsMode
     */
    public void setLyricsMode(LyrimoLyricsMode lyricsMode) {
        // Only stored; isLyricsAndPlayback checks the mode carried by the lyrics data, not this
        // field.
        this.lyricsMode = lyricsMode;
    }

    /**
     * 最小テキストサイズをSP単位で設定する。
     * @param size 最小テキストサイズ
     */
    public void setMinTextSize(float size) {
        setMinTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * 最小テキストサイズを指定単位で設定する。
     * @param unit 単位
     * @param size 最小テキストサイズ
     */
    public void setMinTextSize(int unit, float size) {
        // Fitting never goes below this value, so raising the minimum can enlarge the fitted size
        // on the refit that follows.
        this.rawMinTextSize = getTextSizePixel(unit, size);
        // テキストサイズ調整
        adjustmentTextSize();
    }

    /**
     * 未検出テキストを設定する。
     * @param string 未検出テキスト
     */
    public void setNotFoundText(String string) {
        // Takes effect on the next showNotFoundText call; text that is already shown is not
        // updated.
        this.notFoundText = string;
    }

    /**
     * 歌詞線の再生中文字色を設定する。
     * @param color ARGB値
     * @see android.graphics.Color
     */
    public void setOverTextColor(int color) {
        setTextColorPair(baseTextColor,color);
    }


    /**
     * 歌詞同期メディアプレイヤを設定する。
     * @param control 歌詞同期メディアプレイヤ
     * @see android.widget.MediaController.MediaPlayerControl
     */
    public void setPlayback(MediaController.MediaPlayerControl control) {
        // Starts the 500 ms polling loop even before lyrics are set. Each tick only reposts itself
        // until lyrics and a playing player are both present.
        playback = control;
        // 歌詞とメディアの同期開始
        refreshDrawLine();
    }

    /**
     * スクロール位置復帰時間（ミリ秒）を設定する。
     * @param time スクロール位置復帰時間（ミリ秒）
     */
    public void setRestorationAutoScroll(int time) {
        // Applies from the next touch event, which schedules the restore with this delay.
        this.restorationAutoScroll = time;
    }

    /**
     * 歌詞線の影設定を行う。
     * @param radius 半径
     * @param dx X軸オフセット（右）
     * @param dy Y軸オフセット（下）
     * @param color 影のARGB値
     * @see android.graphics.Color
     */
    public void setShadowLayer(float radius, float dx, float dy, int color) {

        // Stored for future lines and for the not-found text, then pushed to existing lines, where
        // only the base layer gets the shadow.
        shadowRadius = radius;
        shadowDx = dx;
        shadowDy = dy;
        shadowColor = color;

        if (mainContainer == null) {
            return;
        }

        int lineCount = mainContainer.getChildCount();
        for (int i=0; i<lineCount; i++) {
            LineView lineView = (LineView) mainContainer.getChildAt(i);
            if (lineView != null) {
                lineView.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }
        }
    }

    /**
     * 歌詞線の基本文字色と再生中文字色を設定する。
     * @param baseTextColor 基本文字色のARGB値
     * @param overTextColor 再生中文字色のARGB値
     * @see android.graphics.Color
     */
    public void setTextColorPair(int baseTextColor, int overTextColor) {

        this.baseTextColor = baseTextColor;
        this.overTextColor = overTextColor;

        if (mainContainer == null) {
            return;
        }

        int lineCount = mainContainer.getChildCount();
        for (int i=0; i<lineCount; i++) {
            LineView lineView = (LineView) mainContainer.getChildAt(i);
            if (lineView != null) {
                lineView.setTextColorPair(this.baseTextColor, this.overTextColor);
            }
        }
    }

    /**
     * 標準テキストサイズをSP単位で設定する。
     * @param size テキストサイズ
     */
    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * 標準テキストサイズを指定単位で設定する。
     * @param unit 単位
     * @param size テキストサイズ
     */
    public void setTextSize(int unit, float size) {
        // Resets the fitted size to the new request so the next fit starts shrinking from it;
        // while no lyrics exist, rawAdjustTextSize simply equals rawTextSize.
        this.rawTextSize = this.rawAdjustTextSize = getTextSizePixel(unit, size);
        // テキストサイズ調整
        adjustmentTextSize();
    }

    /**
     * フォント種別を設定する。スタイルはフォント種別から取得する。
     * @param tf フォント種別
     */
    public void setTypeface(Typeface tf) {
        this.typeface = tf;
        // The style is read from the typeface itself, so any bold or italic built into tf is kept.
        this.styleIndex = tf.getStyle();
        // テキストサイズ調整
        adjustmentTextSize();
    }

    /**
     * フォント種別・スタイルを設定する。
     * @param tf   フォント種別
     * @param style スタイル
     */
    public void setTypeface(Typeface tf, int style) {
        // フォント種別（標準と太字イタリックの指定）
        this.typeface = tf;
        this.styleIndex = style;
        // テキストサイズ調整
        adjustmentTextSize();
    }

    /**
     * 未検出テキストを表示する。
     */
    public void showNotFoundText() {

        // Nothing is shown when no not-found text is configured.
        if (SDKUtils.isEmpty(notFoundText)) {
            return;
        }

        // 未検出テキストの生成
        if (notFoundTextView == null) {
            // The TextView is created once and reused; clear detaches it from baseContainer so it
            // can be added again.
            notFoundTextView = new TextView(getContext());
            notFoundTextView.setGravity(Gravity.CENTER);
        }
        // Shadow, spacing, typeface and text are reapplied on every call, so settings changed
        // since the last display take effect.
        notFoundTextView.setShadowLayer(shadowRadius,shadowDx,shadowDy,shadowColor);
        notFoundTextView.setLineSpacing(0, lineSpacingMultiplier);
        notFoundTextView.setTypeface(typeface, styleIndex);
        notFoundTextView.setText(notFoundText);

        // 画面回転対応
        notFoundTextOrientation();

        // メイン領域に未検出テキストを設定
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1f);
        // MATCH_PARENT with weight 1 lets the message take the base container's leftover height,
        // and centre gravity places it in the middle of the viewport.
        linearParams.gravity = Gravity.CENTER;

        // The lyrics containers are hidden so that only the message shows; setLyricsData makes
        // them visible again.
        headerContainer.setVisibility(View.GONE);
        mainContainer.setVisibility(View.GONE);
        footerContainer.setVisibility(View.GONE);

        baseContainer.addView(notFoundTextView, linearParams);
    }

    /**
     * テキストサイズの補正を行う。
     */
    private void adjustmentTextSize() {

        // With no lines there is nothing to fit, and rawAdjustTextSize keeps its last value.
        if (lyricsData == null || lyricsData.getLineData().isEmpty()) {
            return;
        }

        // 描画幅の取得
        int availableWidth = getMeasuredWidth();

        // 補正サイズの算出
        float adjustSize = rawTextSize;
        // Fitting starts at rawTextSize and drops one pixel at a time while a line is wider than
        // the view. adjustSize carries over from line to line, so the result is the largest size
        // that fits every line, never below rawMinTextSize. Example: width 600, size 48, minimum
        // 42, and a line measuring 640, 610 and 598 at 48, 47 and 46 leaves 46; later lines start
        // from 46. Before layout the width is 0, so any non-empty line drives the size to the
        // minimum.
        for (LyricsData.LyricsLine line : lyricsData.getLineData()) {
            do {
                // Reaching the minimum stops shrinking for this line, and the line keeps that size
                // even if it is still too wide.
                if (adjustSize <= rawMinTextSize) {
                    adjustSize = rawMinTextSize;
                    break;
                }
                if (availableWidth < getTextWidth(line.getWords(),adjustSize)) {
                    // サイズを一段階減少
                    adjustSize--;
                    continue;
                }
                break;
            } while (true);
        }

        // Stored without the landscape multiplier, which getAdjustTextSize applies when the size
        // is used. The margin is the extra height lineSpacingMultiplier adds to one line of text:
        // 56 px at 1.2 gives (int)(67.2 - 56) = 11 px.
        rawAdjustTextSize = adjustSize;

        // テキスト高さの算出
        float adjustSizeHeight = getTextHeight(getAdjustTextSize());

        // 間延び用オフセットの算出
        rawAdjustMargin = (int) ((adjustSizeHeight*lineSpacingMultiplier)-adjustSizeHeight);

        // メインビューが未定の場合は中断
        if (mainContainer == null) {
            return;
        }

        // 子要素の補正
        int lineCount = mainContainer.getChildCount();

        for (int i=0; i<lineCount; i++) {

            LineView lineView = (LineView) mainContainer.getChildAt(i);

            // Every line except the last gets the gap as a bottom margin, so spacing appears
            // between lines but not after the final one; the margin is set on the line's existing
            // LayoutParams.
            if (i < lineCount-1) {
                // 最終以外の補正
                ((LinearLayout.LayoutParams) lineView.getLayoutParams()).setMargins(0, 0, 0, rawAdjustMargin);
            } else {
                ((LinearLayout.LayoutParams) lineView.getLayoutParams()).setMargins(0, 0, 0, 0);
            }

            // 行間隔の補正
            lineView.setLineSpacingMultiplier(lineSpacingMultiplier);

            // 文字の個別補正
            lineView.setTextSize(getAdjustTextSize());
            // Typeface and style are applied on every refit, so the setTypeface methods reach all
            // lines just by calling adjustmentTextSize.
            lineView.setTypeface(typeface, styleIndex);
        }
    }

    /**
     * 調整された補正後サイズを取得する。
     * @return 補正後サイズ
     */
    private float getAdjustTextSize() {

        float adjustSize = rawAdjustTextSize;
        // Example: a fitted size of 40 px in landscape with multiplier 1.5 gives 60 px; in
        // portrait, 40 px is returned unchanged.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adjustSize = adjustSize*landscapeTextSizeMultiplier;
        }

        return adjustSize;
    }

    /**
     * ピクセルでの文字高さを計算する。
     * @param textSize 文字サイズ（ピクセル）
     * @return 文字の高さ（ピクセル）
     */
    private float getTextHeight(float textSize) {
        // ペイントの準備
        measurePaint.setTextSize(textSize);
        // The paint gets the typeface but not styleIndex, so these measurements use the face's own
        // style.
        measurePaint.setTypeface(typeface);
        // フォントメトリクスの下端と上端から高さを求める
        Paint.FontMetrics fontMetrics = measurePaint.getFontMetrics();
        // top is negative and bottom positive relative to the baseline, so their difference is the
        // full line height; each value is truncated to int before subtracting.
        return (int)fontMetrics.bottom - (int)fontMetrics.top;
    }

    /**
     * ピクセルでの文字サイズを計算する。
     * @param unit 単位
     * @param size 文字サイズ
     * @return 文字サイズ（ピクセル）
     */
    private float getTextSizePixel(int unit, float size) {

        Context context = getContext();
        // Falls back to the system resources and their display metrics when no context is
        // available.
        Resources resources = (context != null) ? context.getResources() : Resources.getSystem();
        return TypedValue.applyDimension(unit, size, resources.getDisplayMetrics());
    }

    /**
     * ピクセルでのテキストの幅を計算する。
     * @param text 計算対象
     * @param size テキストサイズ
     * @return テキストの幅（ピクセル）
     */
    private float getTextWidth(String text, float size) {
        // ペイントの準備
        measurePaint.setTextSize(size);
        measurePaint.setTypeface(typeface);
        // ペイントより登録サイズでの長さを評価する
        return measurePaint.measureText(text);
    }

    /**
     * 同期プレイヤーの存在を確認する。
     * @return 歌詞データ＆メディアプレイヤが揃っている場合はtrue
     */
    private boolean isLyricsAndPlayback() {

        // All of these must hold before any highlighting, seeking or auto-scrolling. The mode is
        // read from the lyrics data, so lyrics not in LINE mode are displayed but never
        // synchronised.
        if (playback == null) {
            return false;
        }
        if (mainContainer == null) {
            return false;
        }
        if (mainContainer.getChildCount() == 0) {
            return false;
        }
        if (lyricsData == null) {
            return false;
        }
        if (lyricsData.getLineData().isEmpty()) {
            return false;
        }
        if (lyricsData.getLyricsMode() != LyrimoLyricsMode.LINE) {
            return false;
        }
        return true;
    }

    /**
     * 画面回転に対応した未検出テキストの配置を行う。
     */
    private void notFoundTextOrientation() {

        if (notFoundTextView == null) {
            return;
        }

        // Uses the requested rawTextSize rather than the fitted size, since adjustmentTextSize
        // measures only lyrics lines; in landscape it is multiplied as the lyrics are.
        float size = rawTextSize;
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            size = size*landscapeTextSizeMultiplier;
        }

        notFoundTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Called from a LineView's own double-tap listener. It seeks to that line's start time,
     * truncated to int, and starts the player if it is not playing.
     */
    private void onDoubleTapLine(LineView lineView) {

        if (isLyricsAndPlayback()) {
            playback.seekTo((int)lineView.getTime());
            if (!playback.isPlaying()) {
                playback.start();
            }
        }
        // スクロール中状態の解除
        userIsScrolling = false;
    }

    /**
     * Hit-tests the tap against each line's global visible rectangle and seeks to the first line
     * that contains it. The caller has already passed isLyricsAndPlayback, so playback is not null
     * here.
     */
    private void onDoubleTapPlayLine(int x, int y) {
        int lineCount;

        Rect r = new Rect();
        mainContainer.getGlobalVisibleRect(r);
        Log.i("LyrimoView_POS", "LineView#onDoubleTapPlayLine: MainContainer x=" + r.left + ", y=" + r.top + ", w=" + r.width() + ", h=" + r.height());
        Log.i("LyrimoView_POS", "LineView#onDoubleTapPlayLine: x=" + x + ", y=" + y);
        lineCount = mainContainer.getChildCount();
        for (int i = 0; i < lineCount; i++) {
            LineView lineView = (LineView) mainContainer.getChildAt(i);
            if (lineView != null) {
                Rect lineRect = new Rect();
                lineView.getGlobalVisibleRect(lineRect);
                if (lineRect.contains(x, y)) {
                    String s = lineView.data.getWords();
                    int n = Math.min(10, s.length());
                    Log.i("LyrimoView_POS", "LineView#onDoubleTapPlayLine: LineView x=" + lineRect.left + ", y=" + lineRect.top + ", w=" + lineRect.width() + ", h=" + lineRect.height());
                    Log.i("LyrimoView_TIME", "LineView#onDoubleTapPlayLine: LineView t=" + lineView.getTime() + " s=" + s.substring(0,n));
                    playback.seekTo((int) lineView.getTime());
                    if (!playback.isPlaying()) {
                        playback.start();
                    }
                    break;
                }
            }
        }
    }

    /**
     * 歌詞の再描画を実施する。
     */
    private void refreshDrawLine() {

        // Lines are recoloured only while the player is playing, so a paused player keeps the last
        // highlight.
        if (isLyricsAndPlayback()) {
            if (playback.isPlaying()) {
                setActiveLine(playback.getCurrentPosition());
            }
        }

        // 再描画指示の要求ポスト
        Message message = drawHandler.obtainMessage(1);
        // Dropping any pending tick before posting keeps exactly one 500 ms tick queued, even when
        // setPlayback and onAttachedToWindow both start the loop.
        drawHandler.removeMessages(1);
        drawHandler.sendMessageDelayed(message,500);
    }

    /**
     * アクティブな歌詞行を選択する。
     * @param currentTime 現在の再生時間
     */
    private void setActiveLine(int currentTime) {

        int lineCount = mainContainer.getChildCount();
        boolean isActiveFound = false;

        for (int i=lineCount-1; i>=0; i--) {

            LineView lineView = (LineView) mainContainer.getChildAt(i);

            if (currentTime < lineView.getTime()) {
                lineView.setActiveLine(false);
            } else if (lineView.getTime() <= currentTime && !isActiveFound) {
                lineView.setActiveLine(true);
                focusOnLine(lineView);
                isActiveFound = true;
            } else {
                lineView.setActiveLine(false);
            }
        }
    }

    /**
     * 歌詞一行を表示するビュー。
     * 基本文字色と再生中文字色のTextViewを重ねて表示する。
     */
    public static class LineView extends FrameLayout {

        /**
         * Read directly by onDoubleTapPlayLine for logging, and through getTime for syncing.
         */
        private LyricsData.LyricsLine data;         // 歌詞データ

        /**
         * Both TextViews show the same words at the same size and spacing. The over view is drawn
         * on top and is GONE until its line is active, so showing it repaints the line in the
         * highlight colour.
         */
        public TextView baseTextView;      // 通常文字色用
        public TextView overTextView;      // 再生時文字色用

        /**
         * Detects double taps on this line only; its listener's onDown returns true, so the line
         * consumes the touch sequence and receives the second tap.
         */
        private GestureDetector detector;  // ダブルタップ判定
        private float minTextSize;         // テキスト最小サイズ[ＴＳＩ]

        public LineView(final LyrimoView lrcView, LyricsData.LyricsLine lineData) {

            super(lrcView.getContext(), null);

            data = lineData;

            // 再生中文字色と通常文字色のTextViewを上下重ねのFrameLayoutとする
            FrameLayout.LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Both TextViews share these params, full width and wrapped height, so they occupy the
            // same area.
            params.setMargins(0, 0, 0, 0);

            // 基本文字色設定
            baseTextView = new TextView(lrcView.getContext());
            baseTextView.setTextColor(BASE_TEXT_COLOR);
            // The shadow starts off; LyrimoView.setShadowLayer later sets it on this base view
            // only.
            baseTextView.setShadowLayer(0f, 0f, 0f, Color.BLACK);
            baseTextView.setEllipsize(null);        // 省略記号なし
            baseTextView.setPadding(0, 0, 0, 0);    // 統一余白指定
            baseTextView.setText(lineData.getWords());
            // Padding and font padding are set the same way on both views so the stacked glyphs
            // line up.
            baseTextView.setIncludeFontPadding(false);
            addView(baseTextView, params);

            // 再生済み・再生中文字色設定
            overTextView = new TextView(lrcView.getContext());
            overTextView.setTextColor(OVER_TEXT_COLOR);
            overTextView.setText(lineData.getWords());
            overTextView.setEllipsize(null);        // 省略記号なし
            overTextView.setPadding(0, 0, 0, 0);    // 統一余白指定
            overTextView.setIncludeFontPadding(false);
            overTextView.setVisibility(View.GONE);
            addView(overTextView, params);

            GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onDown(MotionEvent motionEvent) {
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent motionEvent) {
                    // Hands the tap to the owning LyrimoView, which seeks only when
                    // isLyricsAndPlayback passes.
                    if (lrcView != null) {
                        lrcView.onDoubleTapLine(LineView.this);
                    }
                    return true;
                }
            };
            detector = new GestureDetector(lrcView.getContext(), listener);

            setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // The detector's result decides whether this line consumes the event.
                    return detector.onTouchEvent(motionEvent);
                }
            });
        }

        /**
         * Compared against MediaPlayerControl.getCurrentPosition in setActiveLine and passed to
         * seekTo after truncation to int.
         */
        public float getTime() {
            return data.getTime();
        }

        /**
         * LyrimoViewのsetActiveLineメソッド向け
         */
        public void setActiveLine(boolean active) {
            // Showing the over view covers the base text; hiding it reveals the base colour again.
            overTextView.setVisibility(active ? VISIBLE : GONE);
        }

        public void setBaseTextColor(int color) {
            baseTextView.setTextColor(color);
        }

        public void setGravity(int gravity) {
                baseTextView.setGravity(gravity);
                overTextView.setGravity(gravity);
        }

        public void setLineSpacingMultiplier(float multiplier) {
            baseTextView.setLineSpacing(0, multiplier);
            overTextView.setLineSpacing(0, multiplier);
        }

        public void setOverTextColor(int color) {
            overTextView.setTextColor(color);
        }

        public void setShadowLayer(float radius, float dx, float dy, int color) {
            // Only the base view receives the shadow; the over view is always drawn without one.
            baseTextView.setShadowLayer(radius,dx,dy,color);
        }

        /**
         * 行の基本文字色と再生中文字色を設定する。
         * @param baseTextColor  基本文字色のARGB値
         * @param overTextColor  再生中文字色のARGB値
         */
        public void setTextColorPair(int baseTextColor, int overTextColor) {
            setBaseTextColor(baseTextColor);
            setOverTextColor(overTextColor);
        }

        public void setTextSize(float size) {
            baseTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
            overTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
        }

        public void setTextStyle(int style) {
            // Keeps the base view's current face for both views and changes only the style.
            Typeface baseTypeface = baseTextView.getTypeface();
            baseTextView.setTypeface(baseTypeface, style);
            overTextView.setTypeface(baseTypeface, style);
        }

        public void setTypeface(Typeface tf) {
            baseTextView.setTypeface(tf);
            overTextView.setTypeface(tf);
        }

        public void setTypeface(Typeface type, int style) {
            baseTextView.setTypeface(type, style);
            overTextView.setTypeface(type, style);
        }
    }
}
