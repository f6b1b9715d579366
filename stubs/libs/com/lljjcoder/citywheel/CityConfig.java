// Stand-in for citypicker (not served by Maven Central): CityPickerView's settings, made with
// CityConfig.Builder.
package com.lljjcoder.citywheel;

public class CityConfig {
    private final String title;
    private final String titleBackgroundColor;
    private final boolean showBackground;
    private final String province;
    private final String city;
    private final String district;
    private final int lineHeight;

    private CityConfig(Builder b) {
        title = b.title;
        titleBackgroundColor = b.titleBackgroundColor;
        showBackground = b.showBackground;
        province = b.province;
        city = b.city;
        district = b.district;
        lineHeight = b.lineHeight;
    }

    public String getTitle() {
        return title;
    }

    /** The title bar's color, "#RRGGBB" (or "#AARRGGBB"). */
    public String getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    /** Whether the screen behind the picker is dimmed. */
    public boolean isShowBackground() {
        return showBackground;
    }

    /** The province, city and district shown first (null or unknown: the first one). */
    public String getDefaultProvinceName() {
        return province;
    }

    public String getDefaultCityName() {
        return city;
    }

    public String getDefaultDistrict() {
        return district;
    }

    /** The wheels' divider height in px. */
    public int getLineHeight() {
        return lineHeight;
    }

    public static class Builder {
        private String title = "";
        private String titleBackgroundColor = "#FFFFFF";
        private boolean showBackground = true;
        private String province;
        private String city;
        private String district;
        private int lineHeight = 1;

        public Builder() {
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            titleBackgroundColor = color;
            return this;
        }

        /** No effect here: the wheels (NumberPicker) have no divider color setting. */
        public Builder setLineColor(String color) {
            return this;
        }

        public Builder showBackground(boolean show) {
            showBackground = show;
            return this;
        }

        public Builder province(String name) {
            province = name;
            return this;
        }

        public Builder city(String name) {
            city = name;
            return this;
        }

        public Builder district(String name) {
            district = name;
            return this;
        }

        /** No effect here: a NumberPicker always shows three rows. */
        public Builder visibleItemsCount(int count) {
            return this;
        }

        /** The divider height in px (applied from Android 10, where NumberPicker can set it). */
        public Builder setLineHeigh(int height) {
            lineHeight = height;
            return this;
        }

        /** No effect here: NumberPicker rows are not built from an item layout. */
        public Builder setCustomItemLayout(int layoutId) {
            return this;
        }

        /** No effect here, as setCustomItemLayout. */
        public Builder setCustomItemTextViewId(int textViewId) {
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
