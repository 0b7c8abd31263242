package ru.noties.filldrawable;

public final class R {
    public static final class attr {
        public static final int fiv_drawable = 2130772540;
        public static final int fiv_fillColor = 2130772539;
        public static final int fiv_from = 2130772541;
        public static final int fiv_normalColor = 2130772538;
        public static final int fiv_percent = 2130772542;
    }
    public static final class id {
        public static final int bottom = 2131689625;
        public static final int left = 2131689630;
        public static final int right = 2131689631;
        public static final int top = 2131689633;
    }
    public static final class styleable {
        public static final int[] FillImageView;
        public static final int FillImageView_fiv_drawable = 2;
        public static final int FillImageView_fiv_fillColor = 1;
        public static final int FillImageView_fiv_from = 3;
        public static final int FillImageView_fiv_normalColor = 0;
        public static final int FillImageView_fiv_percent = 4;

        static {
            FillImageView = new int[]{2130772538, 2130772539, 2130772540, 2130772541, 2130772542};
        }
    }
}
