package me.dm7.barcodescanner.core;

public final class R {
    public R() {
    }

    public static final class layout {
        public static final int merge_camera_preview_view_finder = 2130968750;

        public layout() {
        }
    }

    public static final class integer {
        public static final int viewfinder_border_length;
        public static final int viewfinder_border_width;

        static {
            viewfinder_border_length = 2131296256;
            viewfinder_border_width = 2131296257;
        }

        public integer() {
        }
    }

    public static final class id {
        public static final int camera_preview = 2131624330;
        public static final int view_finder_view = 2131624331;

        public id() {
        }
    }

    public static final class color {
        public static final int viewfinder_border;
        public static final int viewfinder_laser;
        public static final int viewfinder_mask;

        static {
            viewfinder_border = 2131493031;
            viewfinder_laser = 2131493032;
            viewfinder_mask = 2131493033;
        }

        public color() {
        }
    }
}
