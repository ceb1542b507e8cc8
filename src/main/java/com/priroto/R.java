package com.priroto;

public final class R {
    private R() {
    }

    public static final class xml {
        public static int backup_rules = 2131558400;
        public static int data_extraction_rules = 2131558401;

        private xml() {
        }
    }

    public static final class drawable {
        public static int easy_report_icon = 2131034113;
        public static int ic_launcher_background = 2131034120;
        public static int ic_launcher_foreground = 2131034121;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131296256;
        public static int ic_launcher_round = 2131296257;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131361793;
        public static int title_activity_main_view_model = 2131361879;

        private string() {
        }
    }

    public static final class color {
        public static int black = 2130903042;
        public static int purple_200 = 2130903047;
        public static int purple_500 = 2130903048;
        public static int purple_700 = 2130903049;
        public static int teal_200 = 2130903050;
        public static int teal_700 = 2130903051;
        public static int white = 2130903054;

        private color() {
        }
    }

    public static final class style {
        public static int Theme_PriroTo = 2131427338;

        private style() {
        }
    }
}
