package androidx.cardview;

public final class R {

    public static final class attr {

        public static final int cardBackgroundColor = 0x7f04005a; // cardBackgroundColor
        public static final int cardCornerRadius = 0x7f04005b; // cardCornerRadius
        public static final int cardElevation = 0x7f04005c; // cardElevation
        public static final int cardMaxElevation = 0x7f04005d; // cardMaxElevation
        public static final int cardPreventCornerOverlap = 0x7f04005e; // cardPreventCornerOverlap
        public static final int cardUseCompatPadding = 0x7f04005f; // cardUseCompatPadding
        public static final int cardViewStyle = 0x7f040060; // cardViewStyle

        public static final int contentPadding = 0x7f04009d; // contentPadding 
        public static final int contentPaddingBottom = 0x7f04009e; // contentPaddingBottom
        public static final int contentPaddingLeft = 0x7f04009f; // contentPaddingLeft
        public static final int contentPaddingRight = 0x7f0400a0; // contentPaddingRight
        public static final int contentPaddingTop = 0x7f0400a1; // contentPaddingTop

        private attr() { }
    }

    public static final class color {

        public static final int cardview_dark_background = 0x7f06002b; // cardview_dark_background 
        public static final int cardview_light_background = 0x7f06002c; // cardview_light_background
        public static final int cardview_shadow_end_color = 0x7f06002d; // cardview_shadow_end_color
        public static final int cardview_shadow_start_color = 0x7f06002e; // cardview_shadow_start_color

        private color() { }
    }

    public static final class dimen {

        public static final int cardview_compat_inset_shadow = 0x7f07004d; // cardview_compat_inset_shadow
        public static final int cardview_default_elevation = 0x7f07004e; // cardview_default_elevation
        public static final int cardview_default_radius = 0x7f07004f; // cardview_default_radius

        private dimen() { }
    }

    public static final class style {

        public static final int Base_CardView = 0x7f10000d; // Base_CardView
        public static final int CardView = 0x7f1000c4; // CardView
        public static final int CardView_Dark = 0x7f1000c5; // CardView_Dark
        public static final int CardView_Light = 0x7f1000c6; // CardView_Light

        private style() { }
    }

    public static final class styleable {

        public static final int CardView_android_minHeight = 0x0000001; // CardView_android_minHeight
        public static final int CardView_android_minWidth = 0x0000000; // CardView_android_minWidth
        public static final int CardView_cardBackgroundColor = 0x0000002; // CardView_cardBackgroundColor
        public static final int CardView_cardCornerRadius = 0x0000003;
        public static final int CardView_cardElevation = 0x0000004; // CardView_cardElevation
        public static final int CardView_cardMaxElevation = 0x0000005;
        public static final int CardView_cardPreventCornerOverlap = 0x0000006; // CardView_cardPreventCornerOverlap
        public static final int CardView_cardUseCompatPadding = 0x0000007;
        public static final int CardView_contentPadding = 0x0000008; // CardView_contentPadding
        public static final int CardView_contentPaddingBottom = 0x0000009;
        public static final int CardView_contentPaddingLeft = 0x000000a;
        public static final int CardView_contentPaddingRight = 0x000000b;
        public static final int CardView_contentPaddingTop = 0x000000c;

        public static final int[] CardView = new int[]{0x0101013f, 0x01010140, 0x7f04005a,
                0x7f04005b,0x7f04005c, 0x7f04005d, 0x7f04005e, 0x7f04005f,0x7f04009d, 
                0x7f04009e, 0x7f04009f, 0x7f0400a0,0x7f0400a1};

        private styleable() { }
    }

    private R() { }
}
