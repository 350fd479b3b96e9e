package com.ihsanbal.wiv;

public final class R {
    public static final class attr {
        public static final int aspect_ratio = 2130772247;
        public static final int background_color = 2130772413;
        public static final int corner_radii = 2130772412;
        public static final int dimension_to_adjust = 2130772248;
        public static final int divider_size = 2130772410;
        public static final int place_holder = 2130772411;
    }

    public static final class drawable {
        public static final int ic_place_holder = 2130837867;
    }

    public static final class id {
        public static final int height = 2131689578;
        public static final int width = 2131689579;
    }

    public static final class string {
        public static final int app_name = 2131296544;
    }

    public static final class styleable {
        public static final int AspectRatioLayout_aspect_ratio = 0;
        public static final int AspectRatioLayout_dimension_to_adjust = 1;
        public static final int MediaView_background_color = 3;
        public static final int MediaView_corner_radii = 2;
        public static final int MediaView_divider_size = 0;
        public static final int MediaView_place_holder = 1;
        public static final int[] AspectRatioLayout = new int[]{2130772247, 2130772248};
        public static final int[] MediaView = new int[]{2130772410, 2130772411, 2130772412, 2130772413};
    }
}
