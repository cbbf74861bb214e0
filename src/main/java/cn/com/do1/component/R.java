package cn.com.do1.component;

public final class R {

    public static final class anim {
        public static final int slide_left_in = 2130968587;
        public static final int slide_left_out = 2130968588;
        public static final int slide_right_in = 2130968591;
        public static final int slide_right_out = 2130968592;
    }

    public static final class attr {
        public static final int activeDot = 2130771989;
        public static final int dotCount = 2130771988;
        public static final int dotDrawable = 2130771990;
        public static final int dotSpacing = 2130771991;
        public static final int dotType = 2130771993;
        public static final int gdPageIndicatorStyle = 2130771987;
        public static final int gravity = 2130771992;
    }

    public static final class color {
        public static final int black = 2131361793;
        public static final int red = 2131361795;
        public static final int transparent = 2131361792;
        public static final int white = 2131361794;
    }

    public static final class drawable {
        public static final int gd_page_indicator_dot = 2130837922;
        public static final int gd_page_indicator_dot_normal_focused = 2130837923;
        public static final int gd_page_indicator_dot_normal_normal = 2130837924;
        public static final int gd_page_indicator_dot_normal_pressed = 2130837925;
        public static final int gd_page_indicator_dot_selected = 2130837926;
        public static final int gd_page_indicator_dot_selected_focused = 2130837927;
        public static final int gd_page_indicator_dot_selected_normal = 2130837928;
        public static final int gd_page_indicator_dot_selected_pressed = 2130837929;
        public static final int ic_launcher = 2130837962;
    }

    public static final class id {
        public static final int bottom = 2131165197;
        public static final int center = 2131165202;
        public static final int center_horizontal = 2131165201;
        public static final int center_vertical = 2131165200;
        public static final int ivLogo = 2131165377;
        public static final int left = 2131165198;
        public static final int multiple = 2131165204;
        public static final int name = 2131165292;
        public static final int pbDownload = 2131165378;
        public static final int right = 2131165199;
        public static final int single = 2131165203;
        public static final int top = 2131165196;
        public static final int tvProcess = 2131165379;
    }

    public static final class layout {
        public static final int sort_item = 2130903248;
        public static final int update_notification = 2130903256;
    }

    public static final class string {
        public static final int app_name = 2131296263;
        public static final int hello = 2131296262;
    }

    public static final class style {
        public static final int PageIndicator = 2131427328;
        public static final int Theme_CustomTheme = 2131427329;
    }

    public static final class styleable {
        public static final int[] PageIndicator = {R.attr.dotCount, R.attr.activeDot, R.attr.dotDrawable, R.attr.dotSpacing, R.attr.gravity, R.attr.dotType};
        public static final int PageIndicator_activeDot = 1;
        public static final int PageIndicator_dotCount = 0;
        public static final int PageIndicator_dotDrawable = 2;
        public static final int PageIndicator_dotSpacing = 3;
        public static final int PageIndicator_dotType = 5;
        public static final int PageIndicator_gravity = 4;
    }
}
