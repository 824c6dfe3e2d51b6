package jp.co.zennedor.lyrimokit;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int baseTextColor = 2130968695;
        public static int landscapeTextSizeMultiplier = 2130969241;
        public static int lyricsMode = 2130969336;
        public static int minTextSize = 2130969404;
        public static int notFoundText = 2130969464;
        public static int overTextColor = 2130969476;
        public static int restorationAutoScroll = 2130969556;

        private attr() {
        }
    }

    public static final class id {
        public static int INTERNAL_BASE_CONTAINER_ID = 2131361797;
        public static int INTERNAL_FOOTER_CONTAINER_ID = 2131361798;
        public static int INTERNAL_HEADER_CONTAINER_ID = 2131361799;
        public static int INTERNAL_MAIN_CONTAINER_ID = 2131361800;
        public static int line = 2131362345;
        public static int none = 2131362434;
        public static int text = 2131362618;

        private id() {
        }
    }

    public static final class string {
        public static int API_SERVER_DEV = 2131886080;
        public static int API_SERVER_PRE = 2131886081;
        public static int API_SERVER_PRO = 2131886082;
        public static int API_SERVER_STG = 2131886083;
        public static int API_URI_AUTHENTICATION = 2131886084;
        public static int API_URI_LYRICS = 2131886085;
        public static int API_URI_REQUEST_LYRICS_TYPE_DIRECT = 2131886086;
        public static int API_URI_REQUEST_LYRICS_TYPE_SEARCH = 2131886087;
        public static int API_URI_SEARCH_LYRICS = 2131886088;
        public static int API_VERSION = 2131886089;

        private string() {
        }
    }

    public static final class styleable {
        public static int LyrimoView_android_gravity;
        public static int LyrimoView_android_lineSpacingMultiplier;
        public static int LyrimoView_android_shadowColor;
        public static int LyrimoView_android_shadowDx;
        public static int LyrimoView_android_shadowDy;
        public static int LyrimoView_android_shadowRadius;
        public static int LyrimoView_android_textSize;
        public static int LyrimoView_android_textStyle;
        public static int LyrimoView_android_typeface;
        public static int LyrimoView_baseTextColor;
        public static int LyrimoView_landscapeTextSizeMultiplier;
        public static int LyrimoView_lyricsMode;
        public static int LyrimoView_minTextSize;
        public static int LyrimoView_notFoundText;
        public static int LyrimoView_overTextColor;
        public static int LyrimoView_restorationAutoScroll;
        public static int[] LyrimoView;

        private styleable() {
        }

        static {
            LyrimoView_android_textSize = 0;
            LyrimoView_android_typeface = 1;
            LyrimoView_android_textStyle = 2;
            LyrimoView_android_gravity = 3;
            LyrimoView_android_shadowColor = 4;
            LyrimoView_android_shadowDx = 5;
            LyrimoView_android_shadowDy = 6;
            LyrimoView_android_shadowRadius = 7;
            LyrimoView_android_lineSpacingMultiplier = 8;
            LyrimoView_baseTextColor = 9;
            LyrimoView_landscapeTextSizeMultiplier = 10;
            LyrimoView_lyricsMode = 11;
            LyrimoView_minTextSize = 12;
            LyrimoView_notFoundText = 13;
            LyrimoView_overTextColor = 14;
            LyrimoView_restorationAutoScroll = 15;
            LyrimoView = new int[]{16842901, 16842902, 16842903, 16842927, 16843105, 16843106, 16843107, 16843108, 16843288, R.attr.baseTextColor, R.attr.landscapeTextSizeMultiplier, R.attr.lyricsMode, R.attr.minTextSize, R.attr.notFoundText, R.attr.overTextColor, R.attr.restorationAutoScroll};
        }
    }
}
