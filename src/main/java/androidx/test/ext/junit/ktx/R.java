package androidx.test.ext.junit.ktx;

public final class R {
    private R() {
    }

    public static final class style {
        public static int WhiteBackgroundDialogTheme = 2131427339;
        public static int WhiteBackgroundTheme = 2131427340;

        private style() {
        }
    }
}
